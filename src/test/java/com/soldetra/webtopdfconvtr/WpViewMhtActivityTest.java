/*
 * Tests the browser and viewer screen by building it from different intents and driving its
 * controls. The WebView, connectivity, toasts, dialogs and logs are read back through Robolectric
 * shadows. Bookmarks are checked through a database helper that works on the same application
 * database as the screen. Suggestion tests wait on the main looper and real Volley threads, so
 * they poll with time limits instead of asserting at once.
 */
package com.soldetra.webtopdfconvtr;

import static com.soldetra.webtopdfconvtr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldetra.webtopdfconvtr.activity.WpViewMhtActivity;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WpViewMhtActivityTest {
    /**
     * Opened on the same application as the activity, so bookmarks inserted or saved are visible
     * on both sides.
     */
    private WpDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        Screens.useSuggestServer();
        db = new WpDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static WpViewMhtActivity open(Intent intent) {
        return Robolectric.buildActivity(WpViewMhtActivity.class, intent).setup().get();
    }

    /**
     * Returns the last URL the WebView was asked to load, or null when nothing was loaded.
     */
    private static String loaded(WpViewMhtActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void browseLoadsAddressOrSearchAndBackWalksHistory() {
        WpViewMhtActivity activity = open(new Intent());
        AutoCompleteTextView bar = activity.findViewById(R.id.txtUrl);
        // With no extras, the bar starts on the default address.
        assertEquals("http://www.google.com", bar.getText().toString());

        bar.setText("example.com/news");
        tap(activity.findViewById(R.id.imgBrowse));
        assertEquals("http://example.com/news", loaded(activity));
        bar.setText("pdf tools");
        tap(activity.findViewById(R.id.imgBrowse));
        assertEquals("https://www.google.com/search?q=pdf%20tools", loaded(activity));

        WebView web = activity.findViewById(R.id.webView);
        // With history, back calls goBack once and keeps the screen; without history, back
        // finishes it.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webExtraOpensAddressAndKeepsBarAndBookmarkToggleInStep() {
        // The bookmark exists before the screen opens, so the toggle can find it when that URL
        // starts loading.
        db.insertBookmark("Docs", "http://example.org/docs", "01-01-2026 10:00 AM");
        WpViewMhtActivity activity = open(new Intent().putExtra("web", "example.org"));
        assertEquals("http://example.org", loaded(activity));
        WebView web = activity.findViewById(R.id.webView);
        ToggleButton toggle = activity.findViewById(R.id.toggleBookmark);

        // Calling the WebViewClient directly stands for a page load, which must update both the
        // bar and the toggle.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.org/docs", null);
        assertEquals("http://example.org/docs", ((TextView) activity.findViewById(R.id.txtUrl)).getText().toString());
        assertTrue(toggle.isChecked());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.org/other", null);
        assertFalse(toggle.isChecked());
    }

    /**
     * Counts live Volley network dispatcher threads, which is how the number of running request
     * queues is measured.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof com.android.volley.NetworkDispatcher && thread.isAlive()).count();
    }

    @Test
    public void typingKeepsOneRequestQueueThatCloseStops() throws Exception {
        ActivityController<WpViewMhtActivity> screen = Robolectric.buildActivity(WpViewMhtActivity.class).setup();
        // Baseline taken after start-up, since earlier tests may have left dispatchers alive.
        long threads = volleyThreads();
        AutoCompleteTextView bar = screen.get().findViewById(R.id.txtUrl);
        // Three edits in a row; a new queue per edit would add twelve threads, well over the
        // allowed four.
        for (String typed : new String[]{"w", "we", "wea"}) {
            bar.setText(typed);
        }
        // One queue runs four network threads.
        assertTrue(volleyThreads() <= threads + 4);
        screen.pause().stop().destroy();
        // Dispatchers stop asynchronously, so this polls for up to 500 × 10 ms, about 5 s, before
        // the final check.
        for (int i = 0; i < 500 && volleyThreads() > threads; i++) {
            Thread.sleep(10);
        }
        assertTrue(volleyThreads() <= threads);
    }

    @Test
    public void offlineShowsDialogWhoseOkClosesScreen() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case.
        shadowOf(manager).setActiveNetworkInfo(null);
        WpViewMhtActivity activity = open(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Internet not available"));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        // Nothing was loaded, because the screen stopped at the offline dialog.
        assertNull(loaded(activity));
    }

    @Test
    public void bookmarkAndSaveOfferEmptyNameWhenNoPageHasLoaded() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        WpViewMhtActivity activity = open(new Intent());
        // Cancelling rather than pressing OK keeps the screen open with no page loaded.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        tap(activity.findViewById(R.id.toggleBookmark));
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtBackupName)).getText().toString());
        // The storage grant is needed for the save tap to reach its name dialog.
        Screens.grantStorage();
        tap(activity.findViewById(R.id.imgSave));
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtBackupName)).getText().toString());
    }

    @Test
    public void typingFillsSuggestionsFromServerAndPickingOneLoadsIt() throws Exception {
        WpViewMhtActivity activity = open(new Intent());
        AutoCompleteTextView bar = activity.findViewById(R.id.txtUrl);
        bar.setText("Wea");
        ListAdapter suggestions = null;
        // Suggestions arrive on a Volley thread and are delivered through the main looper, so each
        // round idles that looper and then waits, for up to about 5 s.
        for (int i = 0; i < 500 && (suggestions == null || suggestions.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            suggestions = bar.getAdapter();
        }
        assertEquals(2, suggestions.getCount());
        assertEquals("weather", suggestions.getItem(0));
        assertEquals("weather tomorrow", suggestions.getItem(1));

        // The drop-down is shown and the looper idled so that the list has rows before position 1
        // is chosen.
        bar.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        bar.setListSelection(1);
        bar.performCompletion();
        // Picking a suggestion searches for it, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=weather%20tomorrow", loaded(activity));
    }

    @Test
    public void bookmarkToggleSavesPageRefusesInvalidUrlAndUncheckDeletes() {
        WpViewMhtActivity activity = open(new Intent().putExtra("web", "http://example.net"));
        ToggleButton toggle = activity.findViewById(R.id.toggleBookmark);
        tap(toggle);
        // The toggle stays unchecked until a bookmark is actually saved.
        assertFalse(toggle.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.txtBackupName);
        EditText url = dialog.findViewById(R.id.txtUrl);
        assertEquals("http://example.net", url.getText().toString());
        // Robolectric's WebView gives the loaded URL as the page title.
        assertEquals("http://example.net", name.getText().toString());

        // The URL check fires even with a name present; the next step empties the name with a
        // valid URL to reach the other message.
        url.setText("not a url");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Entered URL is Invalid", ShadowToast.getTextOfLatestToast());
        name.setText("");
        url.setText("http://example.net");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Please enter the bookmark name and URL", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stored anything.
        assertEquals(0, db.getBookmarks().getCount());

        name.setText("Example");
        tap(dialog.findViewById(R.id.txtSave));
        assertTrue(toggle.isChecked());
        assertFalse(dialog.isShowing());
        assertEquals(1, db.getBookmarkByUrl("http://example.net").getCount());

        // Unchecking deletes the bookmark straight away, with no dialog.
        tap(toggle);
        assertFalse(toggle.isChecked());
        assertEquals(0, db.getBookmarks().getCount());
    }

    @Test
    public void saveAsksPermissionThenWritesNamedPdfAndRefusesEmptyName() throws Exception {
        WpViewMhtActivity activity = open(new Intent().putExtra("web", "http://example.com/a"));
        tap(activity.findViewById(R.id.imgSave));
        // Without the storage grant, the tap asks for permission and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Screens.grantStorage();
        // The result arrays are empty, yet the dialog opens, so it follows the grant made just
        // before.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.txtBackupName);
        assertEquals("http://example.com/a", name.getText().toString());
        name.setText("");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Please enter the file name", ShadowToast.getTextOfLatestToast());
        name.setText("page");
        tap(dialog.findViewById(R.id.txtSave));

        File pdf = new File(Environment.getExternalStorageDirectory(), "MHTML Viewer/page.pdf");
        // The message joins "File save at" and the path with no space between them.
        assertEquals("File save at" + pdf.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // ISO-8859-1 maps each byte to one char, so the PDF bytes can be checked as text without
        // decoding errors.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-"));
        assertTrue(content.contains("(http://example.com/a)"));
        assertTrue(content.endsWith("%%EOF\n"));
    }

    @Test
    public void printHandsWebViewToPrintManager() {
        WpViewMhtActivity activity = open(new Intent().putExtra("web", "http://example.com"));
        assertTrue(ShadowLog.getLogsForTag("PrintManager").isEmpty());
        tap(activity.findViewById(R.id.imgPrint));
        // The job reaches PrintManager.print, which this host answers with no print service.
        assertEquals("Feature android.software.print not available",
                ShadowLog.getLogsForTag("PrintManager").get(0).msg);
    }

    @Test
    public void filePathExtraLoadsFileShowsShortenedNameAndHidesUrlBar() throws Exception {
        // The name is 29 characters long; the title shows its first 16 followed by "...".
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a-saved-page-from-the-web.mht");
        Files.write(file.toPath(), "<html>saved</html>".getBytes(StandardCharsets.UTF_8));
        WpViewMhtActivity activity = open(new Intent().putExtra("filePath", file.getPath()));
        assertEquals("file:///" + file, loaded(activity));
        assertEquals("a-saved-page-fro...", ((TextView) activity.findViewById(R.id.Actiontitle)).getText().toString());
        // A local file hides both the address bar and the bookmark toggle.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutUrl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toggleBookmark).getVisibility());
    }
}
