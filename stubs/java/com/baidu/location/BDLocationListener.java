package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no package
 * registry serves. LocationClient calls it on the main thread with each fix.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
