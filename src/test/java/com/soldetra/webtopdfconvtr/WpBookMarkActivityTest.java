/*
 * Drives the bookmarks screen as a user would, against the app's own database. It covers the
 * newest-first list with its empty view, adding through the dialog with its input checks, and
 * opening a row in the browser screen. It also covers the row menu's edit, open-outside, share and
 * delete, and multi-select deletion. Each test seeds rows through WpDatabaseHelper before building
 * the activity and reads the table back to check what was stored.
 */
package com.soldetra.webtopdfconvtr;

import static com.soldetra.webtopdfconvtr.Screens.confirm;
import static com.soldetra.webtopdfconvtr.Screens.pick;
import static com.soldetra.webtopdfconvtr.Screens.row;
import static com.soldetra.webtopdfconvtr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.activity.WpBookMarkActivity;
import com.soldetra.webtopdfconvtr.activity.WpViewMhtActivity;
import com.soldetra.webtopdfconvtr.adapter.WpBookMarkAdapter;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WpBookMarkActivityTest {
    private WpDatabaseHelper db;

    @Before
    public void setUp() {
        // The same database the screen reads, so rows inserted here show up in its list.
        db = new WpDatabaseHelper(RuntimeEnvironment.getApplication());
        // The selection lives in static fields, which outlive a test.
        WpBookMarkAdapter.multiSelect = 0;
        WpBookMarkAdapter.selectAll = 0;
        WpBookMarkAdapter.deleteBookmarks.clear();
    }

    private WpBookMarkActivity open(String... names) {
        for (String name : names) {
            db.insertBookmark(name, "http://" + name.toLowerCase() + ".example.com", "01-01-2026 10:00 AM");
        }
        // Rows go in before the activity is built, because the list is read as the screen starts.
        return Robolectric.buildActivity(WpBookMarkActivity.class).setup().get();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtFileName)).getText().toString();
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.getBookmarks();
        while (cursor.moveToNext()) {
            // Column 1 is NAME in the ID, NAME, URL, TIME order.
            names.add(cursor.getString(1));
        }
        return names;
    }

    @Test
    public void listsBookmarksNewestFirstOrEmptyView() {
        // With no rows the empty view shows; this activity stays alive while the next one is built
        // on the same table.
        WpBookMarkActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layoutEmpty).getVisibility());

        // The URL is 19 + 41 = 60 characters; it is inserted before "Newest", so it should list
        // second.
        db.insertBookmark("Long", "http://example.com/" + "a".repeat(41), "01-01-2026 10:00 AM");
        WpBookMarkActivity activity = open("Newest");
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals("Newest", name(row(activity, 0)));
        assertEquals("Long", name(row(activity, 1)));
        // The 60-character URL is expected as its first 47 characters (19 + 28) followed by "...".
        assertEquals("http://example.com/" + "a".repeat(28) + "...",
                ((TextView) row(activity, 1).findViewById(R.id.txtFileDate)).getText().toString());
    }

    @Test
    public void addRefusesEmptyOrInvalidInputAndReplacesSameUrl() {
        WpBookMarkActivity activity = open();
        tap(activity.findViewById(R.id.imgAdd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.txtBackupName);
        EditText url = dialog.findViewById(R.id.txtUrl);
        // Saving with both fields empty is refused with a toast.
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Please enter the bookmark name and URL", ShadowToast.getTextOfLatestToast());
        name.setText("Docs");
        // Text with a space is refused as a URL and nothing is stored.
        url.setText("docs example");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Entered URL is Invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(storedNames().isEmpty());

        // A bare host with no scheme is accepted.
        url.setText("docs.example.com");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Bookmark Added", ShadowToast.getTextOfLatestToast());
        assertEquals("Docs", name(row(activity, 0)));

        tap(activity.findViewById(R.id.imgAdd));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtBackupName)).setText("Docs again");
        ((EditText) dialog.findViewById(R.id.txtUrl)).setText("docs.example.com");
        tap(dialog.findViewById(R.id.txtSave));
        // A second save with the same URL replaces the first row instead of adding one, leaving
        // only the new name.
        assertEquals(List.of("Docs again"), storedNames());
    }

    @Test
    public void tapOnRowOpensItInBrowser() {
        WpBookMarkActivity activity = open("News");
        tap(row(activity, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WpViewMhtActivity.class.getName(), started.getComponent().getClassName());
        // The browser screen gets the stored URL in the "web" extra.
        assertEquals("http://news.example.com", started.getStringExtra("web"));
    }

    @Test
    public void rowMenuEditsOpensOutsideSharesAndDeletes() {
        WpBookMarkActivity activity = open("News");
        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's save button reading UPDATE tells edit mode apart from add.
        assertEquals("UPDATE", ((TextView) dialog.findViewById(R.id.txtSave)).getText().toString());
        ((EditText) dialog.findViewById(R.id.txtBackupName)).setText("Daily");
        ((EditText) dialog.findViewById(R.id.txtUrl)).setText("daily.example.com");
        tap(dialog.findViewById(R.id.txtSave));
        assertEquals("Daily", name(row(activity, 0)));
        // The edited URL is stored as typed, without a scheme.
        assertEquals(1, db.getBookmarkByUrl("daily.example.com").getCount());

        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.open_browser);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://daily.example.com", view.getDataString());

        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.share_link);
        // The started activity is a chooser whose EXTRA_INTENT carries the send intent, with the
        // name as subject and the stored URL as text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Daily", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("daily.example.com", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(row(activity, 0).findViewById(R.id.imgMore));
        pick(R.id.delete);
        assertEquals("Delete this bookmark?", confirm());
        assertTrue(storedNames().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void selectSeveralOrAllAndDeleteThem() {
        WpBookMarkActivity activity = open("A", "B", "C");
        View delete = activity.findViewById(R.id.imgDelete);
        // A long press enters selection mode and shows the delete icon.
        row(activity, 0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(row(activity, 1));
        tap(row(activity, 1));
        // Tapping the same row twice selects and then deselects it.
        assertFalse(row(activity, 1).isSelected());
        activity.onBackPressed();
        assertEquals(View.GONE, delete.getVisibility());
        // Back first leaves selection mode instead of closing the screen.
        assertFalse(activity.isFinishing());

        row(activity, 0).performLongClick();
        // Rows list C, B, A, newest first. Select-all then a tap on row 2 deselects A, so deleting
        // removes C and B and leaves A.
        tap(activity.findViewById(R.id.checkAll));
        assertTrue(row(activity, 2).isSelected());
        tap(row(activity, 2));
        tap(delete);
        assertEquals("Are you sure you want to delete this files?", confirm());
        assertEquals(List.of("A"), storedNames());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void reselectAfterSelectAllAndRepeatedLongPressKeepSelectionRight() {
        WpBookMarkActivity activity = open("A", "B");
        RecyclerView list = activity.findViewById(R.id.rcList);
        row(activity, 0).performLongClick();
        tap(activity.findViewById(R.id.checkAll));
        tap(row(activity, 1));
        // Forces a rebind, so the check sees the state the adapter restores and not just the
        // tapped view.
        list.getAdapter().notifyItemChanged(1);
        assertFalse(row(activity, 1).isSelected());
        tap(row(activity, 1));
        // Reselecting after select-all must bring the set back to both rows, neither lost nor
        // counted twice.
        assertEquals(2, WpBookMarkAdapter.deleteBookmarks.size());

        tap(activity.findViewById(R.id.checkAll));
        row(activity, 0).performLongClick();
        // Two long presses on one row must add it once, so a single tap empties the selection and
        // hides the delete icon.
        row(activity, 0).performLongClick();
        tap(row(activity, 0));
        assertTrue(WpBookMarkAdapter.deleteBookmarks.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDelete).getVisibility());
    }
}
