/*
 * Shows one game's detail screen: a header with an optional muted preview video, icon, name, score
 * and size, three tabbed pages, and a bottom button that downloads, installs or opens the game.
 * initData reads the game id from the disk cache and requests the detail. The response comes back
 * through EventBus as a HandlerEvent with key 5, which fills gameDetail, caches the game and binds
 * the header and button. DownloadEvent progress, comment-count changes and share links arrive the
 * same way. The subscription is dropped in onPause and restored in onResume, so events are only
 * handled while the screen is resumed.
 */
package com.nn66173.nnmarket.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.CommentCountChangeEntity;
import com.nn66173.nnmarket.data.entity.GameDetailEntity;
import com.nn66173.nnmarket.data.entity.ShareLinkEntity;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.fragment.GameCommentFragment;
import com.nn66173.nnmarket.ui.fragment.GameDetailDesFragment;
import com.nn66173.nnmarket.ui.fragment.GameGiftFragment;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.widget.NumberProgressBar;
import com.nn66173.nnmarket.widget.XCollapsingToolbarLayout;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameDetailActivity extends MyActivity implements TabLayout.OnTabSelectedListener, XCollapsingToolbarLayout.ScrimsListener {

    /**
     * Tab labels in page order; index 1 is the comment tab, whose label bindCommentCount rewrites
     * with the count.
     */
    private List<String> tabTitles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter<BaseFragment> pagerAdapter;
    @BindView(R.id.tl_game_detail_title)
    Toolbar mToolbar;
    @BindView(R.id.ctl_game_detail_bar)
    XCollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.nsv_game_detail)
    NestedScrollView mScrollView;
    @BindView(R.id.tv_game_detail_name)
    TextView tv_game_name;
    @BindView(R.id.iv_game_detail_icon)
    ImageView iv_detail_icon;
    @BindView(R.id.tv_game_detail_grade_end)
    TextView tv_grade_end;
    @BindView(R.id.tv_game_detail_grade)
    TextView tv_grade;
    @BindView(R.id.tv_game_detail_download)
    TextView tv_download;
    @BindView(R.id.npb_game_detail_download)
    NumberProgressBar pb_download;
    @BindView(R.id.cd_game_detail_write_comment)
    CardView cd_write_comment;
    @BindView(R.id.tv_game_detail_write_comment)
    TextView tv_write_comment;
    @BindView(R.id.cd_game_detail_download)
    CardView cd_download;
    @BindView(R.id.sgs_game_detail_player)
    StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    /**
     * Set true once the video is prepared or resumed; onScrimsChanged, onConfigurationChanged and
     * onDestroy only act on the player when it is true.
     */
    private Boolean isVideoPlaying = false;
    /**
     * Left null until onResume or onPause first assigns it; it marks a pause made by collapsing
     * the header or by leaving the screen, so the header can resume the video on expand.
     */
    private Boolean isPaused;
    private Boolean isVideoPrepared = false;
    /**
     * Null until the key-5 response is handled; download clicks and DownloadEvent handling read
     * the download URL and package name from it.
     */
    private GameDetailEntity gameDetail;
    public String gameId;

    /**
     * 全屏时使用FullWindowPlayer控制视频,否则使用初始化时的videoPlayer
     */
    private GSYVideoPlayer getActiveVideoPlayer() {
        // When the player is in window fullscreen, pause, resume and release calls must go to that
        // separate player or they would miss the visible video.
        return (videoPlayer.getFullWindowPlayer() != null) ? videoPlayer.getFullWindowPlayer() : videoPlayer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_game_detail_title;
    }

    @Override
    protected void initData() {
        // Pads the toolbar by the status bar height so it sits below the immersive status bar.
        ImmersionBar.setTitleBar(this, mToolbar);
        hideVideoControls();

        // EventBus throws if the same subscriber is registered twice, and onResume registers too,
        // so both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The id is taken from the disk cache, not from the Intent, so the caller must store
        // "game_id" before opening this screen.
        gameId = com.blankj.utilcode.util.CacheDiskStaticUtils.getString("game_id");
        loadGameDetail(gameId);
    }

    @Subscribe
    public void myHandler(DownloadEvent event) {

        // Progress can arrive before the detail response; with no game yet there is no URL to
        // match.
        if (gameDetail == null) {
            return;
        }

        // Every running download posts to this bus, so events for other games are filtered out by
        // comparing download URLs.
        if (!event.getUrl().equals(gameDetail.getData().getDown_url())) {
            LogUtils.d("different url");
            return;
        }

        // Completion is applied even when another screen is on top, so the button shows the
        // install state whenever the user comes back.
        if ("100".equals(event.getProgress())) {
            pb_download.setVisibility(View.GONE);
            pb_download.setProgress(100);
            tv_download.setVisibility(View.VISIBLE);
            tv_download.setText(getString(R.string.install));
            tv_download.setTextColor(getResources().getColor(R.color.white));
            tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_install_radius_14dp));
            return;
        }

        // 只在当前页面位于前台时更新进度
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != this) {
            return;
        }

        tv_download.setVisibility(View.GONE);
        pb_download.setVisibility(View.VISIBLE);
        // Progress must be an integer string; "37" sets the bar to 37.
        pb_download.setProgress(Integer.parseInt(event.getProgress()));
        if (tv_download.getBackground() != getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp)) {
            tv_download.setBackgroundResource(R.drawable.bg_ripple_red_radius_14dp);
        }

    }

    /**
     * This subscriber is sticky, so the comment result that CommentActivity posts sticky (key 13)
     * while this screen is paused arrives when onResume re-registers; GameCommentFragment removes
     * it once handled. Key 5 is posted by loadGameDetail and key 43 by loadShareLink.
     */
    @Subscribe(sticky = true)
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            case 5:
                // Caching the game lets bindGameInfo fall back to it, and caching URL and package
                // name lets onResume refresh the button without the entity.
                gameDetail = JsonParser.fromJson(event.getJsonObject().toString(), GameDetailEntity.class);
                // 将游戏信息放入缓存
                com.blankj.utilcode.util.CacheDiskStaticUtils.put("game", gameDetail.getData());
                com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_url", gameDetail.getData().getDown_url());
                com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_apk_name", gameDetail.getData().getApk_name());

                // 仅当前台为当前页面时才绑定数据
                if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() == this) {
                    bindVideo(gameDetail.getData());
                    bindGameInfo(gameDetail.getData());
                    // The button state depends on the task's stored status and on whether the
                    // package is installed, so it is worked out after the URL is known.
                    updateDownloadButton(gameDetail.getData().getDown_url(), gameDetail.getData().getApk_name());
                }
                break;
            case 13:
            // Keys 13 and 9 carry the same payload shape, a new score and comment total, so both
            // refresh the score and the comment tab label.
            case 9:
                CommentCountChangeEntity entity = JsonParser.fromJson(event.getJsonObject().toString(),
                        CommentCountChangeEntity.class);
                bindScore(entity.getData().getScore());
                bindCommentCount(entity.getData().getCount());
                break;
            case 43:
                ShareLinkEntity shareLink = JsonParser.fromJson(event.getJsonObject().toString(), ShareLinkEntity.class);
                // The share URL is passed both as the title link and as the page link.
                showShareDialog(shareLink.getData().getGame_name(), shareLink.getData().getUrl(),
                        shareLink.getData().getContent(), shareLink.getData().getGame_icon(),
                        shareLink.getData().getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        initTabs();
    }

    private void initTabs() {
        tabLayout = findViewById(R.id.tab_game_detail);
        viewPager =  findViewById(R.id.vp_game_detail);

        tabLayout.addOnTabSelectedListener(this);

        // 初始化适配器
        pagerAdapter = new TabFragmentAdapter<>(this);
        // 设置新的标题
        tabTitles.add("详情");
        tabTitles.add("评论");
        tabTitles.add("礼包");
        // 添加fragment到适配器
        pagerAdapter.addFragment(GameDetailDesFragment.newInstance());
        pagerAdapter.addFragment(GameCommentFragment.newInstance());
        pagerAdapter.addFragment(GameGiftFragment.newInstance());

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (three) keeps every fragment alive while the user
        // switches tabs, so none is rebuilt.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        pagerAdapter.setTitles(tabTitles);

        // Links tabs to pages and creates tabs from the adapter titles; later adapter change
        // notifications make the tabs reload their labels.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindVideo(GameDetailEntity.DataBean bean) {
        if (getTitleBar() != null) {
            // The title is set before the video check, so games without a video still get a named
            // toolbar.
            getTitleBar().setLeftTitle("\t".concat(bean.getGame_name()));
        }
        // Without a video URL the player is hidden and neither the scrims listener nor
        // orientationUtils is created, so orientationUtils stays null; later uses check for that.
        if (StringUtils.isEmpty(bean.getGame_video())) {
            videoPlayer.setVisibility(View.GONE);
            return;
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
        }
        // Collapse and expand callbacks are only needed when there is a video to pause and resume.
        mCollapsingToolbarLayout.setOnScrimsListener(this);

        ImageView detailImgView = new ImageView(this);
        detailImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover image URL is the image base URL followed by the relative picture path from the
        // response.
        ImageLoader.load(getApplicationContext(), detailImgView, URLConstant.APP_IMGS.concat(bean.getGame_video_picture()));

        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Automatic rotation stays off until the user unlocks the player through the lock button.
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(detailImgView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setThumbPlay(true)
                .setCacheWithPlay(false)
                .setUrl(bean.getGame_video())
                .setVideoTitle("")
                .setNeedShowWifiTip(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The preview plays muted in the header; sound is only enabled in
                        // fullscreen.
                        orientationUtils.setEnable(false);
                        isVideoPlaying = true;
                        if (!videoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen returns to the muted header preview and clears the
                        // title shown in fullscreen.
                        GSYVideoManager.instance().setNeedMute(true);
                        videoPlayer.getCurrentPlayer().getTitleTextView().setText("");
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        videoPlayer.getCurrentPlayer().getTitleTextView().setText(bean.getGame_name());
                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        orientationUtils.resolveByClick();
                        // Tapping the playing video opens it fullscreen, the same as the
                        // fullscreen button.
                        videoPlayer.startWindowFullscreen(GameDetailActivity.this, true, true);
                        LogUtils.d("点击了播放中的空白区域", objects[0], objects[1]);
                        super.onClickBlank(url, objects);
                    }
                }).setLockClickListener((view, lock) -> {
            onLockStateChanged(view, lock);
        }).build(videoPlayer);

        // 点击显示全屏按钮设置
        videoPlayer.getFullscreenButton().setOnClickListener(view -> enterFullscreen(view));
    }

    /**
     * Locking the player stops rotation handling; unlocking lets the screen follow the device
     * orientation again.
     */
    private void onLockStateChanged(View view, boolean lock) {
        if (orientationUtils != null) {
            orientationUtils.setEnable(!lock);
        }
    }

    private void enterFullscreen(View view) {
        // Rotation handling runs before the switch so the fullscreen player opens in landscape.
        orientationUtils.resolveByClick();
        videoPlayer.startWindowFullscreen(GameDetailActivity.this, true, true);
    }

    private void loadGameDetail(String gameId) {
        HttpParams params = new HttpParams();
        params.put("game_id", gameId);

        // Failure only shows a toast; gameDetail stays null and the download button does nothing
        // when tapped.
        HttpClient.request(this, URLConstant.URL.GAME_DETAIL, params, new HttpCallback() {
            @Override
            public void onFailure() {
                showShortToast(getResources().getString(R.string.hint_layout_error_request));
            }

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // A result of 0 marks a rejected request whose desc text is shown instead of data.
                if (object.getInt("result") == 0) {
                    showShortToast(object.getString("desc"));
                    return;
                }

                // The payload goes onto the bus with key 5 instead of being handled here, so
                // myHandler(HandlerEvent) does the parsing and binding.
                EventBus.getDefault().post(new HandlerEvent(object, 5));
            }
        });
    }

    private void bindGameInfo(GameDetailEntity.DataBean bean) {
        // When the bean is null the game cached by the key-5 handler is used instead.
        if (bean == null) {
            LogUtils.eTag("NullEvent", "game is null !!");
            bean = (GameDetailEntity.DataBean) com.blankj.utilcode.util.CacheDiskStaticUtils.getSerializable("game");
        }

        ImageLoader.load(getApplicationContext(), iv_detail_icon, URLConstant.APP_IMGS.concat(bean.getGame_icon()));
        TextView tv_download_info = findViewById(R.id.tv_game_detail_info);

        tv_game_name.setText(bean.getGame_name());
        // Shows the formatted download count and the APK size separated by two spaces.
        tv_download_info.setText(DataFormatter.formatCount(bean.getDown_num()) + "  " + bean.getApk_size());

        bindScore(bean.getScore());
        // The detail response's total fills the comment tab label, the same as a later
        // count-change event.
        bindCommentCount(bean.getTotal());
    }

    private void bindScore(String score) {
        // A blank score or exactly "0.0" hides both score views; "4.5" is shown as "4.5 " with the
        // suffix view next to it.
        if (StringUtils.isTrimEmpty(score) || score.trim().equals("0.0")) {
            tv_grade.setVisibility(View.GONE);
            tv_grade_end.setVisibility(View.GONE);
        } else {
            tv_grade.setText(score.concat(" "));
            tv_grade.setVisibility(View.VISIBLE);
            tv_grade_end.setVisibility(View.VISIBLE);
        }
    }

    private void bindCommentCount(String total) {
        String title = "评论";
        if (!StringUtils.isTrimEmpty(total)) {
            // For total "12" the label becomes "评论(12)"; a blank total leaves plain "评论".
            title = title.concat("(").concat(total).concat(")");
        }

        // The guard expects all three titles from initTabs; before they exist the label is left
        // alone.
        if (tabTitles.size() > 2) {
            tabTitles.set(1, title);
        }
        // Makes the TabLayout reload its tab labels from the adapter's titles.
        pagerAdapter.notifyDataSetChanged();
    }

    private void loadShareLink(String gameId) {
        HttpParams params = new HttpParams();
        params.put("game_id", gameId);

        HttpClient.request(this, URLConstant.URL.SHARE_LINK, params, new HttpCallback() {
            @Override
            public void onFailure() {
                showShortToast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Same response handling as loadGameDetail; a success goes out as key 43 and opens
                // the share dialog in myHandler.
                if (object.getInt("result") == 0) {
                    showShortToast(object.getString("desc"));
                    return;
                }

                EventBus.getDefault().post(new HandlerEvent(object, 43));
            }
        });
    }

    /**
     * 通过GSYVideoPlayer已提供的方法隐藏video的返回键和标题
     */
    private void hideVideoControls() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    @OnClick({
            R.id.npb_game_detail_download, R.id.tv_game_detail_download, R.id.cd_game_detail_write_comment,
    })
    public void OnClick(View v) {
        // One handler serves the write-comment card, the progress bar and the download text; which
        // one was tapped decides the action.
        switch (v.getId()) {
            case R.id.cd_game_detail_write_comment:
                // Writing a comment needs a logged-in user; otherwise the login screen opens and
                // nothing else happens.
                if (!AppData.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("game_id", gameId);
                startActivity(intent);
                break;
            case R.id.npb_game_detail_download:
                // Tapping the progress bar cancels the running task and shows the resume-style
                // button that updateDownloadButton uses for paused tasks.
                DownloadManager.getTask(gameDetail.getData().getDown_url()).cancel();

                tv_download.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.GONE);
                tv_download.setText(getResources().getString(R.string.go));
                tv_download.setTextColor(getResources().getColor(R.color.download_background));
                tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                break;
            case R.id.tv_game_detail_download:
                // Before the detail response arrives there is no game to act on.
                if (gameDetail == null) {
                    break;
                }
                DownloadTask downloadTask = DownloadManager.getTask(gameDetail.getData().getDown_url());

                // The branch is chosen by the button's visible text, so these literals must equal
                // the label strings set through R.string.install, open, go and download elsewhere
                // in this class.
                switch (tv_download.getText().toString()) {
                    case "安装":
                        com.blankj.utilcode.util.AppUtils.installApp(DownloadManager.getTask(gameDetail.getData().getDown_url()).getFile());
                        break;
                    case "打开":
                        com.blankj.utilcode.util.AppUtils.launchApp(gameDetail.getData().getApk_name());
                        break;
                    case "继续":
                    case "下载":
                        pb_download.setVisibility(View.VISIBLE);
                        tv_download.setVisibility(View.GONE);

                        // Recolours the card behind the progress bar as the download starts.
                        cd_download.setCardBackgroundColor(getResources().getColor(R.color.progress_un_reach));
                        // Enqueueing the same task resumes from stored progress or starts a new
                        // download; the DownloadBean gives the listener the game's id, icon, name,
                        // URL and package.
                        downloadTask.enqueue(DownloadManager.createListener(
                                new DownloadBean(
                                        gameDetail.getData().getId(),
                                        gameDetail.getData().getGame_icon(),
                                        gameDetail.getData().getGame_name(),
                                        gameDetail.getData().getDown_url(),
                                        gameDetail.getData().getApk_name())));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void updateDownloadButton(String downUrl, String apkName) {

        // The task is looked up by download URL, the same key used by DownloadEvent handling and
        // the click handler.
        DownloadTask downloadTask = DownloadManager.getTask(downUrl);

        // 任务已完成
        if (StatusUtil.isCompleted(downloadTask)) {

            // 先检查是否已安装
            if (com.blankj.utilcode.util.AppUtils.isAppInstalled(apkName)) {
                tv_download.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.GONE);
                tv_download.setText(getResources().getString(R.string.open));
                tv_download.setTextColor(getResources().getColor(R.color.download_background));
                tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_line_red_radius_90dp));
                return;
            }

            // 状态未知
            if (StatusUtil.getStatus(downloadTask) == StatusUtil.Status.UNKNOWN) {
                tv_download.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.GONE);
                tv_download.setText(getResources().getString(R.string.go));
                tv_download.setTextColor(getResources().getColor(R.color.download_background));
                tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                return;
            }

            // 已下载完
            tv_download.setVisibility(View.VISIBLE);
            pb_download.setVisibility(View.GONE);
            tv_download.setText(getResources().getString(R.string.install));
            tv_download.setTextColor(getResources().getColor(R.color.white));
            tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_install_radius_14dp));
            return;
        }

        // 先检查是否已安装
        if (com.blankj.utilcode.util.AppUtils.isAppInstalled(apkName)) {
            tv_download.setVisibility(View.VISIBLE);
            pb_download.setVisibility(View.GONE);
            tv_download.setText(getString(R.string.open));
            tv_download.setTextColor(getResources().getColor(R.color.download_background));
            tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_line_red_radius_90dp));
            return;
        }

        // No stored info means the task never started, so the plain download button is shown.
        if (downloadTask.getInfo() == null) {
            tv_download.setVisibility(View.VISIBLE);
            pb_download.setVisibility(View.GONE);

            tv_download.setText(getResources().getString(R.string.download));
            tv_download.setTextColor(getResources().getColor(R.color.white));
            tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp));
            return;
        }

        // 下载中
        if (StatusUtil.getStatus(downloadTask) == StatusUtil.Status.RUNNING) {
            pb_download.setVisibility(View.VISIBLE);
            tv_download.setVisibility(View.GONE);
            return;
        }

        // 暂停、取消等任务
        tv_download.setVisibility(View.VISIBLE);
        pb_download.setVisibility(View.GONE);

        tv_download.setText(getResources().getString(R.string.go));
        tv_download.setTextColor(getResources().getColor(R.color.download_background));
        tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
    }

    /**
     * 标题标签选中的时候回调此方法
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 1 is the comment page, where the bottom bar offers writing a comment instead of the
        // download button.
        if (tab.getPosition() == 1) {
            cd_write_comment.setVisibility(View.VISIBLE);
            cd_download.setVisibility(View.GONE);
        } else {
            cd_write_comment.setVisibility(View.GONE);
            cd_download.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void showShareDialog(String title, String titleUrl, String content, String srcUrl, String url) {
        // The dialog needs a title; an empty game name throws instead of opening it.
        if (StringUtils.isEmpty(title)) {
            throw new IllegalArgumentException("分享标题不能为空...");
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享监听回调
        oks.setShareContentCustomizeCallback((platform, paramsToShare) -> {
            // Each platform needs a different set of share fields, chosen by the platform name
            // ShareSDK reports.
            switch (platform.getName()) {
                case "SinaWeibo":
                    // With the Weibo client installed only text and image are set; without it the
                    // URL is added as well.
                    if (platform.isClientValid()) {
                        paramsToShare.setText(content);
                        paramsToShare.setImageUrl(srcUrl);
                        break;
                    }
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                    paramsToShare.setImageUrl(srcUrl);
                    break;
                case "Wechat":
                case "WechatMoments":
                    // WeChat and Moments share a web page card, which needs title, text, image and
                    // link together.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setImageUrl(srcUrl);
                    paramsToShare.setUrl(url);
                    break;
                case "QZone":
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(titleUrl);
                    paramsToShare.setImageUrl(srcUrl);
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                    paramsToShare.setSiteUrl(url);
                    break;
                case "QQ":
                    // With the QQ client installed a full card with text and link is set;
                    // otherwise only title and image.
                    if (platform.isClientValid()) {
                        paramsToShare.setText(content);
                        paramsToShare.setTitle(title);
                        paramsToShare.setTitleUrl(titleUrl);
                        paramsToShare.setImageUrl(srcUrl);
                        break;
                    }
                    paramsToShare.setTitle(title);
                    paramsToShare.setImageUrl(srcUrl);
                    break;
                default:
                    break;
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onScrimsChanged(boolean scrimsShow) {
        ImmersionBar bar;
        // Scrims appear when the header collapses over the video, so a playing video is paused and
        // marked paused by scrolling.
        if (scrimsShow) {
            if (isVideoPlaying) {
                getActiveVideoPlayer().onVideoPause();
                isVideoPlaying = false;
                isPaused = true;
            }
            // On the light collapsed toolbar the icons, title and status bar text switch to dark;
            // on the expanded header they turn white.
            if (getTitleBar() != null) {
                getTitleBar().setLeftIcon(R.drawable.ic_back_black);
                getTitleBar().setRightIcon(R.drawable.ic_share_black);
                getTitleBar().setLeftColor(getResources().getColor(R.color.black));
            }
            bar = getImmersionBar().statusBarDarkFont(true);
        } else {
            // Only a video paused by collapsing or leaving the screen is resumed when the header
            // expands again.
            if (isPaused) {
                getActiveVideoPlayer().onVideoResume();
                isVideoPlaying = true;
                isPaused = false;
            }
            if (getTitleBar() != null) {
                getTitleBar().setLeftIcon(R.drawable.ic_back_white);
                getTitleBar().setRightIcon(R.drawable.ic_share_white);
                getTitleBar().setLeftColor(getResources().getColor(R.color.white));
            }
            bar = getImmersionBar().statusBarDarkFont(false);
        }
        // The dark or light status bar setting chosen above takes effect only when init is called.
        bar.init();
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            // Rotation handling returns to portrait before back is handled.
            orientationUtils.backToProtVideo();
        }
        // When back only leaves window fullscreen, the press is used up and the screen stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player follows rotation only while a video is actually playing.
        if (isVideoPlaying && !isPaused) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    protected void onDestroy() {
        if (isVideoPlaying) {
            // Whichever player is active, inline or fullscreen, is released so its decoder is
            // freed.
            getActiveVideoPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        if (viewPager != null) {
            // Detaching the adapter and tab listener drops the pager's references to the fragments
            // and this screen.
            viewPager.setAdapter(null);
        }
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }

        // 如果存在该Key就清除掉
        if (com.blankj.utilcode.util.CacheDiskStaticUtils.getSerializable("game") != null) {
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("game");
        }
        if (com.blankj.utilcode.util.CacheDiskStaticUtils.getString("game_url") != null) {
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("game_url");
        }
        if (com.blankj.utilcode.util.CacheDiskStaticUtils.getString("game_apk_name") != null) {
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("game_apk_name");
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resumes the active player and clears the paused flag so onScrimsChanged will not resume
        // it again.
        getActiveVideoPlayer().onVideoResume();
        isPaused = false;

        // The cached URL exists only after the detail response was handled; it lets the button
        // reflect downloads finished or apps installed while the screen was away.
        if (!StringUtils.isTrimEmpty(com.blankj.utilcode.util.CacheDiskStaticUtils.getString("game_url"))) {
            updateDownloadButton(com.blankj.utilcode.util.CacheDiskStaticUtils.getString("game_url"), com.blankj.utilcode.util.CacheDiskStaticUtils.getString("game_apk_name"));
        }

        // Registering again here also delivers a sticky comment result posted while paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing here and setting isPaused after super lets an expanded header resume the video
        // once the screen returns.
        getActiveVideoPlayer().onVideoPause();

        // 暂停时取消注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            // While unregistered, no download progress or detail events are handled; onResume
            // rebuilds the button state from the cache.
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The toolbar's right icon is the share button; it fetches the share link, which opens the
        // dialog through key 43.
        loadShareLink(gameId);
    }
}
