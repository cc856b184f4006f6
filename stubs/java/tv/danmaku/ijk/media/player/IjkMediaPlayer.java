package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), a native media engine that
 * is not rebuilt here. The app only calls its two static native-library hooks before it sets up the
 * video view; on the JVM there is no native library to load or profile.
 */
public class IjkMediaPlayer {
	private static boolean librariesLoaded;

	/** The real method takes the engine's library loader; the app passes null (the default loader). */
	public static synchronized void loadLibrariesOnce(Object libLoader) {
		librariesLoaded = true;
	}

	/** Starts the native profiler for the named library; there is none here. */
	public static void native_profileBegin(String libName) {
	}
}
