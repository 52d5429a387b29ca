// Stand-in for the AdMob interstitial ad (ads are not rebuilt here): it never loads an ad, so
// a() answers false and b() has nothing to show.
package unnamed;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded.
     */
    public boolean a() {
        return false;
    }

    /**
     * Shows the loaded ad.
     */
    public void b() {
    }
}
