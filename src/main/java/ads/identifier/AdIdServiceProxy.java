/*
 * Implements the service by turning each method into a Binder transaction on the base proxy. Each
 * method builds a token-stamped request, transacts with a fixed code, reads one value from the
 * reply and recycles it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends AdIdBaseProxy implements AdIdService
{
    AdIdServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Code 1 carries no arguments, and the reply holds the ID as a string.
        final Parcel reply = this.transactAndReadException(1, this.createRequestParcel());
        final String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        // Code 6 takes no arguments and returns the flag as a boolean read through ParcelUtils.
        final Parcel reply = this.transactAndReadException(6, this.createRequestParcel());
        final boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean setLimitAdTrackingEnabled(final boolean enabled) throws RemoteException {
        final Parcel requestParcel = this.createRequestParcel();
        // The argument must follow the interface token, so it is written after
        // createRequestParcel; code 2 then returns a boolean.
        ParcelUtils.writeBoolean(requestParcel, enabled);
        final Parcel reply = this.transactAndReadException(2, requestParcel);
        final boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
