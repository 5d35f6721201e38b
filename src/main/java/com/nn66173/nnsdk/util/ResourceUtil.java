/*
 * Looks up the app's resource ids by name and type through Resources.getIdentifier, and loads
 * drawables and strings by those ids. An unknown name gives id 0.
 */
package com.nn66173.nnsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * 按名字取应用的资源
 */
public final class ResourceUtil {

	private ResourceUtil() {
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	/**
	 * 没有该图片时为 null
	 */
	public static Drawable getDrawable(String name) {
		int id = getDrawableId(name);
		// Zero is getIdentifier's not-found value, so a missing name returns null instead of
		// reaching ContextCompat.
		return id == 0 ? null : ContextCompat.getDrawable(Utils.getApp(), id);
	}

	public static String getText(String name) {
		// There is no zero check here, so an unknown name passes 0 to getString, which throws
		// Resources.NotFoundException.
		return Utils.getApp().getString(getIdentifier(name, "string"));
	}

	private static int getIdentifier(String name, String type) {
		Context context = Utils.getApp();
		// Only the running app's own package is searched.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
