// Stand-in for the Google Mobile Ads SDK class of this name, which is not served here: a plain
// ad service that never fills. Only the members that the app calls.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
