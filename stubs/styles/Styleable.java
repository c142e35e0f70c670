// Stand-in for the generated styleable arrays of AndroidX/Material TextAppearance, over android.R.attr only.
package styles;

public final class Styleable {

	private Styleable() {
	}

	/** Sorted by attribute id, as obtainStyledAttributes requires. */
	public static final int[] TextAppearance = {
		android.R.attr.textSize,      // 0x01010095
		android.R.attr.typeface,      // 0x01010096
		android.R.attr.textStyle,     // 0x01010097
		android.R.attr.textColor,     // 0x01010098
		android.R.attr.textColorHint, // 0x0101009a
		android.R.attr.textColorLink, // 0x0101009b
		android.R.attr.shadowColor,   // 0x01010161
		android.R.attr.shadowDx,      // 0x01010162
		android.R.attr.shadowDy,      // 0x01010163
		android.R.attr.shadowRadius,  // 0x01010164
		android.R.attr.textAllCaps,   // 0x0101038c
		android.R.attr.fontFamily,    // 0x010103ac
	};
	/**
	 * The library's TextAppearance array also holds app attributes such as fontVariationSettings
	 * and textLocale, which have no index here.
	 */
	public static final int TextAppearance_textSize = 0;
	public static final int TextAppearance_typeface = 1;
	public static final int TextAppearance_textStyle = 2;
	public static final int TextAppearance_textColor = 3;
	public static final int TextAppearance_textColorHint = 4;
	public static final int TextAppearance_textColorLink = 5;
	public static final int TextAppearance_shadowColor = 6;
	public static final int TextAppearance_shadowDx = 7;
	public static final int TextAppearance_shadowDy = 8;
	public static final int TextAppearance_shadowRadius = 9;
	public static final int TextAppearance_textAllCaps = 10;
	/** There is no app fontFamily attribute: both name android:fontFamily. */
	public static final int TextAppearance_androidFontFamily = 11;
	public static final int TextAppearance_fontFamily = 11;

	/**
	 * Material's array also lists line-height attributes; this one has only letterSpacing.
	 */
	public static final int[] MaterialTextAppearance = {
		android.R.attr.letterSpacing, // 0x010104b6
	};
	public static final int MaterialTextAppearance_letterSpacing = 0;
}
