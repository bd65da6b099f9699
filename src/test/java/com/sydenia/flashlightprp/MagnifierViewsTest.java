/*
 * Drives the Magnifier activity through its views as a user would: freezing a frame, software and
 * hardware zoom, moving a frozen image, the help bar, saving a photo and the frame-rate setting.
 * Each test sets up its camera and stored settings before starting the activity, then feeds camera
 * frames and touch events by hand.
 */
package com.sydenia.flashlightprp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The preview, its buttons and the views that Magnifier shows, used as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class MagnifierViewsTest {
	private static Bitmap bitmapOf(ImageView view)
	{
		// Fails with a ClassCastException if the view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
	
	/** Presses freeze, then the camera delivers a frame whose left half is white. */
	private static void freezeOnLeftWhiteFrame(Magnifier activity)
	{
		activity.findViewById(R.id.freezeBtn).performClick();
		TestDevice.cameraOf(activity).invokePreviewCallback(TestDevice.frame(0, 0, 160, 240));
		TestDevice.idle();
	}
	
	@Test
	public void freezeShowsTheNextFrameAndStopsThePreviewUntilUnfrozen()
	{
		TestDevice.addBackCamera(true);
		Magnifier activity = TestDevice.startMagnifier();
		TouchImageView freezeImage = activity.findViewById(R.id.freezeImage);
		
		freezeOnLeftWhiteFrame(activity);
		
		assertFalse(TestDevice.cameraOf(activity).isPreviewing());
		assertEquals(View.VISIBLE, freezeImage.getVisibility());
		Bitmap frozen = bitmapOf(freezeImage);
		assertEquals(TestDevice.FRAME_WIDTH, frozen.getWidth());
		// Pixels left of the middle come from the white half of the frame, those near the right
		// edge from the black half.
		assertEquals(Color.WHITE, frozen.getPixel(10, 120));
		assertEquals(Color.BLACK, frozen.getPixel(300, 120));
		
		// A second press unfreezes: the preview runs again and the frozen image is hidden.
		activity.findViewById(R.id.freezeBtn).performClick();
		assertTrue(TestDevice.cameraOf(activity).isPreviewing());
		assertEquals(View.GONE, freezeImage.getVisibility());
	}
	
	@Test
	public void softwareZoomShowsTheCentreCropAtTheLevelOfSeekBarAndVolumeKeys()
	{
		TestDevice.addBackCamera(false);
		Magnifier activity = TestDevice.startMagnifier();
		SeekBar seekBar = activity.findViewById(R.id.zoomSeekBar);
		ImageView zoomImage = activity.findViewById(R.id.softwareZoomImage);
		
		// Calls the seek bar listener directly, as a user drag would, to set software zoom level
		// 2.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
		// The centre half of the frame is white, the rest black.
		TestDevice.cameraOf(activity).invokePreviewCallback(TestDevice.frame(80, 60, 240, 180));
		
		Bitmap zoomed = bitmapOf(zoomImage);
		// Level 2 shows the centre half of the frame each way, 160 by 120 here, so opposite
		// corners of the zoomed image both land on the white centre.
		assertEquals(160, zoomed.getWidth());
		assertEquals(120, zoomed.getHeight());
		assertEquals(Color.WHITE, zoomed.getPixel(0, 0));
		assertEquals(Color.WHITE, zoomed.getPixel(159, 119));
		
		// Volume up raises the level by one, moving the seek bar with it.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(3, seekBar.getProgress());
		assertEquals(3f, activity.mSWZoomLevel, 0f);
		
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 0, true);
		assertEquals(View.INVISIBLE, zoomImage.getVisibility());
	}
	
	/**
	 * Sends a two-finger gesture: first finger down at (100, 200), second finger down startSpan
	 * pixels to its right, a move that puts the second finger endSpan pixels away, then a
	 * single-pointer up that ends the pinch.
	 */
	private static void pinch(View view, float startSpan, float endSpan)
	{
		long time = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		float[][] spans = { { startSpan, startSpan }, { startSpan, endSpan } };
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE };
		for (int i = 0; i < 2; i++)
		{
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = 100;
			coords[0].y = coords[1].y = 200;
			coords[1].x = 100 + spans[i][1];
			// Each event carries both fingers, so getFingerDistance reads the span as the distance
			// between pointers 0 and 1.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 200, 0));
	}
	
	private static void tap(View view, float x, float y)
	{
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		TestDevice.idle();
	}
	
	@Test
	public void frozenImageIsZoomedByPinchUpToFourTimesAndMovedByDrag()
	{
		TestDevice.addBackCamera(true);
		Magnifier activity = TestDevice.startMagnifier();
		freezeOnLeftWhiteFrame(activity);
		TouchImageView image = activity.findViewById(R.id.freezeImage);
		float[] fitted = new float[9], zoomed = new float[9];
		image.getImageMatrix().getValues(fitted);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screenWidth, image.getWidth());
		// The fit is limited by width: scale times frame width matches the screen width to within
		// half a pixel.
		assertEquals("the frame fits the screen width", screenWidth, fitted[Matrix.MSCALE_X] * TestDevice.FRAME_WIDTH, 0.5f);
		
		// Fingers going from 40 to 80 apart double the zoom.
		pinch(image, 40, 80);
		image.getImageMatrix().getValues(zoomed);
		assertEquals(2 * fitted[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.001f);
		// 40 to 400 asks for 2 × 10 = 20, which is clamped to 4, so the matrix is scaled by only 2
		// more.
		pinch(image, 40, 400);
		image.getImageMatrix().getValues(zoomed);
		assertEquals(4 * fitted[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.001f);
		
		// Read after zooming, since scaling about the fingers' midpoint also moves the
		// translation.
		float x = zoomed[Matrix.MTRANS_X];
		long time = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 130, 100, 0));
		image.getImageMatrix().getValues(zoomed);
		// A 30-pixel drag moves the picture by 30 pixels at any zoom, since the translation is
		// added after the scaling.
		assertEquals(x + 30, zoomed[Matrix.MTRANS_X], 0.001f);
	}
	
	@Test
	public void pinchOnThePreviewMovesHardwareZoomAndSeekBar()
	{
		TestDevice.addBackCamera(true);
		Magnifier activity = TestDevice.startMagnifier();
		SeekBar seekBar = activity.findViewById(R.id.zoomSeekBar);
		int zoom = activity.mCamera.getParameters().getZoom();
		
		pinch(activity.findViewById(R.id.preview), 40, 120);
		
		// The expected 8 steps follow from 10 pixels a step, as at a density of 1: spreading from
		// 40 to 120 adds 80 pixels.
		assertEquals(zoom + 8, activity.mCamera.getParameters().getZoom());
		assertEquals(zoom + 8, seekBar.getProgress());
		// The second finger cancels the click that the first finger began, so no autofocus is
		// asked for.
		assertFalse("a pinch is no tap", TestDevice.cameraOf(activity).hasRequestedAutoFocus());
		
		tap(activity.findViewById(R.id.preview), 100, 200);
		assertTrue("a tap focuses", TestDevice.cameraOf(activity).hasRequestedAutoFocus());
		
		// Closing from 120 to 90 is 30 pixels, 3 steps down, leaving zoom + 5.
		pinch(activity.findViewById(R.id.preview), 120, 90);
		assertEquals(zoom + 5, activity.mCamera.getParameters().getZoom());
	}
	
	@Test
	public void spreadingPinchRaisesSoftwareZoom()
	{
		TestDevice.addBackCamera(false);
		// Stored before the start so software zoom begins at level 2; the pinch from 40 to 70 then
		// adds 3 steps to reach 5.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("zoom_level", 2).commit();
		Magnifier activity = TestDevice.startMagnifier();
		
		pinch(activity.findViewById(R.id.preview), 40, 70);
		
		assertEquals(5f, activity.mSWZoomLevel, 0f);
		assertEquals(5, ((SeekBar) activity.findViewById(R.id.zoomSeekBar)).getProgress());
	}
	
	@Test
	public void helpOpensTheBarToItsFullHeightAndClosesItAgain()
	{
		TestDevice.addBackCamera(true);
		Magnifier activity = TestDevice.startMagnifier();
		HorizontalScrollViewEx bar = activity.findViewById(R.id.scrollView);
		int closed = Math.round(activity.getResources().getDisplayMetrics().density * 64);
		
		activity.findViewById(R.id.helpBtn).performClick();
		// Running a second of main-looper time lets the bar's height change finish before it is
		// checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Open, the bar takes its full height, which includes the tooltips and so is taller than
		// the closed bar of 64 dp.
		assertTrue(bar.getFullHeight() > closed);
		assertEquals(bar.getFullHeight(), bar.getLayoutParams().height);
		
		activity.findViewById(R.id.helpBtn).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(closed, bar.getLayoutParams().height);
	}
	
	@Test
	public void captureOfAFrozenImageSavesAJpegInThePhotosFolder()
	{
		TestDevice.addBackCamera(true);
		Magnifier activity = TestDevice.startMagnifier();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		freezeOnLeftWhiteFrame(activity);
		
		activity.findViewById(R.id.cameraBtn).performClick();
		
		// The saved path is read from the last_image setting; the file must be a non-empty JPEG in
		// the photos folder.
		File photo = new File(pref.getString("last_image", ""));
		assertEquals(new File(pref.getString("photos_folder", "")), photo.getParentFile());
		assertTrue(photo.getName().endsWith(".jpg"));
		assertTrue(photo.length() > 0);
	}
	
	@Test
	public void highFpsAsksForTheHighestFrameRateRange()
	{
		TestDevice.addBackCamera(true);
		// Stored before the start, because Preview reads high_fps when the camera is set.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("high_fps", true).commit();
		Magnifier activity = TestDevice.startMagnifier();
		
		int[] range = new int[2];
		activity.mCamera.getParameters().getPreviewFpsRange(range);
		// Preview.setCamera picks the range with the highest maximum, then the highest minimum, so
		// this range has to be that one among the ranges the test camera offers.
		assertArrayEquals(new int[] { 24000, 30000 }, range);
	}
}
