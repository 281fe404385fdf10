/*
 * Shows an app-open ad over the front activity each time the whole process returns to the
 * foreground, loading one ahead of time. Building the object is the only setup it needs. The
 * activity callbacks keep currentActivity on the last started or resumed screen, and the process
 * ON_START calls onStart. onStart either shows the held ad or starts a load, and the load callback
 * fills appOpenAd for the next foreground.
 */
package com.soldetra.webtopdfconvtr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground. ON_START of the process
 * lifecycle reaches onStart through AppOpenManager_LifecycleAdapter. The current activity is
 * tracked because an ad is shown over it.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * AppOpenManagerTest reads its log lines by this tag.
     */
    private static final String TAG = "AppOpenManager";
    private final Application myApplication;
    /**
     * Set by a successful load and cleared as soon as it is shown; null means no ad is ready.
     */
    private AppOpenAd appOpenAd;
    /**
     * Cleared only when this same activity is destroyed, so it can still point at a stopped one.
     */
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // The process lifecycle reaches ON_START when its first activity starts, not on each
        // screen change, so moving between screens shows nothing.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * A loaded ad is shown once and dropped; without one, a new one is asked for, to be shown on
     * the next start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The first foreground never has an ad, so it only loads one.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // No load follows a show, so the foreground after a shown ad loads rather than shows.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.ad_manager_app_open),
                new AdManagerAdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure leaves appOpenAd unchanged, so when it was null the next
                        // foreground asks again.
                        Log.i(TAG, loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Compared by identity, so destroying some other activity keeps the reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
