// Stand-in for the Google Mobile Ads SDK class of this name: the error handed to a full-screen ad callback.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain here, unlike the SDK's AdError.
 */
public class AdError {
}
