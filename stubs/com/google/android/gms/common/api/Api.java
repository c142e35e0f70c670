// Stand-in for the Google Play services class of this name: names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
