// Stand-in for the Firebase Crashlytics class of this name: keeps the collection flag and sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

	private static FirebaseCrashlytics instance;
	private boolean collectionEnabled = true;

	private FirebaseCrashlytics() {
	}

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null) {
			instance = new FirebaseCrashlytics();
		}
		return instance;
	}

	/**
	 * Only stores the flag here; Crashlytics also keeps it across app runs.
	 */
	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}
}
