/*
 * Wraps android.util.Log at debug, info and error levels so that each message is written only when
 * the shared UserSession reports isEnabled() as true.
 */
package com.org.app.util;

import android.util.Log;

import com.org.app.core.UserSession;

public class AppLogger {

    /**
     * The session flag is read on every call rather than cached, so switching it on or off affects
     * the very next message.
     */
    public static void debug(String tag, String msg) {
        if (UserSession.getInstance().isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (UserSession.getInstance().isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (UserSession.getInstance().isEnabled()) {
            Log.e(tag, msg);
        }
    }

}
