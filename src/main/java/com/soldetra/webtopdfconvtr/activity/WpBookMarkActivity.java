/*
 * Lists saved bookmarks from WpDatabaseHelper in a RecyclerView, newest first, and adds new ones
 * through a dialog that checks the URL. loadData rebuilds the list and the adapter each time it
 * runs: from onCreate, from onResume and after a successful insert. Multi-select and bulk-delete
 * state lives in static fields of WpBookMarkAdapter, so this activity reads and resets it there,
 * and a back press leaves selection mode before it leaves the screen. A banner ad and one
 * interstitial ad are loaded in onCreate, and the interstitial is shown on the back press that
 * finishes the activity.
 */
package com.soldetra.webtopdfconvtr.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.soldetra.webtopdfconvtr.adapter.WpBookMarkAdapter;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;
import com.soldetra.webtopdfconvtr.model.WpBookmarkModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class WpBookMarkActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView imgRefresh;
    /**
     * Static and reassigned by initView, so it holds the delete button of the most recently
     * created instance; onBackPressed hides it when it clears a selection.
     */
    public static ImageView imgDelAll;
    ImageView imgAdd;
    RecyclerView rcList;
    /**
     * Static like imgDelAll, holding the select-all box of the newest instance; it is hidden
     * together with imgDelAll.
     */
    public static CheckBox checkAll;

    WpBookMarkAdapter bookMarkAdapter;
    /**
     * One list reused for the activity's life; loadData clears and refills it before it builds
     * each new adapter.
     */
    ArrayList<WpBookmarkModel> bookmarks = new ArrayList<>();
    public LinearLayout layoutEmpty;
    /**
     * Shared by the add and delete buttons, so a tap on either within 1000 ms of an accepted tap
     * on the other is ignored too.
     */
    long mLastClickTime = 0;
    private FrameLayout adContainerView;
    private AdManagerAdView adView;
    String TAG = "Full_ads";
    /**
     * Null until a load succeeds, after a failed load, and again once the ad has been shown.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;

    /**
     * Called only from onCreate, so after one showing later back presses find null and only log.
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.ad_manager_interstitial), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                mAdManagerInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mAdManagerInterstitialAd = null;
            }
        });
    }

    private void showInterstitialAd() {
        // Shows the ad only if the load has already finished; otherwise nothing is shown and the
        // ad is not requested again.
        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(this);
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

    @Override
    public void onBackPressed() {
        // With either flag at 1, the back press only resets both flags, empties the pending
        // deletion list and hides the bulk controls, and the screen stays open.
        if (WpBookMarkAdapter.multiSelect == 1 || WpBookMarkAdapter.selectAll == 1) {
            WpBookMarkAdapter.selectAll = 0;
            WpBookMarkAdapter.multiSelect = 0;
            // Lets the adapter rebind its rows now that the flags are back to 0.
            bookMarkAdapter.notifyDataSetChanged();
            WpBookMarkAdapter.deleteBookmarks.clear();
            imgDelAll.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);
        } else {
            // Only a back press with no selection active finishes the activity and then tries the
            // interstitial.
            super.onBackPressed();
            showInterstitialAd();
        }

    }

    private void loadBannerAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        // Gets a reference to the ad container.
        adContainerView = findViewById(R.id.ad_view_container);
        // Creates an ad view and loads an ad.
        adView = new AdManagerAdView(this);
        // The ad unit id must be set before loadBanner calls loadAd.
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainerView.addView(adView);
        loadBanner();
    }

    private void loadBanner() {
        AdManagerAdRequest adRequest =
                new AdManagerAdRequest.Builder().build();
        // Get adaptive ad size
        AdSize adSize = getAdSize();
        // Set adaptive ad size
        adView.setAdSizes(adSize, AdSize.BANNER);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Determine the adaptive ad size based on the screen width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, truncating; for example 1080 px at density 2.75 gives 392.7, so
        // adWidth is 392.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since loadBannerAds, initView and everything after them
        // look up views in it.
        setContentView(R.layout.wp_activity_book_mark);
        loadBannerAds();
        loadInterstitialAd();
        // Must run before toolbarSetup and loadData, which use the view fields it assigns.
        initView();
        toolbarSetup();
        // onResume also calls loadData, so on first start the list is loaded twice.
        loadData();

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is ignored while multi-select mode is on.
                if (WpBookMarkAdapter.multiSelect == 0) {
                    // Drops a second tap that comes less than 1000 ms after the last accepted one,
                    // so the dialog is not opened twice.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    insertBookmark();
                }
            }
        });
        imgDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Hands deletion of the selected rows to the adapter, passing this activity.
                bookMarkAdapter.deleteMultiple(WpBookMarkActivity.this);
            }
        });

    }

    private void initView() {
        toolbar = findViewById(R.id.layoutActionBar);
        rcList = findViewById(R.id.rcList);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        imgRefresh = findViewById(R.id.imgRefresh);
        imgAdd = findViewById(R.id.imgAdd);
        imgDelAll = findViewById(R.id.imgDelete);
        checkAll = findViewById(R.id.checkAll);
    }

    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_noun_back_2087398);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through onBackPressed, so it clears a selection before
                // it leaves, just as the back key does.
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the list from the database: it reads every row into bookmarks, reverses them and
     * installs a fresh adapter.
     */
    public void loadData() {
        bookmarks.clear();
        WpDatabaseHelper db = new WpDatabaseHelper(WpBookMarkActivity.this);
        Cursor res = db.getBookmarks();
        // The empty-state view is shown only when the cursor has no rows and is hidden otherwise.
        if (res.getCount() < 1) {

            layoutEmpty.setVisibility(View.VISIBLE);
        } else layoutEmpty.setVisibility(View.GONE);
        while (res.moveToNext()) {
            // Reads columns by position, taking them as id, name, URL and date in that order.
            String id = res.getString(0);
            String name = res.getString(1);
            String url = res.getString(2);
            String date = res.getString(3);

            WpBookmarkModel bookMark = new WpBookmarkModel(id, name, url, date);
            bookmarks.add(bookMark);
        }
        // The cursor is closed before the helper that produced it.
        res.close();
        db.close();
        // Show the most recently added bookmarks first
        Collections.reverse(bookmarks);
        // A new adapter replaces the previous one on every call, so it always reflects the current
        // database contents.
        bookMarkAdapter = new WpBookMarkAdapter(bookmarks, this, layoutEmpty);
        rcList.setVerticalScrollBarEnabled(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rcList.setLayoutManager(llm);

        rcList.setAdapter(bookMarkAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Builds and shows the add-bookmark dialog; saving is validated inside the Save handler.
     */
    private void insertBookmark() {
        View dialogView = getLayoutInflater().inflate(R.layout.wp_save_dialog, null);
        TextView txtSave = dialogView.findViewById(R.id.txtSave);
        TextView txtCancel = dialogView.findViewById(R.id.txtCancel);
        EditText txtBookmarkName = dialogView.findViewById(R.id.txtBackupName);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        txtTitle.setText("Bookmark Name");
        TextView txtUrl = dialogView.findViewById(R.id.txtUrl);
        TextView txtUrlHead = dialogView.findViewById(R.id.txtUrlHead);
        txtUrlHead.setVisibility(View.VISIBLE);
        txtUrl.setVisibility(View.VISIBLE);
        Dialog dialog = new Dialog(this);
        // Puts the cursor at the end of any text already in the name field.
        txtBookmarkName.setSelection(txtBookmarkName.getText().toString().length());
        // Clears the window's own background so that only the dialog layout's background is
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both the name and the URL must be non-empty; otherwise the toast below asks for
                // them.
                if (txtBookmarkName.getText().toString().length() > 0 && txtUrl.getText().toString().length() > 0) {
                    // For example, "example.com" matches Patterns.WEB_URL, but text with spaces
                    // such as "my site" does not and only raises the toast.
                    if (!Patterns.WEB_URL.matcher(txtUrl.getText().toString()).matches()) {
                        Toast.makeText(getApplicationContext(), "Entered URL is Invalid", Toast.LENGTH_SHORT).show();
                    } else {
                        WpDatabaseHelper db = new WpDatabaseHelper(WpBookMarkActivity.this);
                        Calendar c = Calendar.getInstance();
                        Date resultDate = c.getTime();
                        // Replace an existing bookmark with the same URL
                        Cursor result = db.getBookmarkByUrl(txtUrl.getText().toString());
                        // The deletion happens before the insert, so the list never holds two
                        // entries for one URL.
                        if (result.getCount() > 0) {
                            db.deleteBookmark(txtUrl.getText().toString());
                        }
                        result.close();
                        // Day-month-year with a 12-hour clock and an am/pm marker, stored as the
                        // bookmark's date text.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");
                        boolean inserted = db.insertBookmark(txtBookmarkName.getText().toString(), txtUrl.getText().toString(), date_format.format(resultDate));
                        db.close();
                        // Only on success is the dialog closed and the list reloaded; after a
                        // failed insert the dialog stays open.
                        if (inserted) {
                            dialog.dismiss();
                            loadData();
                            Toast.makeText(getApplicationContext(), "Bookmark Added", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to add bookmark", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter the bookmark name and URL", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // The inflated view becomes the dialog content just before it is shown.
        dialog.setContentView(dialogView);
        dialog.show();
    }
}
