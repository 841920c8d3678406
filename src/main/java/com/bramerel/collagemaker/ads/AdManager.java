/*
 * Keeps one interstitial ad for the whole app. prepare starts a load into a new InterstitialAd.
 * showAd shows that ad once it has loaded; if it has not, showAd starts a load for a later call. A
 * failed load is only logged.
 */
package com.bramerel.collagemaker.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One per app: holds the interstitial shown between screens. It keeps the application context, so
 * no activity is held after it finishes.
 */
public class AdManager {
    private static AdManager instance;
    private final Context context;
    private InterstitialAd interstitialAd;

    private AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        // The first caller fixes the kept context, and later calls ignore their argument. Taking
        // the application context means the instance does not keep the caller's activity.
        if (instance == null) instance = new AdManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Starts loading a new interstitial, replacing the previous one.
     */
    public void prepare() {
        // Every call replaces the object, so an earlier load that has not finished no longer feeds
        // the ad that showAd checks.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "Interstitial failed to load: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial if one has loaded; otherwise prepares one for the next call.
     */
    public void showAd() {
        // A missing or unfinished ad shows nothing on this call; it only starts a fresh load.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            prepare();
        }
    }
}
