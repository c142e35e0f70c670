/*
 * Declares Binder calls that read the advertising ID and read or set the limit-ad-tracking flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface
{
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setLimitAdTrackingEnabled(boolean enabled) throws RemoteException;
}
