/*
 * Binds a mixed feed of recommendation rows in a RecyclerView, choosing a layout per integer item
 * type and filling it from the matching part of each RecommendMulti. convert hands every row to
 * bindMultiItem, whose switch picks the row kind: topic cards, a download card, section titles,
 * nested horizontal game lists, game-topic rows, article rows, a like toggle, and reservation
 * cards with or without video. Download buttons take their label and visibility from the
 * okdownload task status plus an installed-app check. Clicks inside nested lists open a
 * reservation or game detail screen through the three open…Detail methods, which hand ids over
 * through CacheDiskStaticUtils. Clicks on outer rows are only registered here, with
 * addOnClickListener, for the owner's child click listener.
 */
package com.nn66173.nnmarket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.RecommendMulti;
import com.nn66173.nnmarket.data.entity.CustomListEntity;
import com.nn66173.nnmarket.data.entity.NewFoundGameEntity;
import com.nn66173.nnmarket.data.entity.RecommendHotListEntity;
import com.nn66173.nnmarket.data.entity.RecommendListEntity;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.WebViewHelper;
import com.nn66173.nnsdk.util.ResourceUtil;
import com.weltatra.market.R;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own. The base class keeps the item list, maps RecommendMulti.getItemType
 * to a registered layout, and calls convert once per bound row with a possibly recycled holder.
 */
public class RecommendAdapter extends BaseMultiItemQuickAdapter<RecommendMulti, BaseViewHolder> {
    /**
     * Only the data list reaches the base class. Binding code reads the inherited mContext instead
     * of the context argument.
     */
    public RecommendAdapter(Context context, List<RecommendMulti> data) {
        super(data);
        // Layouts are looked up by resource name. Some are shared: item_topic_special serves types
        // 1 and 12, item_topic_popular_title serves 3, 15 and 17, and item_topic_popular_list
        // serves 4, 16 and 18. The view ids bound in those cases must therefore exist in the
        // shared layout.
        addItemType(1, ResourceUtil.getLayoutId("item_topic_special"));
        addItemType(2, ResourceUtil.getLayoutId("item_topic_download"));
        addItemType(3, ResourceUtil.getLayoutId("item_topic_popular_title"));
        addItemType(4, ResourceUtil.getLayoutId("item_topic_popular_list"));
        addItemType(6, ResourceUtil.getLayoutId("item_game_topic_content"));
        addItemType(7, ResourceUtil.getLayoutId("item_game_topic_about"));
        addItemType(5, ResourceUtil.getLayoutId("item_game_topic_head"));
        addItemType(8, ResourceUtil.getLayoutId("item_cherish_game"));
        addItemType(9, ResourceUtil.getLayoutId("item_cherish_topic"));
        addItemType(10, ResourceUtil.getLayoutId("item_cherish_content"));
        addItemType(11, ResourceUtil.getLayoutId("item_cherish_like"));
        addItemType(12, ResourceUtil.getLayoutId("item_topic_special"));
        addItemType(15, ResourceUtil.getLayoutId("item_topic_popular_title"));
        addItemType(16, ResourceUtil.getLayoutId("item_topic_popular_list"));
        addItemType(17, ResourceUtil.getLayoutId("item_topic_popular_title"));
        addItemType(18, ResourceUtil.getLayoutId("item_topic_popular_list"));
        // Types 19 and 20 bind the same name, time, count and button ids. Only 20 adds a video
        // player in place of the static background image.
        addItemType(19, ResourceUtil.getLayoutId("item_reservation"));
        addItemType(20, ResourceUtil.getLayoutId("item_reservation_with_video"));
    }

    private static void onLockClick(View view, boolean lock) {

    }

    /**
     * Set as the fullscreen button's click handler by setupVideoPlayer. It starts a window
     * fullscreen on mContext instead of the player's default button handling.
     */
    private void onFullscreenClick(StandardGSYVideoPlayer gsyVideoPlayer, View v) {
        gsyVideoPlayer.startWindowFullscreen(mContext, true, true);
    }

    /**
     * Runs on every bind of a type-20 row. A blank or null game_video hides the player and stops
     * there. Otherwise it builds a fresh thumbnail ImageView, an OrientationUtils and a full
     * option set, and applies them to the given player.
     */
    private void setupVideoPlayer(StandardGSYVideoPlayer gsyVideoPlayer, RecommendListEntity.DataBean dataBean) {
        if (StringUtils.isTrimEmpty(dataBean.getGame_video())) {
            gsyVideoPlayer.setVisibility(View.GONE);
            return;
        }

        // Visibility must be restored here because a recycled holder may still be GONE from an
        // earlier bind whose item had no video.
        gsyVideoPlayer.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The thumbnail URL is the APP_IMGS prefix followed by game_video_picture, loaded into an
        // ImageView that is not yet attached to anything.
        ImageLoader.load(mContext, imageView, URLConstant.APP_IMGS.concat(dataBean.getGame_video_picture()));
        // OrientationUtils is tied to the activity behind mContext and then disabled, so device
        // rotation does not switch the player in or out of fullscreen.
        OrientationUtils orientationUtils = new OrientationUtils(com.blankj.utilcode.util.ActivityUtils.getActivityByContext(mContext), gsyVideoPlayer);
        orientationUtils.setEnable(false);
        // Touch gestures are on, tapping the thumbnail starts playback, playback is not cached, a
        // Wi-Fi tip is shown and the title starts empty. The callback below toggles mute on
        // GSYVideoManager's shared instance, so the mute setting is not per row.
        new GSYVideoOptionBuilder().setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(5)
                .setThumbPlay(true)
                .setCacheWithPlay(false)
                .setUrl(dataBean.getGame_video())
                .setVideoTitle("")
                .setNeedShowWifiTip(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // In-list playback starts muted. Sound is left alone only when the player
                        // is already fullscreen at the moment it is prepared.
                        if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen mutes again and blanks the title. This is the reverse
                        // of onEnterFullscreen, which unmutes and shows the game name only while
                        // fullscreen.
                        GSYVideoManager.instance().setNeedMute(true);
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText("");
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText(dataBean.getName());
                    }
                })
                .setLockClickListener((view, lock) -> {
                    onLockClick(view, lock);
                })
                .build(gsyVideoPlayer);
        // This runs after build so that the click listener set here replaces whatever the builder
        // attached to the fullscreen button.
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(view -> onFullscreenClick(gsyVideoPlayer, view));

    }

    /**
     * Each case reads a different getter of RecommendMulti (getTopic, getHotTopic, getTopicTop,
     * getGames, getCherishGame, getEditorLike, getMoreGame, getCustom, getFound, or
     * getComment_count as text). Only the getter for the row's own type is touched. A few cases
     * end in return rather than break. Nothing follows the switch, so both simply end the bind.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void bindMultiItem(BaseViewHolder helper, RecommendMulti item) {
        switch (item.getItemType()) {
            case 1:
                // The background loads only when recommend_img has non-blank text. Otherwise no
                // ImageLoader call is made for that view.
                if (!StringUtils.isTrimEmpty(item.getTopic().getRecommend_img())) {
                    ImageLoader.load(mContext, (ImageView) helper.getView(R.id.iv_special_topic_background), URLConstant.APP_IMGS.concat(item.getTopic().getRecommend_img()));
                }
                // Topic type 1 gets the special_topic label. Any other type value, including 0,
                // gets editor_cherish.
                helper.setText(R.id.tv_special_topic_type, item.getTopic().getType() == 1 ? R.string.special_topic : R.string.editor_cherish)
                        .setText(R.id.tv_special_topic_title, item.getTopic().getName());
                break;
            case 2:
                // The download card shows game art, title, subtitle, a count-and-size line and one
                // action. That action is either a text button or a progress bar, and both are
                // registered for child clicks.
                ImageView icon_downloadTopic = helper.getView(R.id.iv_download_topic_icon);
                if (!StringUtils.isTrimEmpty(item.getTopic().getRecommend_img())) {
                    ImageLoader.load(mContext, (ImageView) helper.getView(R.id.iv_download_topic_background), URLConstant.APP_IMGS.concat(item.getTopic().getRecommend_img()));
                }
                ImageLoader.load(mContext, icon_downloadTopic, URLConstant.APP_IMGS.concat(item.getTopic().getGame_icon()));
                if (!StringUtils.isTrimEmpty(item.getTopic().getName())) {
                    helper.setText(R.id.tv_download_topic_sub, item.getTopic().getGame_title());
                }
                // Download count and package size are joined with two spaces, for example "1.2万
                // 56MB" when formatCount returns "1.2万" and apk_size is "56MB".
                helper.setText(R.id.tv_download_topic_info, DataFormatter.formatCount(item.getTopic().getDown_num()) + "  " + item.getTopic().getApk_size())
                        .setText(R.id.tv_download_topic_title, item.getTopic().getName())
                        .addOnClickListener(R.id.pb_download_topic_download)
                        .addOnClickListener(R.id.tv_download_topic_download);
                // The task is looked up by down_url, so two rows with the same URL share one
                // status. In BaseViewHolder.setGone the boolean means visible: setGone(id, true)
                // shows the view and false hides it.
                DownloadTask task_topic = DownloadManager.getTask(item.getTopic().getDown_url());
                // StatusUtil.isCompleted decides the outer branch first. The apk-name check and the
                // UNKNOWN status are only considered inside it, which gives "open", "go" or
                // "install".
                if (StatusUtil.isCompleted(task_topic)) {
                    if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getTopic().getApk_name())) {
                        helper.setText(R.id.tv_download_topic_download, mContext.getResources().getString(R.string.open))
                                .setTextColor(R.id.tv_download_topic_download, mContext.getResources().getColor(R.color.download_background))
                                .setBackgroundRes(R.id.tv_download_topic_download, R.drawable.bg_ripple_white_radius_90dp);
                    } else {
                        if (StatusUtil.getStatus(task_topic) == StatusUtil.Status.UNKNOWN) {
                            helper.setText(R.id.tv_download_topic_download, mContext.getString(R.string.go))
                                    .setTextColor(R.id.tv_download_topic_download, mContext.getResources().getColor(R.color.download_background))
                                    .setBackgroundRes(R.id.tv_download_topic_download, R.drawable.bg_ripple_go_radius_14dp)
                                    .setGone(R.id.tv_download_topic_download, true)
                                    .setGone(R.id.pb_download_topic_download, false);
                            // Ends the bind early with the "go" state already fully applied. The
                            // shared visibility call after the inner if/else is not needed for
                            // this branch.
                            return;
                        }
                        helper.setText(R.id.tv_download_topic_download, mContext.getResources().getString(R.string.install))
                                .setTextColor(R.id.tv_download_topic_download, mContext.getResources().getColor(R.color.white))
                                .setBackgroundRes(R.id.tv_download_topic_download, R.drawable.bg_ripple_install_radius_14dp);
                    }
                    // Reached for the "open" and "install" outcomes. For example, a completed task
                    // whose apk is not installed and whose status is not UNKNOWN shows "install"
                    // in white, with the text button visible and the progress bar hidden.
                    helper.setGone(R.id.tv_download_topic_download, true)
                            .setGone(R.id.pb_download_topic_download, false);
                } else if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getTopic().getApk_name())) {
                    helper.setGone(R.id.tv_download_topic_download, true)
                            .setGone(R.id.pb_download_topic_download, false)
                            .setText(R.id.tv_download_topic_download, mContext.getResources().getString(R.string.open))
                            .setTextColor(R.id.tv_download_topic_download, mContext.getResources().getColor(R.color.download_background))
                            .setBackgroundRes(R.id.tv_download_topic_download, R.drawable.bg_ripple_white_radius_90dp);
                } else if (task_topic.getInfo() != null) {
                    // If stored task info exists, RUNNING shows the progress bar in place of the
                    // text button. Any other status with info shows "go". With no info at all, the
                    // else below shows a red "download" button.
                    if (StatusUtil.getStatus(task_topic) == StatusUtil.Status.RUNNING) {
                        helper.setGone(R.id.pb_download_topic_download, true)
                                .setGone(R.id.tv_download_topic_download, false);

                    } else {
                        helper.setText(R.id.tv_download_topic_download, mContext.getResources().getString(R.string.go))
                                .setTextColor(R.id.tv_download_topic_download, mContext.getResources().getColor(R.color.download_background))
                                .setBackgroundRes(R.id.tv_download_topic_download, R.drawable.bg_ripple_go_radius_14dp)
                                .setGone(R.id.pb_download_topic_download, false)
                                .setGone(R.id.tv_download_topic_download, true);
                    }
                } else {
                    helper.setText(R.id.tv_download_topic_download, mContext.getResources().getString(R.string.download))
                            .setTextColor(R.id.tv_download_topic_download, mContext.getResources().getColor(R.color.white))
                            .setBackgroundRes(R.id.tv_download_topic_download, R.drawable.bg_ripple_red_radius_14dp)
                            .setGone(R.id.pb_download_topic_download, false)
                            .setGone(R.id.tv_download_topic_download, true);
                }
                break;
            case 3:
                // Only registers the "more" view for child clicks. The click itself reaches the
                // base adapter's child click listener.
                helper.addOnClickListener(R.id.tv_popular_title_more);
                break;
            case 4:
                // A new HorizontalAdapter and layout manager are created on every bind. The list
                // is filled after setAdapter, so the notifyDataSetChanged call below is what makes
                // the nested list show the items.
                List<RecommendHotListEntity.DataBean> recommendList = new ArrayList<>();
                HorizontalAdapter horizontalAdapter = new HorizontalAdapter(R.layout.item_horizontal_rcv, recommendList);
                RecyclerView recyclerView_horizontal = helper.getView(R.id.rcv_horizontal_list);
                LinearLayoutManager layoutManager_horizontal = new LinearLayoutManager(mContext);
                layoutManager_horizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView_horizontal.setLayoutManager(layoutManager_horizontal);
                recyclerView_horizontal.setAdapter(horizontalAdapter);
                recommendList.addAll(item.getHotTopic().getData());
                horizontalAdapter.openLoadAnimation();
                // The second openLoadAnimation call sets the ALPHAIN fade on top of the default
                // enabled by the first.
                horizontalAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                horizontalAdapter.notifyDataSetChanged();
                // The listener holds the same list object the inner adapter displays, so the
                // clicked position indexes the matching entry in openHotListDetail.
                horizontalAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) ->
                        openHotListDetail(recommendList, adapter, view, position));
                break;
            case 5:
                ImageView img_gameTopic_head = helper.getView(R.id.iv_game_topic_head_img);
                // This loader overload takes no context, unlike most other image loads in this
                // method.
                ImageLoader.load(img_gameTopic_head, URLConstant.APP_IMGS.concat(item.getTopicTop().getRecommend_img()));
                helper.setText(R.id.tv_game_topic_sub_title, item.getTopicTop().getSub_title());
                break;
            // This branch checks the installed apk before any download status, so an installed
            // game shows "open" even while a task for it is running. The progress view and text
            // button are both registered for child clicks.
            case 7:
                ImageView icon_gameTopic = helper.getView(R.id.iv_game_topic_icon);
                ImageLoader.load(mContext, icon_gameTopic, URLConstant.APP_IMGS.concat(item.getGames().getGame_icon()));
                helper.setText(R.id.tv_game_topic_title, item.getGames().getGame_name())
                        .setText(R.id.tv_game_topic_pck_size, item.getGames().getApk_size())
                        .setText(R.id.tv_game_topic_sub_title, item.getGames().getGame_title())
                        .addOnClickListener(R.id.tv_game_topic_download)
                        .addOnClickListener(R.id.pb_game_topic_download);
                // Worked path: apk not installed, task not completed, stored info present and
                // status RUNNING. The text button hides, the progress bar shows, and the bind
                // ends.
                DownloadTask task = DownloadManager.getTask(item.getGames().getDown_url());
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getGames().getApk_name())) {
                    helper.setText(R.id.tv_game_topic_download, mContext.getString(R.string.open))
                            .setTextColor(R.id.tv_game_topic_download, mContext.getResources().getColor(R.color.download_background))
                            .setBackgroundRes(R.id.tv_game_topic_download, R.drawable.bg_ripple_line_red_radius_90dp)
                            .setGone(R.id.tv_game_topic_download, true)
                            .setGone(R.id.pb_game_topic_download, false);
                } else {
                    // Past the apk-name check, StatusUtil.isCompleted decides between "go",
                    // "install" and the fresh-download states below.
                    if (StatusUtil.isCompleted(task)) {
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled(item.getGames().getApk_name())) {
                            helper.setText(R.id.tv_game_topic_download, mContext.getString(R.string.open))
                                    .setTextColor(R.id.tv_game_topic_download, mContext.getResources().getColor(R.color.download_background))
                                    .setBackgroundRes(R.id.tv_game_topic_download, R.drawable.bg_ripple_line_red_radius_90dp);
                        } else {
                            if (StatusUtil.getStatus(task) == StatusUtil.Status.UNKNOWN) {
                                helper.setText(R.id.tv_game_topic_download, mContext.getResources().getString(R.string.go))
                                        .setTextColor(R.id.tv_game_topic_download, mContext.getResources().getColor(R.color.download_background))
                                        .setBackgroundRes(R.id.tv_game_topic_download, R.drawable.bg_ripple_go_radius_14dp)
                                        .setGone(R.id.tv_game_topic_download, true)
                                        .setGone(R.id.pb_game_topic_download, false);
                                return;
                            }
                            helper.setText(R.id.tv_game_topic_download, mContext.getString(R.string.install))
                                    .setTextColor(R.id.tv_game_topic_download, mContext.getResources().getColor(R.color.white))
                                    .setBackgroundRes(R.id.tv_game_topic_download, R.drawable.bg_ripple_install_radius_14dp);
                        }
                        helper.setGone(R.id.tv_game_topic_download, true)
                                .setGone(R.id.pb_game_topic_download, false);
                    } else {
                        // StatusUtil.getCurrentInfo returns okdownload's stored progress record.
                        // Null means the task has never started, which gives the red "download"
                        // button.
                        if (StatusUtil.getCurrentInfo(task) != null) {
                            if (StatusUtil.getStatus(task) == StatusUtil.Status.RUNNING) {
                                helper.setGone(R.id.tv_game_topic_download, false)
                                        .setGone(R.id.pb_game_topic_download, true);
                                return;
                            }
                            helper.setText(R.id.tv_game_topic_download, mContext.getResources().getString(R.string.go))
                                    .setTextColor(R.id.tv_game_topic_download, mContext.getResources().getColor(R.color.download_background))
                                    .setBackgroundRes(R.id.tv_game_topic_download, R.drawable.bg_ripple_go_radius_14dp)
                                    .setGone(R.id.tv_game_topic_download, true)
                                    .setGone(R.id.pb_game_topic_download, false);
                        } else {
                            helper.setText(R.id.tv_game_topic_download, mContext.getResources().getString(R.string.download))
                                    .setTextColor(R.id.tv_game_topic_download, mContext.getResources().getColor(R.color.white))
                                    .setBackgroundRes(R.id.tv_game_topic_download, R.drawable.bg_ripple_red_radius_14dp)
                                    .setGone(R.id.tv_game_topic_download, true)
                                    .setGone(R.id.pb_game_topic_download, false);
                        }
                    }
                }
                break;
            case 6:
                // The HTML comes from getComment_count. Blank or null content ends the bind
                // without calling WebViewHelper.
                if (StringUtils.isTrimEmpty(item.getComment_count())) {
                    return;
                }
                WebView wv = helper.getView(R.id.wv_topic_content);
                WebViewHelper.loadHtml(wv, item.getComment_count(), 0);
                break;
            case 9:
                ImageView cherish_topic_topic_title = helper.getView(R.id.iv_cherish_topic_title);
                // A null recommend_img is replaced with an empty string before concat, because
                // String.concat throws NullPointerException on a null argument. The URL then falls
                // back to the bare APP_IMGS prefix.
                ImageLoader.load(mContext, cherish_topic_topic_title, URLConstant.APP_IMGS.concat(item.getCherishGame().getData().getRecommend_img() != null ? item.getCherishGame().getData().getRecommend_img() : ""));
                helper.setText(R.id.tv_cherish_topic_title, item.getCherishGame().getData().getTitle())
                        .setText(R.id.tv_cherish_topic_author, item.getCherishGame().getData().getNickname())
                        .setText(R.id.tv_cherish_topic_time, DataFormatter.formatTime(item.getCherishGame().getData().getAdd_time()))
                        .setText(R.id.tv_cherish_topic_browser, item.getCherishGame().getData().getRead_num());
                break;
            case 10:
                // The article row binds the summary as plain text and the intro as HTML in a
                // WebView.
                helper.setText(R.id.tv_cherish_content_sub_title, item.getCherishGame().getData().getSummary());
                WebView cherish_wv = helper.getView(R.id.wv_cherish_content);
                WebViewHelper.loadHtml(cherish_wv, item.getCherishGame().getData().getIntro(), 0);
                break;
            case 11:
                CheckBox checkBox = helper.getView(R.id.cb_cherish_content_like);
                // An is_like of 0 gives an unchecked box with the like label in black. Any other
                // value, such as 1 or 2, gives a checked box with the liked label and colour. The
                // checkbox is registered for child clicks, and its state here comes only from the
                // data.
                if (item.getEditorLike().getData().getIs_like() == 0) {
                    checkBox.setChecked(false);
                    checkBox.setText(R.string.like);
                    checkBox.setTextColor(mContext.getResources().getColor(R.color.black));
                } else {
                    checkBox.setChecked(true);
                    checkBox.setText(R.string.liked);
                    checkBox.setTextColor(mContext.getResources().getColor(R.color.cherish_liked));
                }
                helper.addOnClickListener(R.id.cb_cherish_content_like);
                break;
            case 12:
                // Uses getMoreGame instead of getTopic, and always labels the card editor_cherish,
                // whatever the data holds.
                if (!StringUtils.isTrimEmpty(item.getMoreGame().getRecommend_img())) {
                    ImageLoader.load(mContext, (ImageView) helper.getView(R.id.iv_special_topic_background), URLConstant.APP_IMGS.concat(item.getMoreGame().getRecommend_img()));
                }
                helper.setText(R.id.tv_special_topic_title, item.getMoreGame().getTitle())
                        .setText(R.id.tv_special_topic_type, R.string.editor_cherish);
                break;
            case 15:
                // Shares the type-3 title layout. Type 15 sets a fixed literal title, and type 17
                // below takes its title from getComment_count.
                helper.addOnClickListener(R.id.tv_popular_title_more).setText(R.id.tv_horizontal_list_title, "本周新发现");
                break;
            case 18:
                // Same nested-list pattern as type 4, but using CustomListAdapter over
                // getCustom().getGame_id(). Clicks go to openCustomListDetail with the same list
                // instance.
                List<CustomListEntity.DataBean.GameIdBean> gameIdBeans = new ArrayList<>();
                CustomListAdapter customListAdapter = new CustomListAdapter(R.layout.item_horizontal_rcv, gameIdBeans);
                RecyclerView recyclerView_custom_hor = helper.getView(R.id.rcv_horizontal_list);
                LinearLayoutManager layoutManager_custom_hor = new LinearLayoutManager(mContext);
                layoutManager_custom_hor.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView_custom_hor.setLayoutManager(layoutManager_custom_hor);
                recyclerView_custom_hor.setAdapter(customListAdapter);
                recyclerView_custom_hor.setFocusableInTouchMode(false);
                customListAdapter.openLoadAnimation();
                customListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                // The list is filled after setAdapter and before any layout pass. No notify call
                // follows here.
                gameIdBeans.addAll(item.getCustom().getGame_id());
                customListAdapter.setOnItemClickListener((adapter, view, position) -> openCustomListDetail(gameIdBeans, adapter, view, position));
                break;
            case 17:
                helper.addOnClickListener(R.id.tv_popular_title_more).setText(R.id.tv_horizontal_list_title, item.getComment_count());
                break;
            case 16:
                // Same pattern again with FoundListAdapter over getFound().getData(). Clicks route
                // to openNewFoundDetail.
                List<NewFoundGameEntity.DataBean> foundGameList = new ArrayList<>();
                FoundListAdapter foundListAdapter = new FoundListAdapter(R.layout.item_horizontal_rcv, foundGameList);
                RecyclerView recyclerView_found_hor = helper.getView(R.id.rcv_horizontal_list);
                LinearLayoutManager layoutManager_found_hor = new LinearLayoutManager(mContext);
                layoutManager_found_hor.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView_found_hor.setLayoutManager(layoutManager_found_hor);
                recyclerView_found_hor.setAdapter(foundListAdapter);
                recyclerView_found_hor.setFocusableInTouchMode(false);
                foundListAdapter.openLoadAnimation();
                foundListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                foundGameList.addAll(item.getFound().getData());
                foundListAdapter.setOnItemClickListener((adapter, view, position) ->
                        openNewFoundDetail(foundGameList, adapter, view, position));
                break;
            case 19:
                // Loads the background and the icon without any blank check, then shows or hides
                // the start time.
                ImageView imageView = helper.getView(R.id.iv_reservation_bg);
                ImageLoader.load(imageView, URLConstant.APP_IMGS.concat(item.getTopic().getRecommend_img()));
                ImageView reservation_icon = helper.getView(R.id.iv_reservation_icon);
                ImageLoader.load(reservation_icon, URLConstant.APP_IMGS.concat(item.getTopic().getGame_icon()));
                // When start_time fails the check, the time label is hidden. The else branch shows
                // it again and sets the text.
                if (StringUtils.isTrimEmpty(item.getTopic().getStart_time())) {
                    helper.setGone(R.id.tv_reservation_time, false);
                } else {
                    helper.setGone(R.id.tv_reservation_time, true)
                            .setText(R.id.tv_reservation_time, DataFormatter.formatTime(item.getTopic().getStart_time()));
                }
                // The reservation count is formatted with formatCount, as is the download count in
                // type 2. The reserve button is registered for child clicks.
                helper.setText(R.id.tv_reservation_name, item.getTopic().getName())
                        .setText(R.id.tv_reservation_order_count2, DataFormatter.formatCount(item.getTopic().getBenefits_num()))
                        .addOnClickListener(R.id.btn_reservation);
                // An is_order of 1 shows the gray button with the reserved literal. Any other
                // value shows the red button with the reserve literal.
                if (item.getTopic().getIs_order() == 1) {
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_gray_radius_18dp)
                            .setText(R.id.btn_reservation, "已预约");
                } else {
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_red_radius_90dp)
                            .setText(R.id.btn_reservation, "预约");
                }
                break;
            case 20:
                // The title and back views are hidden before setupVideoPlayer. That method may
                // then hide the whole player when the item has no video.
                StandardGSYVideoPlayer videoPlayer = helper.getView(R.id.svp_reservation_bg);
                videoPlayer.getTitleTextView().setVisibility(View.GONE);
                videoPlayer.getBackButton().setVisibility(View.GONE);
                setupVideoPlayer(videoPlayer, item.getTopic());
                if (StringUtils.isTrimEmpty(item.getTopic().getStart_time())) {
                    helper.setGone(R.id.tv_reservation_time, false);
                } else {
                    helper.setGone(R.id.tv_reservation_time, true)
                            .setText(R.id.tv_reservation_time, DataFormatter.formatTime(item.getTopic().getStart_time()));
                }
                // Matches the type-19 binding from here on, except that no background image is
                // loaded.
                ImageView reservation_icon_video = helper.getView(R.id.iv_reservation_icon);
                ImageLoader.load(reservation_icon_video, URLConstant.APP_IMGS.concat(item.getTopic().getGame_icon()));
                helper.setText(R.id.tv_reservation_name, item.getTopic().getName())
                        .setText(R.id.tv_reservation_order_count2, DataFormatter.formatCount(item.getTopic().getBenefits_num()))
                        .addOnClickListener(R.id.btn_reservation);
                if (item.getTopic().getIs_order() == 1) {
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_gray_radius_18dp)
                            .setText(R.id.btn_reservation, "已预约");
                } else {
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_red_radius_90dp)
                            .setText(R.id.btn_reservation, "预约");
                }
                break;
        }
    }

    /**
     * The base adapter's per-row callback. It adds nothing beyond delegating to bindMultiItem.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void convert(BaseViewHolder helper, RecommendMulti item) {
        bindMultiItem(helper, item);
    }

    /**
     * An is_appointment equal to "1" opens ReservationDetailActivity, and anything else, including
     * null, opens GameDetailActivity. The literal comes first, so a null field cannot throw.
     * Example: position 2 with is_appointment "1" and id 57 caches reservation_id 57 and
     * reservation_position 2, then starts the reservation screen.
     */
    private void openCustomListDetail(List<CustomListEntity.DataBean.GameIdBean> gameIdBeans, BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        if ("1".equals(gameIdBeans.get(position).getIs_appointment())) {
            intent = new Intent(mContext, ReservationDetailActivity.class);
            // The reservation id and its list position are passed through CacheDiskStaticUtils.put, not as intent
            // extras. Only the game branch puts anything, the name, on the intent itself.
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("reservation_id", gameIdBeans.get(position).getId());
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("reservation_position", position);
        } else {
            intent = new Intent(mContext, GameDetailActivity.class);
            // The game id goes to the disk cache under game_id, overwriting any earlier value,
            // while the display name travels as an intent extra.
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_id", gameIdBeans.get(position).getId());
            intent.putExtra("name", gameIdBeans.get(position).getGame_name());
        }
        // The intent is started through ActivityUtils rather than mContext directly.
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }

    /**
     * Same routing as openCustomListDetail, reading from the new-found list built for type 16. The
     * position is the one reported by the nested adapter's click.
     */
    private void openNewFoundDetail(List<NewFoundGameEntity.DataBean> foundGameList, BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        if ("1".equals(foundGameList.get(position).getIs_appointment())) {
            intent = new Intent(mContext, ReservationDetailActivity.class);
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("reservation_id", foundGameList.get(position).getId());
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("reservation_position", position);
        } else {
            intent = new Intent(mContext, GameDetailActivity.class);
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_id", foundGameList.get(position).getId());
            intent.putExtra("name", foundGameList.get(position).getGame_name());
        }
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }

    /**
     * Same routing again, reading from the hot list built for type 4. The cache keys are identical
     * across all three methods, so the last click decides what the detail screen finds.
     */
    private void openHotListDetail(List<RecommendHotListEntity.DataBean> recommendList, BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        if ("1".equals(recommendList.get(position).getIs_appointment())) {
            intent = new Intent(mContext, ReservationDetailActivity.class);
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("reservation_id", recommendList.get(position).getId());
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("reservation_position", position);
        } else {
            intent = new Intent(mContext, GameDetailActivity.class);
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_id", recommendList.get(position).getId());
            intent.putExtra("name", recommendList.get(position).getGame_name());
        }
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }
}
