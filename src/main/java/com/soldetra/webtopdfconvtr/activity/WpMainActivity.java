/*
 * Launcher screen whose five buttons each start one other screen of the app, plus a static helper
 * that builds a pressed-state ripple background.
 */
package com.soldetra.webtopdfconvtr.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.soldetra.webtopdfconvtr.R;

/**
 * The launcher screen: one button for each screen of the app.
 */
public class WpMainActivity extends AppCompatActivity {

    /**
     * A background that shows the given drawable, with a ripple of the given colour while pressed.
     */
    public static Drawable getBackgroundDrawable(int color, Drawable drawable) {
        // With a null mask the ripple is clipped to the given drawable's shape.
        return new RippleDrawable(ColorStateList.valueOf(color), drawable, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_activity_main);
        openOnClick(R.id.btnBrowser, WpViewMhtActivity.class);
        openOnClick(R.id.btnHtmlFiles, WpMhtListActivity.class);
        openOnClick(R.id.btnRecent, WpRecentActivity.class);
        openOnClick(R.id.btnBookmarks, WpBookMarkActivity.class);
        openOnClick(R.id.btnMyPdf, WpMyPdfActivity.class);
    }

    /**
     * Each listener captures its own target class. WpMainActivityTest pairs these same ids with
     * these same classes, so a change here must be made there too.
     */
    private void openOnClick(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from this activity's context, so the new screen joins the current task.
                startActivity(new Intent(WpMainActivity.this, screen));
            }
        });
    }
}
