// Stand-in for AdMob's InterstitialAd (not served by Maven): an ad service is not rebuilt here.
// loadAd marks the ad loaded at once; show() clears that and reports the ad closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reports the ad closed even if nothing is loaded; the library shows nothing in that case.
     */
    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
