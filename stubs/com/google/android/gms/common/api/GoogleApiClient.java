// Stand-in for the Google Play services class of this name: a client that only records whether it is connected.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	private boolean connected;

	private GoogleApiClient() {
	}

	/**
	 * Connects at once here; the real client connects asynchronously.
	 */
	public void connect() {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}

	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
