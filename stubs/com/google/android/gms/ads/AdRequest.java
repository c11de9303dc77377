// Stand-in for Google Mobile Ads' ad request: the stand-in ads need nothing in it.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
