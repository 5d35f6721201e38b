/*
 * Binds a user's game management list to three row layouts. Code 1 is a download in progress or
 * finished, code 3 is an app installed on the device, and code 4 is a reservation. bindItem
 * switches on the item's own type code and sets icons, texts and button states for each row.
 * Download rows combine the installed state of the package with the okdownload task that
 * DownloadManager returns for the bean's URL. In order, they show open, install, go, download or
 * pause. Every actionable button is registered for child clicks, so the hosting screen reacts by
 * view id.
 */
package com.nn66173.nnmarket.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.UserGameManagerMulti;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnsdk.util.ResourceUtil;

import java.io.File;
import java.util.List;

public class UserGameManagerAdapter extends BaseMultiItemQuickAdapter<UserGameManagerMulti, BaseViewHolder> {

    public UserGameManagerAdapter(Context context, List<UserGameManagerMulti> data) {
        super(data);
        this.addItemType(1, ResourceUtil.getLayoutId("item_game_manager_download"));
        this.addItemType(3, ResourceUtil.getLayoutId("item_game_manager_installed"));
        // Only codes 1, 3 and 4 have layouts. bindItem's default branch binds nothing for any
        // other code.
        this.addItemType(4, ResourceUtil.getLayoutId("item_game_manager_reservation"));
    }

    protected void bindItem(BaseViewHolder helper, UserGameManagerMulti item) {
        switch (item.getItemType()) {
            case 1:
                ImageLoader.load(mContext, (ImageView) helper.getView(R.id.iv_manager_download_icon), URLConstant.APP_IMGS.concat(item.getDownloadBean().getIcon()));
                // The size text and the progress start from formatTaskSize and getDownloadProgress
                // on the task found by URL. Later branches may overwrite the size text with the
                // completed string.
                helper.setText(R.id.tv_manager_download_name, item.getDownloadBean().getName())
                        .setText(R.id.tv_manager_download_size, DataFormatter.formatTaskSize(DownloadManager.getTask(item.getDownloadBean().getUrl())))
                        .setProgress(R.id.pb_manager_download, DataFormatter.getDownloadProgress(DownloadManager.getTask(item.getDownloadBean().getUrl())))
                        .addOnClickListener(R.id.btn_manager_cancel_download)
                        .addOnClickListener(R.id.btn_manager_download);
                DownloadTask task = DownloadManager.getTask(item.getDownloadBean().getUrl());
                // The download button reflects install state first, then the download task state
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getDownloadBean().getApk_name())) {
                    // An installed package overrides any task state: the button reads open, the
                    // size line reads download completed, and the progress bar becomes INVISIBLE.
                    helper.setText(R.id.btn_manager_download, mContext.getString(R.string.open))
                            .setText(R.id.tv_manager_download_size, mContext.getResources().getString(R.string.download_completed))
                            .setVisible(R.id.pb_manager_download, false)
                            .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.download_background))
                            .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_line_red_radius_90dp);
                } else {
                    if (StatusUtil.isCompleted(task)) {
                        // A completed download hides the progress bar, whichever label the button
                        // ends up with.
                        helper.setVisible(R.id.pb_manager_download, false);
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getDownloadBean().getApk_name())) {
                            helper.setText(R.id.btn_manager_download, mContext.getString(R.string.open))
                                    .setText(R.id.tv_manager_download_size, mContext.getResources().getString(R.string.download_completed))
                                    .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.download_background))
                                    .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_line_red_radius_90dp);
                        } else {
                            // Status UNKNOWN on a completed task gives the go label. Any other
                            // status gives install with white text.
                            if (StatusUtil.getStatus(task) == StatusUtil.Status.UNKNOWN) {
                                helper.setText(R.id.btn_manager_download, mContext.getResources().getString(R.string.go))
                                        .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.download_background))
                                        .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_go_radius_14dp);
                            } else {
                                helper.setText(R.id.btn_manager_download, mContext.getString(R.string.install))
                                        .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.white))
                                        .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_install_radius_14dp);
                            }
                        }
                    } else {
                        // The progress bar stays visible for any unfinished task, including one
                        // that has never started.
                        helper.setVisible(R.id.pb_manager_download, true);
                        // Null current info means okdownload holds no progress for this URL, so
                        // the button offers a fresh download.
                        if (StatusUtil.getCurrentInfo(task) == null) {
                            helper.setText(R.id.btn_manager_download, mContext.getResources().getString(R.string.download))
                                    .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.white))
                                    .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_red_radius_14dp);
                        } else {
                            if (StatusUtil.getStatus(task) == StatusUtil.Status.RUNNING) {
                                // A running task offers pause in the outlined style. Any other
                                // unfinished status with stored progress falls to the go label.
                                helper.setText(R.id.btn_manager_download, mContext.getResources().getString(R.string.pause))
                                        .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.download_background))
                                        .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_line_red_radius_90dp);
                            } else {
                                helper.setText(R.id.btn_manager_download, mContext.getResources().getString(R.string.go))
                                        .setTextColor(R.id.btn_manager_download, mContext.getResources().getColor(R.color.download_background))
                                        .setBackgroundRes(R.id.btn_manager_download, R.drawable.bg_ripple_go_radius_14dp);
                            }
                        }
                    }
                }
                break;
            case 3:
                // The size is the byte length of the file at the package path, formatted by
                // Android's Formatter. File.length() returns 0 when the file does not exist, so
                // such a row shows a zero size. The version name gets a v prefix.
                helper.setImageDrawable(R.id.iv_manager_installed_icon, item.getAppInfo().getIcon())
                        .setText(R.id.tv_manager_installed_name, item.getAppInfo().getName())
                        .setText(R.id.tv_manager_installed_package_size, "大小：".concat(Formatter.formatFileSize(mContext, new File(item.getAppInfo().getPackagePath()).length())))
                        .setText(R.id.tv_manager_installed_version, "版本：v".concat(item.getAppInfo().getVersionName()))
                        .addOnClickListener(R.id.tv_manager_installed_uninstall_app, R.id.btn_manager_installed_open_app);
                break;
            case 4:
                ImageLoader.load((ImageView) helper.getView(R.id.iv_manager_reservation_icon), URLConstant.APP_IMGS.concat(item.getGame().getGame_icon()));
                helper.setText(R.id.tv_manager_reservation_name, item.getGame().getGame_name())
                        .setText(R.id.tv_manager_reservation_count, DataFormatter.formatCount(item.getGame().getBenefits_num()))
                        .addOnClickListener(R.id.btn_manager_reservation);
                // Only is_order equal to 1 gives the grey booked state. Any other value shows the
                // red reserve button.
                if (1 == item.getGame().getIs_order()) {
                    helper.setBackgroundRes(R.id.btn_manager_reservation, R.drawable.bg_ripple_gray_radius_18dp)
                            .setText(R.id.btn_manager_reservation, "已预约");
                } else {
                    helper.setBackgroundRes(R.id.btn_manager_reservation, R.drawable.bg_ripple_red_radius_90dp)
                            .setText(R.id.btn_manager_reservation, "预约");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGameManagerMulti item) {
        bindItem(helper, item);
    }
}
