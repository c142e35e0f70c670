// Stand-in for the Google Play services interface of this name: receives the result of a pending call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
