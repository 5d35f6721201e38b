/*
 * A static map, keyed by directory and URL, holds the okdownload tasks, so all callers asking for
 * the same download share one task object. createListener turns task callbacks into EventBus
 * events. On start it records the DownloadBean in the disk cache and posts a sticky
 * DownloadPointEvent(true). Progress is posted capped at 99, and 100 is posted only on completion.
 */
package com.nn66173.nnmarket.download;

import android.net.Uri;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.PathUtils;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnsdk.util.KeyUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏下载（okdownload）：同一地址、同一目录对应同一个任务，文件名取地址的最后一段。
 * 监听器把进度（"0".."100"）以 DownloadEvent 发出，并把开始下载的游戏记入 CacheDiskUtils 的
 * "mMap"（LinkedHashMap，键为 KeyUtils.toKey(url)），供下载管理页列出。
 */
public final class DownloadManager {

    /** 游戏安装包的下载目录 */
    public static String downloadPath = PathUtils.getExternalAppDownloadPath();

    /**
     * Accessed only inside the synchronized getTask; entries are never removed here, so the same
     * task is returned for the life of the process.
     */
    private static final Map<String, DownloadTask> TASKS = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadTask getTask(String url) {
        return getTask(url, downloadPath);
    }

    public static synchronized DownloadTask getTask(String url, String dir) {
        // Directory first, then URL, joined by |. The same URL in two directories gives two
        // separate tasks.
        String key = dir + "|" + url;
        DownloadTask task = TASKS.get(key);
        if (task == null) {
            task = new DownloadTask.Builder(url, new File(dir))
                    .setFilename(fileName(url))
                    .setMinIntervalMillisCallbackProcess(300)
                    .build();
            TASKS.put(key, task);
        }
        return task;
    }

    public static DownloadListener createListener(final DownloadBean bean) {
        return new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                CacheDiskUtils cache = CacheDiskUtils.getInstance();
                // The cache gives null when nothing has been stored yet, so a new map is started.
                // On every start the whole map is read, updated and written back. A URL already
                // present replaces its bean but keeps its place in the insertion order.
                LinkedHashMap<String, DownloadBean> map = (LinkedHashMap<String, DownloadBean>) cache.getSerializable("mMap");
                if (map == null) {
                    map = new LinkedHashMap<>();
                }
                map.put(KeyUtils.toKey(bean.getUrl()), bean);
                cache.put("mMap", map);
                // Sticky, so a subscriber that registers later still receives the latest flag.
                EventBus.getDefault().postSticky(new DownloadPointEvent(true));
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                // "100" 只在下载完成时发出
                int progress = totalLength <= 0 ? 0 : (int) Math.min(99, currentOffset * 100 / totalLength);
                EventBus.getDefault().post(new DownloadEvent(task, String.valueOf(progress), task.getUrl()));
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                // Cancellations and errors post nothing, so subscribers keep the last progress
                // they received.
                if (cause == EndCause.COMPLETED) {
                    EventBus.getDefault().post(new DownloadEvent(task, "100", task.getUrl()));
                }
            }
        };
    }

    private static String fileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        // A null URL, or one with no last path segment, falls back to KeyUtils.toKey(url) as the
        // file name.
        return name == null || name.isEmpty() ? KeyUtils.toKey(url) : name;
    }
}
