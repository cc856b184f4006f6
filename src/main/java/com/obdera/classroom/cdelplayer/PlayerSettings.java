/*
 * Keeps player preferences in BaseConfig's getPreference store behind one lazily created shared
 * instance. Setters write booleans, and getters return the paper text size (default 100) and the
 * background colour (default "#ecedee") that BasePaper applies when it shows a paper.
 */
package com.obdera.classroom.cdelplayer;

import com.obdera.startup.config.BaseConfig;

public class PlayerSettings extends BaseConfig {
	private static PlayerSettings instance;

	public static PlayerSettings getInstance() {
		if (null == instance)
			instance = new PlayerSettings();
		return instance;
	}

	public void setHardwareDecode(boolean hardwareDecode) {
		getPreference().putBoolean("hardware_decode", hardwareDecode);
	}

	public void setProxyPlay(boolean proxyPlay) {
		getPreference().putBoolean("proxy_play", proxyPlay);
	}

	public int getPaperTextSize() {
		return getPreference().getInt("paper_text_size", 100);
	}

	public String getBackgroundColor() {
		return getPreference().getString("background_color", "#ecedee");
	}

}
