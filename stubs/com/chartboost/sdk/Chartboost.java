// Stand-in for the Chartboost SDK, an ad service that is not rebuilt here: an interstitial asked
// for is cached on a later turn of the main looper, a shown one is dismissed on a later turn.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	public static String appId = null;
	public static String appSignature = null;
	private static ChartboostDelegate delegate = new ChartboostDelegate();
	private static final Set<String> cached = new HashSet<String>();

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
		cached.clear();
	}

	public static void onCreate(Activity activity) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void cacheInterstitial(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cached.add(location);
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void showInterstitial(final String location) {
		if (!cached.contains(location) || !delegate.shouldDisplayInterstitial(location)) {
			return;
		}
		cached.remove(location);
		final ChartboostDelegate shown = delegate;
		shown.didDisplayInterstitial(location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				shown.didDismissInterstitial(location);
			}
		});
	}
}
