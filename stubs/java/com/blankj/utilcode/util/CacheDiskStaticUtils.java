// Stand-in for AndroidUtilCode 1.2x (com.blankj.utilcode), not served for the support library:
// only the members this app calls.
// Works on CacheDiskUtils.getInstance(), the same files.
package com.blankj.utilcode.util;

import java.io.Serializable;

public final class CacheDiskStaticUtils {

    private CacheDiskStaticUtils() {
    }

    public static void put(String key, String value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    public static void put(String key, Serializable value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    public static String getString(String key) {
        return CacheDiskUtils.getInstance().getString(key);
    }

    public static Object getSerializable(String key) {
        return CacheDiskUtils.getInstance().getSerializable(key);
    }

    public static boolean remove(String key) {
        return CacheDiskUtils.getInstance().remove(key);
    }

    public static int getCacheCount() {
        return CacheDiskUtils.getInstance().getCacheCount();
    }

    public static boolean clear() {
        return CacheDiskUtils.getInstance().clear();
    }
}
