/*
 * Tests the recent-files screen over rows that the database helper inserts directly. It checks
 * newest-first order, the path handed on when a row is opened, and removal after confirmation down
 * to the empty view.
 */
package com.soldetra.webtopdfconvtr;

import static com.soldetra.webtopdfconvtr.Screens.confirm;
import static com.soldetra.webtopdfconvtr.Screens.row;
import static com.soldetra.webtopdfconvtr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.soldetra.webtopdfconvtr.activity.WpRecentActivity;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WpRecentActivityTest {

    @Test
    public void listsRecentNewestFirstOpensOneAndRemovesAfterConfirm() {
        WpDatabaseHelper db = new WpDatabaseHelper(RuntimeEnvironment.getApplication());
        // As when a newer schema version opens this install's database.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        // new.html is inserted second and dated later, and must come first.
        db.insert("old.mht", "/sdcard/old.mht", "01-01-2026 09:00 AM");
        db.insert("new.html", "/sdcard/new.html", "02-01-2026 10:00 AM");
        WpRecentActivity activity = Robolectric.buildActivity(WpRecentActivity.class).setup().get();
        View newest = row(activity, 0);
        assertEquals("new.html", ((TextView) newest.findViewById(R.id.txtFileName)).getText().toString());
        assertEquals("02-01-2026 10:00 AM", ((TextView) newest.findViewById(R.id.txtFileDate)).getText().toString());

        tap(newest);
        // Opening a row passes its stored path as the "filePath" extra.
        assertEquals("/sdcard/new.html", shadowOf(activity).getNextStartedActivity().getStringExtra("filePath"));

        tap(row(activity, 1).findViewById(R.id.imgRemoveRecent));
        assertEquals("Are you sure you want to delete this file?", confirm());
        // Confirming removes the row from the database as well as from the list.
        assertEquals(0, db.getByPath("/sdcard/old.mht").getCount());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rcList)).getAdapter().getItemCount());
        tap(row(activity, 0).findViewById(R.id.imgRemoveRecent));
        confirm();
        // Removing the last row shows the empty layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }
}
