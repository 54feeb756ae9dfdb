// Stand-in for Google's full-screen ad, which is not served here: loading tells the listener
// at once that the ad loaded, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			// Runs before loadAd returns; the real ad calls back later.
			listener.onAdLoaded();
		}
	}

	public void show() {
	}
}
