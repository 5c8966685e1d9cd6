/*
 * Keeps weak references to registered activities in a static map keyed by hashCode, so a second
 * activity with the same hash replaces the first. hasVisibleActivity scans them for one still
 * alive and not finishing.
 */
package watermelon_10809;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityRegistry {

	private static final Map<Integer, WeakReference<Activity>> activities = new HashMap<Integer, WeakReference<Activity>>();


	/**
	 * Tracks the activity while it is referenced; MainActivity registers itself when created.
	 */
	public static void register(Activity activity) {
		// Entries are never removed, so collected activities stay as cleared references that the
		// scan skips.
		activities.put(activity.hashCode(), new WeakReference<Activity>(activity));
	}

	public static boolean hasVisibleActivity(){
		if (!activities.isEmpty()){
			for (Map.Entry<Integer, WeakReference<Activity>> entry : activities.entrySet()) {
				Activity act = entry.getValue().get();
				// A null referent means the activity was garbage-collected, so only live,
				// non-finishing activities count as visible.
				if (act!=null && !act.isFinishing()){
					return true;
				}
			}
		}
		return false;
	}
}
