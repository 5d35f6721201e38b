/*
 * Returns the display width in pixels from the application context's current display metrics.
 */
package com.org.app.util;

import android.util.DisplayMetrics;

public class ScreenUtils {
	public static int getScreenWidth(){
		DisplayMetrics dm = AppUtil.getAppContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
