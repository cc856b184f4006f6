/*
 * Singleton holding Properties read from an assets file. load replaces the whole set in one
 * assignment, and every reader goes through the synchronized getProperties.
 */
package com.obdera.framework.util;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 读取 assets 中的配置文件（UTF-8）。未调用 load 时，首次读取会加载 config.properties。
 */
public class ConfigLoader {
	private static ConfigLoader instance;
	private Properties properties;

	public static synchronized ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public synchronized void load(Context context, String fileName) {
		Properties loaded = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// Properties.load with a Reader keeps non-ASCII values intact, unlike the InputStream
			// form, which reads ISO-8859-1.
			Reader reader = new InputStreamReader(in, "UTF-8");
			loaded.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// Assigned even after an IOException, so a missing file leaves an empty set and the
		// default file is not tried again.
		properties = loaded;
	}

	public synchronized Properties getProperties() {
		if (properties == null) {
			if (BaseVolleyApplication.appContext != null) {
				load(BaseVolleyApplication.appContext, "config.properties");
			} else {
				// Before the application context exists, a fresh empty set is returned and nothing
				// is cached, so a later call can still load.
				return new Properties();
			}
		}
		return properties;
	}

	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}
}
