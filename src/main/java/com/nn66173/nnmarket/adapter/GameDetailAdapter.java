/*
 * Fills one RecyclerView with many row kinds: game pictures and info, guess-you-like games,
 * comment headers, comments and footers, gifts, reservation cards with or without video,
 * reservation benefits and description, and "more games". The constructor maps each numeric item
 * type to a layout. convert then branches on GameDetailMulti.getItemType() and reads only the data
 * field that belongs to that type. Picture rows hold their own nested horizontal list and open a
 * full-screen viewer when tapped. Video reservation rows set up a player whose mute state and
 * title follow fullscreen. Clickable children are registered through addOnClickListener, so their
 * taps reach the adapter's child-click listener.
 */
package com.nn66173.nnmarket.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.WebViewHelper;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.ReservationListEntity;
import com.nn66173.nnmarket.widget.FullyLinearLayoutManager;
import com.nn66173.nnmarket.widget.StarBarView;
import com.nn66173.nnsdk.util.ResourceUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情、评论、礼包、预约等多类型列表adapter
 */
public class GameDetailAdapter extends
        BaseMultiItemQuickAdapter<GameDetailMulti, BaseViewHolder> implements BaseQuickAdapter.SpanSizeLookup {

    /**
     * The type numbers registered here must match the values GameDetailMulti.getItemType()
     * returns. Types 1 and 14 share the pictures layout, and types 3 and 12 share the
     * guess-you-like layout. The shared layouts differ only in where convertDetail reads their
     * data.
     */
    public GameDetailAdapter(Context context, List<GameDetailMulti> data) {
        super(data);
        //游戏详情viewHolder
        addItemType(1, ResourceUtil.getLayoutId("item_game_detail_pictures"));
        addItemType(2, ResourceUtil.getLayoutId("item_game_detail_info"));
        addItemType(3, ResourceUtil.getLayoutId("item_game_detail_guest_like"));

        //评论viewHolder
        addItemType(4, ResourceUtil.getLayoutId("item_comment_other_title"));
        addItemType(5, ResourceUtil.getLayoutId("item_comment_other"));

        addItemType(6, ResourceUtil.getLayoutId("item_comment_me"));
        addItemType(15, ResourceUtil.getLayoutId("item_comment_footer"));
        //礼包viewHolder
        addItemType(7, ResourceUtil.getLayoutId("item_gift"));

        //预约

        addItemType(8, ResourceUtil.getLayoutId("item_reservation"));

        addItemType(9, ResourceUtil.getLayoutId("item_reservation_with_video"));

        addItemType(10, ResourceUtil.getLayoutId("item_reservation_benefit"));

        addItemType(11, ResourceUtil.getLayoutId("item_reservation_desc"));

        addItemType(12, ResourceUtil.getLayoutId("item_game_detail_guest_like"));

        //评论标题
        addItemType(13, ResourceUtil.getLayoutId("item_comment_title"));

        addItemType(14, ResourceUtil.getLayoutId("item_game_detail_pictures"));

    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetailMulti item) {
        convertDetail(helper, item);
    }

    /**
     * Each case must set every view it uses in both states, because holders are recycled between
     * rows of the same type. Any view left unset keeps the previous row's content.
     */
    protected void convertDetail(BaseViewHolder helper, GameDetailMulti item) {
        switch (item.getItemType()) {
            case 1:
            case 14:
                // A new nested adapter and layout manager are created on every bind, so a recycled
                // holder never shows the previous row's pictures.
                RecyclerView rcvGameDetailPictures = helper.getView(R.id.rcv_game_detail_list);
                List<String> picList = new ArrayList<>();
                // 类型14的图片来自预约数据，类型1来自游戏详情
                List<String> discImages = item.getItemType() == 14
                        ? item.getGradeEntity().getData().getDisc_rec_img()
                        : item.getGameDetail().getDisc_rec_img();
                // The nested list scrolls horizontally and uses no reverse layout.
                FullyLinearLayoutManager pictureLayoutManager = new FullyLinearLayoutManager(rcvGameDetailPictures, LinearLayout.HORIZONTAL, false);
                GameBannerAdapter pictureAdapter = new GameBannerAdapter(R.layout.item_pictures, picList);
                pictureAdapter.openLoadAnimation();
                pictureAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                // The layout manager is capped to measure as many children as there are images,
                // for example 5 for a five-picture row.
                pictureLayoutManager.setMaxMeasureCount(discImages.size());
                rcvGameDetailPictures.setLayoutManager(pictureLayoutManager);
                rcvGameDetailPictures.setAdapter(pictureAdapter);
                // The adapter starts with an empty list, which is then filled and refreshed. The
                // same picList instance is captured by the click handlers below, so the viewer
                // opens on exactly these paths.
                picList.addAll(discImages);
                pictureAdapter.notifyDataSetChanged();

                // Type 14 and type 1 call separate viewer methods, but both show the same images
                // in the same way.
                if (item.getItemType() == 14) {
                    pictureAdapter.setOnItemClickListener((quickAdapter, view, position) -> openDiscPictureViewer(rcvGameDetailPictures, picList, quickAdapter, view, position));
                } else {
                    pictureAdapter.setOnItemClickListener((quickAdapter, view, position) -> openBannerPictureViewer(rcvGameDetailPictures, picList, quickAdapter, view, position));
                }

                break;
            case 2:
                // Each info line is a fixed Chinese label joined to a server field. Language and
                // update time first pass through DataFormatter. String.concat needs non-null
                // fields here.
                helper.setText(R.id.tv_game_info_introduction, item.getGameDetail().getGame_desc())
                        .setText(R.id.tv_game_info_size, "大小：".concat(item.getGameDetail().getApk_size()))
                        .setText(R.id.tv_game_info_version, "版本：".concat(item.getGameDetail().getVersion()))
                        .setText(R.id.tv_game_info_os_version, "系统：".concat(item.getGameDetail().getSystem()))
                        .setText(R.id.tv_game_info_type, "类型：".concat(item.getGameDetail().getTags()))
                        .setText(R.id.tv_game_info_language, "语言：".concat(DataFormatter.formatLanguage(item.getGameDetail().getLanguage())))
                        .setText(R.id.tv_game_info_time, "时间：".concat(DataFormatter.formatTime(item.getGameDetail().getUpdate_time())))
                        .setText(R.id.tv_game_info_cp, "厂商：".concat(item.getGameDetail().getDeveloper()));
                break;
            case 3:
                // View ids are built from a 1-based index. The first game (i = 0) fills
                // iv_guest_like_icon1, tv_guest_like_name1 and cd_guest_like_1. The layout must
                // hold a matching id set for each entry.
                for (int i = 0; i < item.getGameDetailGuessLikeEntity().getData().size(); i++) {
                    ImageView imageView = helper.getView(ResourceUtil.getId("iv_guest_like_icon".concat(String.valueOf(i + 1))));
                    ImageLoader.load(imageView, URLConstant.APP_IMGS.concat(item.getGameDetailGuessLikeEntity().getData().get(i).getGame_icon()));
                    // Each card's click is registered as a child click. The listener tells the
                    // games apart by the view id, cd_guest_like_N.
                    helper.setText(ResourceUtil.getId("tv_guest_like_name".concat(String.valueOf(i + 1))), item.getGameDetailGuessLikeEntity().getData().get(i).getGame_name())
                            .addOnClickListener(ResourceUtil.getId("cd_guest_like_".concat(String.valueOf(i + 1))));
                }
                break;
            case 4:
                helper.addOnClickListener(R.id.tv_comment_filter);
                // For this type, footer_content carries the current star filter as a string. "0"
                // means all stars, and "1" to "5" show as that many stars. Any other value is
                // logged and shown as all. The value must not be null, because switching on a null
                // String throws.
                switch (item.getFooter_content()) {
                    case "0":
                        helper.setText(R.id.tv_comment_filter, "全部");
                        break;
                    case "1":
                        helper.setText(R.id.tv_comment_filter, "1星");
                        break;
                    case "2":
                        helper.setText(R.id.tv_comment_filter, "2星");
                        break;
                    case "3":
                        helper.setText(R.id.tv_comment_filter, "3星");
                        break;
                    case "4":
                        helper.setText(R.id.tv_comment_filter, "4星");
                        break;
                    case "5":
                        helper.setText(R.id.tv_comment_filter, "5星");
                        break;
                    default:
                        LogUtils.d("comment other title error default");
                        helper.setText(R.id.tv_comment_filter, "全部");
                        break;
                }
                break;
            case 5:
                //设置默认头像
                if (StringUtils.isTrimEmpty(item.getOtherComment().getHead_img())) {
                    helper.setImageDrawable(R.id.iv_comment_icon, ResourceUtil.getDrawable("ic_avatar_09"));
                } else {
                    helper.setImageDrawable(R.id.iv_comment_icon, ResourceUtil.getDrawable(item.getOtherComment().getHead_img()));
                }
                StarBarView starBarView = helper.getView(R.id.sbv_comment_other);
                // The star value must be a numeric string. For example, "4" gives a rating of 4,
                // while a non-numeric value throws NumberFormatException.
                starBarView.setStarRating(Integer.parseInt(item.getOtherComment().getStar()));
                // The like checkbox shows the like count as its text and is checked only when
                // is_like equals 1.
                helper.setText(R.id.tv_comment_name, item.getOtherComment().getNickname())
                        .setText(R.id.tv_comment_time, item.getOtherComment().getAdd_time())
                        .setText(R.id.tv_comment_content, item.getOtherComment().getContent())
                        .setText(R.id.cb_comment_other_like, item.getOtherComment().getCount())
                        .setChecked(R.id.cb_comment_other_like, item.getOtherComment().getIs_like() == 1)
                        .addOnClickListener(R.id.cb_comment_other_like);
                break;
            case 6:
                //设置默认头像
                if (StringUtils.isTrimEmpty(item.getMyComment().getHead_img())) {
                    helper.setImageDrawable(R.id.iv_comment_icon, ResourceUtil.getDrawable("ic_avatar_09"));
                } else {
                    helper.setImageDrawable(R.id.iv_comment_icon, ResourceUtil.getDrawable(item.getMyComment().getHead_img()));
                }
                StarBarView myStarBarView = helper.getView(R.id.sbv_comment_me);
                // The same numeric-string rule applies to the user's own star rating.
                myStarBarView.setStarRating(Integer.parseInt(item.getMyComment().getStar()));
                // The user's own comment is marked by adding a suffix to the nickname. It also
                // exposes a delete button and a like checkbox as child clicks.
                helper.setText(R.id.tv_comment_name, item.getMyComment().getNickname() + "（我）")
                        .setText(R.id.tv_comment_time, item.getMyComment().getAdd_time())
                        .setText(R.id.tv_comment_content, item.getMyComment().getContent())
                        .setText(R.id.cb_comment_like, item.getMyComment().getLike_count())
                        .setChecked(R.id.cb_comment_like, item.getMyComment().getIs_like() == 1)
                        .addOnClickListener(R.id.ib_comment_delete)
                        .addOnClickListener(R.id.cb_comment_like);
                break;
            case 15:
                // For footer rows, footer_content holds display text instead of a filter value.
                helper.setText(R.id.tv_comment_footer, item.getFooter_content());
                break;
            case 7: //礼包
                // The claim button is always registered as a child click, but only state 0 leaves
                // it enabled.
                helper.setText(R.id.tv_gift_name, item.getGameGift().getTitle())
                        .setText(R.id.tv_gift_content, "礼包内容：".concat(item.getGameGift().getContent()))
                        .addOnClickListener(R.id.btn_gift_get_gift);
                //礼包状态，0 未领取，1已领取，2已抢光
                switch (item.getGameGift().getGift_state()) {
                    case 0:
                        helper.setText(R.id.btn_gift_get_gift, R.string.get_gift)
                                .setBackgroundRes(R.id.btn_gift_get_gift, R.drawable.bg_blue_radius_90dp)
                                .setEnabled(R.id.btn_gift_get_gift, true);
                        break;
                    case 1:
                        helper.setText(R.id.btn_gift_get_gift, R.string.already_get_gift)
                                .setBackgroundRes(R.id.btn_gift_get_gift, R.drawable.bg_gift_btn_gray_radius_90dp)
                                .setEnabled(R.id.btn_gift_get_gift, false);
                        break;
                    case 2:
                        helper.setText(R.id.btn_gift_get_gift, R.string.no_gift)
                                .setBackgroundRes(R.id.btn_gift_get_gift, R.drawable.bg_gift_btn_gray_no_gift_radius_90dp)
                                .setEnabled(R.id.btn_gift_get_gift, false);
                        break;
                    // An unknown gift state leaves the button text, background and enabled flag as
                    // the recycled holder last set them.
                    default:
                        break;
                }
                break;

            case 8://这里是有图片显示且无视频播放器
                // This card loads both a background picture and an icon. The video variant below
                // replaces the background with a player.
                ImageLoader.load((ImageView) helper.getView(R.id.iv_reservation_bg), URLConstant.APP_IMGS.concat(item.getReservation().getRecommend_img()));
                ImageLoader.load((ImageView) helper.getView(R.id.iv_reservation_icon), URLConstant.APP_IMGS.concat(item.getReservation().getGame_icon()));

                // With no start time the label is hidden; with one it is shown again, so a recycled
                // holder that hid it shows the new row's time.
                if (StringUtils.isTrimEmpty(item.getReservation().getStart_time())) {
                    helper.setGone(R.id.tv_reservation_time, false);
                } else {
                    helper.setGone(R.id.tv_reservation_time, true)
                            .setText(R.id.tv_reservation_time, DataFormatter.formatTime(item.getReservation().getStart_time()));
                }
                // Benefits_num is passed through DataFormatter.formatCount before display.
                helper.setText(R.id.tv_reservation_name, item.getReservation().getGame_name())
                        .setText(R.id.tv_reservation_order_count2, DataFormatter.formatCount(item.getReservation().getBenefits_num()))
                        .addOnClickListener(R.id.btn_reservation);


                // Both branches set the background and the text, so a recycled holder always shows
                // the current reservation state.
                if (item.getReservation().getIs_order() == 1) {// 1为已预约
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_gray_radius_18dp)
                            .setText(R.id.btn_reservation, "已预约");
                } else {
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_red_radius_90dp)
                            .setText(R.id.btn_reservation, "预约");
                }
                break;

            case 9: //有视频播放器的ViewHolder
                // The player's own title and back button are hidden while it sits inline in the
                // list.
                StandardGSYVideoPlayer detailPlayer = helper.getView(R.id.svp_reservation_bg);
                detailPlayer.getTitleTextView().setVisibility(View.GONE);
                detailPlayer.getBackButton().setVisibility(View.GONE);

                bindReservationVideo(detailPlayer, item.getReservation());

                ImageLoader.load((ImageView) helper.getView(R.id.iv_reservation_icon), URLConstant.APP_IMGS.concat(item.getReservation().getGame_icon()));
                // The time label follows the same hide-or-show rule as the image variant, so
                // recycled holders are refreshed.
                if (StringUtils.isTrimEmpty(item.getReservation().getStart_time())) {
                    helper.setGone(R.id.tv_reservation_time, false);
                } else {
                    helper.setGone(R.id.tv_reservation_time, true)
                            .setText(R.id.tv_reservation_time, DataFormatter.formatTime(item.getReservation().getStart_time()));
                }
                helper.setText(R.id.tv_reservation_name, item.getReservation().getGame_name())
                        .setText(R.id.tv_reservation_order_count2, DataFormatter.formatCount(item.getReservation().getBenefits_num()))
                        .addOnClickListener(R.id.btn_reservation);


                // The reservation button is styled exactly as in the image-only card.
                if (item.getReservation().getIs_order() == 1) {// 1为已预约
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_gray_radius_18dp)
                            .setText(R.id.btn_reservation, "已预约");
                } else {
                    helper.setBackgroundRes(R.id.btn_reservation, R.drawable.bg_ripple_red_radius_90dp)
                            .setText(R.id.btn_reservation, "预约");
                }
                break;

            case 10:
                // The benefits HTML is shown with 34 px of padding at each side.
                WebViewHelper.loadHtml(helper.getView(R.id.wv_reservation_benefit_content), item.getGradeEntity().getData().getBenefits(), 34);
                break;
            case 11:
                // The description comes from the grade entity, not from the reservation item.
                helper.setText(R.id.tv_reservation_desc_content, item.getGradeEntity().getData().getGame_desc());
                break;

            case 13:
                // The comment title text is fixed, and the filter label is registered as a child
                // click so the listener can open filter options.
                helper.setText(R.id.tv_comment_title, "玩家评论")
                        .addOnClickListener(R.id.tv_comment_filter);
                break;

            case 12: //预约的更多游戏
                // The header text is replaced here, because this type reuses the guess-you-like
                // layout.
                helper.setText(R.id.tv_game_info_detail_info, R.string.reservation_more_game);
                // The ids use the same 1-based naming as the guess-you-like case, but the games
                // come from getMoreGame().
                for (int i = 0; i < item.getMoreGame().getData().size(); i++) {
                    ImageLoader.load((ImageView) helper.getView(ResourceUtil.getId("iv_guest_like_icon".concat(String.valueOf(i + 1)))), URLConstant.APP_IMGS.concat(item.getMoreGame().getData().get(i).getGame_icon()));
                    helper.setText(ResourceUtil.getId("tv_guest_like_name".concat(String.valueOf(i + 1))), item.getMoreGame().getData().get(i).getGame_name())
                            .addOnClickListener(ResourceUtil.getId("cd_guest_like_".concat(String.valueOf(i + 1))));
                }
                break;
            default:
                break;
        }
    }

    private static void handleLockClick(View view, boolean lock) {
    }

    /**
     * Sets up the inline player for one reservation row, or hides it when there is no video
     * address.
     */
    private void bindReservationVideo(StandardGSYVideoPlayer player, ReservationListEntity.DataBean data) {
        // Visibility is set in both branches, so a recycled holder that had hidden its player
        // shows it again for a row that has a video.
        if (StringUtils.isTrimEmpty(data.getGame_video())) {
            player.setVisibility(View.GONE);
            return;
        } else {
            player.setVisibility(View.VISIBLE);
        }
        // A new thumbnail view is built for each bind and stretched to fill the player area.
        ImageView thumb = new ImageView(mContext);

        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(mContext, thumb, URLConstant.APP_IMGS.concat(data.getGame_video_picture()));

        // Orientation handling is tied to the activity on top when the row is bound.
        OrientationUtils orientationUtils = new OrientationUtils(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), player);

        // 关闭自动旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Rotation and lock are kept for fullscreen. The cover image is playable by tap, the video
        // streams without caching, and a Wi-Fi tip is shown before playback.
        gsyVideoOption.setThumbImageView(thumb)
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(5)//滑动速度
                .setThumbPlay(true)
                .setCacheWithPlay(false)
                .setUrl(data.getGame_video())
                .setVideoTitle("")
                .setNeedShowWifiTip(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Inline playback starts muted, and only fullscreen playback keeps sound.
                        if (!player.isIfCurrentIsFullscreen()) {
                            com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen mutes the player again and clears the title that
                        // entering fullscreen had set.
                        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
                        player.getCurrentPlayer().getTitleTextView().setText("");
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // Entering fullscreen turns sound on and shows the game's name as the
                        // player title.
                        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(false);
                        player.getCurrentPlayer().getTitleTextView().setText(data.getGame_name());
                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        super.onClickBlank(url, objects);
                        // Tapping a blank area of the player rotates the screen and enters
                        // fullscreen, which is the same action as the fullscreen button.
                        orientationUtils.resolveByClick();
                        player.startWindowFullscreen(mContext, true, true);
                    }
                })
                .setLockClickListener((view, lock) -> handleLockClick(view, lock))
                .build(player);

        //设置全屏按键功能
        player.getFullscreenButton().setOnClickListener(view -> toggleVideoFullscreen(orientationUtils, player, view));
    }

    private void toggleVideoFullscreen(OrientationUtils orientationUtils, StandardGSYVideoPlayer detailPlayer, View view) {
        //直接横屏
        orientationUtils.resolveByClick();

        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        detailPlayer.startWindowFullscreen(mContext, true, true);
    }

    /**
     * Opens a full-screen, swipeable viewer over the tapped picture. The viewer is seeded with all
     * of the row's image paths and starts at the tapped position.
     */
    private void openBannerPictureViewer(RecyclerView rcvGameDetailPictures, List<String> list, BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        // The tapped thumbnail is looked up inside the nested list and serves as the viewer's
        // source view for its open animation.
        ImageView imageView = (ImageView) quickAdapter.getViewByPosition(rcvGameDetailPictures, position, R.id.iv_game_detail_pictures);
        // The paths are copied into an Object list, because that is the list type the viewer
        // accepts.
        ArrayList<Object> objects = new ArrayList<>(list);
        new XPopup.Builder(mContext)
                .asImageViewer(imageView, position, objects, (iv, pos) -> resolveBannerSourceView(imageView, iv, pos), new XPopupImageLoader() {
                    @Override
                    public File getImageFile(Context ctx, Object data) {
                        try {
                            // This waits on the Glide download and returns the cached file. Any
                            // failure is printed and null is returned.
                            return Glide.with(ctx).downloadOnly().load(URLConstant.APP_IMGS.concat((String) data)).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void loadImage(int pos, Object data, ImageView iv) {
                        // Each viewer page is loaded at the image's original size, not scaled to
                        // the view.
                        Glide.with(iv).load(URLConstant.APP_IMGS.concat((String) data)).apply(new RequestOptions()
                                .override(Target.SIZE_ORIGINAL)
                        )
                                .into(iv);
                    }
                })
                .isShowIndicator(true)
                .isShowSaveButton(false)
                .isShowPlaceholder(true)
                .show();
    }

    /**
     * Whatever page the viewer moves to, its source view stays the thumbnail that was first
     * tapped.
     */
    private static void resolveBannerSourceView(ImageView imageView, ImageViewerPopupView viewerPopupView, int position) {
        viewerPopupView.updateSrcView(imageView);
    }

    /**
     * Works like the banner viewer, but it is used for type 14 picture rows.
     */
    private void openDiscPictureViewer(RecyclerView rcvGameDetailPictures, List<String> list, BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        ImageView imageView = (ImageView) quickAdapter.getViewByPosition(rcvGameDetailPictures, position, R.id.iv_game_detail_pictures);
        ArrayList<Object> objects = new ArrayList<>(list);

        new XPopup.Builder(mContext)
                .asImageViewer(imageView, position, objects, (iv, pos) -> resolveDiscSourceView(imageView, iv, pos), new XPopupImageLoader() {
                    @Override
                    public File getImageFile(Context ctx, Object data) {
                        try {
                            // The download blocks until the file is ready. A failure is printed
                            // and returns null.
                            return Glide.with(ctx).downloadOnly().load(URLConstant.APP_IMGS.concat((String) data)).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void loadImage(int pos, Object data, ImageView iv) {
                        // Pages load at their original size, as in the banner viewer.
                        Glide.with(iv).load(URLConstant.APP_IMGS.concat((String) data)).apply(new RequestOptions()
                                .override(Target.SIZE_ORIGINAL)
                        )
                                .into(iv);
                    }
                })
                .isShowIndicator(true)
                .isShowSaveButton(false)
                .isShowPlaceholder(true)
                .show();
    }

    /**
     * The source view stays fixed to the first tapped thumbnail, whatever the page.
     */
    private static void resolveDiscSourceView(ImageView imageView, ImageViewerPopupView viewerPopupView, int position) {
        viewerPopupView.updateSrcView(imageView);
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        return 1;
    }
}
