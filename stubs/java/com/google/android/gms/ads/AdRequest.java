// Stand-in (stubs/): no registry here serves this SDK; see README.md.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's AdRequest (no ads SDK is served here): it only holds what the
 * builder is given; nothing is sent anywhere.
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
	
	final List<String> testDevices;
	final Location location;
	
	private AdRequest(Builder builder)
	{
		testDevices = builder.testDevices;
		location = builder.location;
	}
	
	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private Location location;
		
		public Builder addTestDevice(String deviceId)
		{
			testDevices.add(deviceId);
			return this;
		}
		
		public Builder setLocation(Location location)
		{
			this.location = location;
			return this;
		}
		
		public AdRequest build()
		{
			return new AdRequest(this);
		}
	}
}
