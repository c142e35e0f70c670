// Stand-in for the AndroidX resource helpers (ContextCompat): themed resources through the platform's Context calls.
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ThemedResources {

	private ThemedResources() {
	}

	/** Null when there is no such resource. */
	public static ColorStateList getColorStateList(Context context, int id) {
		// ContextCompat throws NotFoundException here instead of returning null.
		try {
			return context.getColorStateList(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/** Null when there is no such resource. */
	public static Drawable getDrawable(Context context, int id) {
		// ContextCompat throws here too.
		try {
			return context.getDrawable(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
