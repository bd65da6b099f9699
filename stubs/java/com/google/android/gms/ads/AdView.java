// Stand-in (stubs/): no registry here serves this SDK; see README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner view: a plain box with a word, no network and no real ads.
 * loadAd reports onAdLoaded at once.
 */
public class AdView extends TextView {
	private AdListener mAdListener;
	
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
	
	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}
	
	public void loadAd(AdRequest request)
	{
		// Here it is called inside loadAd itself; the SDK calls it later.
		if (mAdListener != null)
			mAdListener.onAdLoaded();
	}
}
