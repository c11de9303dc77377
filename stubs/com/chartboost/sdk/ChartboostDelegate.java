// Stand-in for the Chartboost SDK's delegate, which the app extends to hear about interstitials.
package com.chartboost.sdk;

public class ChartboostDelegate {

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didDismissInterstitial(String location) {
	}
}
