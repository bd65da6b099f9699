/*
 * Starts the magnifier activity on a test device with a back camera and checks the first start:
 * the privacy dialog, then the open, previewing camera and the settings stored for later starts.
 */
package com.sydenia.flashlightprp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MagnifierTest {
	@Test
	public void startShowsPrivacyDialogOpensCameraAndStoresPhotosFolder()
	{
		TestDevice.addBackCamera(false);
		Magnifier activity = TestDevice.startMagnifier();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(privacy.isShowing());
		privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.idle();
		// Accepting stores first_time as false; the default of true here only applies when the key
		// is absent.
		assertFalse(pref.getBoolean("first_time", true));
		
		assertFalse(TestDevice.cameraOf(activity).isReleased());
		assertTrue(TestDevice.cameraOf(activity).isPreviewing());
		assertEquals("continuous-picture", activity.mCamera.getParameters().getFocusMode());
		assertEquals("continuous-picture", pref.getString("focus_mode", ""));
		// The photos folder is stored as a Magnifier folder under external storage.
		assertEquals(Environment.getExternalStorageDirectory() + "/Magnifier", pref.getString("photos_folder", ""));
	}
}
