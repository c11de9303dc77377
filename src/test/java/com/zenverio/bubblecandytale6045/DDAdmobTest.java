/*
 * Drives the DDAdmob singleton made by a freshly launched activity, with the ad networks, engine
 * helper and native side replaced by stubs and ShadowDDAdmob, and checks ads, dialogs, store
 * links, sharing, device facts and the expansion file. Much of the work is posted to the main
 * looper, so tests step it with runOneTask or idle and check state between steps. ShadowDDAdmob's
 * paused and neverRate flags record what the game side was told, and started activities are read
 * back from the activity's shadow. The expansion tests reset DDAdmob and engine-helper statics by
 * hand before each check.
 */
package com.zenverio.bubblecandytale6045;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.cpp.ShadowDDAdmob;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.DDAdmob;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DDAdmobTest {
	private static final String PLAY_URL = "https://play.google.com/store/apps/details?id=com.zenverio.other";
	private static final String MARKET_URL = "market://details?id=com.zenverio.other";
	private static final String SITE_URL = "https://zenverio.com/games";

	private BubbleCandyTale activity;
	private DDAdmob admob;
	private ShadowDDAdmob game;
	/**
	 * Tests step this by hand: runOneTask runs one posted task, idle runs everything due.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(BubbleCandyTale.class).setup().get();
		admob = DDAdmob.getInstance();
		// The shadow attached to the singleton holds the paused and neverRate flags the tests
		// read.
		game = Shadow.extract(admob);
	}

	/**
	 * Polls up to 100 times, 20 ms apart (about 2 seconds), for a started activity, because the
	 * start may not come at once. The start must be a chooser, and the intent wrapped in it is
	 * returned; if none comes, chooser stays null and the test fails on getAction.
	 */
	private Intent chosen() throws InterruptedException {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(20);
			chooser = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private String opened() throws InterruptedException {
		return chosen().getDataString();
	}

	/**
	 * Tells whether DDAdmob's handler has a pending message with this code; the codes are the ones
	 * the tests pass.
	 */
	private boolean queued(int what) {
		Handler handler = admob.myHandle;
		return handler.hasMessages(what);
	}

	/**
	 * Idles first so a dialog whose creation was posted is built and shown before it is fetched.
	 */
	private AlertDialog shownDialog() {
		looper.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Idles after the click so posted follow-up work, such as opening a link, has run before the
	 * dialog is checked as closed.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		looper.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void admobAdShowsOnTheMainThreadPausingTheGameAndReloadsWhenClosed() {
		// The call answers true at once, but the ad opens only when its posted task runs, so
		// nothing is showing yet.
		assertTrue(admob.showAdmobAdReal());
		assertFalse(admob.IsShowingAdmob());
		looper.runOneTask();
		assertTrue(admob.IsShowingAdmob());
		assertTrue(game.paused);
		// Draining the looper runs the stub's posted close, which resumes the game, and then the
		// reload, so an ad is cached again.
		looper.idle();
		assertFalse(admob.IsShowingAdmob());
		assertFalse(game.paused);
		assertTrue(admob.hasCacheAdmob());
	}

	@Test
	public void admobNotReadyAsksForALoadUnlessOneIsUnderWay() {
		admob.showAdmobAdReal();
		// Opening the ad empties the stub's cache, so a message 6 is queued.
		looper.runOneTask();
		assertFalse(admob.hasCacheAdmob());
		assertTrue(queued(6));
		looper.runOneTask();
		looper.runOneTask();
		// Both conditions must be false: after two more single steps the second call is refused,
		// nothing is cached and no further message 6 is queued.
		assertFalse(admob.showAdmobAdReal() || admob.hasCacheAdmob());
		assertFalse(queued(6));
	}

	@Test
	public void chartboostAdShowsPausingTheGameAndIsCachedAgainWhenDismissed() {
		// Chartboost's cacheInterstitial only posts the caching, so nothing is ready until the
		// looper idles.
		assertFalse(admob.ShowCB());
		looper.idle();
		assertTrue(admob.showChartboostAdReal());
		assertTrue(admob.IsShowingChartboost());
		assertTrue(game.paused);
		// The stub drops a location from its cache when it shows it.
		assertFalse(admob.hasCacheChartboost());
		// Runs the stub's posted dismissal, which resumes the game and, as the last check expects,
		// caches an ad again.
		looper.idle();
		assertFalse(admob.IsShowingChartboost());
		assertFalse(game.paused);
		assertTrue(admob.ShowCB());
	}

	@Test
	public void anyAdShowsANetworkThatHasOneOrLoadsBoth() {
		admob.showAdmobAdReal();
		looper.runOneTask();
		looper.runOneTask();
		// At this point neither network has an ad, so the call fails; idling lets both loads
		// finish.
		assertFalse(admob.ShowAnyAdReal());
		looper.idle();
		assertTrue(admob.hasCacheAdmob());
		assertTrue(admob.hasCacheChartboost());
		assertTrue(admob.ShowAnyAdReal());
		// With two booleans, assertNotEquals demands exactly one be true: either Chartboost is
		// showing, or a message 5 is queued.
		assertNotEquals(admob.IsShowingChartboost(), queued(5));
	}

	@Test
	public void crossPromotionOpensTheStoreAndSkipsTheNextCall() throws Exception {
		admob.showAd("New game", "Try it", PLAY_URL, "Yes", "No");
		AlertDialog dialog = shownDialog();
		assertEquals("New game", shadowOf(dialog).getTitle());
		// In these tests the negative button is the one that follows the link.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MARKET_URL, opened());
		admob.showAd("New game", "Try it", SITE_URL, "Yes", "No");
		looper.idle();
		// The call straight after following a link shows no dialog, so the old one is still the
		// latest.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		admob.showAd("New game", "Try it", SITE_URL, "Yes", "No");
		click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
		// A link that is not a Play details link is opened unchanged.
		assertEquals(SITE_URL, opened());
	}

	@Test
	public void crossPromotionIsIgnoredWhileShowingAndClosedByNoOrCancel() {
		admob.showAd("New game", "Try it", PLAY_URL, "Yes", "No");
		AlertDialog dialog = shownDialog();
		// A second request while a dialog is up leaves that dialog in place.
		admob.showAd("Other game", "Try it", PLAY_URL, "Yes", "No");
		assertSame(dialog, shownDialog());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		admob.showAd("Other game", "Try it", PLAY_URL, "Yes", "No");
		dialog = shownDialog();
		assertEquals("Other game", shadowOf(dialog).getTitle());
		// Cancelling closes the dialog the same way as the positive button, and the next request
		// gets a new dialog.
		dialog.cancel();
		looper.idle();
		admob.showAd("New game", "Try it", PLAY_URL, "Yes", "No");
		assertNotEquals(dialog, shownDialog());
		// Neither the positive button nor cancel starts an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private AlertDialog rateDialog() {
		// Set to true beforehand so a later resume is visible as a change.
		game.paused = true;
		admob.showRate("Bubble Candy Tale", "https://play.google.com/store/apps/details?id=com.zenverio.bubblecandytale6045");
		AlertDialog dialog = shownDialog();
		// The title is "Rate " followed by the name passed in.
		assertEquals("Rate Bubble Candy Tale", shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void rateOpensTheStoreAndStopsAsking() throws Exception {
		// The negative button opens the store in market form, records never-rate and resumes.
		click(rateDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.zenverio.bubblecandytale6045", opened());
		assertTrue(game.neverRate);
		assertFalse(game.paused);
	}

	@Test
	public void rateLaterCancelOrNeverResumesWithoutTheStoreAndNoSecondDialogOpens() {
		AlertDialog dialog = rateDialog();
		admob.showRate("Other", PLAY_URL);
		assertSame(dialog, shownDialog());
		// The neutral button resumes without recording never-rate.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(game.paused);
		rateDialog().cancel();
		looper.idle();
		assertFalse(game.paused);
		assertFalse(game.neverRate);
		// The positive button records never-rate and resumes, and like the others starts no
		// activity.
		click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.neverRate);
		assertFalse(game.paused);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensTheStoreForPlayUrlsAndOtherUrlsAsTheyAre() throws Exception {
		admob.gotoMoreApps(PLAY_URL);
		// The link is opened from posted work, so the looper is idled first.
		looper.idle();
		assertEquals(MARKET_URL, opened());
		admob.gotoMoreApps(SITE_URL);
		looper.idle();
		assertEquals(SITE_URL, opened());
	}

	@Test
	public void shareSendsTextOrAPicture() throws Exception {
		// With a null path the share is plain text with subject and text and no stream.
		admob.doShare("Bubble Candy Tale", "My score", null);
		Intent share = chosen();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Bubble Candy Tale", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My score", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		// With a path the type becomes image/png and the stream is a file Uri for that path.
		admob.doShare("Bubble Candy Tale", "My score", "/sdcard/shot.png");
		share = chosen();
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void screenshotPathNeedsMountedStorageWithMoreThan4MBFree() {
		File storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes total, free and available blocks; at the shadow's 4096-byte block
		// size, 2000 blocks is 8,192,000 bytes, above 4 MB, so a path comes back.
		ShadowStatFs.registerStats(storage, 10000, 2000, 2000);
		assertEquals(storage.getPath() + "/shot.png", admob.getSDCardPath("shot.png"));
		// 1024 blocks is 4,194,304 bytes, exactly 4 MB, so no path comes back: the space must be
		// strictly greater.
		ShadowStatFs.registerStats(storage, 10000, 1024, 1024);
		assertNull(admob.getSDCardPath("shot.png"));
		ShadowStatFs.registerStats(storage, 10000, 2000, 2000);
		// With storage not mounted there is no path, even with space free.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(admob.getSDCardPath("shot.png"));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void deviceAndLocaleFacts() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is global to the JVM, so the old one is restored in finally. An offset
		// of +05:30 is 5 × 60 + 30 = 330 minutes.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			assertEquals("330", admob.getTimezoneInMinute());
			assertEquals(LocalDate.now().toString(), admob.getLocaleDate());
			assertTrue(admob.getLocaleTime().matches("\\d\\d:\\d\\d:\\d\\d"));
			// getValue gives Monday 1 to Sunday 7; % 7 turns Sunday into 0, so the expected days
			// run Sunday 0 to Saturday 6.
			assertEquals(LocalDate.now().getDayOfWeek().getValue() % 7 + "", admob.getLocaleWeekDay());
		} finally {
			TimeZone.setDefault(zone);
		}
		// Country and language come from the fr-rCA qualifier in @Config.
		assertEquals("CA", admob.getCountry());
		assertEquals("fr", admob.getLanguage());
		ShadowBuild.setManufacturer("Zenverio");
		ShadowBuild.setModel("Candy Phone");
		assertEquals("Zenverio", admob.getManufacturer());
		assertEquals("Candy Phone", admob.getAndroidModelType());
		assertEquals("Android", admob.getAndroidOSType());
		assertEquals(Build.VERSION.RELEASE, admob.getAndroidOSVersion());
		// This is the value expected before ANDROID_ID is set; once it is set, that id is
		// returned.
		assertEquals("device_id", admob.getDeviceID());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", admob.getDeviceID());
	}

	/**
	 * Sets the private static s_apkExtentionFlag to true, the state in which the next call does
	 * the opening work, clears the engine helper's fields and the static zip file, sets the
	 * version ShadowDDAdmob reports (0 means none), then asks DDAdmob.
	 */
	private boolean expansion(int versionCode) throws Exception {
		Field once = DDAdmob.class.getDeclaredField("s_apkExtentionFlag");
		once.setAccessible(true);
		once.setBoolean(null, true);
		DDAdmob.s_ZipResourceFile = null;
		Cocos2dxHelper.apkPath = null;
		Cocos2dxHelper.dialogMessage = null;
		ShadowDDAdmob.expansionVersionCode = versionCode;
		return DDAdmob.isApkUsingExtention();
	}

	@Test
	public void expansionFileIsOpenedOnceAndGivenToTheEngine() throws Exception {
		// The stub APKExpansionSupport looks for main.<version>.<package>.obb under
		// Android/obb/<package>, so this file matches version 7.
		String obb = Environment.getExternalStorageDirectory().getPath()
				+ "/Android/obb/com.zenverio.bubblecandytale6045/main.7.com.zenverio.bubblecandytale6045.obb";
		new File(obb).getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		zip.putNextEntry(new ZipEntry("level1.png"));
		zip.write(1);
		zip.close();
		assertTrue(expansion(7));
		assertEquals(obb, Cocos2dxHelper.apkPath);
		assertNotNull(DDAdmob.s_ZipResourceFile);
		assertNull(Cocos2dxHelper.dialogMessage);
		Cocos2dxHelper.apkPath = null;
		// A second call still answers true but does not pass the path to the engine again, so the
		// file is opened once.
		assertTrue(DDAdmob.isApkUsingExtention());
		assertNull(Cocos2dxHelper.apkPath);
	}

	@Test
	public void missingExpansionFileAsksForReinstallAndNoneShippedOpensNothing() throws Exception {
		// No file exists for version 8, so the stub's zip open fails: nothing is kept, and the
		// engine is asked to show the reinstall dialog.
		assertTrue(expansion(8));
		assertNull(DDAdmob.s_ZipResourceFile);
		assertEquals("ERROR", Cocos2dxHelper.dialogTitle);
		assertEquals("You need reinstall this game.", Cocos2dxHelper.dialogMessage);
		// With version 0 the shadow reports no expansion file, so nothing is opened and no path or
		// dialog is set.
		assertFalse(expansion(0));
		assertNull(Cocos2dxHelper.apkPath);
		assertNull(Cocos2dxHelper.dialogMessage);
	}
}
