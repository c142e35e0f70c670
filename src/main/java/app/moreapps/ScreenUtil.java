/*
 * Reads screen facts from Android resources: a size-and-density label paired with a pixel count,
 * the full display's width and height, a popup size derived from them, and float-valued resources.
 * getPopupSize depends on getScreenWidth and getScreenHeight, which use system-wide display
 * metrics rather than a Context.
 */
package app.moreapps;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * ScreenUtil helper class
 */
public class ScreenUtil {

    // calcula el bucket de pantalla (tamaño y densidad) y el número de píxeles asociado
    public static String getScreenBucket(final Context context) {

        String screen_bucket = "";
        // This default is kept when the screen size matches none of the four branches, e.g. an
        // undefined size.
        int npixels = 20;

        // The size bits are masked out of screenLayout, and each branch then picks a label from
        // densityDpi. Densities not listed, such as 420 dpi or xxxhdpi, get that size's "-unknown"
        // label.
        if ( (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {

            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_MEDIUM: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_TV: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_HIGH: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_XHIGH: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_XXHIGH: screen_bucket = ""; break;
                default: screen_bucket = "small-unknown"; break;
            }
            npixels = 20;
        }
        else if ( (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

            // Normal screens use 82 unless TV (96), xhdpi (90) or xxhdpi (96) overrides it inside
            // the switch, so this assignment must come before the switch.
            npixels = 82;
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: screen_bucket = "normal-ldpi"; break;
                case DisplayMetrics.DENSITY_MEDIUM: screen_bucket = "normal-mdpi"; break;
                case DisplayMetrics.DENSITY_TV: screen_bucket = ""; npixels = 96; break;
                case DisplayMetrics.DENSITY_HIGH: screen_bucket = "normal-hdpi"; break;
                case DisplayMetrics.DENSITY_XHIGH: screen_bucket = ""; npixels = 90; break;
                case DisplayMetrics.DENSITY_XXHIGH: screen_bucket = ""; npixels = 96; break;
                default: screen_bucket = "normal-unknown"; break;
            }
        }
        else if ( (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ) {

            // Large screens use 78, raised to 125 for TV, xhdpi and xxhdpi.
            npixels = 78;
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_MEDIUM: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_TV: screen_bucket = ""; npixels = 125; break;
                case DisplayMetrics.DENSITY_HIGH: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_XHIGH: screen_bucket = ""; npixels = 125; break;
                case DisplayMetrics.DENSITY_XXHIGH: screen_bucket = ""; npixels = 125; break;
                default: screen_bucket = "large-unknown"; break;
            }

        }
        else if ( (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: screen_bucket = "xlarge-ldpi"; break;
                case DisplayMetrics.DENSITY_MEDIUM: screen_bucket = "xlarge-mdpi"; break;
                case DisplayMetrics.DENSITY_TV: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_HIGH: screen_bucket = "xlarge-hdpi"; break;
                case DisplayMetrics.DENSITY_XHIGH: screen_bucket = ""; break;
                case DisplayMetrics.DENSITY_XXHIGH: screen_bucket = ""; break;
                default: screen_bucket = "xlarge-unknown"; break;
            }
            // Extra-large screens use 125 whatever the density, set after the switch.
            npixels = 125;

        }

        // The label and count are separated by one space. For example, an xlarge screen at 420 dpi
        // gives "xlarge-unknown 125".
        return screen_bucket + " " + npixels;

    }

    public static int getScreenHeight() {
        return (Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    public static int[] getPopupSize() {

        // Takes half the width and a quarter of the height, truncated: 1080 x 1920 gives {540,
        // 480}.
        int width = (int)((float)ScreenUtil.getScreenWidth() * (float)0.5);
        int height = (int)((float)ScreenUtil.getScreenHeight() * (float)0.25);

        int[] popupsize = { width, height };

        return popupsize;

    }

    public static int getScreenWidth() {
        return (Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    public static float getFloatResource(Context context, int id) {
        TypedValue outValue = new TypedValue();
        // Passing true resolves references. getFloat reinterprets the data bits, so the result is
        // meaningful only for float-typed resources.
        context.getResources().getValue(id, outValue, true);
        return outValue.getFloat();
    }

}
