/*
 * Declares a Binder interface with two remote calls, a registration that hands over two callback
 * binders and a generic method call that exchanges Bundles, plus the stub that receives them and
 * the proxy that sends them. The proxy writes the interface token and then each argument into a
 * Parcel in a fixed order, and onTransact reads them back in that same order. Both sides must
 * agree on the descriptor string and on the transaction codes at the end of the stub. Any
 * reordering of writes or reads on one side alone corrupts every later field.
 */
package watermelon_10809;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAuthGuider extends IInterface {
    boolean register(boolean isTest, IUiCallback ui, IRoot root)
            throws RemoteException;

    Bundle call(String method, String arg, Bundle extras)
            throws RemoteException;

    abstract class AuthGuiderStub extends Binder implements IAuthGuider {
        /**
         * Returns the local implementation directly when the binder lives in this process and
         * carries a matching interface; otherwise it wraps the binder in a proxy that marshals
         * each call through transact. A null binder yields null.
         */
        public static IAuthGuider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface("com.qihoo.appstore.plugin.authguider.IAuthGuiderInterface");
            if (iin != null && iin instanceof IAuthGuider) {
                return (IAuthGuider) iin;
            }
            return new AuthGuiderProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            // Each case checks the caller's interface token before reading arguments, so a Parcel
            // built for a different descriptor is rejected instead of being misread.
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.qihoo.appstore.plugin.authguider.IAuthGuiderInterface");
                return true;
            case TRANSACTION_register: {
                data.enforceInterface("com.qihoo.appstore.plugin.authguider.IAuthGuiderInterface");
                // Booleans travel as ints, 1 for true and 0 for false, matching what the proxy
                // writes.
                boolean isTest = data.readInt() != 0;
                IUiCallback ui = IUiCallback.UiCallbackStub.asInterface(
                        data.readStrongBinder());
                IRoot root = IRoot.RootStub.asInterface(data.readStrongBinder());
                boolean res = register(isTest, ui, root);
                reply.writeNoException();
                reply.writeInt(res ? 1 : 0);
                return true;
            }
            case TRANSACTION_call: {
                data.enforceInterface("com.qihoo.appstore.plugin.authguider.IAuthGuiderInterface");
                String method = data.readString();
                String arg = data.readString();
                // A leading int of 0 marks a null Bundle, and any other value means the Bundle's
                // contents follow in the Parcel.
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle result = call(method, arg, extras);
                reply.writeNoException();
                // writeNoException must come before the payload, because the proxy calls
                // readException first and only then reads the 1/0 marker and the Bundle.
                if (null != result) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            default:
                break;
            }
            // Unknown codes go to Binder's default handling, which reports the transaction as not
            // handled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class AuthGuiderProxy implements IAuthGuider {
            private IBinder mRemote;

            AuthGuiderProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean register(boolean isTest, IUiCallback ui, IRoot root)
                    throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.qihoo.appstore.plugin.authguider.IAuthGuiderInterface");
                    _data.writeInt(isTest ? 1 : 0);
                    _data.writeStrongBinder(null != ui ? ui.asBinder() : null);
                    _data.writeStrongBinder(null != root ? root.asBinder() : null);
                    // Flags of 0 make this a blocking two-way call that waits for the reply
                    // Parcel.
                    mRemote.transact(AuthGuiderStub.TRANSACTION_register, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result int is read.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result = null;
                try {
                    _data.writeInterfaceToken("com.qihoo.appstore.plugin.authguider.IAuthGuiderInterface");
                    _data.writeString(method);
                    _data.writeString(arg);
                    if (null != extras) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(AuthGuiderStub.TRANSACTION_call, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION; register is the first and call the second,
         * and both stub and proxy use these same constants.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION + 1;

    }
}
