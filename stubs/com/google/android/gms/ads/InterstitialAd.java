// Stand-in for Google Mobile Ads' interstitial, an ad service that is not rebuilt here: an ad
// asked for loads on a later turn of the main looper; a shown one is closed on a later turn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener = new AdListener();
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Id ignored; the real loadAd throws without one.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onAdOpened();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
