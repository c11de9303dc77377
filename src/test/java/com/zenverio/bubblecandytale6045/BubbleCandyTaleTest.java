/*
 * Checks what launching the activity leaves in the DDAdmob singleton: the activity it holds, the
 * native side's link to it, the Chartboost credentials and a loaded AdMob ad.
 */
package com.zenverio.bubblecandytale6045;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;

import org.cocos2dx.cpp.ShadowDDAdmob;
import org.cocos2dx.lib.DDAdmob;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BubbleCandyTaleTest {

	@Test
	public void launchSetsUpDDAdmobChartboostAndAdmob() {
		BubbleCandyTale activity = Robolectric.buildActivity(BubbleCandyTale.class).setup().get();
		DDAdmob admob = DDAdmob.getInstance();
		assertSame(activity, admob.activity_);
		assertSame(admob, ShadowDDAdmob.game);
		// The Chartboost stub keeps the id and signature it was started with, which here must be
		// the values ShadowDDAdmob hands out in place of the native getters.
		assertEquals(ShadowDDAdmob.appId, Chartboost.appId);
		assertEquals(ShadowDDAdmob.appSignature, Chartboost.appSignature);
		// setup() returns only after the main looper has run the InterstitialAd stub's posted
		// load, so an ad is already cached.
		assertTrue(admob.hasCacheAdmob());
	}

	@Test
	public void appFactsComeFromTheManifest() {
		Robolectric.buildActivity(BubbleCandyTale.class).setup();
		DDAdmob admob = DDAdmob.getInstance();
		// The expected package, version name and title are the ones the app's manifest and
		// resources give under Robolectric.
		assertEquals("com.zenverio.bubblecandytale6045", admob.getAppID());
		assertEquals("1.0", admob.getAppVersionName());
		assertEquals("Bubble Candy Tale", admob.getAppTitle());
		assertEquals(admob.activity_.getPackageCodePath(), admob.getExeFile());
	}
}
