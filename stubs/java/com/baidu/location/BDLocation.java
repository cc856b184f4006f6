package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no package registry
 * serves: one fix as LocationClient found it. The app reads only the city.
 */
public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	/** The city the device is in, or null when no fix or no address was found. */
	public String getCity() {
		return city;
	}
}
