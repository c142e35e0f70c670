/*
 * Robolectric tests of TextAppearance against framework text appearance styles. The first test has
 * applyColorAndShadow copy size and colour into a TextPaint and hand a typeface to a
 * TextFontCallback. The second checks that applyToPaint sets fake bold only when the style asks
 * for bold and the given typeface lacks it.
 */
package ui.textstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void frameworkAppearanceSetsSizeColourAndTypeface() {
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        TextPaint paint = new TextPaint();
        // A one-element array lets the anonymous callback store the typeface. The asserts run
        // without idling the looper, so the callback is expected before applyColorAndShadow
        // returns.
        Typeface[] ready = new Typeface[1];
        appearance.applyColorAndShadow(context, paint, new TextFontCallback() {
            @Override
            public void onFontReady(Typeface typeface, boolean immediate) {
                ready[0] = typeface;
            }

            @Override
            public void onFontFailed(int reason) {
            }
        });
        assertTrue(appearance.textSize > 0);
        assertEquals(appearance.textSize, paint.getTextSize(), 0f);
        // The paint takes the default colour of the colour state list.
        assertEquals(appearance.textColor.getDefaultColor(), paint.getColor());
        assertNotNull(ready[0]);
        assertSame(ready[0], paint.getTypeface());
    }

    @Test
    public void applyToPaintFakesOnlyMissingStyle() {
        // No framework text appearance asks for italic; WindowTitle asks for bold.
        TextAppearance bold = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        TextAppearance plain = new TextAppearance(context, android.R.style.TextAppearance_Large);
        // Legacy graphics keeps no fake-bold flag, so the paint records it.
        boolean[] fakeBold = new boolean[1];
        TextPaint paint = new TextPaint() {
            @Override
            public void setFakeBoldText(boolean b) {
                fakeBold[0] = b;
            }
        };
        bold.applyToPaint(paint, Typeface.DEFAULT_BOLD);
        assertFalse(fakeBold[0]);
        bold.applyToPaint(paint, Typeface.DEFAULT);
        assertTrue(fakeBold[0]);
        // Zero skew means no fake italic was applied, since neither style asks for italic.
        assertEquals(0f, paint.getTextSkewX(), 0f);
        // The same paint is reused, so this call must clear the fake-bold flag set by the call
        // before.
        plain.applyToPaint(paint, Typeface.DEFAULT);
        assertFalse(fakeBold[0]);
    }
}
