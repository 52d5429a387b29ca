// Stand-in for the Facebook Audience Network interstitial ad (ads are not rebuilt here): it
// never loads an ad, so b() answers false and c() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Loads an ad.
     */
    public void a() {
    }

    /**
     * Whether an ad is loaded.
     */
    public boolean b() {
        return false;
    }

    /**
     * Shows the loaded ad.
     */
    public void c() {
    }
}
