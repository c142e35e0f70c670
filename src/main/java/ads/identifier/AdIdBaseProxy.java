/*
 * Wraps a remote IBinder and its interface descriptor so subclasses can make calls in two steps.
 * createRequestParcel stamps a new parcel with the descriptor token. transactAndReadException then
 * sends it and returns the reply after rethrowing any exception the remote side wrote. The request
 * is recycled here, but a returned reply belongs to the caller, who must recycle it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdIdBaseProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected AdIdBaseProxy(final IBinder remote, final String descriptor) {
        super();
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel createRequestParcel() {
        final Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    protected final Parcel transactAndReadException(final int code, final Parcel request) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking two-way call, so the reply is filled when transact
            // returns.
            this.remote.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        }
        catch (RuntimeException e) {
            reply.recycle();
            throw e;
        }
        finally {
            request.recycle();
        }
    }
}
