// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView).
// Plain: it takes its place in the layout and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Asks for a banner; the stand-in loads none. */
	public void loadAd(AdRequest request) {
	}
}
