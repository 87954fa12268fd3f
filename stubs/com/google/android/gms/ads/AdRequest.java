/*
 * Stand-in for the ad service's AdRequest: ad services are not rebuilt here. A request carries
 * nothing; it only lets the app's ad calls run.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
