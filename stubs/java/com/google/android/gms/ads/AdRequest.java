// Stand-in (stubs/): no registry here serves this SDK; see README.md.
package com.google.android.gms.ads;

import android.location.Location;

/**
 * Stand-in for the ads SDK's AdRequest (no ads SDK is served here): no ad is requested, so the
 * builder keeps nothing of what it is given.
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
	
	public static final class Builder {
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}
		
		public Builder setLocation(Location location)
		{
			return this;
		}
		
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
