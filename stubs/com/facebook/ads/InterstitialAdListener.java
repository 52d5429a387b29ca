// Stand-in for the Facebook Audience Network interstitial listener (ads are not rebuilt here).
// The stand-in InterstitialAd never loads an ad, so none of these is ever called.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onInterstitialDisplayed(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
