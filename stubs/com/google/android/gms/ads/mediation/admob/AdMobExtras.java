/*
 * Stand-in for the Google Mobile Ads network extras: it keeps the bundle it is given.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

	final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}
}
