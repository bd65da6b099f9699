package com.sydenia.flashlightprp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The device as the tests give it to the app: one back camera on Robolectric's ShadowCamera, no
 * network, and the host's surface and frames.
 */
final class TestDevice {
	static final int FRAME_WIDTH = 320;
	static final int FRAME_HEIGHT = 240;
	
	/** Adds the back camera, mounted at 0 degrees; with zoom it has 60 hardware zoom steps. */
	static void addBackCamera(boolean zoom)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Mounted at 0 degrees, so only the rotation setting turns the pictures.
		info.orientation = 0;
		ShadowCamera.addCameraInfo(0, info);
		
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("focus-mode-values", "auto,continuous-picture,macro");
		parameters.set("flash-mode-values", "auto,on,off,torch");
		// Ranges are in thousandths of a frame per second: (15000,15000) is a fixed 15 fps,
		// (10000,30000) is 10 to 30 fps.
		parameters.set("preview-fps-range-values", "(15000,15000),(10000,30000),(24000,30000)");
		if (zoom)
		{
			parameters.set("zoom-supported", "true");
			// Zoom runs over steps 0 to 60 and starts at 0.
			parameters.set("max-zoom", "60");
			parameters.set("zoom", "0");
		}
		camera.release();
		offline();
	}
	
	static void offline()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectivityManager reports the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}
	
	/** Starts Magnifier as the launcher does, and lets the host create the preview surface. */
	static Magnifier startMagnifier()
	{
		ActivityController<Magnifier> controller = Robolectric.buildActivity(Magnifier.class).setup();
		Magnifier activity = controller.get();
		SurfaceView preview = activity.findViewById(R.id.preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric never creates the preview surface, so surfaceCreated is called by hand.
		// surfaceChanged is not called.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		idle();
		return activity;
	}
	
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Runs the main looper until the condition holds, for work that other threads post. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		// Gives up after 250 rounds of 20 ms sleep, about 5 seconds plus idle time.
		for (int i = 0; i < 250; i++)
		{
			idle();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
	
	/**
	 * An NV21 frame at the preview size whose luma is white inside the given rectangle and black
	 * outside, with neutral colour.
	 */
	static byte[] frame(int left, int top, int right, int bottom)
	{
		// NV21 is a full luma plane followed by interleaved VU at quarter resolution: 320*240*3/2
		// = 115200 bytes.
		byte[] data = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
		// 128 leaves the chroma neutral; the luma loop then overwrites the first 320*240 bytes.
		Arrays.fill(data, (byte) 128);
		for (int y = 0; y < FRAME_HEIGHT; y++)
			for (int x = 0; x < FRAME_WIDTH; x++)
				data[y * FRAME_WIDTH + x] = (byte) (x >= left && x < right && y >= top && y < bottom ? 255 : 0);
		return data;
	}
	
	static ShadowCamera cameraOf(Magnifier activity)
	{
		return shadowOf(activity.mCamera);
	}
	
}
