package com.sydenia.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the update file of the app. Its address is the manifest meta-data URL_META_DATA; the file
 * holds "name=value" lines. "version" is the newest versionCode, every other line a setting
 * pushed to the app.
 */
public class Checker {
	public static final String URL_META_DATA = "com.sydenia.autoupdate.URL";
	
	private static final String TAG = "AutoUpdate";
	
	/**
	 * Reads the update file off the UI thread. Back on the UI thread each pushed setting is
	 * reported, then the update dialog is shown if the file names a newer version. When the file
	 * can't be read nothing is reported.
	 */
	public void startCheck(final Activity activity, final AutoUpdateListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Collected on the worker thread and reported only after the whole file is read,
				// so a failure partway through reports nothing.
				final List<String[]> settings = new ArrayList<String[]>();
				int newestVersion = 0;
				// Set inside the try; the catch always returns, so it is assigned wherever it is
				// read below.
				final int installedVersion;
				
				try
				{
					PackageManager manager = activity.getPackageManager();
					// A missing URL meta-data entry throws inside the try, so the check just ends.
					String url = manager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
							.metaData.getString(URL_META_DATA);
					installedVersion = manager.getPackageInfo(activity.getPackageName(), 0).versionCode;
					
					BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
					String line;
					while ((line = in.readLine()) != null)
					{
						int separator = line.indexOf('=');
						// Skips lines without '=' and lines that start with it, which have no
						// name.
						if (separator <= 0)
							continue;
						
						String name = line.substring(0, separator).trim();
						String value = line.substring(separator + 1).trim();
						// A later "version" line replaces an earlier one; a value that isn't an
						// integer ends the whole check.
						if (name.equals("version"))
							newestVersion = Integer.parseInt(value);
						else
							settings.add(new String[] { name, value });
					}
					in.close();
				} catch (Exception ex)
				{
					Log.v(TAG, "Update check failed: " + ex);
					return;
				}
				
				// Without a "version" line this stays 0 and no dialog shows; e.g. version=12 over
				// installed 11 shows it.
				final boolean updateAvailable = newestVersion > installedVersion;
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						for (String[] setting : settings)
							listener.OnAttributeSet(setting[0], setting[1]);
						
						if (updateAvailable)
							showUpdateDialog(activity, listener);
					}
				});
			}
		}).start();
	}
	
	private void showUpdateDialog(final Activity activity, final AutoUpdateListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Update available")
			.setMessage("A new version of this app is available. Update now?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					listener.OnDialogClick(AutoUpdateListener.DialogButton.YES);
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					listener.OnDialogClick(AutoUpdateListener.DialogButton.NO);
				}
			});
		builder.create().show();
	}
}
