/*
 * Stand-in for the Google Mobile Ads banner view, which is not rebuilt here: a plain view that
 * shows a solid placeholder where the banner goes. No ad is requested from any network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd " + adUnitId);
		requestLayout();
	}

	public void resume() {
		Log.d("AdView", "resume " + adUnitId);
	}

	public void pause() {
		Log.d("AdView", "pause " + adUnitId);
	}

	public void destroy() {
		Log.d("AdView", "destroy " + adUnitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
