/*
 * Binds recommended-game entries into rows with three screenshots, up to three coloured labels, a
 * title and a download button that follows the download state. Labels arrive as one
 * comma-separated string of codes. Each code is turned into string-resource names for the label
 * text and its colour, and only codes with both resources fill a label slot. Download handling
 * runs the same way as in the plain game list: look up the task by game URL, attach a listener
 * tagged with the holder, refresh the button, then let the installed-package check override it.
 * The installed-package list set through updateAllPackageNames is shared by binding and by the
 * holder's refresh.
 */
package com.weltatra.market.adapter.inside;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.org.api.response.GameFindDetailEntity;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 更多推荐游戏页面适配器
 */
public class MoreRecommendGameAdapter extends BaseQuickAdapter<GameFindDetailEntity, MoreRecommendGameAdapter.MoreGameViewHolder> {

    /**
     * Supplied by the caller; queried per bind by the game URL, and finished tasks whose file is
     * missing are removed from it.
     */
    private DownloadManager downloadManager;

    /**
     * Null until updateAllPackageNames is called; read during binding and in
     * MoreGameViewHolder.refresh.
     */
    private List<String> packageNames;

    /**
     * Rows are inflated from item_find_recommend_game_list; the data list is untyped.
     */
    public MoreRecommendGameAdapter(List data, DownloadManager downloadManager) {
        super(R.layout.item_find_recommend_game_list, data);
        this.downloadManager = downloadManager;
    }


    /**
     * Order matters: screenshots, labels, title, download state, and then the installed check
     * last, so an installed package always ends with the open button.
     */
    protected void bindRecommendGameItem(MoreGameViewHolder holder, GameFindDetailEntity game) {


        holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
        holder.addOnClickListener(AppUtil.getStyleId("txv_download_game"));


        // All three screenshots share the same loading placeholder and error drawable.
        Glide.with(mContext).load(game.getGameImg1Url()).placeholder(R.drawable.app_find_loading_recommend_picture).error(R.drawable.app_find_loaded_error_recommend_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_find_recommend_game_img1")));
        Glide.with(mContext).load(game.getGameImg2Url()).placeholder(R.drawable.app_find_loading_recommend_picture).error(R.drawable.app_find_loaded_error_recommend_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_find_recommend_game_img2")));
        Glide.with(mContext).load(game.getGameImg3Url()).placeholder(R.drawable.app_find_loading_recommend_picture).error(R.drawable.app_find_loaded_error_recommend_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_find_recommend_game_img3")));


        //标签,多个以逗号分隔
        String strlabel = game.getGameLabel();


        // There are exactly three label views, so at most three labels can appear per row.
        TextView tv_label1 = (TextView) holder.getView(AppUtil.getStyleId("game_label1"));
        TextView tv_label2 = (TextView) holder.getView(AppUtil.getStyleId("game_label2"));
        TextView tv_label3 = (TextView) holder.getView(AppUtil.getStyleId("game_label3"));
        String labelName, labelColor;


        // A label string that is empty or only whitespace goes to the else branch, which hides all
        // three views.
        if (!"".equals(strlabel.trim())) {
            // Visibility follows the raw number of codes after splitting. For example, "2,5" gives
            // m = 2: labels 1 and 2 show and label 3 is gone. Three or more codes show all three
            // views.
            String[] label = strlabel.split(",");
            int m = label.length;

            if (m == 1) {

                tv_label1.setVisibility(View.VISIBLE);
                tv_label2.setVisibility(View.GONE);
                tv_label3.setVisibility(View.GONE);

            } else if (m == 2) {


                tv_label1.setVisibility(View.VISIBLE);
                tv_label2.setVisibility(View.VISIBLE);
                tv_label3.setVisibility(View.GONE);

            } else {


                tv_label1.setVisibility(View.VISIBLE);
                tv_label2.setVisibility(View.VISIBLE);
                tv_label3.setVisibility(View.VISIBLE);


            }


            // The slot index advances only when a code has both a name and a colour resource. So
            // in "2,9,5", if 9 has neither, code 2 fills slot 0 and code 5 fills slot 1.
            int count = 0;
            for (String string : label) {


                // Logs the whole label array once per loop pass, together with the game title.
                AppLogger.error("发现页推荐游戏标签:" ,  Arrays.toString(label) + game.getGameTitle());

                // Resource names are the prefix plus the raw code, so code "3" looks up
                // app_find_label3 and app_find_color3.
                if (CommonUtils.isNotEmpty(AppUtil.getStringByName("app_find_label" + string)) && CommonUtils.isNotEmpty(AppUtil.getStringByName("app_find_color" + string))) {
                    //标签名字
                    labelName = AppUtil.getStringByName("app_find_label" + string);
                    //标签颜色
                    labelColor = AppUtil.getStringByName("app_find_color" + string);
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for any text it cannot parse.
                    int color = Color.parseColor(labelColor);
                    //控件对象
                    switch (count) {
                        case 0:

                            // The label's background must be a GradientDrawable for this cast; its
                            // fill colour is replaced with the label colour.
                            GradientDrawable myGradientDrawable1 = (GradientDrawable) tv_label1.getBackground();
                            myGradientDrawable1.setColor(color);
                            tv_label1.setText(labelName);

                            break;

                        case 1:
                            GradientDrawable myGradientDrawable2 = (GradientDrawable) tv_label2.getBackground();
                            myGradientDrawable2.setColor(color);
                            tv_label2.setText(labelName);

                            break;

                        case 2:


                            GradientDrawable myGradientDrawable3 = (GradientDrawable) tv_label3.getBackground();
                            myGradientDrawable3.setColor(color);
                            tv_label3.setText(labelName);

                            break;

                        // A fourth or later label that has both resources is counted but given no
                        // view.
                        default:
                            break;


                    }

                    count++;
                }


            }

        } else {

            // Hiding all three views keeps a recycled row from showing the previous game's labels.
            AppLogger.error("更多推荐页item没有推荐标签" , "oooooo");
            //没有标签时全部隐藏，复用的item不再显示上一个游戏的标签
            tv_label1.setVisibility(View.GONE);
            tv_label2.setVisibility(View.GONE);
            tv_label3.setVisibility(View.GONE);


        }


        //标题
        holder.setText(AppUtil.getStyleId("app_find_recommend_game_title_item"), game.getGameName());


        //下载和APP状态更改（复用的holder先清掉上一个游戏的下载，它的监听不再刷新这一项）
        holder.downloadInfo = null;
        // The task is keyed by the game URL; null means no download has been started for it.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(game.getGameUrl());


        if (downloadInfo != null) {

            // A finished task whose target file is missing is removed, and the button returns to
            // the red download state.
            if (downloadInfo.getState() == DownloadManager.FINISH && (!new File(downloadInfo.getTargetPath()).exists())) {
                downloadManager.removeTask(downloadInfo.getUrl());
                holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
                holder.setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));


            } else {
                // A fresh listener per bind, tagged with this holder, is set on the DownloadInfo
                // so that progress reaches the row now showing this game.
                MyDownloadListener downloadListener = new MyDownloadListener();
                downloadListener.setUserTag(holder);
                downloadInfo.setListener(downloadListener);
                holder.refresh(downloadInfo);

            }
        } else {
            holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
            holder.setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));


        }


        // Runs after the download branch and overwrites the button with the open state whenever
        // the package is in the installed list.
        if (CommonUtils.isNotEmpty(game.getPackName())) {


            if (ApkUtils.containsPackage(packageNames, game.getPackName())) {
                holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                holder.setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_orange_deep6_bg"));
            }
        }


    }

    @Override
    protected void convert(MoreGameViewHolder helper, GameFindDetailEntity item) {

        bindRecommendGameItem(helper, item);
    }


    /**
     * 下载监听
     */
    class MyDownloadListener extends DownloadListener {
        /**
         * Installs the downloaded file, then toasts the task's data object (cast to UserInfo)
         * getUserId followed by a suffix string.
         */
        @Override
        public void onFinish(DownloadInfo downloadInfo) {


            ApkUtils.installApk(mContext, new File(downloadInfo.getTargetPath()));

            UserInfo userInfo = (UserInfo) downloadInfo.getData();

            Toast.makeText(mContext, userInfo.getUserId() + AppUtil.getStringByName("app_download_over_fix"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Redraws only while the holder still refers to this exact DownloadInfo; binding
            // clears the field first, so a listener from an earlier bind stops touching a recycled
            // row.
            if (getUserTag() != null && ((MoreGameViewHolder) getUserTag()).downloadInfo == downloadInfo)
                ((MoreGameViewHolder) getUserTag()).refresh();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Shows the error text when present; the button itself updates on the next refresh or
            // bind.
            if (errorMsg != null) Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新设备中已安装的包名
     *
     * @param packageNames 已安装的包名
     */
    public void updateAllPackageNames(List<String> packageNames) {


        // Stores the reference only; visible rows reflect the new list after they are rebound or
        // refreshed.
        this.packageNames = packageNames;


    }


    /**
     * Holds the current task and package name so that progress callbacks can redraw the button
     * alone.
     */
    public class MoreGameViewHolder extends BaseViewHolder {

        /**
         * Assigned in refresh(DownloadInfo) and cleared at each bind; onProgress compares against
         * it by identity.
         */
        DownloadInfo downloadInfo;
        String packageName;


        public MoreGameViewHolder(View view) {
            super(view);
        }


        /**
         * The installed check comes first; otherwise the task state picks the label and
         * background. A non-null downloadInfo is required on that path, since both the log call
         * and the state checks read it.
         */
        public void refresh() {


            if (CommonUtils.isNotEmpty(packageName) && ApkUtils.containsPackage(packageNames, packageName)) {
                setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_orange_deep6_bg"));
            } else {

                AppLogger.error("当前项" + ((UserInfo) downloadInfo.getData()).getUserId(), "" + downloadInfo.getState());

                // DOWNLOADING uses the dark gray background. PAUSE, NONE, ERROR and WAITING use
                // the red one, with the labels continue, error and waiting respectively.
                if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading"));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_gray_dark3_bg"));

                } else if (downloadInfo.getState() == DownloadManager.PAUSE || downloadInfo.getState() == DownloadManager.NONE) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading_continun"));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
                } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading_error"));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
                } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_download_game_waitting"));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
                } else if (downloadInfo.getState() == DownloadManager.FINISH) {

                    // For a finished task, an installed APK shows open on orange; otherwise the
                    // install label shows on blue.
                    if (ApkUtils.isApkInstalled(mContext, new File(downloadInfo.getTargetPath()))) {
                        setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                        setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_orange_deep6_bg"));
                    } else {
                        setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_fix"));
                        setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_blue_5_bg"));
                    }
                }

            }
        }


        /**
         * The task is stored before refresh() reads it, and the package name for the installed
         * check comes from getSign() of the task's UserInfo data.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            UserInfo userInfo = (UserInfo) downloadInfo.getData();
            packageName = userInfo.getSign();
            refresh();
        }
    }
}
