/*
 * Stand-in for Google Mobile Ads' AdListener (no registry here serves the SDK): the callbacks the
 * screens override, empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
