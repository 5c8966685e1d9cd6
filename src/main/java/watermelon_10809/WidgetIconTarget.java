package watermelon_10809;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.AppWidgetTarget;

/**
 * Glide target that puts the loaded bitmap into one image view of a widget's RemoteViews and
 * pushes the views to the widget's component.
 */
public class WidgetIconTarget extends AppWidgetTarget {

    public WidgetIconTarget(Context context, int viewId, RemoteViews remoteViews, ComponentName componentName) {
        super(context, viewId, remoteViews, componentName);
    }
}
