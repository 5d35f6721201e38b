/*
 * Uses uptime, which is unaffected by wall-clock changes. lastPress of 0 means no pending press,
 * and it is reset after an exit, so a third quick press starts the count again.
 */
package com.nn66173.nnmarket.util;

import android.os.SystemClock;

/**
 * 再按一次退出：两次返回键间隔在 2 秒内才退出
 */
public final class ExitChecker {

    private static final long INTERVAL = 2000;
    private static long lastPress;

    private ExitChecker() {
    }

    public static boolean shouldExit() {
        long now = SystemClock.uptimeMillis();
        if (lastPress != 0 && now - lastPress < INTERVAL) {
            lastPress = 0;
            return true;
        }
        lastPress = now;
        return false;
    }
}
