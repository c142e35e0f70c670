/*
 * Carries booleans through a Parcel as ints, so the writer and the reader must call these at the
 * same position.
 */
package ads.identifier;

import android.os.Parcel;

/**
 * Booleans travel as an int, 1 or 0, in both directions.
 */
public class ParcelUtils {

    public static boolean readBoolean(final Parcel parcel) {
        // Any nonzero int reads as true, not only 1.
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(final Parcel parcel, final boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }
}
