package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no package
 * registry serves. The stand-in client has one way of locating (Android's last known location), so
 * only the address switch changes what it does; the other settings are accepted and have no effect.
 */
public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	/** 0 asks for a single fix per start(), which is all the stand-in gives. */
	public void setScanSpan(int scanSpan) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
