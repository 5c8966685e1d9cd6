package com.belrinex.cleanmaster;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part on the JVM: /proc/<pid>/cmdline names the JVM, not the app, so the process name
 * is answered as the device answers it for the main process.
 */
@Implements(App.class)
public class ShadowApp extends ShadowApplication {

    @Implementation
    public static String getProcessName() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }
}
