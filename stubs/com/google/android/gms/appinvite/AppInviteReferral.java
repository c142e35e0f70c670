// Stand-in for the Google Play services App Invites class of this name: whether an intent carries a referral.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {

	private static final String EXTRA_REFERRAL = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";

	private AppInviteReferral() {
	}

	public static boolean hasReferral(Intent intent) {
		return intent != null && intent.getBundleExtra(EXTRA_REFERRAL) != null;
	}
}
