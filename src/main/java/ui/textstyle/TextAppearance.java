package ui.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import fonts.FontResources;
import styles.Styleable;

/**
 * Text style read from a text appearance resource. The font may arrive later, so typeface and
 * fontLoaded change after construction.
 */
public class TextAppearance
{
    private final int fontResourceId;
    private boolean fontLoaded;
    private Typeface typeface;
    public float textSize;
    public final String fontFamily;
    public final int fontFamilyCode;
    public final int textStyle;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    
    public TextAppearance(final Context context, final int n) {
        this.fontLoaded = false;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(n, Styleable.TextAppearance);
        this.textSize = obtainStyledAttributes.getDimension(Styleable.TextAppearance_textSize, 0.0f);
        this.textColor = AppearanceAttributes.getColorStateList(context, obtainStyledAttributes, Styleable.TextAppearance_textColor);
        AppearanceAttributes.getColorStateList(context, obtainStyledAttributes, Styleable.TextAppearance_textColorHint);
        AppearanceAttributes.getColorStateList(context, obtainStyledAttributes, Styleable.TextAppearance_textColorLink);
        this.textStyle = obtainStyledAttributes.getInt(Styleable.TextAppearance_textStyle, 0);
        // The default of 1 maps to sans serif in ensureTypeface.
        this.fontFamilyCode = obtainStyledAttributes.getInt(Styleable.TextAppearance_typeface, 1);
        // The app fontFamily attribute wins over android:fontFamily. The chosen index supplies
        // both the resource ID and the family name.
        final int fontFamilyIndex = AppearanceAttributes.getResourceIdIfPresent(obtainStyledAttributes, Styleable.TextAppearance_fontFamily, Styleable.TextAppearance_androidFontFamily);
        this.fontResourceId = obtainStyledAttributes.getResourceId(fontFamilyIndex, 0);
        this.fontFamily = obtainStyledAttributes.getString(fontFamilyIndex);
        obtainStyledAttributes.getBoolean(Styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = AppearanceAttributes.getColorStateList(context, obtainStyledAttributes, Styleable.TextAppearance_shadowColor);
        this.shadowDx = obtainStyledAttributes.getFloat(Styleable.TextAppearance_shadowDx, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(Styleable.TextAppearance_shadowDy, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(Styleable.TextAppearance_shadowRadius, 0.0f);
        obtainStyledAttributes.recycle();
        // Letter spacing is read only on API 21+. Below that, hasLetterSpacing stays false, so
        // applyToPaint never sets it.
        if (Build.VERSION.SDK_INT >= 21) {
            obtainStyledAttributes = context.obtainStyledAttributes(n, Styleable.MaterialTextAppearance);
            this.hasLetterSpacing = obtainStyledAttributes.hasValue(Styleable.MaterialTextAppearance_letterSpacing);
            this.letterSpacing = obtainStyledAttributes.getFloat(Styleable.MaterialTextAppearance_letterSpacing, 0.0f);
            obtainStyledAttributes.recycle();
        }
        else {
            this.hasLetterSpacing = false;
            this.letterSpacing = 0.0f;
        }
    }
    
    /**
     * Never replaces an existing typeface. A named family comes first; otherwise the numeric code
     * picks a system family. textStyle is applied either way.
     */
    private void ensureTypeface() {
        if (this.typeface == null && this.fontFamily != null) {
            this.typeface = Typeface.create(this.fontFamily, this.textStyle);
        }
        if (this.typeface == null) {
            Object typeface = null;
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
            this.typeface = Typeface.create((Typeface)typeface, this.textStyle);
        }
    }
    
    /**
     * True when FontLoadPolicy.loadSynchronously() allows it. Otherwise true only when the font
     * resource is already cached.
     */
    private boolean canLoadFont(final Context context) {
        if (FontLoadPolicy.loadSynchronously()) {
            return true;
        }
        Typeface c = null;
        if (this.fontResourceId != 0) {
            c = FontResources.getCachedFont(context, this.fontResourceId);
        }
        return c != null;
    }
    
    public Typeface getTypeface() {
        this.ensureTypeface();
        return this.typeface;
    }
    
    /**
     * Runs at most one load. fontLoaded is set even on failure, so later calls return the same
     * typeface without retrying.
     */
    public Typeface loadFont(final Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        // A restricted context skips resource loading and keeps the fallback typeface.
        if (!context.isRestricted()) {
            try {
                this.typeface = FontResources.getFont(context, this.fontResourceId);
                if (this.typeface != null) {
                    this.typeface = Typeface.create(this.typeface, this.textStyle);
                }
            }
            catch (UnsupportedOperationException ex) {}
            catch (Resources.NotFoundException ex2) {}
            catch (Exception obj) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, obj);
            }
        }
        // Fills in a fallback when no typeface was produced.
        this.ensureTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }
    
    /**
     * Applies the fallback typeface at once so text can draw, then reapplies to the paint when the
     * fetched font arrives.
     */
    public void applyFontAsync(final Context context, final TextPaint textPaint, final TextFontCallback callback) {
        this.applyToPaint(textPaint, this.getTypeface());
        this.fetchFont(context, new TextFontCallback() {
            @Override
            public void onFontReady(final Typeface typeface, final boolean b) {
                TextAppearance.this.applyToPaint(textPaint, typeface);
                callback.onFontReady(typeface, b);
            }
            
            @Override
            public void onFontFailed(final int n) {
                callback.onFontFailed(n);
            }
        });
    }
    
    /**
     * The callback's boolean is true when answered within this call, and false when the font
     * arrives from the request.
     */
    public void fetchFont(final Context context, final TextFontCallback callback) {
        if (this.canLoadFont(context)) {
            this.loadFont(context);
        }
        else {
            this.ensureTypeface();
        }
        // No font resource means nothing to fetch, so the call answers with the fallback typeface.
        if ((this.fontResourceId == 0)) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            callback.onFontReady(this.typeface, true);
            return;
        }
        try {
            FontResources.requestFont(context, this.fontResourceId, new FontResources.FontRequestCallback() {
                @Override
                public void onFontRequestFailed(final int n) {
                    // Failure also marks the font as loaded, so no further request is made.
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontFailed(n);
                }
                
                @Override
                public void onFontRequestLoaded(final Typeface typeface) {
                    TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontReady(TextAppearance.this.typeface, false);
                }
            }, null);
        }
        catch (Resources.NotFoundException ex) {
            // Both error paths mark the font as loaded, so later calls answer at once with the
            // fallback typeface.
            this.fontLoaded = true;
            callback.onFontFailed(1);
        }
        catch (Exception obj) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, obj);
            this.fontLoaded = true;
            callback.onFontFailed(-3);
        }
    }
    
    public void applyColorAndShadow(final Context context, final TextPaint textPaint, final TextFontCallback callback) {
        this.applyFontToPaint(context, textPaint, callback);
        // Colors are chosen for the paint's drawableState. Without a list, text is opaque black
        // (0xFF000000) and the shadow is transparent (0).
        textPaint.setColor((this.textColor != null) ? this.textColor.getColorForState(textPaint.drawableState, this.textColor.getDefaultColor()) : -16777216);
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, (this.shadowColor != null) ? this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor()) : 0);
    }
    
    /**
     * Synchronous when the font can load now; otherwise the paint is updated again through
     * applyFontAsync.
     */
    public void applyFontToPaint(final Context context, final TextPaint textPaint, final TextFontCallback callback) {
        if (this.canLoadFont(context)) {
            this.applyToPaint(textPaint, this.loadFont(context));
        }
        else {
            this.applyFontAsync(context, textPaint, callback);
        }
    }
    
    /**
     * typeface must be non-null, since its style is read.
     */
    public void applyToPaint(final TextPaint textPaint, final Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Style bits the typeface lacks are faked. textStyle 3 (bold and italic) on a bold
        // typeface (style 1) leaves 2, so only the -0.25 skew is applied.
        final int n = this.textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((n & 0x1) != 0x0);
        textPaint.setTextSkewX(((n & 0x2) != 0x0) ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (Build.VERSION.SDK_INT >= 21 && this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
