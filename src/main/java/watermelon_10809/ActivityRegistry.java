package watermelon_10809;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityRegistry implements Application.ActivityLifecycleCallbacks {

	private static final Map<Integer, WeakReference<Activity>> activities = new HashMap<Integer, WeakReference<Activity>>();


	/**
	 * True once any registered activity is still referenced and not finishing. Cleared references
	 * are skipped but stay in the map.
	 */
	public static boolean hasVisibleActivity(){
		if (!activities.isEmpty()){
			for (Map.Entry<Integer, WeakReference<Activity>> entry : activities.entrySet()) {
				Activity act = entry.getValue().get();
				if (act!=null && !act.isFinishing()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registered with the application, so each activity is tracked from its creation to its
	 * destruction.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.put(activity.hashCode(), new WeakReference<Activity>(activity));
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity.hashCode());
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
