// Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest) and its Builder.
// Plain: the request carries nothing, since the stand-in ads load nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	/** Test device id that stands for the emulator. */
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	private AdRequest() {
	}

	public static final class Builder {

		/** Marks a device as a test device; ignored here. */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
