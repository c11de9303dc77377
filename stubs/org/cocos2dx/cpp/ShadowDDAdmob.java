// Stand-in for the game's C++ (cocos2d-x) side of DDAdmob's native methods, which this JVM can't
// load: a Robolectric shadow, named in robolectric.properties, that does what the game does.
package org.cocos2dx.cpp;

import org.cocos2dx.lib.DDAdmob;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = DDAdmob.class, isInAndroidSdk = false)
public class ShadowDDAdmob {
	// Settings: the game's Chartboost app id and signature, and its expansion file's version (0: none)
	public static String appId = "bubblecandytale-app-id";
	public static String appSignature = "bubblecandytale-app-signature";
	public static int expansionVersionCode = 0;

	public static DDAdmob game = null;
	@RealObject private DDAdmob admob;
	public boolean paused = false;
	public boolean neverRate = false;

	@Implementation
	protected void init() {
		game = admob;
	}

	@Implementation
	protected String getAdmobID() {
		return appId;
	}

	@Implementation
	protected String getAdmobSign() {
		return appSignature;
	}

	@Implementation
	protected void pauseGame() {
		paused = true;
	}

	@Implementation
	protected void resumeGame() {
		paused = false;
	}

	@Implementation
	protected void neverRate() {
		neverRate = true;
	}

	@Implementation
	protected static boolean nativeIsApkUsingExtention() {
		return expansionVersionCode != 0;
	}

	@Implementation
	protected static int nativeGetExtentionVersionCode() {
		return expansionVersionCode;
	}
}
