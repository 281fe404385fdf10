package com.soldetra.webtopdfconvtr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import suggest.SuggestServer;

/** What the screen tests share: a user's tap, storage permission, and the suggestion stand-in. */
final class Screens {
    private static HttpServer suggestServer;

    /**
     * A finger's tap: pressed while the click runs, as a touch leaves it. The clock first moves on
     * two seconds, past the screens' one-second guards against repeated taps.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Routes the app's http:// requests (the browser's suggestions) to the stand-in server. */
    static synchronized void useSuggestServer() throws IOException {
        if (suggestServer == null) {
            suggestServer = SuggestServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(suggestServer.getAddress().getPort()));
    }
}
