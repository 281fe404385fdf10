/*
 * Shows either a saved local file or a live web page in a WebView, with a URL bar that offers
 * search suggestions, plus print, save-as-PDF and bookmark actions. onCreate binds the views, sets
 * up the toolbar and then lets loadUrl pick the mode: a "filePath" intent extra opens that file
 * with the URL bar and bookmark toggle hidden, otherwise the "web" extra or the default address is
 * loaded when a network is available. The field current_url is the shared state: search,
 * suggestion picks and page starts write it, and bookmark lookup, insert and delete all key on it.
 * Each keystroke in the URL bar sends a Volley request whose response refills the names list and
 * the dropdown adapter. An interstitial ad is loaded at creation and shown when back leaves the
 * activity with no page history left.
 */
package com.soldetra.webtopdfconvtr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;
import com.webviewtopdf.PdfView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class WpViewMhtActivity extends AppCompatActivity {

    /**
     * Rebuilt from scratch on every suggestion response and attached to txtURl.
     */
    ArrayAdapter adapter;
    /**
     * Created lazily on the first updateList call and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Suggestions for the current text; onTextChanged replaces it with an empty list before each
     * request, and the response appends to it.
     */
    public ArrayList<String> names;
    /**
     * The save-as-PDF dialog built by showSaveAlert; the bookmark dialog uses its own local Dialog
     * instead.
     */
    Dialog dialog;
    /**
     * The "filePath" intent extra; when non-null the activity runs in local file mode.
     */
    String path;
    Toolbar toolbar;
    TextView txtFileName;
    ImageView imgPrint, imgSave, imgSearch, imgClear;

    ToggleButton toggleBookmark;
    WebView webView;
    /**
     * Shared by the print and save buttons, so a tap on either within 1000 ms of the last accepted
     * tap on either one is ignored.
     */
    long mLastClickTime = 0;
    /**
     * Directory that saved PDFs are written to; showSaveAlert creates it when it does not exist
     * yet.
     */
    File folder = new File(Environment.getExternalStorageDirectory() + "/MHTML Viewer/");
    String fileName;

    AutoCompleteTextView txtURl;
    /**
     * Address of the page being shown, used by search, reload and every bookmark lookup; starts at
     * this default and may be replaced by the "web" extra.
     */
    public String current_url = "http://www.google.com";
    RelativeLayout layoutUrl, layoutToggle;
    /**
     * Holds the last suggestion request address built by updateList.
     */
    String url;
    /**
     * Bookmark timestamp pattern: day, month, four-digit year, then a 12-hour clock hour, minutes
     * and an AM/PM marker.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");

    /**
     * Null until a load succeeds, after a failed load, and again once the ad has been shown.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    String TAG = "Full_ads";

    /**
     * Requests one interstitial using the ad unit id from string resources; called once from
     * onCreate. The result arrives asynchronously, so showInterstitialAd may run before this field
     * is set.
     */
    private void loadInterstitialAd() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(WpViewMhtActivity.this, getString(R.string.ad_manager_interstitial), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Leaving the field null makes showInterstitialAd only log instead of
                        // showing.
                        mAdManagerInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the loaded ad over the current screen, or only logs when none is ready.
     */
    private void showInterstitialAd() {
        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(this);

            mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(TAG, "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once shown keeps the same ad object from being shown
                    // a second time.
                    mAdManagerInterstitialAd = null;
                    Log.d(TAG, "The ad was shown.");
                }
            });

        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before toolbarSetup and loadUrl, because both use the views it binds.
        setContentView(R.layout.wp_activity_view_mht);
        loadInterstitialAd();
        initView();
        toolbarSetup();
        loadUrl();
        // In file mode the URL bar is hidden, so this text only matters in web mode, where
        // onPageStarted may later replace it.
        txtURl.setText(current_url);

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtURl.setText("");
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input matching a web address pattern is loaded as a URL. Anything else becomes a
                // Google search for the encoded text.
                if (Patterns.WEB_URL.matcher(txtURl.getText().toString()).matches()) {
                    current_url = withScheme(txtURl.getText().toString());

                } else {
                    current_url = "https://www.google.com/search?q=" + Uri.encode(txtURl.getText().toString());
                }
                webView.loadUrl(current_url);
                hideKeyBoard(WpViewMhtActivity.this);
            }
        });

        imgPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: an accepted tap at 5000 ms elapsed time, then a tap at 5600
                // gives 600 < 1000 and returns, while a tap at 6100 gives 1100 and prints.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                createWebPrintJob(webView);
            }
        });

        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same timer as the print button, so save is blocked right after print
                // and vice versa.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                showSaveAlert();
            }
        });

        toggleBookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only during a user tap, so the programmatic setChecked calls
                // from initBookmark and the bookmark dialog pass through without acting.
                if (toggleBookmark.isPressed()) {
                    if (isChecked) {
                        // The toggle is reset at once and only checked again by the dialog after a
                        // successful insert, so cancelling the dialog leaves it unchecked.
                        toggleBookmark.setChecked(false);
                        insertBookmark();
                    } else {
                        // Unchecking deletes the bookmark for current_url straight away, with no
                        // confirmation.
                        removeBookmark();
                    }
                }
            }
        });


        txtURl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A fresh list per keystroke; a late response from an uncancelled request appends
                // to whichever list is current when it arrives.
                names = new ArrayList<>();
                updateList(txtURl.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtURl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Applies the same URL-or-search rule as the search button to the suggestion now
                // placed in the field.
                if (Patterns.WEB_URL.matcher(txtURl.getText().toString()).matches()) {
                    current_url = withScheme(txtURl.getText().toString());

                } else {
                    current_url = "https://www.google.com/search?q=" + Uri.encode(txtURl.getText().toString());
                }
                webView.loadUrl(current_url);
                // Moves the cursor to the end of the selected text.
                txtURl.setSelection(txtURl.getText().length());
                hideKeyBoard(WpViewMhtActivity.this);
            }
        });
    }

    /**
     * Only a missing scheme prefix is added. An address that already starts with "http://" or
     * "https://" is returned unchanged.
     */
    public static String withScheme(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
    }

    /**
     * Static, so any activity can hide its soft keyboard with it.
     */
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void removeBookmark() {
        // Deletes by current_url, opening a new database helper for each call.
        new WpDatabaseHelper(this).deleteBookmark(current_url);
    }


    /**
     * Opens a dialog prefilled with the page title and current_url; the database is only written
     * when Save is tapped and the input passes the checks.
     */
    private void insertBookmark() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.wp_save_dialog, null);

        TextView txtSave = v.findViewById(R.id.txtSave);
        TextView txtCancel = v.findViewById(R.id.txtCancel);
        final EditText txtBookmarkName = v.findViewById(R.id.txtBackupName);
        TextView txtTitle = v.findViewById(R.id.txtTitle);
        txtTitle.setText("Bookmark Name");
        final TextView txtUrl = v.findViewById(R.id.txtUrl);
        TextView txtUrlHead = v.findViewById(R.id.txtUrlHead);
        txtUrlHead.setVisibility(View.VISIBLE);
        txtUrl.setVisibility(View.VISIBLE);

        final Dialog dialog = new Dialog(this);
        txtUrl.setText(current_url);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A page that has not loaded yet has no title, and the name starts empty.
        txtBookmarkName.setText(webView.getTitle() != null ? webView.getTitle() : "");
        txtBookmarkName.setSelection(txtBookmarkName.getText().toString().length());

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the name and the URL must be non-empty; otherwise a toast asks for them and
                // the toggle stays unchecked.
                if (txtBookmarkName.getText().toString().length() > 0 && txtUrl.getText().toString().length() > 0) {

                    // The URL shown in the dialog must match the web address pattern, or nothing
                    // is saved and the dialog stays open.
                    if (!Patterns.WEB_URL.matcher(txtUrl.getText().toString()).matches()) {
                        Toast.makeText(getApplicationContext(), "Entered URL is Invalid", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    WpDatabaseHelper db = new WpDatabaseHelper(WpViewMhtActivity.this);

                    // An existing row for the same URL is deleted first, so saving a URL again
                    // replaces its name and time instead of adding a second row.
                    Cursor cursor = db.getBookmarkByUrl(txtUrl.getText().toString());
                    if (cursor.getCount() > 0) {
                        db.deleteBookmark(txtUrl.getText().toString());
                    }
                    cursor.close();


                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();

                    // Stores the name, URL and the current time formatted with simpleDateFormat.
                    boolean inserted = db.insertBookmark(txtBookmarkName.getText().toString(), txtUrl.getText().toString(), simpleDateFormat.format(date));
                    db.close();
                    // The toggle is checked only on success; on failure the dialog stays open so
                    // the user can try again.
                    if (inserted) {
                        toggleBookmark.setChecked(true);
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Bookmark Added", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to add bookmark", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter the bookmark name and URL", Toast.LENGTH_SHORT).show();
                    toggleBookmark.setChecked(false);

                }
            }
        });

        dialog.setContentView(v);
        dialog.show();

    }

    /**
     * Runs only when WpMhtListActivity.checkPermission returns true; onRequestPermissionsResult
     * calls it again once both storage permissions are granted.
     */
    private void showSaveAlert() {
        if (WpMhtListActivity.checkPermission(this)) {
            boolean success = true;
            // If the folder can neither be found nor created, success stays false and the dialog
            // is never shown.
            if (!folder.exists()) {
                success = folder.mkdirs();
            }

            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.wp_save_dialog, null);

            TextView txtSave = v.findViewById(R.id.txtSave);
            TextView txtCancel = v.findViewById(R.id.txtCancel);
            final EditText txtFileName = v.findViewById(R.id.txtBackupName);
            txtFileName.setHint("Enter name");
            // The suggested file name is the page title cut to its first 40 characters. ".pdf" is
            // appended when saving. A page that has not loaded yet has no title.
            String title = webView.getTitle() != null ? webView.getTitle() : "";
            // Titles shorter than 40 characters are kept whole; a 55-character title keeps its
            // first 40.
            if (title.length() < 40) {
                txtFileName.setText(title);
            } else {
                txtFileName.setText(title.substring(0, 40));
            }
            txtFileName.setSelection(txtFileName.getText().toString().length());

            TextView txtUrl = v.findViewById(R.id.txtUrl);
            TextView txtUrlHead = v.findViewById(R.id.txtUrlHead);
            txtUrlHead.setVisibility(View.GONE);
            txtUrl.setVisibility(View.GONE);

            dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Captures the prefilled name when the dialog opens; the Save handler reads the field
            // again, so edits made in the dialog take effect.
            fileName = txtFileName.getText().toString() + ".pdf";

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (success) {
                txtSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtFileName.getText().toString().length() > 0) {
                            // The dialog is closed before the PDF job starts, and the result is
                            // reported later through a toast.
                            dialog.dismiss();
                            saveAsPdf(dialog, txtFileName.getText().toString() + ".pdf");
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter the file name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.setContentView(v);
                dialog.show();
            }
        }
    }

    /**
     * Rechecks permission, then hands the WebView's current page, the target folder and the file
     * name to PdfView, which reports through the success or failure callback.
     */
    private void saveAsPdf(final Dialog dialog, final String fileName) {
        if (WpMhtListActivity.checkPermission(this)) {
            PdfView.createWebPrintJob(
                    this,
                    webView,
                    folder,
                    fileName,
                    new PdfView.Callback() {

                        @Override
                        public void success(String path) {
                            // Shows the path that the callback returned for the written file.
                            Toast.makeText(getApplicationContext(), "File save at" + path, Toast.LENGTH_SHORT).show();


                        }

                        @Override
                        public void failure() {
                            Toast.makeText(getApplicationContext(), "Failed to save file", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    /**
     * Configures the WebView, then chooses local file mode, web mode or the no-connection dialog.
     */
    private void loadUrl() {
        path = getIntent().getStringExtra("filePath");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        // File access is allowed only in file mode, and file URLs may never read other files or
        // reach other origins.
        webSettings.setAllowFileAccess(path != null);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);

        // Wide viewport with overview mode scales the page to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (path != null) {
            layoutUrl.setVisibility(View.GONE);
            // The hidden URL bar frees space, and weight 10 gives the WebView the larger share of
            // its LinearLayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) webView.getLayoutParams();
            param.weight = 10;
            toggleBookmark.setVisibility(View.GONE);
            File file = new File(path);

            // Names under 20 characters are shown whole; a 25-character name shows its first 16
            // characters plus "...", 19 in all.
            if (file.getName().length() < 20) {
                txtFileName.setText(file.getName());
            } else {
                txtFileName.setText(file.getName().substring(0, 16) + "...");
            }
            try {
                webView.loadUrl("file:///" + file);
            } catch (Exception e) {
            }
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
        } else if (isOnline()) {
            if (getIntent().getStringExtra("web") != null) {
                // The "web" extra replaces the default address, with a scheme added when it has
                // none.
                current_url = withScheme(getIntent().getStringExtra("web"));
            }
            webView.loadUrl(current_url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Only when launched with the "web" extra does navigation update current_url,
                    // the bookmark toggle and the URL bar; in default mode they keep their earlier
                    // values.
                    if (getIntent().getStringExtra("web") != null) {
                        txtURl.setSelection(txtURl.getText().length());
                        current_url = url;
                        // current_url is set first so the bookmark lookup matches the page that
                        // just started.
                        initBookmark();
                        txtURl.setText(current_url);
                        // Making the field unfocusable clears its focus, and re-enabling touch
                        // focus lets the user tap into it again.
                        txtURl.setFocusable(false);
                        txtURl.setFocusableInTouchMode(true);

                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }
            });
        } else {
            // With no file and no network, the dialog's OK button finishes the activity.
            noConnectionDialog();
        }
    }

    /**
     * Checks the toggle when a bookmark row exists for current_url; these setChecked calls are
     * programmatic, so the toggle's listener ignores them.
     */
    private void initBookmark() {
        WpDatabaseHelper db = new WpDatabaseHelper(this);
        Cursor cursor = db.getBookmarkByUrl(current_url);
        if (cursor.getCount() > 0) {
            toggleBookmark.setChecked(true);
        } else {
            toggleBookmark.setChecked(false);
        }
        cursor.close();
        db.close();
    }

    private void initView() {
        toolbar = findViewById(R.id.layoutActionBar);
        webView = findViewById(R.id.webView);
        txtFileName = findViewById(R.id.Actiontitle);
        imgPrint = findViewById(R.id.imgPrint);
        imgSave = findViewById(R.id.imgSave);
        toggleBookmark = findViewById(R.id.toggleBookmark);
        txtURl = findViewById(R.id.txtUrl);
        imgClear = findViewById(R.id.imgClear);
        imgSearch = findViewById(R.id.imgBrowse);
        layoutUrl = findViewById(R.id.layoutUrl);
        layoutToggle = findViewById(R.id.layoutToggle);

    }

    /**
     * The toolbar's back arrow calls onBackPressed, so it steps back through page history before
     * leaving.
     */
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


    // to print the file
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("MyDocument");

        // The print job is named after the app name from resources.
        String jobName = getString(R.string.app_name) + " Print Test";

        // Default attributes leave paper size and other options to the system print dialog.
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

    }

    /**
     * Ignores requestCode and reopens the save dialog only when both read and write storage
     * permissions are now granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(WpViewMhtActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(WpViewMhtActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showSaveAlert();

        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when none is left does the activity close and
        // the ad get a chance to show.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            showInterstitialAd();
        }
    }

    private void noConnectionDialog() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(this, R.style.CustomDialogTheme).create();
        mAlertDialog.setTitle("Info");
        mAlertDialog.setMessage("Internet not available, Cross check your internet connectivity and try again");
        mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        mAlertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();

            }
        });
        mAlertDialog.show();
    }

    /**
     * Reports whether an active network is connected and available; on false it also shows a long
     * toast as a side effect.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() &&
                networkInfo.isAvailable()) {
            return true;
        } else {
            Toast.makeText(this, "No Internet connection!", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the suggestion queue so no response arrives after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Builds a suggestion request for the typed text and fills names and the adapter from its
     * response; network or parse errors are dropped silently.
     */
    public void updateList(String search) {

        String encoded;
        try {
            // UTF-8 form encoding, so a space becomes "+" and non-ASCII characters become
            // percent-escaped bytes.
            encoded = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to an empty query when encoding fails.
            encoded = "";
        }
        url = "http://suggestqueries.google.com/complete/search?client=firefox&q=" + encoded;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // Suggestion strings are read from the second element of the returned JSON
                    // array.
                    JSONArray res = response.getJSONArray(1);
                    for (int i = 0; i < res.length(); i++) {
                        names.add(res.getString(i));
                    }
                    // A new adapter is built on each response, so the dropdown shows the list
                    // filled by this response.
                    adapter = new ArrayAdapter<String>(WpViewMhtActivity.this.getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, names) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return super.getView(position, convertView, parent);
                        }
                    };
                    txtURl.setAdapter(adapter);
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // One Volley request queue serves every call. The request for an earlier keystroke is
        // cancelled, so its late response cannot add to the latest list.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.cancelAll(this);
        // Tagging every request with this activity is what lets cancelAll(this) find the earlier
        // one.
        request.setTag(this);
        requestQueue.add(request);

    }
}
