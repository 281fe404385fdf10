package com.soldetra.webtopdfconvtr;

import android.app.Application;

/**
 * The app's Application class, named in the manifest. It creates the one AppOpenManager.
 */
public class WpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
