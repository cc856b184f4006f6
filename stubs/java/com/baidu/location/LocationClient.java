package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no package
 * registry serves. It reports where Android places the device: start() looks, on the main thread
 * after it returns, for the newest last known location of any provider of LocationManager, asks
 * android.location.Geocoder for its city when the option wants an address, and gives the result to
 * the registered listeners. With no location (or no address) the listeners get a location without
 * a city, as the SDK reports a failed fix.
 */
public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(findCity());
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Like the SDK, the fix arrives later, so listeners registered just after start() get it. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(locate);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(locate);
	}

	private String findCity() {
		Location last = lastKnownLocation();
		if (last == null || !option.needAddress || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			// Cities that are provinces of their own (e.g. 北京市) may come back as the admin area only.
			return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
		} catch (IOException e) {
			return null;
		}
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				// No location permission: this provider tells nothing.
			}
		}
		return newest;
	}
}
