/*
 * Stand-in for the Google Mobile Ads request. No network is asked for an ad, so the extras
 * that the app adds are not sent anywhere.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest {

	public static final class Builder {

		public Builder addNetworkExtras(AdMobExtras extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
