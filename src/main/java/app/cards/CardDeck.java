/*
 * Maps a major-arcana card id to its drawables by building a resource name and resolving it at run
 * time with getIdentifier. It also turns a stored spread name back into a ReadingType. The static
 * loaders take a style set that prefixes the face name. The colour and astro lookups are instance
 * methods, but they use the id passed in, not the cardId field.
 */
package app.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * One of the 22 major arcana (ids 0..21) and the per-card drawables, looked up by name: faces
 * are "styleset_id", colour images "colorid", astro images "astroid".
 */
public class CardDeck {

    public enum ReadingType { NOTSET, ONECARD, THREECARDS1, THREECARDS2, THREECARDS3, THREECARDS4, FIVECARDS }

    public int cardId;

    public CardDeck(int cardId) {
        this.cardId = cardId;
    }

    // A stored type name to its type; anything else is NOTSET.
    public static ReadingType parseReadingType(String name) {
        // Home stores readingType.toString(), which for this enum equals name(), so the round trip
        // matches exactly and case-sensitively; null or an unknown name ends at NOTSET.
        for (ReadingType type : ReadingType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return ReadingType.NOTSET;
    }

    public static Bitmap loadCardBitmap(Context context, int cardId, String styleSet) {
        // For style set "marseille1760" and card 5 the resource name is "marseille1760_5".
        return BitmapFactory.decodeResource(context.getResources(), drawableId(context, styleSet + "_" + cardId));
    }

    public static Drawable loadCardDrawable(Context context, int cardId, String styleSet) {
        return context.getDrawable(drawableId(context, styleSet + "_" + cardId));
    }

    public Drawable getColorImage(Context context, int cardId) {
        return context.getDrawable(drawableId(context, "color" + cardId));
    }

    public Drawable getAstroImage(Context context, int cardId) {
        return context.getDrawable(drawableId(context, "astro" + cardId));
    }

    private static int drawableId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, and the callers pass that id
        // straight to the resource lookups.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
