/*
 * Robolectric checks of the app's ads. One test checks that a foreground brings an app-open
 * request whose failure is logged under AppOpenManager's tag. The other checks that the bookmarks
 * screen holds a banner view that stays hidden when no ad fills, and still closes on back.
 */
package com.soldetra.webtopdfconvtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.soldetra.webtopdfconvtr.activity.WpBookMarkActivity;
import com.soldetra.webtopdfconvtr.activity.WpMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void comingToForegroundAsksStandInForAppOpenAd() {
        // The system starts this provider before the app; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Checked first, so the log entry read below can only come from this test's foreground.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").isEmpty());
        // setup() runs create, start and resume; the start moves the process to STARTED, which
        // calls onStart and, with no ad held, fetchAd.
        ActivityController<WpMainActivity> main = Robolectric.buildActivity(WpMainActivity.class).setup();
        assertEquals("No fill for webtopdfconvtr/app_open: the ads stand-in never serves an ad",
                ShadowLog.getLogsForTag("AppOpenManager").get(0).msg);
        // ProcessLifecycleOwner outlives the test: leave it stopped for the next one.
        main.pause().stop().destroy();
        // ProcessLifecycleOwner sends its stop after a 700 ms delay; idling 800 ms lets it arrive
        // before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void bannerScreenOpensAndClosesWithNoAdFilled() {
        WpBookMarkActivity activity = Robolectric.buildActivity(WpBookMarkActivity.class).setup().get();
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // The banner is the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdManagerAdView);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
