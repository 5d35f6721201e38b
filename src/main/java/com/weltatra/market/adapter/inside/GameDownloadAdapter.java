/*
 * Binds a download-manager list made of section titles, in-progress downloads and finished
 * downloads, with each view type mapped to its own layout in the constructor. For an in-progress
 * row, bindItem stores the row's DownloadInfo on the holder, gives the download a new listener
 * tagged with that holder, and draws the row once. Later progress callbacks redraw that same
 * holder from the DownloadInfo it stored. A finished row is drawn once, from whether its
 * downloaded APK is installed. When a download finishes, the listener starts the APK install,
 * posts a refresh event on the bus and shows a toast.
 */
package com.weltatra.market.adapter.inside;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.weltatra.market.entity.GameDownloadItem;
import com.org.app.bus.BusHelper;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;

import java.io.File;
import java.util.List;

public class GameDownloadAdapter extends BaseMultiItemQuickAdapter<GameDownloadItem, GameDownloadAdapter.DownViewHolder> {

    private DownloadManager       downloadManager;

    public GameDownloadAdapter(Context context, List<GameDownloadItem> data, DownloadManager downloadManager) {
        super(data);
        this.downloadManager = downloadManager;
        // Types 3 and 4 share the title layout and the same branch in bindItem. Type 1 is bound as
        // an in-progress download and type 2 as a finished one.
        addItemType(4, R.layout.item_game_down_title);
        addItemType(3, R.layout.item_game_down_title);
        addItemType(1, R.layout.item_downloading_detail_manager);
        addItemType(2, R.layout.item_downloaded_detail_manager);
    }

    @Override
    protected void convert(DownViewHolder helper, GameDownloadItem item) {
        bindItem(helper, item);
    }

    /**
     * The branch is chosen by the holder's view type, so each item must carry the type of the
     * layout registered for it. Rows 1 and 2 cast the download's data object to UserInfo, show its
     * getUserId value as the name text and load its getToken value as the Glide image source, so
     * their DownloadInfo must hold a UserInfo.
     */
    protected void bindItem(DownViewHolder holder, GameDownloadItem item) {
        switch (holder.getItemViewType()) {
            case 1:
                // Registers the whole row for long clicks and both buttons for child clicks
                // through the adapter's listener hooks.
                holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                holder.addOnClickListener(AppUtil.getStyleId("btn_game_down"));
                holder.addOnClickListener(AppUtil.getStyleId("btn_game_delete"));
                // The holder keeps this download so that the argument-less refresh(), called from
                // progress callbacks, can redraw the row without the item.
                holder.downloadInfo = item.getDownloadInfo();
                holder.setText(AppUtil.getStyleId("txv_game_name"), ((UserInfo) item.getDownloadInfo().getData()).getUserId());
                Glide.with(mContext).load(((UserInfo) item.getDownloadInfo().getData()).getToken()).placeholder(R.drawable.icon_game_icon_loading).
                    error(R.drawable.icon_game_icon_loaded_error).into((ImageView) holder.getView(AppUtil.getStyleId("imv_game_icon")));

                // Every bind makes a new listener tagged with this holder and replaces the
                // download's previous listener. Progress is therefore drawn into the holder that
                // bound this download last.
                MyDownloadListener downloadListener = new MyDownloadListener();
                downloadListener.setUserTag(holder);
                item.getDownloadInfo().setListener(downloadListener);
                holder.refresh(item.getDownloadInfo());
                break;
            case 2:
                holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                holder.addOnClickListener(AppUtil.getStyleId("btn_game_down"));
                holder.addOnClickListener(AppUtil.getStyleId("btn_game_delete"));
                holder.setText(AppUtil.getStyleId("txv_game_name"), ((UserInfo) item.getDownloadInfo().getData()).getUserId());
                Glide.with(mContext).load(((UserInfo) item.getDownloadInfo().getData()).getToken()).placeholder(R.drawable.icon_game_icon_loading).
                    error(R.drawable.icon_game_icon_loaded_error).into((ImageView) holder.getView(AppUtil.getStyleId("imv_game_icon")));
                // Open versus install is decided only at bind time, from whether the APK at the
                // target path is installed. No listener is attached here, so this row changes only
                // when it is bound again.
                File file = new File(item.getDownloadInfo().getTargetPath());
                if (ApkUtils.isApkInstalled(mContext, file)) {
                    holder.setText(AppUtil.getStyleId("txv_game_state"), AppUtil.getStringByName("app_button_has_fixed"));
                    holder.setText(AppUtil.getStyleId("btn_game_down"), AppUtil.getStringByName("app_button_downloaded_open"));
                    holder.setTextColor(AppUtil.getStyleId("btn_game_down"), mContext.getResources().getColor(AppUtil.getDrawableId("orange_deep6")));
                } else {
                    holder.setText(AppUtil.getStyleId("txv_game_state"), AppUtil.getStringByName("app_button_has_downloaded"));
                    holder.setText(AppUtil.getStyleId("btn_game_down"), AppUtil.getStringByName("app_button_downloaded_fix"));
                    holder.setTextColor(AppUtil.getStyleId("btn_game_down"), mContext.getResources().getColor(AppUtil.getDrawableId("blue_5")));
                }
                break;
            case 4:
            // Title rows only register the long click and show the item's title text.
            case 3:
                holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                holder.setText(AppUtil.getStyleId("txv_home_icon_common"), item.getTitle());
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面
     */
    public class DownViewHolder extends BaseViewHolder {

        /**
         * Assigned by refresh(DownloadInfo). refresh() reads it with no null check, so it must be
         * set before any progress callback reaches this holder.
         */
        DownloadInfo downloadInfo;

        public DownViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 当下载状态发送变化,或者刷新
         */
        public void refresh() {
            // formatFileSize turns byte counts into readable sizes, giving text such as "1.20
            // MB/5.00 MB".
            String currentFileSize = Formatter.formatFileSize(mContext, downloadInfo.getDownloadLength());
            String totalFileSize = Formatter.formatFileSize(mContext, downloadInfo.getTotalLength());
            setText(AppUtil.getStyleId("txv_game_downloadSize"), currentFileSize + "/" + totalFileSize);

            String netSpeed = Formatter.formatFileSize(mContext, downloadInfo.getNetworkSpeed());
            setText(AppUtil.getStyleId("txv_game_downnetSpeed"), netSpeed + "/s");
            // Scales the progress fraction to a whole percent for a 0–100 bar. For example,
            // 0.12345 times 10000 is 1234.5, which Math.round makes 1235; divided by 100 that is
            // 12.35, which the int cast cuts to 12.
            setProgress(AppUtil.getStyleId("prb_game_download"), (int)(Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100), 100);

            // Each state sets the button's text, background and text color together. A FINISH
            // state changes none of them, so the button keeps what the previous state drew.
            if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                setText(AppUtil.getStyleId("btn_game_down"), AppUtil.getStringByName("app_download_game_push"));
                setBackgroundRes(AppUtil.getStyleId("btn_game_down"), AppUtil.getAnimId("app_conner_bg_just_orange_90stroke"));
                setTextColor(AppUtil.getStyleId("btn_game_down"), mContext.getResources().getColor(AppUtil.getDrawableId("game_down_detail_orange")));
            } else if (downloadInfo.getState() == DownloadManager.PAUSE || downloadInfo.getState() == DownloadManager.NONE) {
                setText(AppUtil.getStyleId("btn_game_down"), AppUtil.getStringByName("app_button_downloading_continun"));
                setBackgroundRes(AppUtil.getStyleId("btn_game_down"), AppUtil.getAnimId("app_conner_bg_just_green_90stroke"));
                setTextColor(AppUtil.getStyleId("btn_game_down"), mContext.getResources().getColor(AppUtil.getDrawableId("game_down_detail_green")));
            } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                setText(AppUtil.getStyleId("btn_game_down"), AppUtil.getStringByName("app_button_downloading_error"));
                setBackgroundRes(AppUtil.getStyleId("btn_game_down"), AppUtil.getAnimId("app_conner_bg_just_green_90stroke"));
                setTextColor(AppUtil.getStyleId("btn_game_down"), mContext.getResources().getColor(AppUtil.getDrawableId("game_down_detail_green")));
            } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                setText(AppUtil.getStyleId("btn_game_down"), AppUtil.getStringByName("app_download_game_waitting"));
                setBackgroundRes(AppUtil.getStyleId("btn_game_down"), AppUtil.getAnimId("app_conner_bg_just_orange_90stroke"));
                setTextColor(AppUtil.getStyleId("btn_game_down"), mContext.getResources().getColor(AppUtil.getDrawableId("game_down_detail_orange")));
            } else if (downloadInfo.getState() == DownloadManager.FINISH) {
            }
        }

        /**
         * 赋值数据
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }
    }

    /**
     * Redraws the holder stored as the user tag. It reads that holder's own DownloadInfo, not the
     * callback argument, which is why the holder must have been refreshed with a download first.
     */
    class MyDownloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (getUserTag() != null) {
                DownViewHolder downViewHolder = (DownViewHolder)getUserTag();
                downViewHolder.refresh();
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // A toast is shown only when the error carries a message, and the row itself is
            // redrawn only by later progress callbacks.
            if (errorMsg != null) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Starts the install of the file at the target path, then posts the refresh event with
            // argument 0, then shows the getUserId value followed by the finished-download text.
            File mFile = new File(downloadInfo.getTargetPath());

            ApkUtils.installApk(mContext, mFile);
            // 通知更新
            BusHelper.post(0, "EVENT_REFREASH_GAME_DOWN");
            Toast.makeText(mContext, ((UserInfo) downloadInfo.getData()).getUserId() + AppUtil.getStringByName("app_download_over_fix"), Toast.LENGTH_SHORT).show();

        }
    }
}
