/*
 * Stand-in for the ad service's interstitial: ad services are not rebuilt here. It shows
 * nothing; loading and showing only log, under this class's name, for the ad unit set.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "load " + adUnitId);
    }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }
}
