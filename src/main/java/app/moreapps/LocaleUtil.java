/*
 * Picks the app's language from the device's default locale, keeping it only when its first two
 * characters match an entry of supportedLanguages. setLocale forces a given language onto a
 * Context's Resources by rewriting their Configuration.
 */
package app.moreapps;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtil {

    public final static String[] supportedLanguages = { "", "", "", "", "" };

    public static String currentLanguage() {

        String currentLanguage = getDeviceLanguage();
        // An unsupported device language is replaced rather than passed through, so callers get
        // either a listed language or this fallback.
        if (!isSupportedLanguage(currentLanguage)) currentLanguage = "";

        return currentLanguage;

    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Boolean isSupportedLanguage(String language) {

        Boolean supported = false;

        for (int i=0; i < supportedLanguages.length; i++) {

            // Only the first two characters are compared, so anything after them in language is
            // ignored.
            if (language.regionMatches(0, supportedLanguages[i], 0, 2)) {
                supported = true;
                break;
            }

        }

        return supported;

    }

    // Setea el locale
    public static void setLocale(Context context, String language) {

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // The language is lowercased before the Locale is built, e.g. "ES" becomes "es".
        // updateConfiguration then applies it to these Resources together with the current display
        // metrics.
        conf.locale = new Locale(language.toLowerCase());
        resources.updateConfiguration(conf, dm);

    }

}
