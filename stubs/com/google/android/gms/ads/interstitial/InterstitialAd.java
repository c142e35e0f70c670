// Stand-in for the Google Mobile Ads SDK class of this name: a blank interstitial that is shown and at once dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

	private FullScreenContentCallback callback;

	private InterstitialAd() {
	}

	/** Answers later on the main looper, never from inside this call; with no network the load fails half a second later. */
	public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
		Handler handler = new Handler(Looper.getMainLooper());
		if (context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo() != null) {
			handler.post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
		} else {
			handler.postDelayed(() -> loadCallback.onAdFailedToLoad(new LoadAdError()), 500);
		}
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Shows nothing and dismisses at once here, and does nothing without a callback; the SDK's ad
	 * stays on screen until the user closes it.
	 */
	public void show(Activity activity) {
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdDismissedFullScreenContent();
		}
	}
}
