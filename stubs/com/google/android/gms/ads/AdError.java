// Stand-in for the Google Mobile Ads SDK class of this name, which is not served here: a plain
// ad service that never fills. Only the members that the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
