// Stand-in for the ad service's AdRequest: no ad server exists here. Only the members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
