package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex (com.android.support:multidex, not served as a jar).
 * The app runs on the JVM under Robolectric, where there is no dex and no method limit, so
 * there is nothing to install.
 */
public class MultiDex {
	public static void install(Context context) {
	}
}
