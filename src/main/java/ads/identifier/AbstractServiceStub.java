/*
 * Base for Binder objects that act as their own IInterface, so asBinder hands back the same
 * object.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A Binder that is its own interface.
 */
public abstract class AbstractServiceStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
