/*
 * Formats Unix timestamps given in seconds as date strings in three patterns. When the input
 * cannot be parsed, it falls back to the localized "app_no_time" string. Each call creates its own
 * SimpleDateFormat, so no formatter is shared across threads.
 */
package com.org.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期，时间格式化工具类
 */
public class DateUtil {

	/**
	 * 把时间戳转换为yyyy/MM/dd格式类型的日期
	 */
	public static String formatDateSlash(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		try {
			// Parses to long, so any seconds value fits. The other two methods parse int, which
			// caps them at 2147483647 seconds, in early 2038.
			long time = Long.valueOf(datetime);
			return sdf.format(new Date(time * 1000));
		} catch (Exception e) {
		}
		return AppUtil.getStringByName("app_no_time");
	}

	public static String formatDateTime(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			int i_time = Integer.parseInt(datetime);
			return sdf.format(new Date(i_time * 1000L));
		} catch (Exception e) {
		}
		return AppUtil.getStringByName("app_no_time");
	}

	/**
	 * 格式化日期
	 */
	public static String formatDate(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			int i_time = Integer.parseInt(datetime);
			return sdf.format(new Date(i_time * 1000L));
		} catch (Exception e) {
		}
		return AppUtil.getStringByName("app_no_time");
	}
}
