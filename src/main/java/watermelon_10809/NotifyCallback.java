/*
 * Carries a Bundle notification across processes to a callback object. A receiver subclasses Stub
 * and implements onNotify; a sender gets the interface from Stub.asInterface, receiving the Stub
 * itself when it lives in the same process and a Proxy otherwise. Proxy encodes the Bundle and
 * sends transaction 1, and Stub.onTransact reverses that encoding before calling onNotify.
 */
package watermelon_10809;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Single-method callback where code 1 is onNotify. Stub and Proxy must agree on the descriptor
 * and on the presence-flag layout.
 */
public interface NotifyCallback extends IInterface {
	public void onNotify(Bundle bundle) throws RemoteException;

    public abstract static class Stub extends Binder implements NotifyCallback {

        public Stub() {
            // Attaching under the descriptor is what lets asInterface return this object directly
            // instead of a Proxy when caller and callee share a process.
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.INotifyCallback");
        }

        public static NotifyCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iface = binder.queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.INotifyCallback");
            if (iface != null && iface instanceof NotifyCallback)
                return (NotifyCallback) iface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.INotifyCallback");
                    return true;
                }
                case 1:
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.INotifyCallback");
                   // Reads the flag that Proxy.onNotify writes: 0 yields a null Bundle, and
                   // anything else means the Bundle's contents follow in the Parcel.
                   Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null; 
                    onNotify(bundle);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }


        private static class Proxy implements NotifyCallback {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNotify(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.INotifyCallback");
                    if (bundle != null) {
	                    data.writeInt(1);
	                    bundle.writeToParcel(data, 0);
	                } else {
	                    data.writeInt(0);
	                }
                    // With flags of 0 the call is synchronous, so the sender waits for the reply,
                    // and readException then raises any failure the reply reports.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
