/*
 * Reports whether the device's API level, parsed from Build.VERSION.SDK, is below KitKat, API 19.
 */
package app.moreapps;

import android.os.Build;

public class SdkVersionCheck {

    public static Boolean isBelowKitKat() {
        Boolean isbelow;
        Integer sdkversion = Integer.valueOf(Build.VERSION.SDK);
        if (sdkversion < Build.VERSION_CODES.KITKAT) {
            isbelow = true;
        } else {
            isbelow = false;
        }
        return isbelow;
    }
}
