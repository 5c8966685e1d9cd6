/*
 * Declares a Binder interface for a remote object that answers a root check and returns a byte
 * array for a string, a list of ids and a long flag. The stub attaches itself under its descriptor
 * so local callers get the object itself, while remote callers go through a proxy that writes
 * arguments into a Parcel in the order the stub reads them. Replies always start with
 * writeNoException, then carry one int or one byte array.
 */
package watermelon_10809;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IRoot extends IInterface {
    boolean isRooted() throws RemoteException;

    byte[] fetchData(String typeofString, List<String> ids, long flag)
            throws RemoteException;

    abstract class RootStub extends Binder implements IRoot {
        /**
         * Attaching the interface is what lets asInterface return this object directly to callers
         * in the same process.
         */
        public RootStub() {
            attachInterface(this, "com.qihoo.appstore.plugin.authguider.IRootInterface");
        }

        /**
         * Falls back to a proxy when the binder is remote or has no matching local interface; null
         * in gives null out.
         */
        public static IRoot asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface("com.qihoo.appstore.plugin.authguider.IRootInterface");
            if (iin != null && iin instanceof IRoot) {
                return (IRoot) iin;
            }
            return new RootProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.qihoo.appstore.plugin.authguider.IRootInterface");
                return true;
            case TRANSACTION_isRooted: {
                data.enforceInterface("com.qihoo.appstore.plugin.authguider.IRootInterface");
                // Takes no arguments, so only the interface token is read before the
                // implementation is called.
                boolean isRooted = isRooted();
                reply.writeNoException();
                reply.writeInt(isRooted ? 1 : 0);
                return true;
            }
            case TRANSACTION_fetchData: {
                data.enforceInterface("com.qihoo.appstore.plugin.authguider.IRootInterface");
                String typeAnd = data.readString();
                // The id list is read with createStringArrayList to mirror the proxy's
                // writeStringList; the string, list and long must stay in that order.
                List<String> ids = data.createStringArrayList();
                long flag = data.readLong();
                byte[] bts = fetchData(typeAnd, ids, flag);
                reply.writeNoException();
                // The byte array is written after the no-exception marker, so the proxy reads the
                // marker first and the array second.
                reply.writeByteArray(bts);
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

        private static class RootProxy implements IRoot {
            private IBinder mRemote;

            RootProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isRooted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean isRooted;
                try {
                    _data.writeInterfaceToken("com.qihoo.appstore.plugin.authguider.IRootInterface");
                    // The boolean comes back as an int; any nonzero value counts as true.
                    mRemote.transact(RootStub.TRANSACTION_isRooted, _data, _reply, 0);
                    _reply.readException();
                    isRooted = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return isRooted;
            }

            @Override
            public byte[] fetchData(String typeAnd, List<String> ids, long code)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] bts;
                try {
                    _data.writeInterfaceToken("com.qihoo.appstore.plugin.authguider.IRootInterface");
                    _data.writeString(typeAnd);
                    // The argument order here, string then list then long, must match the stub's
                    // read order exactly.
                    _data.writeStringList(ids);
                    _data.writeLong(code);
                    mRemote.transact(RootStub.TRANSACTION_fetchData, _data, _reply, 0);
                    _reply.readException();
                    // Reads the byte array in the same form the stub wrote it with writeByteArray.
                    bts = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return bts;
            }

        }

        static final int TRANSACTION_isRooted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_fetchData = IBinder.FIRST_CALL_TRANSACTION + 1;

    }
}
