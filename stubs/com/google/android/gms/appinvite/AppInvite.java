// Stand-in for the Google Play services App Invites entry point: there is never an invitation.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class AppInvite {

	public static final Api API = new Api();

	private AppInvite() {
	}

	public static final class AppInviteApi {

		private AppInviteApi() {
		}

		/** The result is no success and carries no intent. */
		public static PendingInvitation getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
			// Always fails here; the real API can return a pending invitation's intent.
			return new PendingInvitation(new InvitationResult(new Status(false), null));
		}
	}

	/** The answer of getInvitation: hands its result to a callback, later on the main looper. */
	public static final class PendingInvitation {

		private final InvitationResult result;

		PendingInvitation(InvitationResult result) {
			this.result = result;
		}

		public void setResultCallback(final ResultCallback<InvitationResult> callback) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
		}
	}
}
