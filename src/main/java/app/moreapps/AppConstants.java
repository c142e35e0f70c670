/*
 * Holds a fixed tag string that getAppTag returns.
 */
package app.moreapps;

public class AppConstants {

    private static String APP_TAG = "marseille1760";

    public AppConstants() {
    }

    public static String getAppTag() {
        return APP_TAG;
    }
}
