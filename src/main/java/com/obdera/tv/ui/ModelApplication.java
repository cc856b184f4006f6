/*
 * Application object that prepares the app at startup. It loads config.properties, creates the
 * image and courseware folders on external storage, sets up JPush and TV compatibility values,
 * configures the image loader and fixes the player decode settings. The folder setup reads
 * properties that initConfig loads, so it depends on that load having run first.
 */
package com.obdera.tv.ui;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cwarepackage.CwarePackageManager;
import com.obdera.framework.config.AppPaths;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.PathUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.jpush.config.AppConfig;
import com.obdera.push.PushDispatcher;
import com.obdera.tv.jpush.MessageNavigator;
import com.obdera.tv.player.PlayerPrefs;

import java.io.File;
import java.util.Properties;

public class ModelApplication extends BaseApplication {
	/** 创建SD卡目录 */
	private void createSdDir(String path, String dir) {
		// The folder name comes from the config, so a missing key produces a path ending in
		// "null".
		String s = path + File.separator + dir;
		// Only success is logged; a failed or already existing folder is passed over silently.
		if (FileUtil.createDir(s)) {
			Logger.info("BaseApplication", "成功创建SD卡目录" + dir);
		}
	}


	/**
	 * 设定项目根目录
	 */
	private void initPaths() {
		// Sets the inherited app name to empty and takes the root path from PathUtil.
		appName = "";
		AppPaths.rootPath = PathUtil.getRootPath(appContext);
	}

	@Override
	protected void initLibraries() {
		// 创建目录
		if (StorageUtil.isSdCardAvailable()) {
			// Runs only with an SD card present; otherwise no image or courseware folder is made.
			String savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Properties properties = ConfigLoader.getInstance().getProperties();
			createSdDir(savePath, properties.getProperty("imagepath"));

			// 创建课件目录
			String rootpath = properties.getProperty("rootpath");
			// The courseware root is registered with CwarePackageManager first, and the folder is
			// created at the path that call returns.
			String courseRoot = savePath + File.separator + rootpath;
			// 设置课件默认存储路径
			FileUtil.createDir(CwarePackageManager.getInstance().setDefaultPath(courseRoot));
		}
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	@Override
	protected void initConfig() {
		ConfigLoader.getInstance().load(appContext, "config.properties");
	}

	@Override
	protected void initModules() {
		// Push debug logging is turned off before init, and incoming push actions are routed to
		// MessageNavigator.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(appContext);
        PushDispatcher.setActionListener(new MessageNavigator());
        AppConfig.getInstance(appContext).setVersion("2.0");
        //设置兼容android tv平台
		com.elrotra.config.TvCompatSettings.getInstance(appContext).setPrimaryValue(300);
		com.elrotra.config.TvCompatSettings.getInstance(appContext).setSecondaryValue(200);
	}

	protected void initImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(appContext);
		// Lowest thread priority and LIFO order, so the newest image requests load first. The
		// memory cache is 1 MB (1*1024*1024), decoded images are capped at 156x260, and one size
		// is kept per image; the disk cache is 5242880 bytes (5 MB) under MD5 file names.
		configBuilder.threadPriority(1);
		configBuilder.memoryCacheExtraOptions(156, 260);
		configBuilder.memoryCacheSize(1 * 1024 * 1024);
		configBuilder.denyCacheImageMultipleSizesInMemory();
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
		configBuilder.diskCacheSize(5242880);
		ImageLoaderConfiguration config = configBuilder.build();
		imageLoader.init(config);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 设定项目根目录
		initPaths();
		initImageLoader();
		DisplayUtil.init(this);
		// Hardware decoding is turned off at every start.
		CwarePackageManager.getInstance().setRelativePath(false);
		// 设置播放器解码模式软解
		PlayerSettings.getInstance().setHardwareDecode(false);
		// 播放器解码模式
		if(PlayerPrefs.getInstance().getDecodeMode() == 2) {
			// A stored decode mode of 2 is reset to 0 each time the app starts.
			PlayerPrefs.getInstance().setDecodeMode(0);
		}

	}
}
