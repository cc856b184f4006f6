package com.obdera.tv.common;

import com.obdera.framework.util.DisplayUtil;

/**
 * Divides by a 1280x720 reference size using int division, so 2560/1280 gives 2. scaleWidth and
 * scaleHeight give text sizes (sp, for setTextSize); widthRatio and heightRatio give sizes in px.
 */
public class ScreenScale {
	public static int scaleWidth(int size) {
		return (int) DisplayUtil.pxToSp(size / 1280);
	}

	public static int scaleHeight(int size) {
		return (int) DisplayUtil.pxToSp(size / 720);
	}

	public static int widthRatio(int size) {
		return size / 1280;
	}

	public static int heightRatio(int size) {
		return size / 720;
	}
}
