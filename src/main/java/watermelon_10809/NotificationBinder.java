/*
 * Declares a single-method interface that receives a Bundle, with only the receiving Stub: its
 * constructor attaches the stub under the descriptor so in-process lookups find it, and onTransact
 * decodes transaction 1 into a call to onNotification.
 */
package watermelon_10809;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationBinder extends IInterface {
	public void onNotification(Bundle bundle) throws RemoteException;

    public abstract static class Stub extends Binder implements NotificationBinder {

        public Stub() {
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
                    return true;
                }
                case 1:
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
                    // A leading int of 0 means no Bundle was sent, and onNotification then gets
                    // null; any nonzero value means the Bundle's contents follow.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null; 
                    onNotification(bundle);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
