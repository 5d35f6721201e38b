/*
 * Wraps one row of a multi-type download list. A row either carries a name, read back through
 * getTitle, or a DownloadInfo that setDownloadInfo can replace later.
 */
package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okserver.download.DownloadInfo;

public class GameDownloadItem implements MultiItemEntity {

    private String name;
    private DownloadInfo downloadInfo;
    private int itemType;

    /**
     * name stays null here, so getTitle returns null for these rows.
     */
    public GameDownloadItem(int itemType, DownloadInfo downloadInfo) {
        this.itemType = itemType;
        this.downloadInfo = downloadInfo;
    }

    /**
     * downloadInfo stays null for a named row unless setDownloadInfo sets it.
     */
    public GameDownloadItem(int itemType, String name) {
        this.itemType = itemType;
        this.name = name;

    }

    public String getTitle() {
        return name;
    }

    /**
     * Points the row at a new DownloadInfo without rebuilding the list item.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
