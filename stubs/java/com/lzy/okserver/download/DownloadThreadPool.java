// Stand-in for OkServer 1.1 (com.lzy.okserver.download.DownloadThreadPool), not served: only the members
// this app calls.
package com.lzy.okserver.download;

import com.lzy.okserver.task.ExecutorWithListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    private final ExecutorWithListener executor = new ExecutorWithListener(3, 3, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "okserver-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 同时下载的任务数 */
    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(corePoolSize);
            executor.setCorePoolSize(corePoolSize);
        } else {
            executor.setCorePoolSize(corePoolSize);
            executor.setMaximumPoolSize(corePoolSize);
        }
    }

    public ExecutorWithListener getExecutor() {
        return executor;
    }
}
