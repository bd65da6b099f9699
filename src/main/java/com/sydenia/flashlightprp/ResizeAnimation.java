/*
 * On each frame sets the view's layout height part way between the two heights, as far as the
 * interpolated time has gone, and asks for a new layout so the height shows.
 */
package com.sydenia.flashlightprp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the layout height of a view from one height to another, in pixels.
 */
public class ResizeAnimation extends Animation {
	private final View mView;
	private final float mFromHeight;
	private final float mToHeight;
	
	public ResizeAnimation(View view, float fromHeight, float toHeight)
	{
		mView = view;
		mFromHeight = fromHeight;
		mToHeight = toHeight;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// From 64 to 200 at time 0.5 this gives 132; the cast drops any fraction.
		mView.getLayoutParams().height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
		mView.requestLayout();
	}
	
	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
