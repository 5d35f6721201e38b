/*
 * Sends messages to a Handler, either a what code alone or one with an attached object.
 */
package com.org.app.util;

import android.os.Handler;

/**
 * 向 ProgressHandler 等发送消息
 */
public class MessageHelper {

    public static void sendMessage(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        // obtainMessage takes a Message from the shared pool with what and obj already set. It is
        // then queued to the handler's thread.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
