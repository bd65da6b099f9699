// Stand-in (stubs/): no registry here serves this SDK; see README.md.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's EasyTracker (no analytics SDK is served here): it logs what it
 * is given and sends nothing.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker sInstance = new EasyTracker();
	
	public static EasyTracker getInstance()
	{
		return sInstance;
	}
	
	public static EasyTracker getTracker()
	{
		return sInstance;
	}
	
	public void activityStart(Activity activity)
	{
		Log.v(TAG, "activityStart " + activity.getClass().getSimpleName());
	}
	
	public void activityStop(Activity activity)
	{
		Log.v(TAG, "activityStop " + activity.getClass().getSimpleName());
	}
	
	public void sendEvent(String category, String action, String label, Long value)
	{
		Log.v(TAG, "sendEvent " + category + "/" + action + "/" + label + "/" + value);
	}
}
