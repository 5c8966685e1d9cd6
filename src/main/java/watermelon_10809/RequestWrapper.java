package watermelon_10809;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Host HTTP request service.
 * A plugin reaches it through the host binder, asking for it by its descriptor. The host only
 * implements it, so there is no proxy here.
 */
public interface RequestWrapper extends IInterface {
    Bundle call(String method, String arg, Bundle extras) throws RemoteException;

    abstract class RequestWrapperStub extends Binder implements RequestWrapper {
        public RequestWrapperStub() {
            // attachInterface sets the descriptor the host registry keys this binder by, and lets
            // queryLocalInterface return this object to callers in the same process.
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.IRequestWrapper");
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
                reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.IRequestWrapper");
                return true;
            case TRANSACTION_call: {
                data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IRequestWrapper");
                // Read order: method, arg, then a presence int (0 means a null Bundle) and the
                // Bundle.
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

        /**
         * The only call, so it takes FIRST_CALL_TRANSACTION; the peer must use the same code.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
    }
}
