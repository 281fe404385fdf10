/*
 * Checks that the package's launcher entry resolves to WpMainActivity and that each of its five
 * buttons starts the matching screen. Each screen is then built from the intent it received and
 * set up, so every screen is at least shown to open from the main screen.
 */
package com.soldetra.webtopdfconvtr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.soldetra.webtopdfconvtr.activity.WpBookMarkActivity;
import com.soldetra.webtopdfconvtr.activity.WpMainActivity;
import com.soldetra.webtopdfconvtr.activity.WpMhtListActivity;
import com.soldetra.webtopdfconvtr.activity.WpMyPdfActivity;
import com.soldetra.webtopdfconvtr.activity.WpRecentActivity;
import com.soldetra.webtopdfconvtr.activity.WpViewMhtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WpMainActivityTest {

    @Test
    public void launcherStartsMainScreenWhoseButtonsOpenEachScreen() throws Exception {
        // The browser screen built below sends http requests for suggestions; this routes them to
        // the local test server through the proxy properties.
        Screens.useSuggestServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Found through the package manager as a launcher would, so the test follows the
        // manifest's launcher entry rather than naming a class.
        ResolveInfo entry = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, entry.activityInfo.name);
        Activity main = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        assertEquals(WpMainActivity.class, main.getClass());
        System.out.println("Started " + main.getLocalClassName() + " from the launcher entry: " + main.getTitle());

        int[] buttons = {R.id.btnBrowser, R.id.btnHtmlFiles, R.id.btnRecent, R.id.btnBookmarks, R.id.btnMyPdf};
        Class<?>[] screens = {WpViewMhtActivity.class, WpMhtListActivity.class, WpRecentActivity.class, WpBookMarkActivity.class, WpMyPdfActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // start from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Built from the intent it was sent, so any extras its onCreate reads are present;
            // setup fails the test if creation throws.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }
}
