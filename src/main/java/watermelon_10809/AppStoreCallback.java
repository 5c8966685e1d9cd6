package watermelon_10809;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback binder a plugin passes along with a PluginWrapper call. The host declares no call
 * on it: it only carries the binder, turned into this interface by asInterface.
 */
public interface AppStoreCallback extends IInterface {

    abstract class AppStoreCallbackStub extends Binder implements AppStoreCallback {
        public AppStoreCallbackStub() {
            // attachInterface lets asInterface hand back this object directly to callers in the
            // same process.
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.IAppStoreCallback");
        }

        /**
         * Returns the local object when the binder lives in this process; otherwise it wraps the
         * binder in a proxy. A null binder gives null.
         */
        public static AppStoreCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder
                    .queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.IAppStoreCallback");
            if (iin != null && iin instanceof AppStoreCallback) {
                return (AppStoreCallback) iin;
            }
            return new AppStoreCallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class AppStoreCallbackProxy implements AppStoreCallback {
            private IBinder mRemote;

            AppStoreCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
