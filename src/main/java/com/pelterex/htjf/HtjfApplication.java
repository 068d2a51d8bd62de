/*
 * Keeps process-wide flags as mutable statics, plus a list of activities in push order. Each
 * method first prunes entries that are finishing or destroyed, so the current-activity lookup,
 * finish-all and keep-root actions see only live activities.
 */
package com.pelterex.htjf;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class HtjfApplication extends Application {

	public static boolean justGestureLogin = false;
	public static String bekilled = null;
	public static String disclosureUrl = "";
	public static boolean onGestureLoginPage = false;
	public static boolean goMyMessage = false;
	public static String productId = "";

	private static final List<Activity> activities = new ArrayList<>();

	/**
	 * Walks from the end, so removing index i never shifts an entry that is still to be checked.
	 */
	private static void prune() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.isFinishing() || a.isDestroyed()) {
				activities.remove(i);
			}
		}
	}

	public static void pushActivity(Activity activity) {
		prune();
		activities.add(activity);
	}

	public static Activity getCurrentActivity() {
		prune();
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public static void finishAll() {
		prune();
		for (Activity a : activities) {
			a.finish();
		}
		activities.clear();
	}

	public static void justKeepRootActivity() {
		prune();
		// Stops above index 0, so the earliest live pushed activity is neither finished nor
		// dropped from the list.
		for (int i = activities.size() - 1; i > 0; i--) {
			activities.remove(i).finish();
		}
	}
}
