package watermelon_10809;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcessChecker {

    public static BufferedReader reader;

    public static String readProcessName() {
        try {
            reader = new BufferedReader(new FileReader(new File("/proc/self/cmdline")));
            return reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void closeReader() {
        BufferedReader bufferedReader = reader;
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader = null;
        }
    }

    // Starts the virtual display only in the main process; the brightness observer is registered in every process.
    public static void init(Context context) {
        if (readProcessName().equals(context.getPackageName())) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    VirtualDisplayRunner.start(context);
                }
            } catch (Exception unused) {
            }
        }
        closeReader();
        BrightnessObserver.register(context);
    }
}
