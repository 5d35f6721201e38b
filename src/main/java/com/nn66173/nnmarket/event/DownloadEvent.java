package com.nn66173.nnmarket.event;

import com.liulishuo.okdownload.c;

/**
 * Download progress posted on the event bus; url identifies which download it reports on.
 */
public class DownloadEvent {
    private c task;
    /**
     * Progress is carried as text, so the receiver must parse it.
     */
    private String progress;
    private String url;

    public DownloadEvent(c task, String progress, String url) {
        this.task = task;
        this.progress = progress;
        this.url = url;
    }

    public String getProgress() {
        return this.progress;
    }

    public c getTask() {
        return this.task;
    }

    public String getUrl() {
        return url;
    }
}
