package com.sydenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Small helpers shared by the apps.
 */
public class ToolBox {
	/**
	 * Shows an alert with the given title and message and one button. However the alert is
	 * closed, onClose runs afterwards.
	 */
	public static void showErrorMessage(Activity activity, String title, String message, final Runnable onClose)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
			.setMessage(message)
			.setNeutralButton(android.R.string.ok, null);
		
		AlertDialog dialog = builder.create();
		// Runs on any dismissal, by the button or by back, so onClose runs after each; it must not
		// be null.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				onClose.run();
			}
		});
		dialog.show();
	}
}
