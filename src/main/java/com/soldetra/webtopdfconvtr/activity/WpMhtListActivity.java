/*
 * Lists the HTML and MHTML files found on shared storage, lets the user search them by name, and
 * opens a file picked through the system picker. Once both storage permissions are granted,
 * LoadHtmlTask empties allHtml and refills it from four MediaStore queries on a worker thread. It
 * then builds WpMhtmlAdapter over that same list on the UI thread. Search filters allHtml into a
 * fresh list for the adapter, and Back leaves search mode before it leaves the screen. A picked
 * file opens in WpViewMhtActivity and is recorded through WpDatabaseHelper, with the interstitial
 * ad shown on exit and an adaptive banner shown at the bottom.
 */
package com.soldetra.webtopdfconvtr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.adapter.WpMhtmlAdapter;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;
import com.soldetra.webtopdfconvtr.model.WpMhtmlFile;
import com.soldetra.webtopdfconvtr.utils.WpPathUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WpMhtListActivity extends AppCompatActivity {
    private AdManagerAdView adView;
    /**
     * Stays null until a load succeeds, and is reset to null on load failure and once the ad has
     * shown, so each loaded ad is shown at most once.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    private FrameLayout adContainerView;
    Toolbar toolbar;
    RecyclerView rcList;
    WpMhtmlAdapter mhtmlAdapter;
    /**
     * Master list of scan results: doInBackground writes it on a worker thread, and filter and
     * loadData read it on the UI thread; the adapter is first built over this same list instance.
     */
    ArrayList<WpMhtmlFile> allHtml = new ArrayList<>();
    Calendar calendar;
    /**
     * Day-month-year with a 12-hour clock and an AM/PM marker; used both for scan entries and for
     * database rows.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");
    ProgressDialog progressDialog;
    LinearLayout layoutEmpty;
    ImageView imgRefresh;
    ImageView imgBrowse;
    ImageView imgSearch;
    ImageView imgCancel;
    RelativeLayout layoutSearch;
    EditText txtSearch;
    TextView txtTitle;
    /**
     * Time since boot of the last browse tap that was acted on; it starts at 0, so the first tap
     * always passes the one-second check.
     */
    long mLastClickTime = 0L;
    String TAG = "Full_ads";
    /**
     * Returns true only when both read and write are already granted; otherwise it asks for both
     * with request code 1 and returns false, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity context) {
        int readResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * Any exception is logged and null is returned, as when WpPathUtil.getPath itself gives null.
     */
    public static String getFilePathByURI(Activity activity, Uri mSelectedFile) {
        String path;
        try {
            path = WpPathUtil.getPath(activity, mSelectedFile);
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_activity_mht_list);
        // Both ad setups run after setContentView because loadBannerAds looks up the banner
        // container in the inflated layout.
        loadInterstitialAd();
        loadBannerAds();
        // Captured once here, so every date this screen formats is this same creation instant, not
        // a file's own time.
        calendar = Calendar.getInstance();
        initView();
        toolbarSetup();
        // Created before the permission check because onRequestPermissionsResult and the refresh
        // button both show this same dialog; it cannot be cancelled, so it stays up until
        // onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");
        // Without permission no scan starts here; onRequestPermissionsResult starts it after the
        // user grants both permissions.
        if (checkPermission(this)) {
            progressDialog.show();
            new LoadHtmlTask().execute();
        }
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task; the list is cleared at the start of doInBackground,
                // so a rescan does not append duplicates.
                progressDialog.show();
                new LoadHtmlTask().execute();
            }
        });
        imgBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are dropped; for example, with the
                // last tap at 5000 ms, a tap at 5600 is ignored and one at 6100 opens the picker.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Request code 1 is the only code onActivityResult acts on.
                openFile(1);

            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        txtSearch.setSingleLine();
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only drops focus on Done; returning false leaves the keyboard's own handling of
                // the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txtSearch.clearFocus();
                }
                return false;
            }
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from the full allHtml, so deleting characters widens the
                // results again.
                filter(s.toString());
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, and filter("") matches every entry.
                txtSearch.setText("");
            }
        });
        imgBrowse.setBackground(WpMainActivity.getBackgroundDrawable(Color.WHITE, getResources().getDrawable(R.drawable.circle)));

    }

    /**
     * Swaps the title for the search bar and hides refresh and search; onBackPressed reverses
     * exactly these changes.
     */
    private void onSearchClick() {
        txtTitle.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        txtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txtSearch, 0);
    }

    /**
     * Case-insensitive substring match on file name; for example, "Page" matches "mypage.mht"
     * because both sides are lowercased. An empty query matches everything and keeps the empty
     * view hidden, even when allHtml is empty.
     */
    void filter(String text) {
        ArrayList<WpMhtmlFile> temp = new ArrayList();
        for (WpMhtmlFile d : allHtml) {
            if (d.getFileName().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        if (temp.size() == 0 && text.length() > 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }

        //update recyclerview; there is none until the first scan has finished
        if (mhtmlAdapter != null) {
            // The adapter receives the new filtered list; allHtml itself is never narrowed, so
            // later filters still start from every result.
            mhtmlAdapter.updateList(temp);
            mhtmlAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.layoutActionBar);
        rcList = findViewById(R.id.rcList);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        imgRefresh = findViewById(R.id.imgRefresh);
        imgBrowse = findViewById(R.id.imgBrowse);
        imgSearch = findViewById(R.id.imgSearch);
        imgCancel = findViewById(R.id.imgCLear);
        txtSearch = findViewById(R.id.txtSearch);
        layoutSearch = findViewById(R.id.layoutSearch);
        txtTitle = findViewById(R.id.Actiontitle);
    }

    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_noun_back_2087398);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Case-insensitive suffix test for .mhtml, .mht, .html and .htm; for example, "Saved.MHT"
     * gives true and "notes.txt" gives false.
     */
    private boolean isHTML(File child) {
        if (child.getName().toLowerCase().endsWith(".mhtml") ||
                child.getName().toLowerCase().endsWith(".mht")
                || child.getName().toLowerCase().endsWith(".html") ||
                child.getName().toLowerCase().endsWith(".htm")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
            progressDialog.show();
            new LoadHtmlTask().execute();
        }
    }

    /**
     * Depth-first walk that appends every matching file under dir to allHtml; a directory whose
     * listFiles gives null is skipped rather than failing the walk.
     */
    private void getAllHtml(File dir) {
        File listFile[] = dir.listFiles();
        Log.d("getAllHtml", String.valueOf(dir.listFiles()));
        if (listFile != null) {
            for (File child : listFile) {
                if (child.isFile() && isHTML(child)) {
                    Log.d("HTMLfile", child.getAbsolutePath());
                    allHtml.add(new WpMhtmlFile(child.getName(), simpleDateFormat.format(calendar.getTime()), child.getAbsolutePath()));
                } else if (child.isDirectory()) {
                    getAllHtml(child.getAbsoluteFile());
                }
            }
        }
    }

    private void loadData() {
        // A new adapter and layout manager are built after each completed scan, replacing any
        // filtered list the previous adapter held.
        mhtmlAdapter = new WpMhtmlAdapter(allHtml, this, false, layoutEmpty, 0);
        rcList.setVerticalScrollBarEnabled(true);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        rcList.setAdapter(mhtmlAdapter);
        // The empty view here reflects the full scan result; filter later overrides it for
        // non-empty queries.
        if (allHtml.size() < 1) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    private void openFile(int code) {
        // Any MIME type can be picked; a file is rejected only when its path cannot be resolved,
        // and that is reported as an invalid format.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opened for every result, whatever the code, and closed after the branch.
        WpDatabaseHelper db = new WpDatabaseHelper(getApplicationContext());
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The path is resolved again through getFilePathByURI for the File and for the viewer
            // extra.
            if (getFilePathByURI(this, data.getData()) != null) {
                File file = new File(getFilePathByURI(this, data.getData()));
                startActivity(new Intent(getApplicationContext(), WpViewMhtActivity.class)
                        .putExtra("filePath", getFilePathByURI(this, data.getData())));
                // An existing row for this path is deleted before inserting, so the file ends up
                // with a single row carrying the current timestamp.
                Cursor cursor = db.getByPath(file.getAbsolutePath());
                if (cursor.getCount() > 0) {
                    db.deleteByPath(file.getAbsolutePath());
                    db.insert(file.getName(), file.getPath(), simpleDateFormat.format(calendar.getTime()));
                } else {
                    db.insert(file.getName(), file.getPath(), simpleDateFormat.format(calendar.getTime()));
                }
                cursor.close();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid file format", Toast.LENGTH_SHORT).show();
            }
        }
        db.close();
    }

    @Override
    public void onBackPressed() {
        // The first Back only leaves search mode; clearing the text refilters to the full list,
        // and only a later Back finishes the activity.
        if (layoutSearch.getVisibility() == View.VISIBLE) {
            txtTitle.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            txtSearch.setText("");
            imgRefresh.setVisibility(View.VISIBLE);
            closeKeyboard(txtSearch);
        } else {
            // The interstitial is requested after super.onBackPressed and shows only if a load has
            // already completed.
            super.onBackPressed();
            showInterstitialAd();

        }
    }

    /**
     * Hides the keyboard, then turns focusability off and touch focus back on so the field loses
     * focus but can still be tapped into later.
     */
    public void closeKeyboard(TextView textView) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(true);
        textView.clearFocus();
    }

    /**
     * Queries the external files collection with the given WHERE clause, newest modification
     * first, and appends each existing file over 10 bytes to allHtml.
     */
    private void addMediaStoreFiles(String selection) {
        String projection[] = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE};
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = this.getContentResolver().query(uri, projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = null;
                        try {
                            // The image DATA constant names the same data column as the files DATA
                            // column requested in the projection.
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        } catch (CursorIndexOutOfBoundsException e) {
                            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            path = cursor.getString(pathColumn);
                        } catch (Exception ex) {
                        }
                        Log.e("path", path);
                        try {
                            File f = new File(path);
                            // Files of 10 bytes or less are skipped, e.g. an empty 0-byte file
                            // listed by MediaStore.
                            if (f.exists() && f.length() > 10) {
                                Log.d("HTMLfile", f.getAbsolutePath());
                                allHtml.add(new WpMhtmlFile(f.getName(), simpleDateFormat.format(calendar.getTime()), f.getAbsolutePath()));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable x) {
                }
            }
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Raw AsyncTask with no parameters and no result; its only output is the shared allHtml list.
     */
    public class LoadHtmlTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Each LIKE pattern must end exactly in its suffix, so '%.htm' does not match "a.html"
            // and no file comes from two queries; SQLite LIKE ignores ASCII case, so "A.HTM" is
            // also found.
            allHtml.clear();
            addMediaStoreFiles(MediaStore.Files.FileColumns.DATA + " LIKE '%.mht'");
            addMediaStoreFiles(MediaStore.Files.FileColumns.DATA + " LIKE '%.mhtml'");
            addMediaStoreFiles(MediaStore.Files.FileColumns.DATA + " LIKE '%.html'");
            addMediaStoreFiles(MediaStore.Files.FileColumns.DATA + " LIKE '%.htm'");
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the background fill, so the adapter sees the complete
            // list before the dialog is dismissed.
            loadData();
            progressDialog.dismiss();
            super.onPostExecute(o);
        }
    }
    /**
     * Called only from onCreate, so there is at most one interstitial load per activity instance.
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.ad_manager_interstitial), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The mAdManagerInterstitialAd reference will be null until
                        // an ad is loaded.
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mAdManagerInterstitialAd = null;
                    }
                });
    }

    private void showInterstitialAd() {

        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(WpMhtListActivity.this);
            mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(TAG, "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG, "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mAdManagerInterstitialAd = null;
                    Log.d(TAG, "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Initializes the ads SDK, then adds a banner view created in code to the layout's container.
     */
    private void loadBannerAds() {
        MobileAds.initialize(this);
        adContainerView =  findViewById(R.id.ad_view_container);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainerView.addView(adView);
        loadBanner();
    }

    private void loadBanner() {
        AdManagerAdRequest adRequest = new
                AdManagerAdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Asks for the adaptive size first, with the standard banner size also allowed.
        adView.setAdSizes(adSize,AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    /**
     * Converts screen width from pixels to dp by dividing by density and truncating; for example,
     * 1080 px at density 2.75 gives 392.7, so the width is 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
