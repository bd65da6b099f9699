package com.sydenia.flashlightprp;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The live camera view. It shows the preview of the camera it is given, turns pinches into zoom
 * steps and hands each preview frame on as a Bitmap to its PreviewFrameCallback.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Receives the zoom steps of a pinch: positive when the fingers spread, negative when they
	 * pinch.
	 */
	public interface ZoomGesturesCallback {
		void onZoomEvent(int zoom);
	}
	
	/**
	 * Receives each preview frame as a new ARGB bitmap, which the receiver may recycle.
	 */
	public interface PreviewFrameCallback {
		void onPreviewFrame(Bitmap bitmap);
	}
	
	//Finger travel, in dp, that makes one zoom step.
	private static final float ZOOM_STEP_DP = 10f;
	
	private Camera mCamera = null;
	//Preview size set on the camera, the size of each frame.
	private Camera.Size mPreviewSize = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the preview starts only while it holds.
	 */
	private boolean mSurfaceReady = false;
	private int mRotation = 0;
	private ZoomGesturesCallback mZoomGesturesCallback = null;
	private PreviewFrameCallback mPreviewFrameCallback = null;
	/**
	 * Set by a second finger and kept until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean mPinching = false;
	//Distance between the two fingers at the last reported zoom step.
	private float mPinchDistance = 0f;
	
	public Preview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}
	
	/**
	 * Uses the given camera: sets its preview size and, with the "high_fps" setting on, its
	 * highest frame-rate range, and starts its preview once the surface is ready. Null stops
	 * using the old camera.
	 */
	public void setCamera(Camera camera)
	{
		mCamera = camera;
		if (mCamera == null)
			return;
		
		Camera.Parameters parameters = mCamera.getParameters();
		mPreviewSize = getPreviewSize(parameters.getSupportedPreviewSizes());
		parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		
		// Read each time a camera is set, so a change applies only with the next camera.
		if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("high_fps", false))
		{
			final int min = Camera.Parameters.PREVIEW_FPS_MIN_INDEX, max = Camera.Parameters.PREVIEW_FPS_MAX_INDEX;
			int[] highest = null;
			for (int[] range : parameters.getSupportedPreviewFpsRange())
			{
				// Highest maximum wins and a tie goes to the higher minimum: {15000, 30000} loses
				// to {24000, 30000}.
				if (highest == null || range[max] > highest[max] || range[max] == highest[max] && range[min] > highest[min])
					highest = range;
			}
			parameters.setPreviewFpsRange(highest[min], highest[max]);
		}
		mCamera.setParameters(parameters);
		
		// Without hardware zoom the magnification is drawn from the preview frames.
		if (!parameters.isZoomSupported())
			mCamera.setPreviewCallback(this);
		
		if (mSurfaceReady)
			startPreview();
	}
	
	//The supported preview size whose area is closest to the screen's.
	private Camera.Size getPreviewSize(List<Camera.Size> sizes)
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Areas are multiplied as long so that large sizes cannot overflow int.
		long screenArea = (long) metrics.widthPixels * metrics.heightPixels;
		Camera.Size best = null;
		
		for (Camera.Size size : sizes)
		{
			// Strict '<' keeps the first of equally close sizes.
			if (best == null || Math.abs((long) size.width * size.height - screenArea) < Math.abs((long) best.width * best.height - screenArea))
				best = size;
		}
		return best;
	}
	
	private void startPreview()
	{
		try
		{
			// Without a display the preview is not started.
			mCamera.setPreviewDisplay(getHolder());
		} catch (IOException ex)
		{
			Log.e("Preview", "Failed to set the preview display.");
			return;
		}
		mCamera.setDisplayOrientation(mRotation);
		mCamera.startPreview();
	}
	
	/**
	 * Keeps the display rotation in degrees; it is applied when the camera is set.
	 */
	public void setRotation(int degrees)
	{
		mRotation = degrees;
	}
	
	/**
	 * Changes the display rotation of the running preview; with restartPreview the preview is
	 * stopped around the change, as older devices need.
	 */
	public void setRotationDuringPreview(int degrees, boolean restartPreview)
	{
		mRotation = degrees;
		if (mCamera == null)
			return;
		
		if (restartPreview)
			mCamera.stopPreview();
		mCamera.setDisplayOrientation(degrees);
		if (restartPreview)
			mCamera.startPreview();
	}
	
	public void setZoomGesturesCallback(ZoomGesturesCallback callback)
	{
		mZoomGesturesCallback = callback;
	}
	
	public void setPreviewFramesCallback(PreviewFrameCallback callback)
	{
		mPreviewFrameCallback = callback;
	}
	
	/**
	 * A second finger starts a pinch, which is reported as zoom steps until the last finger is
	 * lifted. Single taps go on to the click listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		
		// Until a second finger lands, events take the normal path, so taps still click.
		if (!mPinching)
		{
			if (action != MotionEvent.ACTION_POINTER_DOWN)
				return super.onTouchEvent(event);
			
			mPinching = true;
			mPinchDistance = getFingerDistance(event);
			// A pinch is no tap, so the click that the first finger began is cancelled.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1)
		{
			// Pixels per step: at density 2 a step is 20 px.
			float step = getResources().getDisplayMetrics().density * ZOOM_STEP_DP;
			// The cast cuts toward zero: 45 px of spread at 20 px a step is 2 steps, with 5 px
			// left over.
			int steps = (int) ((getFingerDistance(event) - mPinchDistance) / step);
			if (steps != 0)
			{
				// The reference moves by whole steps only, so the leftover counts toward the next
				// step.
				mPinchDistance += steps * step;
				if (mZoomGesturesCallback != null)
					mZoomGesturesCallback.onZoomEvent(steps);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			mPinching = false;
		
		return true;
	}
	
	//Distance between the first two fingers of a touch event.
	static float getFingerDistance(MotionEvent event)
	{
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (mPreviewFrameCallback == null)
			return;
		
		int[] pixels = decodeNV21(data, mPreviewSize.width, mPreviewSize.height);
		mPreviewFrameCallback.onPreviewFrame(Bitmap.createBitmap(pixels, mPreviewSize.width, mPreviewSize.height, Bitmap.Config.ARGB_8888));
	}
	
	//Turns an NV21 frame (the Y plane, then interleaved V and U at half resolution) into ARGB pixels.
	private static int[] decodeNV21(byte[] data, int width, int height)
	{
		// data must hold width*height luma bytes plus half as many chroma bytes.
		int[] pixels = new int[width * height];
		
		for (int y = 0; y < height; y++)
		{
			// The chroma plane starts after the luma, and each of its rows serves two pixel rows:
			// with width 4, pixel rows 2 and 3 both read from 4*height + 4.
			int uvRow = width * height + (y >> 1) * width;
			for (int x = 0; x < width; x++)
			{
				int luma = data[y * width + x] & 0xff;
				// x & ~1 rounds down to even, so each pixel pair shares one V, U pair, V first.
				int v = (data[uvRow + (x & ~1)] & 0xff) - 128;
				int u = (data[uvRow + (x & ~1) + 1] & 0xff) - 128;
				// Full-range YUV to RGB; results can leave 0..255, hence the clamp.
				int r = clamp(luma + 1.402f * v);
				int g = clamp(luma - 0.344f * u - 0.714f * v);
				int b = clamp(luma + 1.772f * u);
				pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return pixels;
	}
	
	private static int clamp(float value)
	{
		return Math.max(0, Math.min(255, Math.round(value)));
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mSurfaceReady = true;
		if (mCamera != null)
			startPreview();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		mSurfaceReady = false;
		// The preview stops while there is no surface; surfaceCreated starts it again.
		if (mCamera != null)
			mCamera.stopPreview();
	}
}
