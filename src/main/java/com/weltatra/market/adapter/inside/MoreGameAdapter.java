/*
 * Binds each game entry into a row showing its name, description, a formatted download-count,
 * version and size line, an icon, a gift tab and a download button whose text and background
 * follow the game's download state. Binding runs convert into bindGameItem. That method looks up
 * the game's task in the shared DownloadManager by download URL, attaches a listener tagged with
 * the holder, and has the holder redraw the button. The listener's onProgress redraws only while
 * the holder still points at the same DownloadInfo, so a recycled row does not show another game's
 * progress. The installed-package list from updateAllPackageNames is read both while binding and
 * in the holder's refresh.
 */
package com.weltatra.market.adapter.inside;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.org.api.response.GameDetailEntity;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;

import java.io.File;
import java.util.List;

/**
 * 更多游戏页面适配器
 */
public class MoreGameAdapter extends BaseQuickAdapter<GameDetailEntity, MoreGameAdapter.MoreGameViewHolder> {

    /**
     * Supplied by the caller and queried on every bind by download URL; finished tasks whose file
     * is gone are removed from it here.
     */
    private DownloadManager downloadManager;


    /**
     * Null until updateAllPackageNames is called; read by bindGameItem and by
     * MoreGameViewHolder.refresh to decide whether the button shows the open state.
     */
    private List<String> packageNames;


    /**
     * The data list is untyped; every row is inflated from item_game_list.
     */
    public MoreGameAdapter(List data, DownloadManager downloadManager) {
        super(R.layout.item_game_list, data);
        this.downloadManager = downloadManager;
    }


    /**
     * Text and image fields are set first, then the download state, then the installed check last,
     * so an installed game ends up showing open whatever state its task is in.
     */
    protected void bindGameItem(MoreGameViewHolder holder, GameDetailEntity game) {
        holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
        holder.addOnClickListener(AppUtil.getStyleId("btn_download_game"));
        holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));


        holder.setText(AppUtil.getStyleId("txv_game_name"), game.getGameName());
        holder.setText(AppUtil.getStyleId("txv_game_desc"), game.getGameTitle());
        // The format resource receives download count, version and APK size in that order, and the
        // formatted string is parsed as HTML before it is set.
        holder.setText(AppUtil.getStyleId("txv_game_number"), Html.fromHtml(String.format(AppUtil.getString(AppUtil.getStringId("app_game_about_count")), game.getDownNum(), game.getVersion(), game.getApkSize())));


        // The placeholder shows while the icon loads; the error drawable replaces it if loading
        // fails.
        Glide.with(mContext).load(game.getIconUrl()).placeholder(R.drawable.icon_game_icon_loading).error(R.drawable.icon_game_icon_loaded_error).into((ImageView) holder.getView(AppUtil.getStyleId("imv_game_icon")));

        // The gift tab shows only for a non-null, non-empty value other than "0": "1" shows it,
        // while "" or "0" hides it. The else branch matters because recycled rows keep the
        // previous visibility.
        if (CommonUtils.isNotNull(game.getIsGift()) && CommonUtils.isNotEmpty(game.getIsGift()) && !game.getIsGift().equals("0")) {
            holder.setVisible(AppUtil.getStyleId("imv_game_tab"), true);
        } else {
            holder.setVisible(AppUtil.getStyleId("imv_game_tab"), false);
        }


        //复用的holder先清掉上一个游戏的下载，它的监听不再刷新这一项
        holder.downloadInfo = null;
        // A null result means no task exists for this URL, so the plain download button is drawn.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(game.getDownUrl());


        if (downloadInfo != null) {


            // A task marked finished whose target file no longer exists is dropped from the
            // manager, and the row falls back to a fresh download button.
            if (downloadInfo.getState() == DownloadManager.FINISH && (!new File(downloadInfo.getTargetPath()).exists())) {
                downloadManager.removeTask(downloadInfo.getUrl());
                holder.setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_download"));
                holder.setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_download_bg"));
            } else {
                // A new listener is made on each bind and tagged with the current holder, then set
                // on the DownloadInfo, so its callbacks reach the row now showing this game.
                MyDownloadListener downloadListener = new MyDownloadListener();
                downloadListener.setUserTag(holder);
                downloadInfo.setListener(downloadListener);
                holder.refresh(downloadInfo);
            }
        } else {
            holder.setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_download"));
            holder.setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_download_bg"));
        }

        // This runs after the download-state branch and overwrites the button, so for an installed
        // package the open label wins over any task state.
        if (CommonUtils.isNotEmpty(game.getApkName()) && ApkUtils.containsPackage(packageNames, game.getApkName())) {
            holder.setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
            holder.setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_downloading_bg"));
        }


    }

    @Override
    protected void convert(MoreGameViewHolder helper, GameDetailEntity item) {

        bindGameItem(helper, item);
    }


    /**
     * 下载监听
     */
    class MyDownloadListener extends DownloadListener {
        /**
         * Starts installation of the downloaded file, then shows a toast built from the task's
         * data object, cast to UserInfo, followed by a suffix string.
         */
        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            ApkUtils.installApk(mContext, new File(downloadInfo.getTargetPath()));
            UserInfo userInfo = (UserInfo) downloadInfo.getData();
            Toast.makeText(mContext, userInfo.getUserId() + AppUtil.getStringByName("app_download_over_fix"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // The identity check skips rows that were rebound to another game. bindGameItem clears
            // holder.downloadInfo before it binds, so an old listener stops redrawing a recycled
            // row.
            if (getUserTag() != null && ((MoreGameViewHolder) getUserTag()).downloadInfo == downloadInfo)
                ((MoreGameViewHolder) getUserTag()).refresh();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Only shows the message; the row's button changes on the next refresh or bind.
            if (errorMsg != null) Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新设备中已安装的包名
     *
     * @param packageNames 已安装的包名
     */
    public void updateAllPackageNames(List<String> packageNames) {


        // Only the reference is stored; rows already on screen change only when they are bound
        // again or refreshed.
        this.packageNames = packageNames;


    }


    /**
     * Holds the current task and its package name, so progress callbacks can redraw the button
     * without rebinding the row.
     */
    public class MoreGameViewHolder extends BaseViewHolder {

        /**
         * Set by refresh(DownloadInfo) and cleared at the start of each bind; onProgress compares
         * against it by identity.
         */
        DownloadInfo downloadInfo;
        String packageName;


        public MoreGameViewHolder(View view) {
            super(view);
        }


        /**
         * Checks the installed state first, then maps the task state to a label and background.
         * For example, PAUSE and NONE both give the continue label on btn_download_bg. When the
         * package is not installed, downloadInfo must be non-null here.
         */
        public void refresh() {


            if (CommonUtils.isNotEmpty(packageName) && ApkUtils.containsPackage(packageNames, packageName)) {
                setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_downloading_bg"));
            } else {
                if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                    setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloading"));
                    setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_downloading_bg"));
                } else if (downloadInfo.getState() == DownloadManager.PAUSE || downloadInfo.getState() == DownloadManager.NONE) {
                    setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloading_continun"));
                    setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_download_bg"));
                } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                    setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloading_error"));
                    setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_download_bg"));
                } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                    setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_download_game_waitting"));
                    setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_downloading_bg"));
                } else if (downloadInfo.getState() == DownloadManager.FINISH) {

                    // A finished download shows open when its APK counts as installed, and
                    // otherwise the install label; both use btn_downloading_bg.
                    if (ApkUtils.isApkInstalled(mContext, new File(downloadInfo.getTargetPath()))) {
                        setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                        setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_downloading_bg"));
                    } else {
                        setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_button_downloaded_fix"));
                        setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("btn_downloading_bg"));
                    }
                }

            }
        }


        /**
         * The field is assigned before refresh() because refresh reads it; the package name comes
         * from getSign() of the task's data object, cast to UserInfo.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            UserInfo userInfo = (UserInfo) downloadInfo.getData();
            packageName = userInfo.getSign();
            refresh();
        }
    }
}
