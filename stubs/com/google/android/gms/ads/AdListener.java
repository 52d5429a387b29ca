// Stand-in for the AdMob interstitial's listener (ads are not rebuilt here). The stand-in
// InterstitialAd never loads an ad, so none of these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
