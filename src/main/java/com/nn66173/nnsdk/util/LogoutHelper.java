/*
 * Cancels the OkGo requests tagged with the given activity. HttpClient tags each request with the
 * context it was sent from.
 */
package com.nn66173.nnsdk.util;

import android.app.Activity;

import com.lzy.okgo.OkGo;

/**
 * 退出登录：取消该页面还在进行、仍带着旧登录信息的请求
 */
public final class LogoutHelper {

	private LogoutHelper() {
	}

	public static void logout(Activity activity) {
		OkGo.getInstance().cancelTag(activity);
	}
}
