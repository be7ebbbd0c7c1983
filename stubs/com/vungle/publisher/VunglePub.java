/*
 * Stand-in for the Vungle video ad service, which is not rebuilt here. There is no ad network,
 * so playAd tells its listeners that no ad is available.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	private EventListener[] listeners = new EventListener[0];

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
	}

	public void setEventListeners(EventListener... listeners) {
		this.listeners = listeners;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void playAd() {
		for (EventListener listener : listeners) {
			listener.onAdUnavailable("no ad network");
		}
	}
}
