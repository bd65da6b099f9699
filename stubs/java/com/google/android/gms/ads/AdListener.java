// Stand-in (stubs/): no registry here serves this SDK; see README.md.
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener: every event does nothing unless overridden.
 */
public abstract class AdListener {
	public void onAdLoaded() {}
	
	public void onAdClosed() {}
	
	public void onAdLeftApplication() {}
}
