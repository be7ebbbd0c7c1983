/*
 * Stand-in for the AppBrain interstitial service, which is not rebuilt here: a(Context) sets it
 * up, a() gives the instance, and b(Context) shows no interstitial and answers false.
 */
package com.appbrain;

import android.content.Context;

public class d_2 {

	private static d_2 instance;

	public static void a(Context context) {
		if (instance == null) {
			instance = new d_2();
		}
	}

	public static d_2 a() {
		return instance;
	}

	public boolean b(Context context) {
		return false;
	}
}
