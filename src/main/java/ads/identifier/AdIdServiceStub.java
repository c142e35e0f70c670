/*
 * asInterface turns a binder into an AdIdService. A null binder gives null, a same-process object
 * matching the descriptor is returned directly, and anything else is wrapped in an
 * AdIdServiceProxy.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends AbstractServiceStub implements AdIdService
{
    public static AdIdService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (local instanceof AdIdService) {
            return (AdIdService)local;
        }
        return new AdIdServiceProxy(binder);
    }
}
