/*
 * Static, stateless formatters for counts, timestamps and download sizes. The two download methods
 * share taskSize, which prefers okdownload's breakpoint info and falls back to the length of the
 * file on disk.
 */
package com.nn66173.nnmarket.util;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面上的数字、时间与下载大小的显示格式
 */
public final class DataFormatter {

    private DataFormatter() {
    }

    /**
     * 人数、下载数：一万以上显示为“1.2万”，空值为“0”，不是数字时原样显示
     */
    public static String formatCount(String count) {
        if (count == null || count.trim().isEmpty()) {
            return "0";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            // Input that fails to parse, such as "1.5" or "abc", is returned exactly as given.
            return count;
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        // One decimal place, with ".0" dropped. 12345 gives "1.2万", 20000 gives "2万", and 99999
        // rounds to "10万".
        String text = String.format(Locale.US, "%.1f", value / 10000f);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }

    /**
     * 时间：Unix 时间戳（秒或毫秒）显示为“yyyy-MM-dd HH:mm”，其他文字原样显示
     */
    public static String formatTime(String time) {
        if (time == null || !time.trim().matches("\\d+")) {
            return time == null ? "" : time;
        }
        long value = Long.parseLong(time.trim());
        // Values below this bound are taken as seconds and scaled to milliseconds, so 1600000000
        // becomes 1600000000000.
        if (value < 100000000000L) {
            value *= 1000;
        }
        // A new formatter on each call, using the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(value));
    }

    /**
     * 游戏语言，空值为“”
     */
    public static String formatLanguage(String language) {
        return language == null ? "" : language;
    }

    /**
     * 下载大小：“已下载/总大小”，单位 M
     */
    public static String formatTaskSize(DownloadTask task) {
        long[] size = taskSize(task);
        // Bytes are divided by 1024×1024, so 5242880 bytes shows as 5.00M.
        return String.format(Locale.US, "%.2fM/%.2fM", size[0] / 1048576f, size[1] / 1048576f);
    }

    /**
     * 下载进度 0..100
     */
    public static int getDownloadProgress(DownloadTask task) {
        long[] size = taskSize(task);
        // Integer division truncates, so 999 of 1000 bytes gives 99.
        return size[1] <= 0 ? 0 : (int) (size[0] * 100 / size[1]);
    }

    /**
     * 断点信息中的已下载与总长度；已下载完（断点信息已清除）时为文件长度
     */
    private static long[] taskSize(DownloadTask task) {
        BreakpointInfo info = StatusUtil.getCurrentInfo(task);
        if (info != null) {
            return new long[]{info.getTotalOffset(), info.getTotalLength()};
        }
        File file = task.getFile();
        // With neither breakpoint info nor a file, both values are 0: progress is 0 and the size
        // reads 0.00M/0.00M.
        long length = file != null && file.exists() ? file.length() : 0;
        return new long[]{length, length};
    }
}
