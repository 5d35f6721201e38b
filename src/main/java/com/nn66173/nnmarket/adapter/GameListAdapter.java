/*
 * Binds a game list to two row layouts chosen by view type: type 1 is a downloadable game row with
 * icon, download count, package size and a download button, and type 2 is a reservation row. The
 * base adapter calls convert for each row, and convert forwards to bindItem. For type 1 the
 * button's label and style come from two inputs: whether the game's package is installed, and the
 * okdownload task that DownloadManager returns for the game's download URL. Both the button and
 * the progress bar are registered for child clicks, so the hosting screen's listener handles taps
 * by view id.
 */
package com.nn66173.nnmarket.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameListMulti;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnsdk.util.ResourceUtil;

import java.util.List;

public class GameListAdapter extends BaseMultiItemQuickAdapter<GameListMulti, BaseViewHolder> {

    public GameListAdapter(Context context, List<GameListMulti> data) {
        super(data);
        // These type codes must match what each GameListMulti reports as its item type. The base
        // adapter picks the layout by that code, and bindItem switches on the same code.
        this.addItemType(1, ResourceUtil.getLayoutId("item_game_list"));
        this.addItemType(2, ResourceUtil.getLayoutId("item_game_manager_reservation"));
    }

    protected void bindItem(BaseViewHolder helper, GameListMulti item) {
        switch (helper.getItemViewType()) {
            case 1:
                // The icon URL is the APP_IMGS prefix joined with the game's relative icon path.
                // String.concat throws NullPointerException if getGame_icon() returns null.
                ImageLoader.load((ImageView) helper.getView(R.id.iv_game_list_icon), URLConstant.APP_IMGS.concat(item.getGame().getGame_icon()));
                helper.setText(R.id.tv_game_list_title, item.getGame().getGame_name())
                        .setText(R.id.tv_game_list_download_count, DataFormatter.formatCount(item.getGame().getDown_num()))
                        .setText(R.id.tv_game_list_pck_size, item.getGame().getApk_size())
                        .setText(R.id.tv_game_list_sub_title, item.getGame().getGame_title())
                        .addOnClickListener(R.id.tv_game_list_download)
                        .addOnClickListener(R.id.pb_game_list_download);
                // The task is looked up by download URL, so every StatusUtil check below concerns
                // the download of this exact URL.
                DownloadTask task = DownloadManager.getTask(item.getGame().getDown_url());
                boolean isInstalled = com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getGame().getApk_name());
                // The download button reflects install state first, then the download task state
                if (!isInstalled) {
                    if (StatusUtil.isCompleted(task)) {
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getGame().getApk_name())) {
                            helper.setText(R.id.tv_game_list_download, mContext.getString(R.string.open));
                            helper.setTextColor(R.id.tv_game_list_download, mContext.getResources().getColor(R.color.download_background))
                                    .setBackgroundRes(R.id.tv_game_list_download, R.drawable.bg_ripple_line_red_radius_90dp);
                        } else {
                            // A completed task with any known status shows the install label on a
                            // white-text install background. A completed task with status UNKNOWN
                            // shows the go label instead.
                            if (StatusUtil.getStatus(task) != StatusUtil.Status.UNKNOWN) {
                                helper.setText(R.id.tv_game_list_download, mContext.getString(R.string.install))
                                        .setTextColor(R.id.tv_game_list_download, mContext.getResources().getColor(R.color.white))
                                        .setBackgroundRes(R.id.tv_game_list_download, R.drawable.bg_ripple_install_radius_14dp);
                            } else {
                                helper.setText(R.id.tv_game_list_download, mContext.getResources().getString(R.string.go))
                                        .setTextColor(R.id.tv_game_list_download, mContext.getResources().getColor(R.color.download_background))
                                        .setBackgroundRes(R.id.tv_game_list_download, R.drawable.bg_ripple_go_radius_14dp);
                            }
                        }
                        // Every completed-but-not-installed case ends here. In this adapter
                        // library, setGone(id, true) makes the view VISIBLE and false makes it
                        // GONE, so the button shows and the progress bar is removed.
                        helper.setGone(R.id.tv_game_list_download, true).setGone(R.id.pb_game_list_download, false);
                    } else {
                        // Non-null current info means okdownload holds progress for this task, so
                        // the task has started but not completed.
                        if (StatusUtil.getCurrentInfo(task) != null) {
                            // Any status other than RUNNING, with stored progress, shows the go
                            // label so the user can act on the partial download.
                            if (StatusUtil.getStatus(task) == StatusUtil.Status.RUNNING) {
                                // A running download shows the progress bar instead of the button
                                helper.setGone(R.id.tv_game_list_download, false).setGone(R.id.pb_game_list_download, true);
                            } else {
                                helper.setText(R.id.tv_game_list_download, mContext.getResources().getString(R.string.go))
                                        .setTextColor(R.id.tv_game_list_download, mContext.getResources().getColor(R.color.download_background))
                                        .setBackgroundRes(R.id.tv_game_list_download, R.drawable.bg_ripple_go_radius_14dp)
                                        .setGone(R.id.tv_game_list_download, true).setGone(R.id.pb_game_list_download, false);
                            }
                        } else {
                            // No stored info means the task has never started, which gives the
                            // plain download button with a red background.
                            helper.setText(R.id.tv_game_list_download, mContext.getResources().getString(R.string.download))
                                    .setTextColor(R.id.tv_game_list_download, mContext.getResources().getColor(R.color.white))
                                    .setBackgroundRes(R.id.tv_game_list_download, R.drawable.bg_ripple_red_radius_14dp)
                                    .setGone(R.id.tv_game_list_download, true).setGone(R.id.pb_game_list_download, false);
                        }
                    }
                } else {
                    // An installed package always shows the open label in the outlined style,
                    // whatever state the download task is in.
                    helper.setText(R.id.tv_game_list_download, mContext.getString(R.string.open))
                            .setTextColor(R.id.tv_game_list_download, mContext.getResources().getColor(R.color.download_background))
                            .setBackgroundRes(R.id.tv_game_list_download, R.drawable.bg_ripple_line_red_radius_90dp).setGone(R.id.tv_game_list_download, true).setGone(R.id.pb_game_list_download, false);
                }
                break;
            case 2:
                ImageLoader.load((ImageView) helper.getView(R.id.iv_manager_reservation_icon), URLConstant.APP_IMGS.concat(item.getGame().getGame_icon()));
                helper.setText(R.id.tv_manager_reservation_name, item.getGame().getGame_name())
                        .setText(R.id.tv_manager_reservation_count, DataFormatter.formatCount(item.getGame().getBenefits_num()))
                        .addOnClickListener(R.id.btn_manager_reservation);
                // Only is_order equal to 1 gives the grey booked state. Any other value, including
                // 0, shows the red reserve button.
                if (1 == item.getGame().getIs_order()) {
                    helper.setBackgroundRes(R.id.btn_manager_reservation, R.drawable.bg_ripple_gray_radius_18dp)
                            .setText(R.id.btn_manager_reservation, "已预约");
                } else {
                    helper.setBackgroundRes(R.id.btn_manager_reservation, R.drawable.bg_ripple_red_radius_90dp)
                            .setText(R.id.btn_manager_reservation, "预约");
                }
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GameListMulti item) {
        // All binding logic lives in bindItem, so each row is bound the same way whenever the base
        // adapter binds or rebinds it.
        bindItem(helper, item);
    }
}
