package com.soldetra.webtopdfconvtr.utils;

import android.content.res.Resources;

public class WpAppRater {

    /**
     * Converts dp to pixels at the screen's density, truncated. For example, 330 dp at density
     * 2.0 gives 660 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
