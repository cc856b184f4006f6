/*
 * Starts the app's own launcher activity, or only logs if the package has none.
 */
package com.obdera.jpush.util;

import android.content.Context;
import android.content.Intent;

import com.obdera.framework.log.Logger;

/**
 * 打开应用首页（清单中的启动页）
 */
public class AppLauncher {

	public static void launch(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (intent == null) {
			Logger.error("JPUSH", "no launch intent for " + context.getPackageName());
			return;
		}
		// NEW_TASK is required when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
