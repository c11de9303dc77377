// Replacement for Google's expansion zip library's ZipResourceFile: an expansion file opened as a zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private final ZipFile zipFile;

	public ZipResourceFile(String zipFileName) throws IOException {
		zipFile = new ZipFile(zipFileName);
	}
}
