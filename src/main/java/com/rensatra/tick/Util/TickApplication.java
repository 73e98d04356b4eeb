/*
 * Registers one MyLifecycleHandler when the application is created, before any activity starts, so
 * its counters see every activity.
 */
package com.rensatra.tick.Util;

import android.app.Application;

public class TickApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}
}
