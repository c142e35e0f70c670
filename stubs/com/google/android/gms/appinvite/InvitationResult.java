// Stand-in for the Google Play services App Invites result: its status and the invitation's intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class InvitationResult {

	private final Status status;
	private final Intent invitationIntent;

	public InvitationResult(Status status, Intent invitationIntent) {
		this.status = status;
		this.invitationIntent = invitationIntent;
	}

	public Status getStatus() {
		return status;
	}

	public Intent getInvitationIntent() {
		return invitationIntent;
	}
}
