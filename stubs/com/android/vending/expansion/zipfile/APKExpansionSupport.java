// Replacement for the part of Google's APK expansion zip library (zip_file) that the game calls:
// opens the main expansion file where Google Play puts it. Patch files are not looked for.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;

public class APKExpansionSupport {

	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		String packageName = ctx.getPackageName();
		String obbDir = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + packageName;
		// Throws if absent; library returns null.
		return new ZipResourceFile(obbDir + "/main." + mainVersion + "." + packageName + ".obb");
	}
}
