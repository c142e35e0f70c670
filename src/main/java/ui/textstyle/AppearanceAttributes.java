/*
 * Static helpers that read styled attributes from a TypedArray or TintTypedArray. They resolve
 * referenced resources through ThemedResources first and fall back to the array's own getters.
 * TextAppearance uses them for colors and the font-family index, and getTextAppearance builds a
 * TextAppearance from a style reference. Two further checks compare the configured font scale with
 * fixed thresholds.
 */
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
     * A resource reference that ThemedResources resolves comes first; if that gives null or the
     * value is not a reference (ID 0), older platforms try a plain color, and otherwise the
     * array's own list is returned, which is null when the attribute is unset.
     */
    public static ColorStateList getColorStateList(final Context context, final TypedArray typedArray, final int index) {
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList colorStateList = ThemedResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        // The raw color is tried only on API 15 and below; -1 is the not-found sentinel, and
        // because opaque white also reads as -1 it goes on to the final call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final int color = typedArray.getColor(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return typedArray.getColorStateList(index);
    }
    
    /**
     * Same steps as getColorStateList, for the TintTypedArray wrapper.
     */
    public static ColorStateList getColorStateListCompat(final Context context, final TintTypedArray tintTypedArray, final int index) {
        if (tintTypedArray.hasValue(index)) {
            final int resourceId = tintTypedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList colorStateList = ThemedResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final int color = tintTypedArray.getColor(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return tintTypedArray.getColorStateList(index);
    }
    
    /**
     * A theme attribute reference is resolved against the context's theme, with defaultValue as
     * the default.
     */
    public static int getDimensionPixelSize(final Context context, final TypedArray typedArray, final int index, final int defaultValue) {
        final TypedValue value = new TypedValue();
        // Only a theme attribute reference, type TYPE_ATTRIBUTE, takes this path; value.data then
        // holds the attribute ID to look up in the current theme.
        if (typedArray.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            // A one-entry array, so the resolved value sits at index 0; the temporary array is
            // recycled before returning.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[] { value.data });
            final int dimensionPixelSize = attributes.getDimensionPixelSize(0, defaultValue);
            attributes.recycle();
            return dimensionPixelSize;
        }
        // Plain dimensions, or a false getValue, fall through to the normal getter with the same
        // default.
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }
    
    /**
     * Same reference-first order as getColorStateList, without the raw-value step.
     */
    public static Drawable getDrawable(final Context context, final TypedArray typedArray, final int index) {
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final Drawable drawable = ThemedResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }
    
    /**
     * Returns an attribute index, not a resource ID: index when it is set, otherwise the fallback
     * index.
     */
    static int getIndexWithValue(final TypedArray typedArray, final int index, final int fallbackIndex) {
        if (typedArray.hasValue(index)) {
            return index;
        }
        return fallbackIndex;
    }
    
    /**
     * Returns null when the attribute is unset or not a resource reference, so callers must handle
     * null.
     */
    public static TextAppearance getTextAppearance(final Context context, final TypedArray typedArray, final int index) {
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }
    
    /**
     * A font scale of 1.5 counts as large here but not as extra large, which starts at 2.0.
     */
    public static boolean isLargeFontScale(final Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
    
    public static boolean isExtraLargeFontScale(final Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
