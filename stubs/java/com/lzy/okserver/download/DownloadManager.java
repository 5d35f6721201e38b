// Stand-in for OkServer 1.1 (com.lzy.okserver.download.DownloadManager), not served: only the members
// this app calls. Tasks are kept in memory and really download with OkHttp into the target folder;
// listeners are called on the main thread.
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static DownloadManager instance;

    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String targetFolder;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        if (targetFolder == null) {
            File dir = OkGo.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            targetFolder = (dir != null ? dir : OkGo.getContext().getFilesDir()).getPath();
        }
        return targetFolder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public List<DownloadInfo> getAllTask() {
        return new ArrayList<>(downloadInfoList);
    }

    public DownloadInfo getDownloadInfo(String taskKey) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getUrl().equals(taskKey)) {
                return info;
            }
        }
        return null;
    }

    public void addTask(String taskKey, BaseRequest request, DownloadListener listener) {
        addTask(taskKey, null, request, listener);
    }

    /** 添加或继续一个下载任务，taskKey 相同即为同一任务 */
    public void addTask(String taskKey, Serializable data, BaseRequest request, DownloadListener listener) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) {
            info = new DownloadInfo(taskKey);
            info.targetFolder = getTargetFolder();
            // The list is never saved here, so tasks are gone once the process ends, while
            // OkServer also writes each DownloadInfo to its database and restores it later.
            downloadInfoList.add(info);
        }
        if (data != null) info.data = data;
        if (request != null) info.request = request;
        if (listener != null) info.setListener(listener);
        if (info.state == WAITING || info.state == DOWNLOADING) return;
        if (info.state == FINISH) info.downloadLength = 0;
        DownloadTask task = new DownloadTask(info);
        info.task = task;
        info.state = WAITING;
        post(info, false, null);
        threadPool.getExecutor().execute(task);
    }

    public void pauseTask(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) return;
        synchronized (info) {
            if (info.state != WAITING && info.state != DOWNLOADING) return;
            stop(info);
            info.state = PAUSE;
        }
        post(info, false, null);
    }

    public void removeTask(String taskKey) {
        removeTask(taskKey, false);
    }

    public void removeTask(String taskKey, boolean isDeleteFile) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) return;
        synchronized (info) {
            stop(info);
        }
        downloadInfoList.remove(info);
        if (isDeleteFile && info.targetPath != null) {
            new File(info.targetPath).delete();
        }
    }

    private void stop(DownloadInfo info) {
        DownloadTask task = (DownloadTask) info.task;
        info.task = null;
        info.networkSpeed = 0;
        if (task != null && task.call != null) task.call.cancel();
    }

    /** 在主线程通知监听器：总是 onProgress，结束时再 onFinish 或 onError */
    private void post(final DownloadInfo info, final boolean finished, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.getListener();
                if (listener == null) return;
                listener.onProgress(info);
                if (e != null) {
                    listener.onError(info, e.getMessage(), e);
                } else if (finished) {
                    listener.onFinish(info);
                }
            }
        });
    }

    private class DownloadTask implements Runnable {

        private final DownloadInfo info;
        volatile Call call;

        DownloadTask(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            if (info.task != this) return;
            try {
                // 文件还在且长度对得上时断点续传
                long start = 0;
                if (info.targetPath != null && info.downloadLength > 0
                        && new File(info.targetPath).length() == info.downloadLength) {
                    start = info.downloadLength;
                }
                Request request = info.request.generateRequest();
                if (start > 0) request = request.newBuilder().header("Range", "bytes=" + start + "-").build();
                call = OkGo.getInstance().getOkHttpClient().newCall(request);
                synchronized (info) {
                    if (info.task != this) return;
                    info.state = DOWNLOADING;
                }
                post(info, false, null);
                Response response = call.execute();
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    if (response.code() != 206) start = 0;
                    if (info.targetPath == null) {
                        // In this stub the name comes only from the last path segment of the final
                        // URL, or from the URL's hash when that segment is empty; OkServer first
                        // looks for a Content-Disposition header.
                        List<String> segments = response.request().url().pathSegments();
                        String fileName = segments.get(segments.size() - 1);
                        if (fileName.isEmpty()) fileName = String.valueOf(Math.abs(info.getUrl().hashCode()));
                        info.targetPath = new File(info.targetFolder, fileName).getPath();
                    }
                    File file = new File(info.targetPath);
                    file.getParentFile().mkdirs();
                    long bodyLength = response.body().contentLength();
                    info.totalLength = bodyLength < 0 ? 0 : start + bodyLength;
                    info.downloadLength = start;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file, start > 0);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastTime = System.currentTimeMillis();
                        long lastLength = start;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (info.task != this) return;
                            out.write(buffer, 0, n);
                            info.downloadLength += n;
                            long now = System.currentTimeMillis();
                            if (now - lastTime >= 300) {
                                info.networkSpeed = (info.downloadLength - lastLength) * 1000 / (now - lastTime);
                                info.progress = info.totalLength > 0 ? (float) info.downloadLength / info.totalLength : 0;
                                lastTime = now;
                                lastLength = info.downloadLength;
                                post(info, false, null);
                            }
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    response.close();
                }
                synchronized (info) {
                    if (info.task != this) return;
                    info.task = null;
                    info.totalLength = info.downloadLength;
                    info.progress = 1;
                    info.networkSpeed = 0;
                    info.state = FINISH;
                }
                post(info, true, null);
            } catch (Exception e) {
                synchronized (info) {
                    if (info.task != this) return;
                    info.task = null;
                    info.networkSpeed = 0;
                    info.state = ERROR;
                }
                post(info, false, e);
            }
        }
    }
}
