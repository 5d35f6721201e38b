package com.org.app.util;

import android.util.DisplayMetrics;

public class ScreenUtils {
	public static int getScreenWidth(){
		DisplayMetrics dm = AppUtil.getAppContext().getResources().getDisplayMetrics();
		float density = dm.density;
		return dm.widthPixels;
	}
}
