// Stand-in for the Google Play services advertising-id service: a Binder holding one id and the limit-tracking flag.
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import ads.identifier.ParcelUtils;

public class AdvertisingIdService extends Binder {

	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final int GET_ID = 1;
	private static final int SET_LIMIT_AD_TRACKING = 2;
	private static final int IS_LIMIT_AD_TRACKING = 6;

	private final String id;
	private boolean limitAdTracking;

	public AdvertisingIdService(String id, boolean limitAdTracking) {
		this.id = id;
		this.limitAdTracking = limitAdTracking;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case GET_ID:
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				reply.writeString(id);
				return true;
			case IS_LIMIT_AD_TRACKING:
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				ParcelUtils.writeBoolean(reply, limitAdTracking);
				return true;
			case SET_LIMIT_AD_TRACKING:
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				limitAdTracking = ParcelUtils.readBoolean(data);
				ParcelUtils.writeBoolean(reply, limitAdTracking);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
		}
	}
}
