/*
 * Defines a three-operation cross-process interface for starting a clean, passing an Intent in and
 * reading a result Bundle back, with Stub on the receiving side and Proxy on the calling side.
 * Stub.asInterface wraps a remote binder in Proxy unless the binder answers to the descriptor
 * in-process. Each Proxy method writes the descriptor token first, then any argument behind a 1/0
 * presence flag, and sends transaction 1, 2 or 3; Stub.onTransact checks the token, decodes in the
 * same order and writes a reply. Only getResult carries data back, so its reply layout must match
 * on both sides.
 */
package watermelon_10809;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface PluginCleanDefault extends IInterface {

    public void startClean() throws RemoteException;

    public void handleIntent(Intent intent) throws RemoteException;

    public Bundle getResult() throws RemoteException;

    /**
     * Stub leaves asBinder and the three operations to a concrete subclass.
     */
    public static abstract class Stub extends Binder implements
            PluginCleanDefault {
        public static PluginCleanDefault asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iface = binder
                    .queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
            if ((iface != null) && ((iface instanceof PluginCleanDefault))) {
                return (PluginCleanDefault) iface;
            }
            return new Proxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    startClean();
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    // A flag of 0 delivers a null Intent to handleIntent; Proxy.handleIntent
                    // writes that flag when its argument is null.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    handleIntent(intent);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    // The reply order is fixed: exception header first, then the presence flag,
                    // then the Bundle, and Proxy.getResult reads them back in exactly that order.
                    Bundle bundle = getResult();
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value rather
                        // than as an argument.
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PluginCleanDefault {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void startClean() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    remote.transact(1, data, reply, 0);
                    // readException rethrows a failure that the reply reports instead of returning
                    // normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void handleIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public Bundle getResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The Bundle is read out of reply before the finally block recycles it; a flag
                    // of 0 returns null.
                    return reply.readInt() != 0 ? Bundle.CREATOR
                            .createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
