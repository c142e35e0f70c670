// Stand-in for the Google Play services interface of this name: receives the result of a pending call.
package callbacks;

public interface ResultCallback<R> {
	void onResult(R result);
}
