// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView).
// Plain: an empty frame in the layout (so, like a banner with no ad loaded, it wraps to no
// height) that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Asks for a banner; the stand-in loads none. */
	public void loadAd(AdRequest request) {
	}
}
