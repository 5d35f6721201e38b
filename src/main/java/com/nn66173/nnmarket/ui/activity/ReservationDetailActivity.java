/*
 * Shows one reservable game's details and lets the user reserve it, cancel the reservation or
 * share it. On each resume it registers with EventBus and requests the detail for the id that
 * initData read from the disk cache. Network callbacks do not update views; they post HandlerEvent
 * keyed 21 (detail) or 43 (share link). reservationHandler turns those events into header, button,
 * tab or share-dialog updates. The reserve button's own label decides whether a tap reserves or
 * cancels, and a ReservationEvent carrying the new order state repaints the button. The
 * isInitialized flag makes header and tab setup run only once per instance.
 */
package com.nn66173.nnmarket.ui.activity;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.mob.MobSDK;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.ReservationDetailEntity;
import com.nn66173.nnmarket.data.entity.ReservationResultEntity;
import com.nn66173.nnmarket.data.entity.ShareLinkEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnmarket.ui.fragment.ReservationCommentFragment;
import com.nn66173.nnmarket.ui.fragment.ReservationDetailFragment;
import com.nn66173.nnmarket.ui.view.ReservationDialogView;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.constant.AppData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewPager.OnPageChangeListener methods here only write log lines.
 */
public final class ReservationDetailActivity extends MyActivity implements ViewPager.OnPageChangeListener {

    /**
     * 预约id
     */
    public String reservationId;

    @BindView(R.id.vp_activity_reservation)
    ViewPager mViewPager;

    @BindView(R.id.tbl_activity_reservation)
    TabLayout mTabLayout;

    @BindView(R.id.iv_reservation_icon)
    ImageView iv_icon;//ICON
    @BindView(R.id.tv_reservation_name)
    TextView tv_name;//名称
    @BindView(R.id.tv_reservation_time)
    TextView tv_time;//上线时间
    @BindView(R.id.tv_reservation_order_count2)
    TextView tv_count;//预约人数


    @BindView(R.id.tv_reservation_grade)
    TextView tv_grade;

    @BindView(R.id.tv_game_detail_grade_end)
    TextView tv_reservation_end;

    @BindView(R.id.tv_activity_reservation)
    TextView tv_reservation;//预约按钮

    @BindView(R.id.cd_activity_reservation)
    CardView cd_reservation;//预约按钮


    /**
     * The mode is read back from the button's label: if it equals the reservation string, the user
     * has not reserved yet and the dialog opens. Any other label, such as reservation_already set
     * by updateReservationButton, means the game is already reserved, so a cancel confirmation is
     * shown instead.
     */
    @OnClick(R.id.cd_activity_reservation)
    public void OnClick(View view) {
        if (tv_reservation.getText().toString().equals(getResources().getString(R.string.reservation))) {
            showReservationDialog();
        } else {
            new ConfirmDialogBuilder(this)
                    .setMessage(R.string.reservation_undo_tip)
                    .setListener(new ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // gameDetail is only set once a detail response (event 21) has
                            // arrived; type 0 is passed unchanged into the ReservationEvent that a
                            // successful cancel posts.
                            cancelReservation(gameDetail.getId(), 0);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                        }
                    })
                    .show();
        }
    }

    private void showReservationDialog() {
        // A logged-out user is sent to LoginActivity and no popup is shown; the reservation popup
        // only opens when AppData reports a login.
        if (!AppData.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
            return;
        }

        new XPopup.Builder(this)
                .hasShadowBg(true)
                .asCustom(new ReservationDialogView(this))
                .show();
    }

    private void updateReservationButton(int isOrder, String benefits_num) {
        // isOrder 0 means not reserved: the label becomes the reservation string on a red
        // background. Any other value, for example 1, shows reservation_already on gray. OnClick
        // compares against exactly these labels, so the two must stay in step. Both branches
        // refresh the count from benefits_num.
        if (isOrder == 0)//不是预约
        {
            tv_reservation.setText(R.string.reservation);
            tv_count.setText(DataFormatter.formatCount(benefits_num));
            tv_reservation.setBackgroundResource(R.drawable.bg_ripple_red_radius_90dp);
        } else {
            tv_reservation.setText(R.string.reservation_already);
            tv_count.setText(DataFormatter.formatCount(benefits_num));
            tv_reservation.setBackgroundResource(R.drawable.bg_ripple_gray_radius_18dp);
        }
    }

    /**
     * Set true only at the end of initTabs; both initTabs and updateGameInfo return early once it
     * is set, so detail responses after the first one change only the button and count.
     */
    private Boolean isInitialized = false;

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtils.d("onPageScrollStateChanged", state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.d("onPageScrolled", position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.d("onPageSelected", position);
    }

    private void initTabs(ReservationDetailEntity.DataBean entity) {
        // Builds the two-page pager only once, because every onResume reloads the detail and would
        // otherwise add pages again.
        if (isInitialized) {
            return;
        }

        final TabFragmentAdapter adapter = new TabFragmentAdapter<>(this);
        //详情
        adapter.addFragment(ReservationDetailFragment.newInstance());
        //评论
        adapter.addFragment(ReservationCommentFragment.newInstance());
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (2 here), so neither fragment is destroyed
        // when the user swipes between them.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        String commentCount = "";
        // Falls back to a direct lookup if the bound field is null.
        if (tv_grade == null)
            tv_grade = findViewById(R.id.tv_reservation_grade);
        if (tv_reservation_end == null)
            tv_reservation_end = findViewById(R.id.tv_game_detail_grade_end);
        // An empty total hides both the grade text and its trailing view and leaves the comment
        // tab title without a count. With a total of "12", the second title becomes "评论(12)" and
        // the score is shown.
        if (StringUtils.isEmpty(entity.getTotal())) {
            tv_grade.setVisibility(View.INVISIBLE);
            tv_reservation_end.setVisibility(View.INVISIBLE);
        } else {
            commentCount = "(" + entity.getTotal() + ")";
            tv_grade.setText(entity.getScore());
            tv_grade.setVisibility(View.VISIBLE);
            tv_reservation_end.setVisibility(View.VISIBLE);
        }
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("详情");
        tabTitles.add("评论" + commentCount);
        adapter.setTitles(tabTitles);
        mTabLayout.setupWithViewPager(mViewPager);
        // Set last, after the tabs are wired, so a failure earlier in the method leaves setup open
        // to be retried.
        isInitialized = true;
    }

    @Subscribe
    public void reservationHandler(HandlerEvent event) {
        switch (event.getKey()) {
            case 21: {
                ReservationDetailEntity entity = GsonUtils.fromJson(event.getJsonObject().toString(), ReservationDetailEntity.class);
                // gameDetail must be assigned before updateGameInfo and updateReservationButton
                // run, because both read it. The raw JSON is also stored on disk under
                // "gradeEntity".
                gameDetail = entity.getData();
                CacheDiskStaticUtils.put("gradeEntity", event.getJsonObject().toString());
                updateGameInfo();
                updateReservationButton(gameDetail.getIs_order(), gameDetail.getBenefits_num());
                // Runs after updateGameInfo on purpose: on the first response both still see
                // isInitialized false and fill the screen, and afterwards both return early.
                initTabs(entity.getData());
            }
            break;
            case 43: {
                ShareLinkEntity shareLinkEntity = JsonParser.fromJson(event.getJsonObject().toString(), ShareLinkEntity.class);
                // The returned url is used both as the title link and as the share link; the game
                // name becomes the title.
                showShareDialog(shareLinkEntity.getData().getGame_name(), shareLinkEntity.getData().getUrl(), shareLinkEntity.getData().getContent(), shareLinkEntity.getData().getGame_icon(), shareLinkEntity.getData().getUrl());
            }
            break;
        }
    }

    /**
     * 加载预约详情
     *
     * @param gameId 游戏ID
     */
    private void loadDetail(final String gameId) {
        // A result of 0 is a server-side refusal and its desc is toasted; any other result is
        // posted as event 21. A network failure does nothing.
        final HttpParams params = new HttpParams();
        params.put("game_id", gameId);
        HttpClient.request(this, URLConstant.URL.RESERVATION_DETAIL, params, new HttpCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response.getInt("result") == 0) {
                    showShortToast(response.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(response, 21));
                }
            }
        });
    }

    /**
     * 取消预约
     *
     * @param gameId 游戏ID
     * @param type   随结果事件一起发送的类型
     */
    private void cancelReservation(final String gameId, final int type) {
        final HttpParams params = new HttpParams();
        params.put("game_id", gameId);

        // The request uses MobSDK's context rather than this activity. desc is toasted on both
        // outcomes, and only a non-zero result posts the ReservationEvent that actionReservation
        // handles.
        HttpClient.request(MobSDK.getContext(), URLConstant.URL.CANCEL_RESERVATION, params, new HttpCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response.getInt("result") == 0)
                    ToastUtils.showShort(response.getString("desc"));
                else {
                    ToastUtils.showShort(response.getString("desc"));
                    EventBus.getDefault().post(new ReservationEvent(response, gameId, type));
                }
            }
        });

    }

    /**
     * 选择分享渠道
     *
     * @param title    标题
     * @param titleUrl 分享标题链接
     * @param content  内容
     * @param imgUrl   图片地址
     * @param url      分享链接
     */
    private void showShareDialog(String title, String titleUrl, String content, String imgUrl, final String url) {
        // An empty title, meaning a share-link response without a game name, throws from inside
        // the event handler, and no dialog is shown.
        if (StringUtils.isEmpty(title)) {
            throw new IllegalArgumentException("分享标题不能为空...");
        }

        // SSO is disabled, and the callback below sets parameters per platform, matched by name.
        // Names not listed get nothing set by the callback.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 设置平台分享的差异化数据,对想要分享给不同平台设置的数据绑定到平台的名称
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                switch (platform.getName()) {
                    case "QZone":
                        paramsToShare.setTitle(title);
                        paramsToShare.setTitleUrl(titleUrl);
                        paramsToShare.setImageUrl(imgUrl);
                        // The site name shown is this app's own name.
                        paramsToShare.setSite(getResources().getString(R.string.app_name));
                        paramsToShare.setSiteUrl(url);
                        break;
                    case "Wechat":
                    case "WechatMoments":
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setTitle(title);
                        paramsToShare.setText(content);
                        paramsToShare.setImageUrl(imgUrl);
                        paramsToShare.setUrl(url);
                        break;
                    case "SinaWeibo":
                        // When the platform's client is not valid, the link is added to the text
                        // share; with a valid client only the text is set.
                        if (platform.isClientValid()) {
                            paramsToShare.setText(content);
                        } else {
                            paramsToShare.setText(content);
                            paramsToShare.setUrl(url);
                        }
                        paramsToShare.setImageUrl(imgUrl);
                        break;

                    case "QQ":
                        // With a valid client, text, title and title link are sent; otherwise only
                        // the title is. The image is set in both cases.
                        if (platform.isClientValid()) {
                            paramsToShare.setText(content);
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(titleUrl);
                        } else {
                            paramsToShare.setTitle(title);
                        }
                        paramsToShare.setImageUrl(imgUrl);
                        break;
                }
            }
        });
        oks.show(this);
    }

    /**
     * 分享
     */
    @Override
    public void onRightClick(View v) {
        // The super call runs first, then the share-link request, whose success arrives as event
        // 43.
        super.onRightClick(v);
        // The id is the one the detail is loaded with, so a tap before the detail arrives shares
        // the same game.
        loadShareLink(reservationId);
    }

    private void loadShareLink(final String game_id) {
        final HttpParams params = new HttpParams();
        params.put("game_id", game_id);

        HttpClient.request(this, URLConstant.URL.SHARE_LINK, params, new HttpCallback() {
            @Override
            public void onFailure() {
                showShortToast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Unlike loadDetail, a network failure here shows a request-error toast.
                if (response.getInt("result") == 0) {
                    showShortToast(response.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(response, 43));
                }
            }
        });

    }

    @Subscribe(sticky = true)
    public void actionReservation(ReservationEvent event) {
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != this) {
            return;
        }
        ReservationResultEntity entity = JsonParser.fromJson(event.getJsonObject().toString(), ReservationResultEntity.class);
        // The response's is_order and benefits_num decide the label, background and count, as in
        // updateReservationButton.
        updateReservationButton(entity.getData().getIs_order(), entity.getData().getBenefits_num());
    }

    /**
     * 更新游戏信息
     */
    private void updateGameInfo() {
        // Skipped after the first successful setup, so the title, icon, name, count and time are
        // filled only from the first detail response.
        if (isInitialized) {
            return;
        }
        if (null != getTitleBar()) {
            // The game name is prefixed with a tab character in the title bar.
            getTitleBar().setLeftTitle("\t" + gameDetail.getGame_name());
        }

        // The icon URL is URLConstant.APP_IMGS followed by the game's icon path.
        ImageLoader.load(iv_icon, URLConstant.APP_IMGS + gameDetail.getGame_icon());
        tv_name.setText(gameDetail.getGame_name());
        tv_count.setText(DataFormatter.formatCount(gameDetail.getBenefits_num()));
        // A blank or whitespace-only start time removes the time view from the layout (GONE);
        // otherwise it is formatted by DataFormatter.
        if (StringUtils.isTrimEmpty(gameDetail.getStart_time())) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setText(DataFormatter.formatTime(gameDetail.getStart_time()));
        }
    }

    /**
     * 游戏详情
     */
    private ReservationDetailEntity.DataBean gameDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reservation;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_activity_reservation_title;
    }

    @Override
    protected void initData() {
        // 获取正在预约的游戏id
        reservationId = CacheDiskStaticUtils.getString("reservation_id");
    }

    @Override
    protected void initView() {
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        // Detaching the adapter releases the pager's fragments. The "game" cache entry is removed
        // only when ObjectUtils reports its stored value as empty.
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
        if (ObjectUtils.isEmpty(CacheDiskStaticUtils.getSerializable("game"))) {
            CacheDiskStaticUtils.remove("game");
        }
        // Guarded because onPause normally unregisters first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering while paused means detail or share responses that arrive in the background
        // are not delivered; onResume requests the detail again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registration comes before loadDetail so that the event 21 posted by its response finds
        // this subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadDetail(reservationId);
        super.onResume();
    }
}
