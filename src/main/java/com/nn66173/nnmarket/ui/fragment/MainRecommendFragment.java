/*
 * Shows a paged feed of recommended topics and games in a pull-to-refresh list, with a downloads
 * shortcut and a search entry in the title bar. Each topic-page reply is posted as a HandlerEvent
 * through EventBus, and initItem turns it into RecommendMulti rows in recommendList, the list the
 * adapter displays. A successful page reply also triggers a hot-topics request, whose reply
 * initItem inserts once at positions 2 and 3. Reservation, download-progress, download-dot and
 * user-refresh events from EventBus update rows or views in place. initView must run before any
 * other method here, because it creates the list and adapter and registers for events; onDestroy
 * unregisters.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.okdownload.DownloadTask;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.adapter.RecommendAdapter;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.RecommendMulti;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.RecommendHotListEntity;
import com.nn66173.nnmarket.data.entity.RecommendListEntity;
import com.nn66173.nnmarket.data.entity.ReservationResultEntity;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnmarket.ui.activity.EditorCherishActivity;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.GameListActivity;
import com.nn66173.nnmarket.ui.activity.GameSearchActivity;
import com.nn66173.nnmarket.ui.activity.GameTopicActivity;
import com.nn66173.nnmarket.ui.activity.HomeActivity;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnmarket.ui.view.ReservationDialogView;
import com.nn66173.nnmarket.widget.NumberProgressBar;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.constant.AppData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for row taps, row child taps, refresh and load more, so all list
 * traffic passes through the methods below.
 */
public final class MainRecommendFragment extends BaseFragment<HomeActivity> implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.iv_recommend_fragment_download)
    ImageButton iv_download;
    @BindView(R.id.tv_recommend_fragment_search)
    TextView tv_search;
    @BindView(R.id.rcv_recommend_fragment)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_recommend_fragment)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.cl_recommend_title)
    ConstraintLayout cl_title;
    @BindView(R.id.cd_recommend_fragment_point)
    CardView cd_download;
    private RecommendAdapter adapter;
    /**
     * Created in initView and handed to the adapter there, so rows added or changed here appear
     * after a notify call. Positions in it are used directly as adapter positions in
     * getViewByPosition and the click handlers.
     */
    private List<RecommendMulti> recommendList;
    /**
     * This is the next page to request. onRefresh resets it to 1 and initItem raises it after each
     * parsed page, so once the first page arrives it is 2 and onLoadMore asks for page 2.
     */
    private int pageNumber = 1;
    /**
     * This guards loadRecommendTopics. A successful page reply sets it, and onRefresh and onLoadMore clear it
     * just before they request, so other calls are ignored until then.
     */
    private boolean isLoading = false;
    /**
     * Inflated once in initView and added as the footer when a page reply has is_page 0.
     */
    private View footerView;
    /**
     * Stays false until the first RefreshUserInfo arrives, so that first event does not trigger a
     * second refresh.
     */
    private boolean isLoginInitialized = false;

    /**
     * 取消预约
     */
    private void cancelReservation(String id, int position) {
        // Sends the game id to the cancel endpoint.
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", id);
        HttpClient.request(getContext(), URLConstant.URL.CANCEL_RESERVATION, httpParams, new HttpCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // A result of 0 is treated as failure and only the server's desc is shown. Any
                // other result also posts a ReservationEvent with the reply, the id and the row
                // position, which actionReservation uses to redraw the row.
                if (jsonObject.getInt("result") == 0) {
                    ToastUtils.showShort(jsonObject.getString("desc"));
                } else {
                    ToastUtils.showShort(jsonObject.getString("desc"));
                    EventBus.getDefault().post(new ReservationEvent(jsonObject, id, position));
                }
            }
        });
    }

    private void loadRecommendTopics(int pageNumber) {
        // While the guard is set, the call returns without a request, so callers must clear it
        // first.
        if (isLoading) return;
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", pageNumber);
        HttpClient.request(getContext(), URLConstant.URL.RECOMMEND_TOPIC_LIST, httpParams, new HttpCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // This is set before the result check, so a reply with result 0 also blocks
                // further loads until refresh or load more clears the guard.
                isLoading = true;
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    // Key 1 makes initItem parse the reply as a page of topics on the main thread.
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 1));
                    // Runs after every successful page, including later ones; initItem drops the
                    // reply once the hot row exists.
                    loadHotTopics();
                }
            }
        });
    }

    public static MainRecommendFragment newInstance() {
        return new MainRecommendFragment();
    }


    /**
     * Sends no parameters and posts its reply with key 2, which initItem turns into the hot
     * section.
     */
    private void loadHotTopics() {
        HttpClient.request(getContext(), URLConstant.URL.RECOMMEND_HOT_TOPIC_LIST, null, new HttpCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 2));
                }
            }
        });
    }

    /*
     * 接受用户更新的消息
     * The first (sticky) event only marks the fragment as initialized; later ones refresh the list.
     * */
    @Subscribe(sticky = true)
    public void UserLogin(RefreshUserInfo refreshUserInfo) {
        if (isLoginInitialized) {
            // mRefresh is passed so finishRefresh in onRefresh acts on the same layout a manual
            // pull would.
            onRefresh(mRefresh);
        } else {
            isLoginInitialized = true;
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The guard is cleared first; otherwise the request below could be skipped.
        isLoading = false;
        resetLoadState();
        pageNumber = 1;
        // The old rows are removed and the adapter is notified before the request, so the list
        // shows empty until the reply is parsed.
        recommendList.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        loadRecommendTopics(pageNumber);
        // The spinner is stopped as soon as the request is sent, not when the reply arrives.
        refreshLayout.finishRefresh();
        // This turns load more back on, because an empty result or a last page in initItem turned
        // it off.
        mRefresh.setEnableLoadMore(true);
    }

    /**
     * Set in onItemChildClick only when the tapped row has view type 2, and read by the download
     * cases in that call. They keep the last download row that was tapped.
     */
    NumberProgressBar downloadProgress;
    DownloadTask downloadTask;
    TextView downloadText;


    @Subscribe(sticky = true)
    public void actionReservation(ReservationEvent event) {
        // rse's data supplies the new is_order and benefits_num for the matching row or rows.
        ReservationResultEntity rse = JsonParser.fromJson(event.getJsonObject().toString(), ReservationResultEntity.class);
        // If the position is past the end, for example because onRefresh cleared the list, every row
        // with the same game id is found and updated instead.
        if (event.getExtraInt() >= recommendList.size()) {
            for (int i = 0; i < recommendList.size(); i++) {
                if (recommendList.get(i).getTopic() != null && event.getId().equals(recommendList.get(i).getTopic().getId())) {
                    recommendList.get(i).getTopic().setIs_order(rse.getData().getIs_order());
                    recommendList.get(i).getTopic().setBenefits_num(rse.getData().getBenefits_num());
                    adapter.getData().get(i).getTopic().setIs_order(rse.getData().getIs_order());
                    adapter.getData().get(i).getTopic().setBenefits_num(rse.getData().getBenefits_num());
                    adapter.notifyItemChanged(i);
                }
            }
        } else {
            // If the row still holds the same game and is on screen, its bound button and count are
            // updated directly. is_order 0 shows the reservation label on red; any other value shows
            // the already-reserved label on gray.
            if (recommendList.get(event.getExtraInt()).getTopic() != null && recommendList.get(event.getExtraInt()).getTopic().getId().equals(event.getId())
                    && adapter.getViewByPosition(mRecycleView, event.getExtraInt(), R.id.btn_reservation) != null) {
                Button btn = (Button) adapter.getViewByPosition(mRecycleView, event.getExtraInt(), R.id.btn_reservation);
                TextView tvCount = (TextView) adapter.getViewByPosition(mRecycleView, event.getExtraInt(), R.id.tv_reservation_order_count2);
                if (rse.getData().getIs_order() == 0) {
                    recommendList.get(event.getExtraInt()).getTopic().setIs_order(rse.getData().getIs_order());
                    recommendList.get(event.getExtraInt()).getTopic().setBenefits_num(rse.getData().getBenefits_num());
                    tvCount.setText(DataFormatter.formatCount(rse.getData().getBenefits_num()));
                    btn.setBackground(getResources().getDrawable(R.drawable.bg_ripple_red_radius_90dp));
                    btn.setText(getResources().getString(R.string.reservation));
                } else {
                    recommendList.get(event.getExtraInt()).getTopic().setIs_order(rse.getData().getIs_order());
                    recommendList.get(event.getExtraInt()).getTopic().setBenefits_num(rse.getData().getBenefits_num());
                    tvCount.setText(DataFormatter.formatCount(rse.getData().getBenefits_num()));
                    btn.setBackground(getResources().getDrawable(R.drawable.bg_ripple_gray_radius_18dp));
                    btn.setText(getResources().getString(R.string.reservation_already));
                }
            } else {
                // If that position now holds another game, or its row is off screen, rows are
                // matched by id instead.
                for (int i = 0; i < recommendList.size(); i++) {
                    if (recommendList.get(i).getTopic() != null && event.getId().equals(recommendList.get(i).getTopic().getId())) {
                        recommendList.get(i).getTopic().setIs_order(rse.getData().getIs_order());
                        recommendList.get(i).getTopic().setBenefits_num(rse.getData().getBenefits_num());
                        adapter.getData().get(i).getTopic().setIs_order(rse.getData().getIs_order());
                        adapter.getData().get(i).getTopic().setBenefits_num(rse.getData().getBenefits_num());
                        adapter.notifyItemChanged(i);
                    }
                }
            }

        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNumber has already been advanced by initItem, so this asks for the page after the
        // last one parsed. Load more is finished right away, before the reply.
        isLoading = false;
        loadRecommendTopics(pageNumber);
        refreshLayout.finishLoadMore();
    }


    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // This rebinds every row so that changes made while the fragment was away show again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    /**
     * MAIN_ORDERED delivers on the main thread, so the list and adapter are only changed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void initItem(HandlerEvent handlerEvent) {
        switch (handlerEvent.getKey()) {
            case 1:
                RecommendListEntity rle = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), RecommendListEntity.class);
                // Advanced once per parsed page, before its rows are added.
                pageNumber++;
                for (RecommendListEntity.DataBean data : rle.getData()) {
                    // Reservation entries take precedence over getType: is_appointment "1" gives
                    // type 20 with video and 19 without. Other entries get type 2 when getType is
                    // 3, otherwise type 1. For example, an entry with is_appointment "1", is_video
                    // 1 and type 3 becomes type 20.
                    if ("1".equals(data.getIs_appointment())) {
                        if (data.getIs_video() == 1) {
                            recommendList.add(new RecommendMulti(20, 4, data));
                        } else {
                            recommendList.add(new RecommendMulti(19, 4, data));
                        }
                        continue;
                    }
                    if (data.getType() == 3) {
                        recommendList.add(new RecommendMulti(2, 4, data));
                    } else {
                        recommendList.add(new RecommendMulti(1, 4, data));
                    }
                }
                // This checks the whole list, not just this page, so the empty view only shows
                // when no rows exist at all.
                if (recommendList.size() == 0) {
                    showEmpty();
                    mRefresh.setEnableLoadMore(false);
                }
                // is_page 0 ends paging. The footer is removed before being added so it never
                // appears twice, and load more is turned off.
                if (rle.getIs_page() == 0) {
                    adapter.removeAllFooterView();
                    adapter.addFooterView(footerView);
                    mRefresh.setEnableLoadMore(false);
                }
                break;
            case 2:
                RecommendHotListEntity rhle = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), RecommendHotListEntity.class);
                // the hot section is only inserted once
                for (RecommendMulti multi : recommendList) {
                    if (multi.getItemType() == 3) {
                        return;
                    }
                }
                // The header goes to index 2 and the hot row to index 3. This needs at least two
                // rows already in the list, because List.add throws IndexOutOfBoundsException when
                // the index is past the end.
                recommendList.add(2, new RecommendMulti(3, 4));
                recommendList.add(3, new RecommendMulti(4, 4, rhle));
                break;
            default:
                // Unknown keys return before the adapter is notified.
                return;
        }
        // Both cases rebind the whole list instead of only the changed range.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Pushes the title bar below the status bar.
        com.blankj.utilcode.util.BarUtils.addMarginTopEqualStatusBarHeight(cl_title);
        recommendList = new ArrayList<>();
        adapter = new RecommendAdapter(getContext(), recommendList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRefresh.autoRefresh();
        mRefresh.setEnableAutoLoadMore(true);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        // Load more stays off until a refresh, and onRefresh turns it back on.
        mRefresh.setEnableLoadMore(false);
        // The root view is given for layout parameters only; false keeps the footer detached until
        // initItem adds it.
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);
        // The check avoids EventBus throwing on a second register. Once registered, pending sticky
        // events (RefreshUserInfo, ReservationEvent, DownloadPointEvent) are delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void initData() {

    }


    @Subscribe
    public void myHandler(DownloadEvent downloadEvent) {

        // Only view-type-2 rows whose down_url equals the event URL are updated. getViewByPosition
        // gives null for rows that are off screen, and those rows are left unchanged.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getItemType() == 2 && recommendList.get(i).getTopic().getDown_url().equals(downloadEvent.getUrl())) {
                NumberProgressBar progressBar = (NumberProgressBar) adapter.getViewByPosition(mRecycleView, i, R.id.pb_download_topic_download);
                TextView statusText = (TextView) adapter.getViewByPosition(mRecycleView, i, R.id.tv_download_topic_download);
                // Progress "100" switches the row to the install label with its install
                // background.
                if ("100".equals(downloadEvent.getProgress()) && statusText != null && null != progressBar) {
                    statusText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(100);
                    statusText.setText(getString(R.string.install));
                    statusText.setTextColor(getResources().getColor(R.color.white));
                    statusText.setBackground(getResources().getDrawable(R.drawable.bg_install_radius_14dp));
                } else if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() == getAttachActivity()) {
                    if (null != statusText && null != progressBar) {
                        statusText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(Integer.parseInt(downloadEvent.getProgress()));
                        if (statusText.getBackground() != getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp))
                            statusText.setBackgroundResource(R.drawable.bg_ripple_red_radius_14dp);
                    }
                }
            }
        }
    }

    @Subscribe(sticky = true)
    public void myHandler(DownloadPointEvent downloadPointEvent) {
        // INVISIBLE keeps the dot's space in the layout, so the title bar does not shift.
        if (downloadPointEvent.getShow())
            cd_download.setVisibility(View.VISIBLE);
        else cd_download.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.iv_recommend_fragment_download, R.id.tv_recommend_fragment_search})
    public void onClick(View view) {
        Class targetActivity;
        // Taps on the download icon open UserGameManagerActivity and taps on search open
        // GameSearchActivity; any other id starts nothing.
        switch (view.getId()) {
            case R.id.iv_recommend_fragment_download:
                targetActivity = UserGameManagerActivity.class;
                break;
            case R.id.tv_recommend_fragment_search:
                targetActivity = GameSearchActivity.class;
                break;
            default:
                return;
        }
        startActivity(targetActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps EventBus from being asked to unregister an object it never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // For download rows, the label, progress bar and task (looked up by URL) are cached before
        // the switch, because the download cases below read them.
        if (adapter.getItemViewType(position) == 2) {
            downloadText = (TextView) adapter.getViewByPosition(mRecycleView, position, R.id.tv_download_topic_download);
            downloadProgress = (NumberProgressBar) this.adapter.getViewByPosition(mRecycleView, position, R.id.pb_download_topic_download);
            downloadTask = DownloadManager.getTask(recommendList.get(position).getTopic().getDown_url());
        }
        switch (view.getId()) {
            case R.id.btn_reservation:
                // Users who are not logged in go to LoginActivity and nothing else happens.
                if (!AppData.getInstance().isLogin())
                    startActivity(LoginActivity.class);
                else {
                    // is_order 0 means not yet reserved. The id and position are stored on disk
                    // under reservation_id and reservation_position, then ReservationDialogView is
                    // shown. Otherwise a confirm dialog leads to cancelReservation.
                    if (recommendList.get(position).getTopic().getIs_order() == 0) {
                        CacheDiskStaticUtils.put("reservation_id", recommendList.get(position).getTopic().getId());
                        CacheDiskStaticUtils.put("reservation_position", position);
                        new XPopup.Builder(getContext()).hasShadowBg(true).asCustom(new ReservationDialogView(getContext())).show();
                    } else {
                        new ConfirmDialogBuilder(getAttachActivity()).setMessage(R.string.reservation_undo_tip).setListener(new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // position is final so the listener can pass it back through the
                                // ReservationEvent that cancelReservation posts.
                                cancelReservation(recommendList.get(position).getTopic().getId(), position);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                            }
                        }).show();
                    }

                }
                break;
            case R.id.tv_download_topic_download:
                // The action is chosen by the label's current text, and a label that matches no
                // case does nothing.
                switch (downloadText.getText().toString()) {
                    // continue / download
                    case "\u7ee7\u7eed":
                    case "\u4e0b\u8f7d":
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadText.setVisibility(View.GONE);
                        // The listener is built from the row's id, icon, name, URL and package
                        // name.
                        downloadTask.enqueue(DownloadManager.createListener(new DownloadBean(recommendList.get(position).getTopic().getId(), recommendList.get(position).getTopic().getGame_icon(), recommendList.get(position).getTopic().getName(), recommendList.get(position).getTopic().getDown_url(), recommendList.get(position).getTopic().getApk_name())));
                        break;
                    // install
                    case "\u5b89\u88c5":
                        // Installs the file of the task looked up above for this row.
                        com.blankj.utilcode.util.AppUtils.installApp(downloadTask.getFile());
                        break;
                    // open
                    case "\u6253\u5f00":
                        // Launches the installed app by the row's package name.
                        com.blankj.utilcode.util.AppUtils.launchApp(recommendList.get(position).getTopic().getApk_name());
                        break;
                }
                break;
            case R.id.pb_download_topic_download:
                // A tap on the progress bar cancels the task and puts the label back in its go
                // style.
                downloadTask.cancel();
                downloadText.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
                downloadText.setText(getResources().getString(R.string.go));
                downloadText.setTextColor(getResources().getColor(R.color.download_background));
                downloadText.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                break;
            // The more button of the popular section opens the game list with list_type "1".
            case R.id.tv_popular_title_more:
                Intent intent = new Intent(getAttachActivity(), GameListActivity.class);
                intent.putExtra("home_title", getString(R.string.popular));
                intent.putExtra("list_type", "1");
                startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions 2 and 3 are where initItem puts the hot header and hot row, so taps there are
        // ignored, even before those rows exist.
        if (position == 2 || position == 3) return;
        Intent intent = null;
        // Reservation rows (types 19 and 20) pass their id and position to
        // ReservationDetailActivity through the disk cache rather than as intent extras.
        if (recommendList.get(position).getItemType() == 19 || recommendList.get(position).getItemType() == 20) {
            intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
            CacheDiskStaticUtils.put("reservation_id", recommendList.get(position).getTopic().getId());
            CacheDiskStaticUtils.put("reservation_position", position);
        } else {
            // Topic type 1 opens GameTopicActivity and type 2 opens EditorCherishActivity, both
            // with name and id extras. Type 3 opens GameDetailActivity with its id in the disk
            // cache. Any other type leaves intent null, so nothing starts.
            switch (recommendList.get(position).getTopic().getType()) {
                case 1:
                    intent = new Intent(getAttachActivity(), GameTopicActivity.class);
                    intent.putExtra("name", recommendList.get(position).getTopic().getName());
                    intent.putExtra("id", recommendList.get(position).getTopic().getId());
                    break;
                case 2:
                    intent = new Intent(getAttachActivity(), EditorCherishActivity.class);
                    intent.putExtra("name", recommendList.get(position).getTopic().getName());
                    intent.putExtra("id", recommendList.get(position).getTopic().getId());
                    break;
                case 3:
                    intent = new Intent(getAttachActivity(), GameDetailActivity.class);
                    intent.putExtra("name", recommendList.get(position).getTopic().getName());
                    CacheDiskStaticUtils.put("game_id", recommendList.get(position).getTopic().getId());
                    break;
            }
        }
        if (null != intent)
            startActivity(intent);
    }

    @Override
    public boolean isTitleBarHidden() {
        // Inverts the base class's answer.
        return !super.isTitleBarHidden();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playing list video together with the fragment.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        GSYVideoManager.onResume();
        // Video playback resumes and all rows are rebound before the base onResume runs.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

}
