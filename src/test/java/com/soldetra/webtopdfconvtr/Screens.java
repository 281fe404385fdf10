package com.soldetra.webtopdfconvtr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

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

    /** The row at position in the screen's list, once the list is laid out. */
    static View row(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.rcList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the row menu that is showing. */
    static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers "Yes" to the confirm dialog that is showing; returns its message. */
    static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return message;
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
