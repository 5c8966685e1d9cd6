package watermelon_10809;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.os.Handler;

public class VirtualDisplayRunner implements Runnable {
    public final Context context;
    public final VirtualDisplay virtualDisplay;

    public VirtualDisplayRunner(Context context, VirtualDisplay virtualDisplay) {
        this.context = context;
        this.virtualDisplay = virtualDisplay;
    }

    @Override
    public void run() {
        try {
            new SecondaryPresentation(this.context, this.virtualDisplay.getDisplay()).show();
        } catch (Exception unused) {
        }
    }

    // Creates a small virtual display and shows a presentation on it one second later.
    public static void start(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayManager displayManager = context.getSystemService(DisplayManager.class);
            VirtualDisplayRunner virtualDisplayRunner = new VirtualDisplayRunner(context, displayManager.createVirtualDisplay("virtual_display_other", 10, 10, 10, null, 0));
            new Handler().postDelayed(virtualDisplayRunner, 1000L);
        }
    }
}
