// Stand-in for the AdMob interstitial's listener (ads are not rebuilt here). The stand-in
// InterstitialAd never loads an ad, so none of these is ever called.
package unnamed;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
