// Stand-in for OkServer 1.1 (com.lzy.okserver.download.DownloadInfo), not served: only the members this
// app calls. getUrl() is the task key given to DownloadManager.addTask, as the callers use it.
package com.lzy.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.Serializable;

public class DownloadInfo {

    private final String url;
    BaseRequest request;
    Serializable data;
    String targetFolder;
    volatile String targetPath;
    private DownloadListener listener;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength;
    volatile long downloadLength;
    volatile long networkSpeed;
    volatile float progress;
    volatile Runnable task;

    DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public Serializable getData() {
        return data;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /** 0 到 1 */
    public float getProgress() {
        return progress;
    }

    /** 字节/秒 */
    public long getNetworkSpeed() {
        return networkSpeed;
    }
}
