package watermelon;

import android.content.Context;

/**
 * The application context as the framework holds it, for code that runs before anyone handed the
 * context over.
 */
public class AppContextProvider {

    /**
     * The process's Application from ActivityThread.currentApplication(); null before the
     * framework has created it or when the lookup fails.
     */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
