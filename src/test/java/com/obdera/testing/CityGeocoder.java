package com.obdera.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Where the device is, for the location stand-in (com.baidu.location.LocationClient), which asks
 * LocationManager for the last fix and a new Geocoder for its city. Robolectric's own Geocoder
 * shadow answers per instance, so this shadow (@Config(shadows = CityGeocoder.class)) names one
 * city for every lookup; place() puts the device there.
 */
@Implements(Geocoder.class)
public class CityGeocoder {
	private static String city;

	/** A network fix the app may read (location permission granted), in city (e.g. "北京市"). */
	public static void place(String cityName) {
		city = cityName;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		return Arrays.asList(address);
	}
}
