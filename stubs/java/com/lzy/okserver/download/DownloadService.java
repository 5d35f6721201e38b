// Stand-in for OkServer 1.1 (com.lzy.okserver.download.DownloadService), not served: only the members
// this app calls.
package com.lzy.okserver.download;

public class DownloadService {

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }
}
