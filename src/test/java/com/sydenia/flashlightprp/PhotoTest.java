/*
 * Tests Magnifier's camera button against a shadow camera that hands back a fixed two-tone JPEG at
 * once, so each click has its photo before performClick returns. Settings go into the default
 * shared preferences before Magnifier starts. Results are read from the last_image preference, the
 * file it names and the latest dialog. One test checks that the rotation setting turns the saved
 * picture; the other turns automatic saving off and drives the photo dialog's buttons in turn.
 */
package com.sydenia.flashlightprp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Photos taken with the camera: their rotation, and the photo dialog when they are not saved
 * automatically.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoTest.ShadowJpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
	/** A camera whose pictures are 64x48 JPEGs, white in the top half and black below. */
	@Implements(Camera.class)
	public static class ShadowJpegCamera extends ShadowCamera {
		@RealObject
		private Camera realCamera;
		
		/**
		 * Ignores the shutter and raw callbacks and calls the JPEG callback before returning,
		 * passing the Camera that Robolectric injected into realCamera.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			// White rows 0 to 23 and black rows 24 to 47 let a test read one pixel in each half to
			// tell whether the picture was turned upside down.
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 64; x++)
					picture.setPixel(x, y, y < 24 ? Color.WHITE : Color.BLACK);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 100 keeps the halves close to pure white and black, but JPEG is lossy, so
			// the tests compare against thresholds rather than exact colours.
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			jpeg.onPictureTaken(out.toByteArray(), realCamera);
		}
	}
	
	private static SharedPreferences pref()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
	
	@Test
	public void capturedPictureIsTurnedByTheRotationSetting() throws Exception
	{
		TestDevice.addBackCamera(true);
		// Index 2 of the rotation setting is the choice the settings screen shows as 180 degrees.
		pref().edit().putString("rotation", "2").commit();
		Magnifier activity = TestDevice.startMagnifier();
		
		activity.findViewById(R.id.cameraBtn).performClick();
		
		byte[] jpeg = Files.readAllBytes(new File(pref().getString("last_image", "")).toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// Row 4 came from the white top half and row 44 from the black bottom; dark above and
		// bright below means the halves swapped, as a 180 degree turn does.
		assertTrue(Color.red(saved.getPixel(32, 4)) < 60);
		assertTrue(Color.red(saved.getPixel(32, 44)) > 200);
	}
	
	private static Dialog capture(Magnifier activity)
	{
		activity.findViewById(R.id.cameraBtn).performClick();
		return ShadowDialog.getLatestDialog();
	}
	
	@Test
	public void withoutSaveAutomaticallyThePhotoDialogRotatesTrashesSavesAndShares()
	{
		TestDevice.addBackCamera(true);
		pref().edit().putBoolean("save_automatically", false).putString("rotation", "0").commit();
		Magnifier activity = TestDevice.startMagnifier();
		
		Dialog photo = capture(activity);
		assertTrue(photo.isShowing());
		assertEquals("", pref().getString("last_image", ""));
		// Running the main looper lets the dialog lay out, so the sizes and positions read below
		// are set.
		TestDevice.idle();
		int dialogWidth = photo.getWindow().getDecorView().getWidth();
		for (int id : new int[] { R.id.saveBtn, R.id.trashBtn, R.id.rotateBtn, R.id.shareBtn })
		{
			View button = photo.findViewById(id);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
			// Each button's right edge must lie within the dialog's width, so none is cut off at
			// the side.
			assertTrue(at[0] + button.getWidth() <= dialogWidth);
		}
		ImageView image = photo.findViewById(R.id.imageView1);
		photo.findViewById(R.id.rotateBtn).performClick();
		// The picture is 64 wide and 48 high, so a width of 48 after one press shows a quarter
		// turn.
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		
		photo.findViewById(R.id.trashBtn).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.are_you_sure), shadowOf(sure).getMessage().toString());
		assertTrue(photo.isShowing());
		// The photo dialog stays open until the confirmation is accepted, and trashing leaves
		// last_image unset.
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.idle();
		assertFalse(photo.isShowing());
		assertEquals("", pref().getString("last_image", ""));
		
		photo = capture(activity);
		photo.findViewById(R.id.saveBtn).performClick();
		assertFalse(photo.isShowing());
		assertTrue(new File(pref().getString("last_image", "")).length() > 0);
		
		// If sharing left last_image at the old path, the deleted file would read as length 0
		// below; so a nonzero length shows that sharing saved this photo itself.
		new File(pref().getString("last_image", "")).delete();
		photo = capture(activity);
		photo.findViewById(R.id.shareBtn).performClick();
		File shared = new File(pref().getString("last_image", ""));
		assertTrue(shared.length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the send intent, whose stream is the file URI of the photo just saved.
		assertEquals(Uri.parse("file://" + shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
