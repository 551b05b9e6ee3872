/*
 * Stand-in for Google Mobile Ads' AdRequest (no registry here serves the SDK): holds the network
 * extras a request was built with.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
	final Bundle networkExtras = new Bundle();

	private AdRequest() {
	}

	public static final class Builder {
		private final AdRequest request = new AdRequest();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			request.networkExtras.putBundle(adapterClass.getName(), extras);
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
