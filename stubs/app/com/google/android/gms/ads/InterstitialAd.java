// Stand-in for the Google Mobile Ads full-screen ad (com.google.android.gms.ads.InterstitialAd).
// Plain: it never loads an ad, so show() shows nothing and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	/** Whether an ad is ready to show; the stand-in never loads one. */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
