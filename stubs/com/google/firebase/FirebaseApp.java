// Stand-in for the Firebase class of this name: initialises nothing and connects to nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

	private static FirebaseApp instance;

	private FirebaseApp() {
	}

	/**
	 * Never returns null here; Firebase returns null without default options.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp();
		}
		return instance;
	}
}
