// Stand-in for the Google Mobile Ads SDK class of this name, which is not served here: a plain
// ad service that never fills. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** The stand-in serves no banner, so a size carries nothing. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
