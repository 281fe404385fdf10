/*
 * Tests the saved-PDF screen against a temporary external storage folder, "MHTML Viewer", whose
 * PDF files the screen lists. Each test writes files with set modification times, builds the
 * activity and drives it through the Screens helpers. The tests then check the folder on disk, the
 * rows and the intents the screen starts. The shared storage root and the static selection set in
 * WpMyPdfAdapter both outlive a test, so setUp empties the folder and clears the selection before
 * every test.
 */
package com.soldetra.webtopdfconvtr;

import static com.soldetra.webtopdfconvtr.Screens.confirm;
import static com.soldetra.webtopdfconvtr.Screens.pick;
import static com.soldetra.webtopdfconvtr.Screens.row;
import static com.soldetra.webtopdfconvtr.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.activity.WpMyPdfActivity;
import com.soldetra.webtopdfconvtr.adapter.WpMyPdfAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WpMyPdfActivityTest {
    // FileProvider keeps the storage root it first saw, so every test here shares one.
    private static Path storage;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Created only on the first test in this JVM, then reused for every later test.
        if (storage == null) {
            storage = Files.createTempDirectory("external");
        }
        // Set again before every test so that Environment.getExternalStorageDirectory resolves to
        // the one shared temporary root.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        folder = new File(Environment.getExternalStorageDirectory(), "MHTML Viewer");
        folder.mkdirs();
        // Files left by an earlier test would show up as extra rows, so the folder is emptied each
        // time.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        Screens.grantStorage();
        // The selection lives in a static field, which outlives a test.
        WpMyPdfAdapter.deletePdf.clear();
    }

    /** Writes the files, each a minute older than the one before, and opens the screen. */
    private WpMyPdfActivity open(String... names) throws Exception {
        // The decrement runs before setLastModified, so even the first name is a minute in the
        // past: open("new.pdf", "old.pdf") dates new.pdf at now-60000 ms and old.pdf at now-120000
        // ms, making the first argument the newest.
        long time = System.currentTimeMillis();
        for (String name : names) {
            File file = new File(folder, name);
            Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
            file.setLastModified(time -= 60_000);
        }
        // setup() takes the activity through its start-up lifecycle, so the list is already filled
        // when it returns.
        return Robolectric.buildActivity(WpMyPdfActivity.class).setup().get();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtFileName)).getText().toString();
    }

    /**
     * Sorted because File.list gives no order, letting tests compare against a fixed array.
     */
    private String[] files() {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void listsSavedPdfsNewestFirstOrEmptyView() throws Exception {
        // An empty folder must show the empty layout.
        assertEquals(View.VISIBLE, open().findViewById(R.id.layoutEmpty).getVisibility());

        WpMyPdfActivity activity = open("new.pdf", "old.pdf", "notes.txt");
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals("new.pdf", name(row(activity, 0)));
        assertEquals("old.pdf", name(row(activity, 1)));
        // Three files were written but only two rows appear, so notes.txt is left out of the list.
        assertEquals(2, activity.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rcList).getAdapter().getItemCount());
        // The expected date is built with the same pattern: hh is the 12-hour clock and aaa the
        // AM/PM marker, in the same default locale and time zone as the screen.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy hh:mm aaa").format(new Date(new File(folder, "old.pdf").lastModified())),
                ((TextView) row(activity, 1).findViewById(R.id.txtFileDate)).getText().toString());
    }

    @Test
    public void tapOpensPdfThroughFileProviderWithReadPermission() throws Exception {
        WpMyPdfActivity activity = open("page.pdf");
        tap(row(activity, 0));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The space in the folder name is encoded as %20 in the content URI.
        assertEquals("content://com.soldetra.webtopdfconvtr.provider/external/MHTML%20Viewer/page.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI resolves to the bytes written by
        // open().
        assertEquals("%PDF-1.4\n%%EOF\n", new String(activity.getContentResolver().openInputStream(view.getData()).readAllBytes()));
    }

    @Test
    public void renameRefusesEmptyNameAndAddsPdfExtension() throws Exception {
        WpMyPdfActivity activity = open("report.pdf");
        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.txtFileName);
        // The rename box starts with the name minus its .pdf extension.
        assertEquals("report", name.getText().toString());
        name.setText("");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        name.setText("summary");
        tap(dialog.findViewById(R.id.txtSave));
        // The folder holds only summary.pdf afterwards, so the extension was added and the old
        // file did not remain.
        assertArrayEquals(new String[]{"summary.pdf"}, files());
        assertEquals("summary.pdf", name(row(activity, 0)));
    }

    @Test
    public void renameToNameInUseKeepsBothFiles() throws Exception {
        WpMyPdfActivity activity = open("a.pdf", "b.pdf");
        // Row 1 is b.pdf, because a.pdf was written first and is newer.
        tap(row(activity, 1).findViewById(R.id.imgMore));
        pick(R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtFileName)).setText("a");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Unable to rename file", ShadowToast.getTextOfLatestToast());
        // Renaming b to "a" collides with a.pdf, so both files stay untouched.
        assertArrayEquals(new String[]{"a.pdf", "b.pdf"}, files());
    }

    @Test
    public void shareSendsContentUriThenDeleteRemovesFile() throws Exception {
        WpMyPdfActivity activity = open("page.pdf");
        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.share);
        // The share intent arrives wrapped in the started chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertEquals("content://com.soldetra.webtopdfconvtr.provider/external/MHTML%20Viewer/page.pdf",
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());

        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.delete);
        confirm();
        assertArrayEquals(new String[0], files());
        // Deleting the only file switches back to the empty layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void selectSeveralOrAllAndDeleteThem() throws Exception {
        WpMyPdfActivity activity = open("a.pdf", "b.pdf", "c.pdf");
        View delete = activity.findViewById(R.id.imgDelete);
        row(activity, 0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Back while selecting leaves selection mode and hides the delete icon instead of closing
        // the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(activity.isFinishing());

        row(activity, 0).performLongClick();
        tap(activity.findViewById(R.id.checkAll));
        assertTrue(row(activity, 2).isSelected());
        // After select-all, tapping row 1 (b.pdf) deselects it, so the delete removes a.pdf and
        // c.pdf and leaves b.pdf.
        tap(row(activity, 1));
        tap(delete);
        // confirm() returns the dialog message, so the plural wording is checked here.
        assertEquals("Are you sure you want to delete this files?", confirm());
        assertArrayEquals(new String[]{"b.pdf"}, files());
    }

    @Test
    public void reselectAfterSelectAllAndRepeatedLongPressKeepSelectionRight() throws Exception {
        WpMyPdfActivity activity = open("a.pdf", "b.pdf");
        RecyclerView list = activity.findViewById(R.id.rcList);
        row(activity, 0).performLongClick();
        tap(activity.findViewById(R.id.checkAll));
        tap(row(activity, 1));
        // Rebinding row 1 shows that the deselect reached the data behind the row, not only the
        // view's state.
        list.getAdapter().notifyItemChanged(1);
        assertFalse(row(activity, 1).isSelected());
        tap(row(activity, 1));
        // Tapping again reselects it, giving 2 entries out of 2 files.
        assertEquals(2, WpMyPdfAdapter.deletePdf.size());

        // Tapping select-all a second time clears the selection.
        tap(activity.findViewById(R.id.checkAll));
        row(activity, 0).performLongClick();
        // Two long presses and then one tap on the same row must end with nothing selected and the
        // delete icon hidden, so a row pressed twice is not counted twice.
        row(activity, 0).performLongClick();
        tap(row(activity, 0));
        assertTrue(WpMyPdfAdapter.deletePdf.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDelete).getVisibility());
    }
}
