package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder proxies: writes the interface token into each request and runs a two-way
 * transaction.
 */
public class AdIdBaseProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected AdIdBaseProxy(final IBinder remote, final String descriptor) {
        super();
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel createRequestParcel() {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The request parcel is always recycled here; on success the caller owns the returned reply
     * and must recycle it.
     */
    protected final Parcel transactAndReadException(final int n, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(n, parcel, obtain, 0);
            // Rethrows an exception written by the remote side before the caller reads any result.
            obtain.readException();
            return obtain;
        }
        catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        }
        finally {
            parcel.recycle();
        }
    }
}
