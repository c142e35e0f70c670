/*
 * Success passes the typeface and whether it came at once; failure passes an int reason code.
 */
package ui.textstyle;

import android.graphics.Typeface;

/**
 * Receives the font of a TextAppearance, or the reason it could not be had.
 */
public interface TextFontCallback {

    void onFontReady(Typeface typeface, boolean immediate);

    void onFontFailed(int reason);
}
