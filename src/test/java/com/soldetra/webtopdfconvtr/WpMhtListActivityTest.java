/*
 * Drives the HTML files screen against files added through MediaStore. The first test covers the
 * scan that waits for storage permission and keeps only web-page files, then search, refresh, and
 * opening a file, which records it in the recent table. The second test covers a picker result for
 * each kind of URI the path lookup handles, and the refusal of one that has no path. The scan runs
 * off the main thread, so waitForList polls until the expected count appears.
 */
package com.soldetra.webtopdfconvtr;

import static com.soldetra.webtopdfconvtr.Screens.row;
import static com.soldetra.webtopdfconvtr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.activity.WpMhtListActivity;
import com.soldetra.webtopdfconvtr.activity.WpViewMhtActivity;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WpMhtListActivityTest {
    /**
     * The same database the screen writes; getRecentFiles and getByPath read what opening a file
     * recorded.
     */
    private final WpDatabaseHelper db = new WpDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Adds a file to MediaStore, as an app that saves one does, and writes it where MediaStore puts
     * it (Robolectric's MediaStore adds a number to the name).
     */
    private static Uri mediaFile(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), values);
        // Inserting creates only the row; the page is written at the row's DATA path so a real
        // file exists there.
        File file = new File(pathOf(uri));
        // The parent folders may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<html><body>saved page</body></html>".getBytes());
        return uri;
    }

    /**
     * Reads the DATA column, the same column WpPathUtil.getPath returns for content URIs, so
     * expected paths match what the app computes.
     */
    private static String pathOf(Uri mediaUri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(mediaUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    /** Waits for the scan, which runs off the main thread, to list count files. */
    private static RecyclerView.Adapter<?> waitForList(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rcList);
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time so results posted from the background scan are delivered.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return list.getAdapter();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtFileName)).getText().toString();
    }

    @Test
    public void scansAfterPermissionFiltersRefreshesAndOpensFileIntoRecent() throws Exception {
        // Of these three files, notes.htm and page.html should list and readme.txt should not,
        // giving 2.
        String notes = pathOf(mediaFile("notes.htm"));
        mediaFile("page.html");
        mediaFile("readme.txt");
        WpMhtListActivity activity = Robolectric.buildActivity(WpMhtListActivity.class).setup().get();
        // Without storage permission no scan has run, so no adapter is set yet.
        assertNull(((RecyclerView) activity.findViewById(R.id.rcList)).getAdapter());
        tap(activity.findViewById(R.id.imgSearch));
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("page");
        // The search typed before any list exists is closed with back; the later list still shows
        // both files.
        activity.onBackPressed();
        Screens.grantStorage();
        // Called by hand after granting, as the system's answer to the request would be, to start
        // the scan.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        RecyclerView.Adapter<?> files = waitForList(activity, 2);
        // MediaStore added a number to the name, so only the prefix is checked.
        assertTrue(name(row(activity, 0)).startsWith("page-"));

        tap(activity.findViewById(R.id.imgSearch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSearch).getVisibility());
        EditText search = activity.findViewById(R.id.txtSearch);
        search.setText("zip");
        // "zip" matches neither file, so the filtered list is empty and the empty view shows.
        assertEquals(0, files.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        search.setText("NOTES");
        // "NOTES" finds notes.htm, so matching ignores case.
        assertEquals(new File(notes).getName(), name(row(activity, 0)));
        tap(activity.findViewById(R.id.imgCLear));
        assertEquals(2, files.getItemCount());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSearch).getVisibility());
        // Back closes the search bar first and keeps the screen open.
        assertFalse(activity.isFinishing());

        mediaFile("more.html");
        tap(activity.findViewById(R.id.imgRefresh));
        // A file added after the first scan shows only after refresh, giving 3.
        waitForList(activity, 3);

        tap(row(activity, 2));
        tap(row(activity, 2));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WpViewMhtActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(notes, viewer.getStringExtra("filePath"));
        assertEquals(1, db.getRecentFiles().getCount());
        // The two taps on notes leave exactly one recent row, found by its path.
        assertEquals(1, db.getByPath(notes).getCount());
    }

    @Test
    public void pickedFileOpensInViewerAndIsRecordedUnlessItHasNoPath() throws Exception {
        Screens.grantStorage();
        WpMhtListActivity activity = Robolectric.buildActivity(WpMhtListActivity.class).setup().get();
        // Permission was granted before creation, so the scan runs at once and finds no media
        // files yet.
        waitForList(activity, 0);
        tap(activity.findViewById(R.id.imgBrowse));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        String storage = Environment.getExternalStorageDirectory().getPath();
        Uri[] picked = {
                Uri.fromFile(new File(storage, "a.html")),
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocs%2Fb.mht"),
                mediaFile("c.htm")};
        // Each URI follows one branch of WpPathUtil.getPath. A file URI gives its own path. The
        // document id primary:Docs/b.mht (URL-encoded in the URI) gives storage plus /Docs/b.mht.
        // The media URI gives its DATA column.
        String[] paths = {storage + "/a.html", storage + "/Docs/b.mht", pathOf(picked[2])};
        for (int i = 0; i < picked.length; i++) {
            // Feeds the picker's answer back as if the user had chosen this URI.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked[i]));
            assertEquals(paths[i], shadowOf(activity).getNextStartedActivity().getStringExtra("filePath"));
            // Each opened pick is recorded once in the recent table.
            assertEquals(1, db.getByPath(paths[i]).getCount());
        }

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("Invalid file format", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A content URI that no provider answers gives no path: a toast, no viewer, and the recent
        // table keeps only the three earlier picks.
        assertEquals(3, db.getRecentFiles().getCount());
    }
}
