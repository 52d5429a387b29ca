// Stand-in for the AdMob native express banner (ads are not rebuilt here): a view, usable from
// a layout, that never loads an ad and so shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    /**
     * Unlike the real view, ignores ad attributes.
     */
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
