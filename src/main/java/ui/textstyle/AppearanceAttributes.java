package ui.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import resources.ThemedResources;

public class AppearanceAttributes
{
    /**
     * Prefers a resource reference resolved through ThemedResources, then falls back to the
     * array's own value.
     */
    public static ColorStateList getColorStateList(final Context context, final TypedArray typedArray, final int n) {
        if (typedArray.hasValue(n)) {
            final int resourceId = typedArray.getResourceId(n, 0);
            if (resourceId != 0) {
                final ColorStateList c = ThemedResources.getColorStateList(context, resourceId);
                if (c != null) {
                    return c;
                }
            }
        }
        // Up to API 15 a plain color is wrapped in a single-state list. -1 is also opaque white,
        // so white skips this step and is read by the final call.
        if (Build.VERSION.SDK_INT <= 15) {
            final int color = typedArray.getColor(n, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return typedArray.getColorStateList(n);
    }
    
    public static ColorStateList getColorStateListCompat(final Context context, final TintTypedArray tintTypedArray, final int n) {
        if (tintTypedArray.hasValue(n)) {
            final int n2 = tintTypedArray.getResourceId(n, 0);
            if (n2 != 0) {
                final ColorStateList c = ThemedResources.getColorStateList(context, n2);
                if (c != null) {
                    return c;
                }
            }
        }
        if (Build.VERSION.SDK_INT <= 15) {
            final int b = tintTypedArray.getColor(n, -1);
            if (b != -1) {
                return ColorStateList.valueOf(b);
            }
        }
        return tintTypedArray.getColorStateList(n);
    }
    
    /**
     * value.type 2 is TypedValue.TYPE_ATTRIBUTE. A theme attribute reference is resolved against
     * the context's theme, with n2 as the default.
     */
    public static int getDimensionPixelSize(final Context obj, final TypedArray typedArray, final int n, final int n2) {
        final TypedValue value = new TypedValue();
        if (typedArray.getValue(n, value) && value.type == 2) {
            final TypedArray obtainStyledAttributes = obj.getTheme().obtainStyledAttributes(new int[] { value.data });
            final int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, n2);
            obtainStyledAttributes.recycle();
            return dimensionPixelSize;
        }
        return typedArray.getDimensionPixelSize(n, n2);
    }
    
    public static Drawable getDrawable(final Context context, final TypedArray typedArray, final int n) {
        if (typedArray.hasValue(n)) {
            final int resourceId = typedArray.getResourceId(n, 0);
            if (resourceId != 0) {
                final Drawable d = ThemedResources.getDrawable(context, resourceId);
                if (d != null) {
                    return d;
                }
            }
        }
        return typedArray.getDrawable(n);
    }
    
    /**
     * Returns an attribute index, not a resource ID: n when it is set, otherwise the fallback
     * index n2.
     */
    static int getResourceIdIfPresent(final TypedArray typedArray, final int n, final int n2) {
        if (typedArray.hasValue(n)) {
            return n;
        }
        return n2;
    }
    
    /**
     * Null when the attribute is absent or is not a resource reference.
     */
    public static TextAppearance getTextAppearance(final Context context, final TypedArray typedArray, final int n) {
        if (typedArray.hasValue(n)) {
            final int resourceId = typedArray.getResourceId(n, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }
    
    public static boolean isLargeFontScale(final Context context) {
        // A scale of 1.3 counts as large; 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
    
    public static boolean isExtraLargeFontScale(final Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
