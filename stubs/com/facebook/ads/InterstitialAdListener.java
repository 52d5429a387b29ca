// Stand-in for the Facebook Audience Network interstitial listener (ads are not rebuilt here).
// The stand-in InterstitialAd never loads an ad, so none of these is ever called.
package com.facebook.ads;

public interface InterstitialAdListener {

    void a(Ad ad);

    void a(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
