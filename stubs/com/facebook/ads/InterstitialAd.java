// Stand-in for the Facebook Audience Network interstitial ad (ads are not rebuilt here): it
// never loads an ad, so isAdLoaded() answers false and show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Drops the listener; the real class keeps it.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
