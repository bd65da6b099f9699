/*
 * Shows a picture fitted and centred in the view, then lets a two-finger pinch zoom it between 1
 * and 4 times the fitted size, about the fingers' midpoint, and a one-finger drag move it. Zoom
 * and drag are both applied to one matrix, so they add up; a new bitmap or a new view size refits
 * the picture and resets the zoom to 1.
 */
package com.sydenia.flashlightprp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view, is zoomed by a pinch and moved by a drag.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	
	private final Matrix mMatrix = new Matrix();
	private float mZoom = 1f;
	private float mLastX, mLastY;
	private float mLastDistance;
	
	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The image matrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		super.setImageBitmap(bitmap);
		fitPicture();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitPicture();
	}
	
	//Shows the whole picture, centred, at zoom 1.
	private void fitPicture()
	{
		Drawable picture = getDrawable();
		mZoom = 1f;
		if (picture == null)
			return;
		
		mMatrix.setRectToRect(new RectF(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mLastDistance = Preview.getFingerDistance(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The drag goes on with the finger that stays.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				// Without this, the next move would jump by the distance between the two fingers.
				mLastX = event.getX(stays);
				mLastY = event.getY(stays);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1)
				{
					float distance = Preview.getFingerDistance(event);
					// Zoom follows the change in finger distance, clamped to 1..4: at zoom 2,
					// fingers going from 40 to 80 apart ask for 4, and the matrix is scaled by the
					// ratio 4/2 about their midpoint.
					float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * distance / mLastDistance));
					mMatrix.postScale(zoom / mZoom, zoom / mZoom, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mZoom = zoom;
					mLastDistance = distance;
				} else
				{
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					mLastX = event.getX();
					mLastY = event.getY();
				}
				setImageMatrix(mMatrix);
				break;
		}
		return true;
	}
}
