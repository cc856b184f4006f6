/*
 * Provides one lazily created shared preference store. The protected constructor lets subclasses
 * extend it.
 */
package com.obdera.startup.prefs;

import com.obdera.framework.prefs.PrefStore;

/**
 * 设备 id 等首选项，子类（UserPrefs、PlayerPrefs）在同一存储上增加自己的键
 */
public class DeviceIdStore extends PrefStore {
	private static DeviceIdStore store;

	protected DeviceIdStore() {
		super();
	}

	public static synchronized DeviceIdStore getStore() {
		if (store == null) {
			store = new DeviceIdStore();
		}
		return store;
	}
}
