/*
 * Each construction loads two font files from the app's assets into static fields, which stay null
 * until the first instance is made.
 */
package app.moreapps;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface fontMetamorphous;
    public static Typeface fontTrajan;

    public FontLoader(Context context) {
        fontMetamorphous = Typeface.createFromAsset(context.getAssets(), "fonts/Metamorphous-Regular.otf");
        fontTrajan = Typeface.createFromAsset(context.getAssets(), "fonts/Trajan-Pro-Bold.ttf");
    }
}
