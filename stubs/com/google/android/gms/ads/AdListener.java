// Stand-in for the ad service's AdListener: no ad server exists here, so no ad is ever closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
