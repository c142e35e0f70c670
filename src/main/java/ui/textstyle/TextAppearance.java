/*
 * Reads a text appearance style once into fields and applies it to a TextPaint: size, color,
 * shadow, letter spacing and a typeface. The typeface starts as a fallback that ensureTypeface
 * builds from the family name or typeface code. It is replaced by a font resource when one loads,
 * either at once when canLoadFont allows or asynchronously through FontResources.requestFont, with
 * the result reported to a TextFontCallback. fontLoaded records that loading has finished or
 * failed, so later calls reuse typeface, which those callbacks also update.
 */
package ui.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.FontsContract;
import android.text.TextPaint;
import android.util.Log;

import fonts.FontResources;
import styles.Styleable;

public class TextAppearance
{
    /**
     * Font resource from fontFamily or the platform fontFamily attribute; 0 means none, and
     * fetchFont then treats loading as done.
     */
    private final int fontResourceId;
    /**
     * Set once a load attempt ends, whether or not it succeeded; loadFont then returns typeface
     * without trying again.
     */
    private boolean fontLoaded;
    private Typeface typeface;
    /**
     * Not final, unlike the other style fields, so it can be changed after construction.
     */
    public float textSize;
    public final String fontFamily;
    /**
     * Value of the typeface attribute: ensureTypeface maps 1, 2 and 3 to sans serif, serif and
     * monospace, and any other value to the default; unset reads as 1.
     */
    public final int fontFamilyCode;
    public final int textStyle;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    
    public TextAppearance(final Context context, final int id) {
        this.fontLoaded = false;
        // The TypedArray is recycled after reading and reassigned for the second style lookup.
        TypedArray attributes = context.obtainStyledAttributes(id, Styleable.TextAppearance);
        this.textSize = attributes.getDimension(Styleable.TextAppearance_textSize, 0.0f);
        this.textColor = AppearanceAttributes.getColorStateList(context, attributes, Styleable.TextAppearance_textColor);
        AppearanceAttributes.getColorStateList(context, attributes, Styleable.TextAppearance_textColorHint);
        AppearanceAttributes.getColorStateList(context, attributes, Styleable.TextAppearance_textColorLink);
        this.textStyle = attributes.getInt(Styleable.TextAppearance_textStyle, 0);
        this.fontFamilyCode = attributes.getInt(Styleable.TextAppearance_typeface, 1);
        // The fontFamily attribute is preferred; the platform attribute is used only when it has
        // no value.
        final int fontFamilyIndex = AppearanceAttributes.getIndexWithValue(attributes, Styleable.TextAppearance_fontFamily, Styleable.TextAppearance_androidFontFamily);
        this.fontResourceId = attributes.getResourceId(fontFamilyIndex, 0);
        // The same index gives both the resource ID and the family name string used for the
        // fallback.
        this.fontFamily = attributes.getString(fontFamilyIndex);
        attributes.getBoolean(Styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = AppearanceAttributes.getColorStateList(context, attributes, Styleable.TextAppearance_shadowColor);
        this.shadowDx = attributes.getFloat(Styleable.TextAppearance_shadowDx, 0.0f);
        this.shadowDy = attributes.getFloat(Styleable.TextAppearance_shadowDy, 0.0f);
        this.shadowRadius = attributes.getFloat(Styleable.TextAppearance_shadowRadius, 0.0f);
        attributes.recycle();
        // Letter spacing is read only from API 21 on, where TextPaint supports it; on older
        // versions it is recorded as unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attributes = context.obtainStyledAttributes(id, Styleable.MaterialTextAppearance);
            this.hasLetterSpacing = attributes.hasValue(Styleable.MaterialTextAppearance_letterSpacing);
            this.letterSpacing = attributes.getFloat(Styleable.MaterialTextAppearance_letterSpacing, 0.0f);
            attributes.recycle();
        }
        else {
            this.hasLetterSpacing = false;
            this.letterSpacing = 0.0f;
        }
    }
    
    /**
     * Builds a fallback only when none exists. It first tries the family name with textStyle, and
     * if that gives null or no name was set, it uses the typeface code; code 2 with textStyle BOLD
     * gives a bold serif.
     */
    private void ensureTypeface() {
        if (this.typeface == null && this.fontFamily != null) {
            this.typeface = Typeface.create(this.fontFamily, this.textStyle);
        }
        if (this.typeface == null) {
            Typeface typeface;
            switch (this.fontFamilyCode) {
                case 1: {
                    typeface = Typeface.SANS_SERIF;
                    break;
                }
                case 2: {
                    typeface = Typeface.SERIF;
                    break;
                }
                case 3: {
                    typeface = Typeface.MONOSPACE;
                    break;
                }
                default: {
                    typeface = Typeface.DEFAULT;
                    break;
                }
            }
            this.typeface = Typeface.create(typeface, this.textStyle);
        }
    }
    
    /**
     * True when the policy allows blocking loads, or when FontResources already holds a cached
     * font for the resource, so loadFont would not have to wait.
     */
    private boolean canLoadFont(final Context context) {
        if (FontLoadPolicy.loadSynchronously()) {
            return true;
        }
        Typeface cachedFont = null;
        if (this.fontResourceId != 0) {
            cachedFont = FontResources.getCachedFont(context, this.fontResourceId);
        }
        return cachedFont != null;
    }
    
    public Typeface getTypeface() {
        this.ensureTypeface();
        return this.typeface;
    }
    
    /**
     * Loads the font resource synchronously and applies textStyle to it, falling back through
     * ensureTypeface if the font is missing or fails; the result is kept, so a second call returns
     * it at once.
     */
    public Typeface loadFont(final Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        // A restricted context skips loading and gets only the fallback typeface.
        if (!context.isRestricted()) {
            try {
                this.typeface = FontResources.getFont(context, this.fontResourceId);
                if (this.typeface != null) {
                    this.typeface = Typeface.create(this.typeface, this.textStyle);
                }
            }
            catch (UnsupportedOperationException ex) {}
            catch (Resources.NotFoundException ex2) {}
            catch (Exception e) {
                // Other errors are logged and ignored; unsupported or missing fonts are dropped
                // without a log.
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        // Runs even after a successful load, where typeface is already set, so it only fills a
        // null.
        this.ensureTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }
    
    /**
     * The paint gets the fallback at once so text can draw, and is updated again with the fetched
     * font when it is ready.
     */
    public void applyFontAsync(final Context context, final TextPaint textPaint, final TextFontCallback callback) {
        this.applyToPaint(textPaint, this.getTypeface());
        this.fetchFont(context, new TextFontCallback() {
            @Override
            public void onFontReady(final Typeface typeface, final boolean immediate) {
                TextAppearance.this.applyToPaint(textPaint, typeface);
                callback.onFontReady(typeface, immediate);
            }
            
            @Override
            public void onFontFailed(final int reason) {
                callback.onFontFailed(reason);
            }
        });
    }
    
    public void fetchFont(final Context context, final TextFontCallback callback) {
        // Loads now only when that won't block; otherwise it starts from the fallback so typeface
        // is not null while waiting.
        if (this.canLoadFont(context)) {
            this.loadFont(context);
        }
        else {
            this.ensureTypeface();
        }
        // With no font resource there is nothing to fetch, so the fallback counts as final.
        if (this.fontResourceId == 0) {
            this.fontLoaded = true;
        }
        // Fonts that are already available are reported with immediate set to true, while the
        // request callbacks below report false.
        if (this.fontLoaded) {
            callback.onFontReady(this.typeface, true);
            return;
        }
        try {
            // Both outcomes set fontLoaded so later calls stop requesting; a failure leaves the
            // fallback typeface in place.
            FontResources.requestFont(context, this.fontResourceId, new FontResources.FontRequestCallback() {
                @Override
                public void onFontRequestFailed(final int reason) {
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontFailed(reason);
                }
                
                @Override
                public void onFontRequestLoaded(final Typeface typeface) {
                    // The style is applied to the fetched font before it is stored and passed on.
                    TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontReady(TextAppearance.this.typeface, false);
                }
            }, null);
        }
        catch (Resources.NotFoundException ex) {
            // A missing resource or any other exception ends loading and maps to a FontsContract
            // failure reason.
            this.fontLoaded = true;
            callback.onFontFailed(FontsContract.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        }
        catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            this.fontLoaded = true;
            callback.onFontFailed(FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }
    
    public void applyColorAndShadow(final Context context, final TextPaint textPaint, final TextFontCallback callback) {
        // The font is applied first, possibly later through the callback; the color and shadow set
        // here apply no matter when the font arrives.
        this.applyFontToPaint(context, textPaint, callback);
        // Colors are chosen for the paint's drawableState. Without a list, text is opaque black
        // and the shadow is transparent.
        textPaint.setColor((this.textColor != null) ? this.textColor.getColorForState(textPaint.drawableState, this.textColor.getDefaultColor()) : Color.BLACK);
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, (this.shadowColor != null) ? this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor()) : Color.TRANSPARENT);
    }
    
    /**
     * Takes the blocking path when canLoadFont allows it, otherwise the async path, which applies
     * a fallback now and calls back later.
     */
    public void applyFontToPaint(final Context context, final TextPaint textPaint, final TextFontCallback callback) {
        if (this.canLoadFont(context)) {
            this.applyToPaint(textPaint, this.loadFont(context));
        }
        else {
            this.applyFontAsync(context, textPaint, callback);
        }
    }
    
    public void applyToPaint(final TextPaint textPaint, final Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Style bits the typeface can't draw itself are faked: with textStyle BOLD_ITALIC (3) and
        // a bold typeface (1), missingStyle is 2, so a skew of -0.25 is set and fake bold stays
        // off.
        final int missingStyle = this.textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((missingStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX(((missingStyle & Typeface.ITALIC) != 0) ? -0.25f : 0.0f);
        // Size is set on every apply, so a change to textSize takes effect the next time.
        textPaint.setTextSize(this.textSize);
        // Letter spacing is applied only when the style set it, leaving the paint's own value
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
