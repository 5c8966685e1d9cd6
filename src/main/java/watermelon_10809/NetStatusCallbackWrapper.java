package watermelon_10809;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Receives the host's network changes (METHOD_ON_NET_CHANGED).
 * A plugin implements it and exports it under the binder name "NetStatusCallback"; the host fetches that
 * binder and calls it through asInterface.
 */
public interface NetStatusCallbackWrapper extends IInterface {
    Bundle call(String method, String arg, Bundle extras) throws RemoteException;

    abstract class NetStatusCallbackStub extends Binder implements NetStatusCallbackWrapper {
        public NetStatusCallbackStub() {
            // attachInterface lets asInterface hand back this object directly to callers in the
            // same process.
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.INetStatusCallbackWrapper");
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a proxy. A null binder gives null.
         */
        public static NetStatusCallbackWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.INetStatusCallbackWrapper");
            if (iin != null && iin instanceof NetStatusCallbackWrapper) {
                return (NetStatusCallbackWrapper) iin;
            }
            return new NetStatusCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.INetStatusCallbackWrapper");
                return true;
            case TRANSACTION_call: {
                data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.INetStatusCallbackWrapper");
                // Read order must mirror the proxy: method, arg, presence int, Bundle.
                String method = data.readString();
                String arg = data.readString();
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle result = call(method, arg, extras);
                reply.writeNoException();
                if (null != result) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, since this Bundle is a reply.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            default:
                break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class NetStatusCallbackProxy implements NetStatusCallbackWrapper {
            private IBinder mRemote;

            NetStatusCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.INetStatusCallbackWrapper");
                    _data.writeString(method);
                    _data.writeString(arg);
                    if (null != extras) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: the caller waits for the plugin's answer.
                    mRemote.transact(NetStatusCallbackStub.TRANSACTION_call, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt() ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only call, so it takes FIRST_CALL_TRANSACTION; the peer must use the same code.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
    }
}
