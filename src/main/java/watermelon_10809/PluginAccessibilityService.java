/*
 * Carries a plugin's accessibility service across a binder in four calls, each with its own
 * transaction code. The stub side decodes each incoming transaction in onTransact and hands it to
 * the abstract method the plugin implements. The proxy side, which asInterface builds for a binder
 * from another process, writes the arguments into a Parcel, calls transact and waits, then reads
 * back the exception status and any result. Both sides depend on the same descriptor string, the
 * same codes and the same field order: whatever a proxy method writes, the matching stub case must
 * read in that order.
 */
package watermelon_10809;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service a plugin runs behind the host's BaseAccessibilityService. The plugin
 * implements it and exports it under the binder name "IPluginAccessibilityService"; the host
 * fetches that binder, calls it through asInterface and hands it its events.
 */
public interface PluginAccessibilityService extends IInterface {
    /**
     * The only call that returns a value; both info and the result may be null, and each crosses
     * the binder as a presence int of 0 with nothing after it.
     */
    AccessibilityServiceInfo updateServiceInfo(AccessibilityServiceInfo info, int connectionId)
            throws RemoteException;

    void onAccessibilityEvent(AccessibilityEvent event) throws RemoteException;

    void onInterrupt() throws RemoteException;

    void onDestroy() throws RemoteException;

    /**
     * A plugin subclasses this and implements the four calls; the constructor's attachInterface is
     * what lets queryLocalInterface find it in-process.
     */
    abstract class PluginAccessibilityServiceStub extends Binder implements PluginAccessibilityService {
        public PluginAccessibilityServiceStub() {
            // attachInterface lets asInterface hand back this object directly to callers in the
            // same process.
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a proxy. A null binder gives null.
         */
        public static PluginAccessibilityService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
            // An object found under this descriptor that is not of this type falls through to a
            // proxy rather than a bad cast.
            if (iin != null && iin instanceof PluginAccessibilityService) {
                return (PluginAccessibilityService) iin;
            }
            return new PluginAccessibilityServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every call case checks the interface token first, and enforceInterface throws
         * SecurityException when the caller wrote a different descriptor; codes not listed go to
         * Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                return true;
            case TRANSACTION_updateServiceInfo: {
                data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                // Read order must mirror the proxy: presence int and info, then the connection id.
                AccessibilityServiceInfo info = data.readInt() != 0
                        ? AccessibilityServiceInfo.CREATOR.createFromParcel(data) : null;
                // The connection id is read after the optional info because the proxy writes it
                // last; with a null info the presence int is 0 and this read takes the next int
                // directly.
                int connectionId = data.readInt();
                AccessibilityServiceInfo result = updateServiceInfo(info, connectionId);
                reply.writeNoException();
                if (null != result) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, since this info is a reply.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_onAccessibilityEvent: {
                data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                // A zero presence int delivers null.
                AccessibilityEvent event = data.readInt() != 0
                        ? AccessibilityEvent.CREATOR.createFromParcel(data) : null;
                // The void calls still write no-exception so the proxy's readException has a
                // status to read.
                onAccessibilityEvent(event);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onInterrupt: {
                data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                onInterrupt();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onDestroy: {
                data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                onDestroy();
                reply.writeNoException();
                return true;
            }
            default:
                break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used only for binders from another process; holds the remote binder and forwards every
         * call through transact.
         */
        private static class PluginAccessibilityServiceProxy implements PluginAccessibilityService {
            private IBinder mRemote;

            PluginAccessibilityServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public AccessibilityServiceInfo updateServiceInfo(AccessibilityServiceInfo info, int connectionId)
                    throws RemoteException {
                // Both parcels come from the pool and the finally block recycles them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AccessibilityServiceInfo result;
                try {
                    _data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                    if (null != info) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(connectionId);
                    // Flag 0 makes the call synchronous, so the host thread blocks until the
                    // plugin's updateServiceInfo returns.
                    mRemote.transact(PluginAccessibilityServiceStub.TRANSACTION_updateServiceInfo, _data, _reply, 0);
                    // Rethrows an exception the stub recorded; it has to run before the result's
                    // presence int is read, since the stub writes that status first.
                    _reply.readException();
                    // A 0 here means the plugin returned null, so nothing follows in the reply.
                    result = 0 != _reply.readInt()
                            ? AccessibilityServiceInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                    if (null != event) {
                        _data.writeInt(1);
                        // Flag 0 because the event is an argument here, unlike the reply side that
                        // writes its result with PARCELABLE_WRITE_RETURN_VALUE.
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Also synchronous, so every accessibility event holds the calling thread
                    // until the plugin has handled it.
                    mRemote.transact(PluginAccessibilityServiceStub.TRANSACTION_onAccessibilityEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInterrupt() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                    // No arguments follow the token, so the stub reads nothing after
                    // enforceInterface.
                    mRemote.transact(PluginAccessibilityServiceStub.TRANSACTION_onInterrupt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDestroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IPluginAccessibilityService");
                    // A remote failure surfaces here as RemoteException, after which the finally
                    // block still frees both parcels.
                    mRemote.transact(PluginAccessibilityServiceStub.TRANSACTION_onDestroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION and must match the peer.
         */
        static final int TRANSACTION_updateServiceInfo = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, updateServiceInfo is 1 and this call is 2;
         * inserting or reordering a call shifts these numbers, and a peer built with the old
         * numbers would run the wrong case.
         */
        static final int TRANSACTION_onAccessibilityEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Code 3; dispatched to onInterrupt with no payload.
         */
        static final int TRANSACTION_onInterrupt = IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * Code 4, the last call; a new call would take FIRST_CALL_TRANSACTION + 4 on both sides.
         */
        static final int TRANSACTION_onDestroy = IBinder.FIRST_CALL_TRANSACTION + 3;
    }
}
