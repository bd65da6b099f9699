package com.sydenia.flashlightprp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The button bar. Its layout height shows only the buttons; getFullHeight tells the height that
 * also shows the tooltips under them.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {
	public HorizontalScrollViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	//Height needed to show all of the content, measured apart from the present height.
	public int getFullHeight()
	{
		// Expects the bar's one child; without it this throws.
		View content = getChildAt(0);
		// UNSPECIFIED lets the content take its natural height, whatever height the bar has now.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(unspecified, unspecified);
		return content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
	}
}
