/*
 * Static helpers for resource id lookup by name, second-resolution timestamps, random alphanumeric
 * strings, a type-aware emptiness test and a mobile-number pattern check. isEmpty underlies
 * isNotEmpty and isMobileNumber, and ParamCodec, RequestParams and ConfirmDialog call these
 * helpers to treat nulls and sentinel values as absent.
 */
package com.org.app.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CommonUtils {
    public static int getDrawableId(Context context, String packageName, String name) {
        return getResourceId(context, packageName, name, "drawable");
    }

    public static int getDrawableResId(Context context, String packageName, String name) {
        return getResourceId(context, packageName, name, "drawable");
    }

    public static int getColorId(Context context, String packageName, String name) {
        return getResourceId(context, packageName, name, "color");
    }


    public static int getIdResId(Context context, String packageName, String name) {
        return getResourceId(context, packageName, name, "id");
    }

    public static int getLayoutId(Context context, String packageName, String name) {
        return getResourceId(context, packageName, name, "layout");
    }

    /**
     * Every typed lookup above funnels here; getIdentifier returns 0 when no resource with that
     * name, type and package exists, so callers should treat 0 as not found.
     */
    public static int getResourceId(Context context, String packageName, String name, String type) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getStringId(Context context, String packageName, String name) {
        return getResourceId(context, packageName, name, "string");
    }

    /**
     * Whole seconds since the epoch as a decimal string; integer division truncates, so 5999 ms
     * gives "5".
     */
    public static String getTimeStamp() {
        return System.currentTimeMillis() / 1000L + "";
    }

    /**
     * Builds count characters drawn uniformly from the 62 letters and digits, with a new Random
     * per call; a zero or negative count returns an empty string.
     */
    public static String randomString(int count) {
        StringBuffer buffer = new StringBuffer();
        if (count > 0) {
            Random random = new Random();
            int length = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length();
            for (int i = 0; i < count; i++)
                buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(length)));
        }
        return buffer.toString();
    }

    /**
     * Null is empty, and known types use their own notion of empty. MIN_VALUE marks an empty boxed
     * Long or Integer, so isEmpty(0) is false while isEmpty(Integer.MIN_VALUE) is true, and a Date
     * at epoch time 0 also counts as empty.
     */
    public static boolean isEmpty(Object object) {
        if (object != null) {
            if ((object instanceof String))
                return ((String) object).equals("");
            if ((object instanceof Date))
                return ((Date) object).getTime() == 0L;
            if ((object instanceof Long))
                return (((Long) object).longValue() == Long.MIN_VALUE);
            if ((object instanceof Integer))
                return (((Integer) object).longValue() == Integer.MIN_VALUE);
            if ((object instanceof Collection))
                return ((Collection) object).size() == 0;
            if ((object instanceof Map))
                return ((Map) object).size() == 0;
            if ((object instanceof JSONObject))
                return !((JSONObject) object).keys().hasNext();
            // Any other type falls back to toString(), so an object whose text form is "" counts
            // as empty.
            return object.toString().equals("");
        }
        return true;
    }

    public static boolean isMobileNumber(String text) {
        // Accepts exactly 11 digits with a leading 1 and a second digit from 3 to 8, so
        // "13812345678" passes and "12812345678" fails; null and "" return false.
        return isEmpty(text) ? false : TextUtils.isEmpty(text) ? false : text.matches("[1][345678]\\d{9}");
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static int getThreadTime() {
        try {
            // The modulo keeps the current thread's CPU time within int range, so 2147483650 ms
            // becomes 3; any exception yields -1.
            return Long.valueOf((SystemClock.currentThreadTimeMillis() % Integer.MAX_VALUE)).intValue();
        } catch (Exception e) {
            return -1;
        }

    }
}
