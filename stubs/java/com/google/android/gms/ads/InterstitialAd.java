// Stand-in (stubs/): no registry here serves this SDK; see README.md.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad: loadAd makes it loaded, show uses it up and reports
 * onAdClosed as if it had been closed at once. Nothing is fetched or drawn.
 */
public class InterstitialAd {
	private boolean mLoaded = false;
	private AdListener mAdListener;
	
	public InterstitialAd(Context context)
	{
	}
	
	//No ad is fetched, so the unit id is not needed.
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void loadAd(AdRequest request)
	{
		mLoaded = true;
	}
	
	public boolean isLoaded()
	{
		return mLoaded;
	}
	
	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}
	
	public void show()
	{
		mLoaded = false;
		if (mAdListener != null)
			mAdListener.onAdClosed();
	}
}
