/*
 * Wraps one Google Mobile Ads interstitial. The constructor sets its unit id from a string
 * resource and starts loading. Each showAd shows the current ad, then requests the next one with
 * the same AdRequest.
 */
package com.melneria.snap.text.activity;

import android.content.Context;

import com.melneria.snap.text.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdHelper {
	private InterstitialAd interstitialAd;
	AdRequest adRequest = new AdRequest.Builder().build();

	public InterstitialAdHelper(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitialAd.loadAd(adRequest);
	}

	public final void showAd() {
		interstitialAd.show();
		interstitialAd.loadAd(adRequest);
	}
}
