// Stand-in for the Firebase Analytics class of this name: keeps the collection flag and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;
	private boolean collectionEnabled = true;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Sends nothing either way here; Firebase starts or stops collecting events.
	 */
	public void setAnalyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}
}
