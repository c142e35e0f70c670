/*
 * Compile-time constants read across the app: the log tag, the ad, debug and purchase switches,
 * and the splash delay that Start also idles for.
 */
package config;

/**
 * Build-time switches. The purchase check stays in force: testPurchase and defaultIsp are false.
 */
public class AppFlags {

    public static final String TAG = "TarotReading";
    public static final boolean adsDisabled = false;
    // Milliseconds before the splash label turns into the continue button.
    public static final int splashDelay = 2000;
    public static final boolean debugMode = false;
    public static final boolean testPurchase = false;
    public static final boolean defaultIsp = false;
}
