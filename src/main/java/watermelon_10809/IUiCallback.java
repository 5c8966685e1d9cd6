/*
 * Declares a one-method Binder callback that carries an error code, a type code and a message
 * string back to whoever registered it. The stub receives the call and dispatches it to onResult,
 * and the proxy marshals the three values in the order the stub reads them. The reply carries only
 * the no-exception marker, since onResult returns nothing.
 */
package watermelon_10809;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUiCallback extends IInterface {
    void onResult(int err, int type, String msg) throws RemoteException;

    abstract class UiCallbackStub extends Binder implements IUiCallback {
        public UiCallbackStub() {
            // Registering the descriptor lets asInterface hand back this object itself when caller
            // and callback share a process.
            attachInterface(this, "com.qihoo.appstore.plugin.authguider.IUICallbackInterface");
        }

        public static IUiCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface("com.qihoo.appstore.plugin.authguider.IUICallbackInterface");
            if (iin != null && iin instanceof IUiCallback) {
                return (IUiCallback) iin;
            }
            return new UiCallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.qihoo.appstore.plugin.authguider.IUICallbackInterface");
                return true;
            case TRANSACTION_onResult: {
                data.enforceInterface("com.qihoo.appstore.plugin.authguider.IUICallbackInterface");
                int err = data.readInt();
                int type = data.readInt();
                String msg = data.readString();
                // The implementation runs before writeNoException, so an exception it throws never
                // reaches the reply marker.
                onResult(err, type, msg);
                reply.writeNoException();
                return true;
            }
            default:
                break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class UiCallbackProxy implements IUiCallback {
            private IBinder mRemote;

            UiCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(int err, int type, String msg)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.qihoo.appstore.plugin.authguider.IUICallbackInterface");
                    // The two ints and then the string are written in the order the stub reads
                    // them.
                    _data.writeInt(err);
                    _data.writeInt(type);
                    _data.writeString(msg);
                    mRemote.transact(UiCallbackStub.TRANSACTION_onResult, _data, _reply, 0);
                    // The call still waits for the reply, because it is made with flags 0, and any
                    // exception recorded by the remote side is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
    }

}
