/*
 * Carries one download update: the okdownload DownloadTask, its progress as a String and a url,
 * all set once in the constructor and then only read through getters.
 */
package com.nn66173.nnmarket.event;

import com.liulishuo.okdownload.DownloadTask;

public class DownloadEvent {
    private DownloadTask task;
    private String progress;
    private String url;

    public DownloadEvent(DownloadTask task, String progress, String url) {
        this.task = task;
        this.progress = progress;
        this.url = url;
    }

    public String getProgress() {
        return this.progress;
    }

    public DownloadTask getTask() {
        return this.task;
    }

    public String getUrl() {
        return url;
    }
}
