// Stand-in for the Google Mobile Ads SDK class of this name, which is not served here: a plain
// ad service that never fills. Only the members that the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** The answer to every load: this stand-in has no ads to serve. */
    public static LoadAdError noFill(String adUnitId) {
        return new LoadAdError("No fill for " + adUnitId + ": the ads stand-in never serves an ad");
    }
}
