// Stand-in for AdMob's banner AdView (not served by Maven): an ad service is not rebuilt here, so
// the banner holds no ad, shows nothing and, as an empty FrameLayout, takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
