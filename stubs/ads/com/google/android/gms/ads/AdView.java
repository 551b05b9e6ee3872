/*
 * Stand-in for Google Mobile Ads' AdView (no registry here serves the SDK and ad services are not
 * rebuilt): once loadAd is called it shows a plain grey placeholder of its AdSize.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		// No ad server here: the unit id picks nothing.
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		setBackgroundColor(Color.LTGRAY);
		requestLayout();
	}

	public void destroy() {
		// Nothing is loading or timed here to stop.
		loaded = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!loaded || adSize == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
	}
}
