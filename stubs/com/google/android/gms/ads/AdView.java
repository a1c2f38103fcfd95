// Stand-in for the ad service's banner: an empty view group that a layout can hold, taking no room.
// No ad server exists here, so nothing ever loads; each request is logged under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested; no ad server, nothing loads");
    }
}
