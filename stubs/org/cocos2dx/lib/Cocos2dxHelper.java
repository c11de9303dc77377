// Stand-in for cocos2d-x's Cocos2dxHelper, the game engine's side, which is not rebuilt here: it
// keeps the asset path it is given and the title and message of the dialog it is asked to show.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String apkPath = null;
	public static String dialogTitle = null;
	public static String dialogMessage = null;

	public static void nativeSetApkPath(String path) {
		apkPath = path;
	}

	public static void showDialog(String title, String message) {
		dialogTitle = title;
		dialogMessage = message;
	}
}
