// Stand-in for the Google Mobile Ads SDK class of this name: an ad request, made by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
