// Stand-in for the AndroidX font helpers (ResourcesCompat): font resources through the platform's Resources.getFont.
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class FontResources {

	/** The reason given when a requested font could not be loaded. */
	private static final int FAIL_REASON_FONT_LOAD_ERROR = -3;

	public interface FontRequestCallback {
		void onFontRequestLoaded(Typeface typeface);

		void onFontRequestFailed(int reason);
	}

	private static final Map<Integer, Typeface> cache = new HashMap<>();

	private FontResources() {
	}

	/** Loads the font resource and remembers it; throws Resources.NotFoundException when it cannot. */
	public static Typeface getFont(Context context, int id) {
		Typeface typeface = context.getResources().getFont(id);
		synchronized (cache) {
			cache.put(id, typeface);
		}
		return typeface;
	}

	/** The font that getFont loaded before, else null. */
	public static Typeface getCachedFont(Context context, int id) {
		synchronized (cache) {
			return cache.get(id);
		}
	}

	/** Loads the font and answers on the handler, or on the main looper when it is null. */
	public static void requestFont(Context context, int id, final FontRequestCallback callback, Handler handler) {
		Typeface loaded;
		try {
			// Loads synchronously on the caller's thread here and only posts the answer;
			// ResourcesCompat can fetch downloadable fonts in the background.
			loaded = getFont(context, id);
		} catch (RuntimeException e) {
			loaded = null;
		}
		final Typeface typeface = loaded;
		Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
		target.post(() -> {
			if (typeface != null) {
				callback.onFontRequestLoaded(typeface);
			} else {
				callback.onFontRequestFailed(FAIL_REASON_FONT_LOAD_ERROR);
			}
		});
	}
}
