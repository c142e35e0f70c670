// Stand-in for the AndroidX AppCompat class of this name: a thin wrapper over a TypedArray.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class TintTypedArray {

	private final TypedArray wrapped;

	private TintTypedArray(TypedArray wrapped) {
		this.wrapped = wrapped;
	}

	public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs) {
		return new TintTypedArray(context.obtainStyledAttributes(set, attrs));
	}

	public boolean hasValue(int index) {
		return wrapped.hasValue(index);
	}

	public int getResourceId(int index, int defValue) {
		return wrapped.getResourceId(index, defValue);
	}

	public int getColor(int index, int defValue) {
		return wrapped.getColor(index, defValue);
	}

	/**
	 * Reads the TypedArray directly here; AppCompat first resolves a referenced resource through
	 * AppCompatResources.
	 */
	public ColorStateList getColorStateList(int index) {
		return wrapped.getColorStateList(index);
	}

}
