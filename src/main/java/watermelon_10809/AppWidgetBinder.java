/*
 * Defines a cross-process interface whose calls take either no argument or a callback, together
 * with the Binder plumbing that carries them. A caller turns an IBinder into this interface with
 * Stub.asInterface, which returns the local object when the binder answers to the descriptor
 * in-process and otherwise wraps it in Proxy. Proxy writes the descriptor token and any callback
 * binder into a Parcel and sends a numbered transaction; Stub.onTransact checks the token, turns
 * the binder back into a NotifyCallback and calls the matching abstract method on the receiving
 * side.
 */
package watermelon_10809;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the widget controller. Codes 1 to 4 map to start, stop, registerCallback and
 * unregisterCallback. Stub and Proxy must keep the same numbering and descriptor string, or calls
 * reach the wrong method.
 */
public interface AppWidgetBinder extends IInterface
{
	void start() throws RemoteException;
	void registerCallback(NotifyCallback callback) throws RemoteException;

	void stop() throws RemoteException;
	void unregisterCallback(NotifyCallback callback) throws RemoteException;

	/**
	 * Stub does not implement asBinder, so a concrete subclass must supply it along with the four
	 * operations.
	 */
	abstract class Stub extends Binder implements AppWidgetBinder
	{
		/**
		 * A null binder yields null rather than a Proxy wrapped around null.
		 */
		public static AppWidgetBinder asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iface = binder.queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
			if ((iface != null) && (iface instanceof AppWidgetBinder)) {
				return (AppWidgetBinder) iface;
			}
			return new Proxy(binder);
		}

		@Override
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException
		{
			switch(code){
			case 1:
				// enforceInterface rejects a Parcel whose leading token differs from this
				// descriptor, and that token is what Proxy writes first in every call.
				data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
				start();
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
				stop();
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
				// A null callback written by Proxy comes back null from readStrongBinder,
				// asInterface passes that null on, and registerCallback receives null.
				registerCallback(NotifyCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case 4:
				data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
				unregisterCallback(NotifyCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			// Answers a descriptor query without running any operation.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
				return true;
			}
			// Any code other than those handled above falls through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements AppWidgetBinder
		{
			private IBinder remote;

			Proxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void start() throws RemoteException
			{
				// Both parcels come from the shared pool and are handed back in the finally block
				// even when transact or readException throws.
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
					remote.transact(1, data, reply, 0);
					// readException rethrows a failure that the reply reports instead of returning
					// normally.
					reply.readException();
				}
				finally{
					reply.recycle();
                    data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException
			{
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
					remote.transact(2, data, reply, 0);
					reply.readException();
				}
				finally{
					reply.recycle();
                    data.recycle();
				}
			}

			@Override
			public void registerCallback(NotifyCallback callback) throws RemoteException
			{
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
					data.writeStrongBinder(callback != null ? callback.asBinder(): null);
					remote.transact(3, data, reply, 0);
					reply.readException();
				}
				finally{
					reply.recycle();
                    data.recycle();
				}
			}

			@Override
			public void unregisterCallback(NotifyCallback callback) throws RemoteException
			{
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.IAppWidgetBinder");
					data.writeStrongBinder(callback != null ? callback.asBinder(): null);
					remote.transact(4, data, reply, 0);
					reply.readException();
				}
				finally{
					reply.recycle();
                    data.recycle();
				}
			}
		}
	}
}
