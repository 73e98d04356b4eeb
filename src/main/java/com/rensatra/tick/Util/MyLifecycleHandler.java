/*
 * Counts, in static counters, how many activities are started and how many are resumed. Any code
 * can then ask whether some activity is visible or in the foreground without holding an instance.
 * The counts stay right only while a single instance is registered, as TickApplication does.
 */
package com.rensatra.tick.Util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
	private static int resumed;
	private static int started;

	public static boolean isApplicationInForeground() {
		// When one activity opens another, the first is paused before the second resumes. This can
		// therefore be false for a moment while isApplicationVisible stays true.
		return resumed > 0;
	}

	public static boolean isApplicationVisible() {
		return started > 0;
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityStarted(Activity activity) {
		started++;
	}

	public void onActivityResumed(Activity activity) {
		resumed++;
	}

	public void onActivityPaused(Activity activity) {
		resumed--;
	}

	public void onActivityStopped(Activity activity) {
		started--;
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
