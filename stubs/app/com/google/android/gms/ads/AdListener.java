// Stand-in for the Google Mobile Ads event listener (com.google.android.gms.ads.AdListener).
// Callers override onAdLoaded and onAdClosed; the stand-in ads never call them.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
