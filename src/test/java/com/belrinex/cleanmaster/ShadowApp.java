package com.belrinex.cleanmaster;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import watermelon_10809.ProcessChecker;

/**
 * The host's part on the JVM: /proc/<pid>/cmdline names the JVM, not the app, so the process name
 * is answered as the device answers it for the main process, to App and to ProcessChecker alike.
 */
@Implements(App.class)
public class ShadowApp extends ShadowApplication {
    @Implementation
    public static String getProcessName() {
        return ShadowProcessChecker.readProcessName();
    }

    /** ProcessChecker reads /proc/self/cmdline itself, before the app has its base context. */
    @Implements(ProcessChecker.class)
    public static class ShadowProcessChecker {
        @Implementation
        public static String readProcessName() {
            return android.app.Application.getProcessName();
        }
    }
}
