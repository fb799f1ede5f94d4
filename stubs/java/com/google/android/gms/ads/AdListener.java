// Stand-in for AdMob's AdListener (not served by Maven): an ad service is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Lacks the library's other callbacks, such as onAdFailedToLoad.
     */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
