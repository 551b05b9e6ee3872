/*
 * Stand-in for Google Mobile Ads' InterstitialAd (no registry here serves the SDK and ad services
 * are not rebuilt): every load succeeds at once; show has no screen, so a loaded ad counts as shown
 * and closed at once and must be loaded again.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		// No ad server here: the unit id picks nothing.
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
