/*
 * Binds the home page list: a banner carousel, section titles, three quick-entry tiles, game
 * cards, a divider and a monthly game list, with each view type mapped to a layout in the
 * constructor. A game row looks up the download for its game URL in the DownloadManager. If one
 * exists, the row attaches a listener tagged with its holder and draws the download button from
 * that download's state. A row whose apk name is in the list passed to updateAllPackageNames shows
 * the open text instead, because that check runs last. The holder remembers which download it
 * shows, and the listener redraws only a holder still showing the download that reports progress.
 * A finished download starts the APK install and shows a toast.
 */
package com.weltatra.market.adapter.inside;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.weltatra.market.entity.CardItem;
import com.org.app.bus.BusHelper;
import com.org.app.model.UserInfo;
import com.org.app.util.AppLogger;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ScreenUtils;
import com.org.jcbase.image.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseMultiItemQuickAdapter<CardItem, HomePageAdapter.HomeGameViewHolder> {

    /**
     * Shared by every banner bind. It starts with one entry, which stays if a card's banner list
     * is empty, and is refilled from the picture URLs when the list is not empty.
     */
    List<String>               bannerImages    = new ArrayList<>();
    /**
     * Scratch slot that every game-row bind overwrites. It holds the download of whichever row was
     * bound last, not of any particular row.
     */
    DownloadInfo               currentDownloadInfo;
    private DownloadManager    downloadManager;
    /**
     * Starts with one entry like bannerImages. It is cleared and left empty whenever a card brings
     * banner pictures, so titles are not filled from the card data.
     */
    List<String>               bannerTitles    = new ArrayList<>();
    /**
     * Installed package names, null until updateAllPackageNames is called. Both bindItem and the
     * holder's refresh read them to show the open state.
     */
    private List<String>       packageNames;

    public HomePageAdapter(Context context, List<CardItem> data, DownloadManager downloadManager) {
        super(data);
        bannerImages.add("");
        bannerTitles.add("");
        this.downloadManager = downloadManager;
        // Types 3, 4 and 10 share the section title layout, 5 and 6 the game card layout, and 12
        // to 14 the quick-entry layout. bindItem then tells types within a layout apart by item
        // type.
        addItemType(1, R.layout.item_banner);
        addItemType(3, R.layout.item_home_section_title);
        addItemType(4, R.layout.item_home_section_title);
        addItemType(5, R.layout.item_home_game_list);
        addItemType(6, R.layout.item_home_game_list);
        addItemType(7, R.layout.item_userinfo_divider);
        addItemType(12, R.layout.item_home_fast_in_list);
        addItemType(13, R.layout.item_home_fast_in_list);
        addItemType(14, R.layout.item_home_fast_in_list);
        addItemType(10, R.layout.item_home_section_title);
        addItemType(11, R.layout.item_home_monthly_game_list);

    }

    @Override
    protected void convert(HomeGameViewHolder helper, CardItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(HomeGameViewHolder holder, CardItem item) {
        switch (holder.getItemViewType()) {
            case 1:
                // The check keeps the initial single entry when the card has no banner data.
                // Otherwise the shared lists are rebuilt from scratch on each bind, so pictures do
                // not pile up when the row is bound again.
                if (item.getBannerList().size() > 0) {
                    bannerImages.clear();
                    bannerTitles.clear();
                    for (int i = 0; i < item.getBannerList().size(); i++) {
                        bannerImages.add(item.getBannerList().get(i).getPictureUrl());
                    }
                }
                Banner banner = holder.getView(AppUtil.getStyleId("app_home_banner"));
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                // The height keeps a 720:310 width-to-height ratio against the screen width, using
                // integer math. For example, a 1080-pixel-wide screen gives 1080 * 310 / 720 = 465
                // pixels.
                params.height = ScreenUtils.getScreenWidth() * 310 / 720;
                params.width = ScreenUtils.getScreenWidth();
                banner.setLayoutParams(params);
                banner.setBannerStyle(1);
                banner.setImageLoader(new BannerImageLoader());
                banner.setImages(bannerImages);
                banner.setBannerAnimation(Transformer.Default);
                banner.setBannerTitles(bannerTitles);
                // Slides advance on their own every 5000 milliseconds.
                banner.isAutoPlay(true);
                banner.setDelayTime(5000);
                banner.setIndicatorGravity(7);
                // A banner click posts only the clicked position on the bus. Receivers must map it
                // to the banner list themselves.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        BusHelper.post(position, "EVENT_CLICK_BANNER");
                    }
                });
                // start() comes after every setter, so the banner is built with the images, titles
                // and listener set above.
                banner.start();
                break;
            case 12:
            case 13:
            case 14:
                // The three quick-entry types differ only in their icon and label. The item type
                // picks the pair.
                if (12 == item.getItemType()) {
                    holder.setImageResource(AppUtil.getStyleId("app_imv_home_game_img"), R.drawable.fast_in_hot_theme_icon);
                    holder.setText(AppUtil.getStyleId("app_txv_home_game_name_item"), AppUtil.getStringByName("app_home_fast_in_hot_themes"));
                } else if (13 == item.getItemType()) {
                    holder.setImageResource(AppUtil.getStyleId("app_imv_home_game_img"), R.drawable.fast_in_recommend_game_icon);
                    holder.setText(AppUtil.getStyleId("app_txv_home_game_name_item"), AppUtil.getStringByName("app_home_fast_in_recommend_games"));
                } else if (14 == item.getItemType()) {
                    holder.setImageResource(AppUtil.getStyleId("app_imv_home_game_img"), R.drawable.fast_in_all_game_icon);
                    holder.setText(AppUtil.getStyleId("app_txv_home_game_name_item"), AppUtil.getStringByName("app_home_fast_in_all_themes"));
                }
                break;
            case 3:
            case 4:
            case 10:
                TextView moreView = holder.getView(AppUtil.getStyleId("txv_home_icon_title_more"));
                // Types 3 and 4 get the long click and a visible "more" view. Type 10 hides that
                // view and registers no long click.
                if (3 == item.getItemType() || 4 == item.getItemType()) {
                    holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
                holder.setText(AppUtil.getStyleId("txv_home_icon_title"), item.getTitle());
                holder.setImageResource(AppUtil.getStyleId("imv_home_icon_title"), item.getIconRes());
                break;
            case 5:
            case 6:
                holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                holder.addOnClickListener(AppUtil.getStyleId("txv_download_game"));
                if (5 == item.getItemType()) {
                    // Both card types load the game's banner URL with the same placeholder and
                    // error images.
                    Glide.with(mContext).load(item.getGame().getBannerUrl()).placeholder(R.drawable.app_home_loading_game_picture).
                        error(R.drawable.app_home_loaded_game_picture_error).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_home_game_img")));
                } else {
                    Glide.with(mContext).load(item.getGame().getBannerUrl()).placeholder(R.drawable.app_home_loading_game_picture).
                        error(R.drawable.app_home_loaded_game_picture_error).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_home_game_img")));
                }

                // The gift tag is shown only when the value is non-null, non-empty and not "0".
                // For example, "1" shows the tag, while "0" or null hides it.
                if (CommonUtils.isNotNull(item.getGame().getIsGift()) && CommonUtils.isNotEmpty(item.getGame().getIsGift())
                    && !item.getGame().getIsGift().equals("0")) {
                    holder.setVisible(AppUtil.getStyleId("app_txv_remonmend_tab"), true);
                } else {
                    holder.setVisible(AppUtil.getStyleId("app_txv_remonmend_tab"), false);
                }
                holder.setText(AppUtil.getStyleId("app_txv_home_game_name_item"), item.getGame().getGameName());
                holder.setText(AppUtil.getStyleId("app_home_game_desc"), item.getGame().getGameTitle());
                //复用的holder先清掉上一个游戏的下载，它的监听不再刷新这一项
                holder.downloadInfo = null;
                // Downloads are keyed by the game's download URL, and null means no task exists
                // for this game.
                currentDownloadInfo = downloadManager.getDownloadInfo(item.getGame().getDownUrl());
                if (currentDownloadInfo != null) {
                    // A task marked finished whose file is no longer on disk is removed from the
                    // manager. The row then falls back to the plain download button instead of
                    // offering to install a missing file.
                    if (currentDownloadInfo.getState() == DownloadManager.FINISH && !new File(currentDownloadInfo.getTargetPath()).exists()) {
                        downloadManager.removeTask(currentDownloadInfo.getUrl());
                        holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
                        holder.setTextColor(AppUtil.getStyleId("txv_download_game"),
                                mContext.getResources().getColor(AppUtil.getDrawableId("colorPrimary")));
                    } else {
                        // Replaces the download's listener with one tagged with this holder, so
                        // progress redraws this row.
                        HomeloadListener downloadListener = new HomeloadListener();
                        downloadListener.setUserTag(holder);
                        currentDownloadInfo.setListener(downloadListener);

                        // This is the only path in this branch that puts a download back on the
                        // holder after it was cleared above. It also takes the package name from
                        // the download's data.
                        holder.refresh(currentDownloadInfo);
                    }
                } else {
                    holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
                    holder.setTextColor(AppUtil.getStyleId("txv_download_game"),
                            mContext.getResources().getColor(AppUtil.getDrawableId("colorPrimary")));
                }
                // Runs after the download-state drawing, so an installed package overrides any
                // state. For example, a finished download whose apk name is in packageNames shows
                // open, not install.
                if (CommonUtils.isNotEmpty(item.getGame().getApkName())) {
                    if (ApkUtils.containsPackage(packageNames, item.getGame().getApkName())) {
                        holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                        holder.setTextColor(AppUtil.getStyleId("txv_download_game"),
                                mContext.getResources().getColor(AppUtil.getDrawableId("orange_deep6")));
                    }
                }
                break;
            case 7:
                holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                break;

            case 11:
                holder.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                holder.addOnClickListener(AppUtil.getStyleId("txv_download_game"));
                // Monthly rows load the game's icon URL rather than its banner URL and follow the
                // same download lookup as the game cards. The installed state here uses the
                // game_down_detail_orange color instead of orange_deep6.
                Glide.with(mContext).load(item.getGame().getIconUrl()).placeholder(R.drawable.app_find_load_game_picture).error(
                        R.drawable.app_find_load_game_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_home_game_img")));
                holder.setText(AppUtil.getStyleId("app_txv_home_game_name_item"), item.getGame().getGameName());
                //复用的holder先清掉上一个游戏的下载，它的监听不再刷新这一项
                holder.downloadInfo = null;
                currentDownloadInfo = downloadManager.getDownloadInfo(item.getGame().getDownUrl());

                if (currentDownloadInfo != null) {
                    if (currentDownloadInfo.getState() == DownloadManager.FINISH && !new File(currentDownloadInfo.getTargetPath()).exists()) {
                        downloadManager.removeTask(currentDownloadInfo.getUrl());
                        holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
                        holder.setTextColor(AppUtil.getStyleId("txv_download_game"),
                                mContext.getResources().getColor(AppUtil.getDrawableId("colorPrimary")));
                    } else {
                        HomeloadListener downloadListener = new HomeloadListener();
                        downloadListener.setUserTag(holder);
                        currentDownloadInfo.setListener(downloadListener);

                        holder.refresh(currentDownloadInfo);
                    }
                } else {
                    holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
                    holder.setTextColor(AppUtil.getStyleId("txv_download_game"),
                            mContext.getResources().getColor(AppUtil.getDrawableId("colorPrimary")));
                }

                if (CommonUtils.isNotEmpty(item.getGame().getApkName())) {
                    if (ApkUtils.containsPackage(packageNames, item.getGame().getApkName())) {
                        holder.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                        holder.setTextColor(AppUtil.getStyleId("txv_download_game"),
                                mContext.getResources().getColor(AppUtil.getDrawableId("game_down_detail_orange")));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only stores the reference. Rows pick up the new list at their next bind or refresh.
     */
    public void updateAllPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    /**
     * 首页下载项的 view holder
     */
    public class HomeGameViewHolder extends BaseViewHolder {

        /**
         * Cleared on every game-row bind and set again only through refresh(DownloadInfo). The
         * listener compares it by identity to decide whether this holder still shows a download.
         */
        DownloadInfo downloadInfo;
        /**
         * The getSign value of the download's data object, checked against packageNames before any
         * download state is drawn.
         */
        String       packageName;

        public HomeGameViewHolder(View itemView) {
            super(itemView);
        }

        public void refresh() {
            // An installed package wins over the download state. Only when the package is not
            // found does the method read downloadInfo, which must therefore be set by that point.
            if (CommonUtils.isNotEmpty(packageName) && ApkUtils.containsPackage(packageNames, packageName)) {

                setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                setTextColor(AppUtil.getStyleId("txv_download_game"),
                        mContext.getResources().getColor(AppUtil.getDrawableId("orange_deep6")));

            } else {
                // Logs the row's getUserId value and numeric state at error level on every redraw
                // that reaches this branch.
                AppLogger.error("当前项" + ((UserInfo) downloadInfo.getData()).getUserId(), "" + downloadInfo.getState());

                // Each state sets the text, text color and background of the download button. Only
                // DOWNLOADING uses the gray text on the lighter background.
                if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading"));
                    setTextColor(AppUtil.getStyleId("txv_download_game"),
                            mContext.getResources().getColor(AppUtil.getDrawableId("gray_dark5")));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"),
                            AppUtil.getAnimId("app_conner_white_light5_90_bg"));
                } else if (downloadInfo.getState() == DownloadManager.PAUSE || downloadInfo.getState() == DownloadManager.NONE) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading_continun"));
                    setTextColor(AppUtil.getStyleId("txv_download_game"),
                            mContext.getResources().getColor(AppUtil.getDrawableId("game_down_detail_green")));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"),
                            AppUtil.getAnimId("app_conner_white_slighter5_90_bg"));
                } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading_error"));
                    setTextColor(AppUtil.getStyleId("txv_download_game"),
                            mContext.getResources().getColor(AppUtil.getDrawableId("colorPrimary")));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"),
                            AppUtil.getAnimId("app_conner_white_slighter5_90_bg"));
                } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                    setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_download_game_waitting"));
                    setTextColor(AppUtil.getStyleId("txv_download_game"),
                            mContext.getResources().getColor(AppUtil.getDrawableId("colorPrimary")));
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"),
                            AppUtil.getAnimId("app_conner_white_slighter5_90_bg"));
                } else if (downloadInfo.getState() == DownloadManager.FINISH) {
                    // A finished download shows open when the APK at its target path is installed
                    // and install otherwise. Both cases use the same background.
                    if (ApkUtils.isApkInstalled(mContext, new File(this.downloadInfo.getTargetPath()))) {
                        setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
                        setTextColor(AppUtil.getStyleId("txv_download_game"),
                                mContext.getResources().getColor(AppUtil.getDrawableId("orange_deep6")));
                    } else {
                        setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_fix"));
                        setTextColor(AppUtil.getStyleId("txv_download_game"),
                                mContext.getResources().getColor(AppUtil.getDrawableId("blue_5")));
                    }
                    setBackgroundRes(AppUtil.getStyleId("txv_download_game"),
                            AppUtil.getAnimId("app_conner_white_slighter5_90_bg"));
                }
            }
        }

        /**
         * Sets both fields before drawing, so refresh() sees the package name that belongs to this
         * download.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            this.packageName = ((UserInfo) downloadInfo.getData()).getSign();
            refresh();
        }
    }

    /**
     * Listener for home rows. Its user tag is the HomeGameViewHolder that attached it.
     */
    class HomeloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // The identity check skips a holder that has since been rebound to another game or
            // cleared, so one download's progress is never drawn into a reused row.
            if (getUserTag() != null && ((HomeGameViewHolder) getUserTag()).downloadInfo == downloadInfo) {
                HomeGameViewHolder downViewHolder = (HomeGameViewHolder)getUserTag();
                downViewHolder.refresh();
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // A toast is shown only when the error carries a message.
            if (errorMsg != null) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Starts the install of the file at the target path, then shows the getUserId value
            // followed by the finished-download text. Unlike the download-manager adapter's
            // listener, it posts no bus event.
            File mFile = new File(downloadInfo.getTargetPath());

            ApkUtils.installApk(mContext, mFile);
            Toast.makeText(mContext, ((UserInfo) downloadInfo.getData()).getUserId() + AppUtil.getStringByName("app_download_over_fix"),
                Toast.LENGTH_SHORT).show();
        }
    }
}
