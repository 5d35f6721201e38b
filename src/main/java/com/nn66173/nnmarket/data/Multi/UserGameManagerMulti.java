/*
 * Wraps one entry for a user game-management list, holding either an AppUtils.AppInfo, a
 * DownloadBean or a MyReservationListEntity.DataBean, together with an item type for a multi-type
 * adapter. Each constructor fills only the matching payload and leaves the other two null, so the
 * item type tells the caller which getter to use.
 */
package com.nn66173.nnmarket.data.Multi;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.MyReservationListEntity;

public class UserGameManagerMulti implements MultiItemEntity {


    private int itemType;
    private int spanSize;

    /**
     * The type AppUtils.AppInfo from the utility library is passed through as given.
     */
    private AppUtils.AppInfo appInfo;
    private MyReservationListEntity.DataBean game;
    /**
     * The string getters of DownloadBean return an empty string instead of null, even when its
     * fields were set to null.
     */
    private DownloadBean downloadBean;

    public UserGameManagerMulti(int itemType, int spanSize, AppUtils.AppInfo appInfo) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.appInfo = appInfo;
    }

    public UserGameManagerMulti(int itemType, int spanSize, DownloadBean downloadBean) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.downloadBean = downloadBean;
    }

    public UserGameManagerMulti(int itemType, int spanSize, MyReservationListEntity.DataBean game) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.game = game;
    }

    public AppUtils.AppInfo getAppInfo() {
        return appInfo;
    }

    public DownloadBean getDownloadBean() {
        return downloadBean;
    }

    public MyReservationListEntity.DataBean getGame() {
        return game;
    }

    public int getItemType() {
        return itemType;
    }
}
