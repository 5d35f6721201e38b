/*
 * Uses the application context from Utils.getApp, so no activity is needed; the clip is plain text
 * labelled "text".
 */
package com.nn66173.nnmarket.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * 复制文字到系统剪贴板
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    public static void copy(CharSequence text) {
        ClipboardManager manager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
