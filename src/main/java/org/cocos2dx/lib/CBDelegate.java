/*
 * Relays Chartboost interstitial callbacks to the game. While an ad is on screen it pauses play
 * through the linked DDAdmob; once the ad is dismissed it resumes play and caches the next ad.
 */
package org.cocos2dx.lib;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class CBDelegate extends ChartboostDelegate {

	/**
	 * Set on display and cleared on dismissal; DDAdmob.IsShowingChartboost reads it.
	 */
	public static boolean isShowing = false;
	public DDAdmob admob_;

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }
    
    @Override
    public void didDisplayInterstitial(String location) {
    	isShowing = true;
    	admob_.pauseGame();
    }
    
    @Override
    public void didDismissInterstitial(String location) {
    	isShowing = false;
    	admob_.resumeGame();
    	Chartboost.cacheInterstitial("Default");
    }
}
