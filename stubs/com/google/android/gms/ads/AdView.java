// Stand-in for the ad service's banner: a plain, empty View that a layout can hold. No ad server
// exists here, so nothing ever loads; each request is logged under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested; no ad server, nothing loads");
    }
}
