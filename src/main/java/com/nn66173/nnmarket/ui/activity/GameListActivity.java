/*
 * Shows a paged, pull-to-refresh list of games, where the "list_type" intent extra picks one of
 * three sources: a game list, a new-found list, or a custom list chosen by id. Network callbacks
 * never touch the rows themselves. They post a HandlerEvent on EventBus keyed 18, 35 or 36, and
 * this activity's own subscriber parses the JSON, appends rows, advances the page and shows or
 * hides the end-of-list footer. Download progress and reservation results arrive the same way, as
 * DownloadEvent and ReservationEvent, and patch the matching rows. The activity registers with
 * EventBus in initView and unregisters in onDestroy, and row clicks hand ids and positions to
 * other screens through the disk cache.
 */
package com.nn66173.nnmarket.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.adapter.GameListAdapter;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameListMulti;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.GameListEntity;
import com.nn66173.nnmarket.data.entity.ReservationResultEntity;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnmarket.ui.view.ReservationDialogView;
import com.nn66173.nnmarket.widget.NumberProgressBar;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.constant.AppData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for row clicks, child-view clicks, pull-to-refresh and
 * load-more, so all of these share the fields below.
 */
public final class GameListActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rcv_game_list)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_game_list)
    SmartRefreshLayout mRefresh;

    private GameListAdapter adapter;
    /**
     * Rows given to the adapter; every handler indexes it with the adapter position it receives,
     * so it must stay in the same order as the rows on screen.
     */
    private List<GameListMulti> gameList;
    /**
     * End-of-list footer, inflated once and re-added whenever a response says there are no more
     * pages.
     */
    private View footerView;
    /**
     * Holds the most recently parsed response; each HandlerEvent overwrites it.
     */
    private GameListEntity gameListEntity;
    /**
     * Next page to request, starting at 1. onRefresh resets it, and only the key 18/35 handler
     * advances it. For example, refresh requests page 1, its response makes it 2, and the next
     * load-more requests page 2.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_list;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_game_list;
    }

    @Override
    protected void initView() {
        // 设置标题
        setTitle(getIntent().getStringExtra("home_title"));
        // Must exist before the adapter is built, because the adapter receives this list.
        gameList = new ArrayList<>();

        adapter = new GameListAdapter(this, gameList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // 自动刷新
        mRefresh.autoRefresh();
        mRefresh.setEnableAutoLoadMore(true);
        mRefresh.setEnableLoadMore(true);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        // Inflated against the RecyclerView's parent only so it gets layout params; passing false
        // keeps it unattached until addFooterView.
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);
        // 在执行刷新操作之前，注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    // 在当前的Activity或者Fragment中添加@Subscribe注册处理事件的方法
    @Subscribe
    // 获取下载进度
    public void myHandler(DownloadEvent event) {
        // Matches rows by download URL rather than by position, so every row sharing the event's
        // URL is updated.
        if (gameList.size() > 0) {
            for (int i = 0; i < gameList.size(); i++) {
                if (gameList.get(i).getGame().getDown_url().equals(event.getUrl())) {
                    // getViewByPosition gives null for rows not currently laid out, which is why
                    // each branch below checks both views for null.
                    NumberProgressBar gamePb = (NumberProgressBar) adapter.getViewByPosition(mRecycleView, i, R.id.pb_game_list_download);
                    TextView gameTv = (TextView) adapter.getViewByPosition(mRecycleView, i, R.id.tv_game_list_download);
                    // Progress arrives as a string. Exactly "100" switches the row to the install
                    // label; any other value is treated as ongoing progress.
                    if ("100".equals(event.getProgress()) && gameTv != null && gamePb != null) {
                        gameTv.setVisibility(View.VISIBLE);
                        gamePb.setVisibility(View.GONE);
                        gamePb.setProgress(100);
                        gameTv.setText(getString(R.string.install));
                        gameTv.setTextColor(getResources().getColor(R.color.white));
                        gameTv.setBackground(getResources().getDrawable(R.drawable.bg_install_radius_14dp));
                    } else if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() == this && gameTv != null && gamePb != null) {
                        gameTv.setVisibility(View.GONE);
                        gamePb.setVisibility(View.VISIBLE);
                        gamePb.setProgress(Integer.parseInt(event.getProgress()));
                        if (gameTv.getBackground() != getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp))
                            gameTv.setBackgroundResource(R.drawable.bg_ripple_red_radius_14dp);
                    }
                }
            }
        }
    }


    // 在当前的Activity或者Fragment中添加@Subscribe注册处理事件的方法
    @Subscribe
    //获取所有的页面信息
    public void myHandler(HandlerEvent event) {
        // Keys match the loaders: 18 from loadGameList, 35 from loadNewFoundList, 36 from
        // loadCustomList. Any other key is ignored.
        switch (event.getKey()) {
            case 18:
            case 35:
                gameListEntity = JsonParser.fromJson(event.getJsonObject().toString(), GameListEntity.class);
                for (GameListEntity.DataBean data : gameListEntity.getData()) {
                    // Reservation games ("1") get view type 2, all others type 1; the second
                    // argument is passed through unchanged.
                    if ("1".equals(data.getIs_appointment())) {//1：预约游戏
                        gameList.add(new GameListMulti(2, 4, data));
                    } else {
                        gameList.add(new GameListMulti(1, 4, data));
                    }
                }
                // Advances once per successful response, so the next load-more asks for the
                // following page.
                page++;
                // is_page 0 means the server has no further pages. The footer is shown and
                // load-more is turned off; otherwise any footer is dropped and load-more stays on.
                if (gameListEntity.getIs_page() == 0) {
                    adapter.removeAllFooterView();
                    adapter.addFooterView(footerView);
                    mRefresh.setEnableLoadMore(false);
                } else {
                    adapter.removeAllFooterView();
                    mRefresh.setEnableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
                break;
            // The custom list is not paged. Its rows are appended, page is left unchanged, and the
            // footer is always added.
            case 36:
                gameListEntity = JsonParser.fromJson(event.getJsonObject().toString(), GameListEntity.class);
                for (GameListEntity.DataBean data : gameListEntity.getData()) {
                    if ("1".equals(data.getIs_appointment())) {//1：预约游戏
                        gameList.add(new GameListMulti(2, 4, data));
                    } else {
                        gameList.add(new GameListMulti(1, 4, data));
                    }
                }
                adapter.removeAllFooterView();
                adapter.addFooterView(footerView);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    // 粘性事件
    @Subscribe(sticky = true)
    //获取预约信息
    public void actionReservation(ReservationEvent event) {
        ReservationResultEntity entity = JsonParser.fromJson(event.getJsonObject().toString(), ReservationResultEntity.class);
        // A position at or past the end of the list cannot be trusted. Every row with the same id
        // is updated instead and rebound through notifyItemChanged. For example, position 5 in a
        // 3-row list takes this path.
        if (event.getExtraInt() >= gameList.size()) {
            for (int i = 0; i < gameList.size(); i++) {
                if (event.getId().equals(gameList.get(i).getGame().getId())) {
                    gameList.get(i).getGame().setIs_order(entity.getData().getIs_order());
                    gameList.get(i).getGame().setBenefits_num(entity.getData().getBenefits_num());
                    adapter.getData().get(i).getGame().setIs_order(entity.getData().getIs_order());
                    adapter.getData().get(i).getGame().setBenefits_num(entity.getData().getBenefits_num());
                    adapter.notifyItemChanged(i);
                }
            }
        } else {
            // The position is in range and still holds the same game. The model and the visible
            // views are updated directly, without rebinding the row.
            if (gameList.get(event.getExtraInt()).getGame().getId().equals(event.getId())) {
                Button button = (Button) adapter.getViewByPosition(mRecycleView, event.getExtraInt(), R.id.btn_manager_reservation);
                TextView textView = (TextView) adapter.getViewByPosition(mRecycleView, event.getExtraInt(), R.id.tv_manager_reservation_count);
                // is_order 0 means the reservation was cancelled, so the button goes back to the
                // red reservation style; any other value shows the grey already-reserved style.
                if (entity.getData().getIs_order() == 0) {//取消预约
                    gameList.get(event.getExtraInt()).getGame().setIs_order(entity.getData().getIs_order());
                    gameList.get(event.getExtraInt()).getGame().setBenefits_num(entity.getData().getBenefits_num());
                    if (textView != null) {
                        textView.setText(DataFormatter.formatCount(entity.getData().getBenefits_num()));
                    }
                    // The model and count are already updated at this point, so an off-screen row
                    // loses only the button restyle.
                    if (button == null) return;
                    button.setBackground(getResources().getDrawable(R.drawable.bg_ripple_red_radius_90dp));
                    button.setText(getResources().getString(R.string.reservation));
                } else {//预约
                    gameList.get(event.getExtraInt()).getGame().setIs_order(entity.getData().getIs_order());
                    gameList.get(event.getExtraInt()).getGame().setBenefits_num(entity.getData().getBenefits_num());
                    if (textView != null) {
                        textView.setText(DataFormatter.formatCount(entity.getData().getBenefits_num()));
                    }
                    if (button == null) return;
                    button.setBackground(getResources().getDrawable(R.drawable.bg_ripple_gray_radius_18dp));
                    button.setText(getResources().getString(R.string.reservation_already));
                }
            } else {
                // The position is in range but now holds another game, for example after the list
                // was reloaded. This falls back to searching every row by id.
                for (int i = 0; i < gameList.size(); i++) {
                    if (event.getId().equals(gameList.get(i).getGame().getId())) {
                        gameList.get(i).getGame().setIs_order(entity.getData().getIs_order());
                        gameList.get(i).getGame().setBenefits_num(entity.getData().getBenefits_num());
                        adapter.getData().get(i).getGame().setIs_order(entity.getData().getIs_order());
                        adapter.getData().get(i).getGame().setBenefits_num(entity.getData().getBenefits_num());
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration actually happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The download task is looked up by this row's URL on every child click, including
        // reservation clicks, which never use it.
        com.liulishuo.okdownload.DownloadTask task = DownloadManager.getTask(gameList.get(position).getGame().getDown_url());
        TextView gameTv = (TextView) adapter.getViewByPosition(mRecycleView, position, R.id.tv_game_list_download);
        NumberProgressBar gamePb = (NumberProgressBar) adapter.getViewByPosition(mRecycleView, position, R.id.pb_game_list_download);

        switch (view.getId()) {
            case R.id.btn_manager_reservation:
                // Reserving or cancelling needs a logged-in user; otherwise the login screen opens
                // and nothing else happens.
                if (!AppData.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                if (gameList.get(position).getGame().getIs_order() == 0) {//预约
                    // The game id and position are passed to the reservation flow only through
                    // these disk-cache keys, not through the dialog's constructor.
                    CacheDiskStaticUtils.put("reservation_id", gameList.get(position).getGame().getId());
                    CacheDiskStaticUtils.put("reservation_position", position);
                    new XPopup
                            .Builder(this)
                            .hasShadowBg(true)
                            .asCustom(new ReservationDialogView(this))
                            .show();
                } else {//取消预约
                    new ConfirmDialogBuilder(this)
                            .setMessage(R.string.reservation_undo_tip)
                            .setListener(new ConfirmDialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // Uses the position captured at click time. The server result
                                    // returns to actionReservation as a ReservationEvent.
                                    cancelReservation(gameList.get(position).getGame().getId(), position);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            })
                            .show();
                }
                break;
            case R.id.pb_game_list_download:
                // Tapping the progress bar cancels the task and restores the text button with the
                // "go" label and style.
                task.cancel();
                if (gameTv != null && gamePb != null) {
                    gameTv.setVisibility(View.VISIBLE);
                    gamePb.setVisibility(View.GONE);
                    gameTv.setText(getResources().getString(R.string.go));
                    gameTv.setTextColor(getResources().getColor(R.color.download_background));
                    gameTv.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                }
                break;
            case R.id.tv_game_list_download:
                if (gameTv == null) return;
                // The button's current label is the row's download state, and the string cases
                // below are compared against it. The first launches the app by its apk_name, the
                // second installs the task's file, and the other three start or resume the task.
                // Any other label does nothing.
                switch (gameTv.getText().toString()) {
                    case "\u6253\u5f00":
                        com.blankj.utilcode.util.AppUtils.launchApp(gameList.get(position).getGame().getApk_name());
                        break;
                    case "\u5b89\u88c5":
                        com.blankj.utilcode.util.AppUtils.installApp(task.getFile());
                        break;
                    case "\u4e0b\u8f7d":
                    case "\u6682\u505c":
                    case "\u7ee7\u7eed":
                        if (gamePb != null) {
                            gamePb.setVisibility(View.VISIBLE);
                        }
                        gameTv.setVisibility(View.GONE);
                        // The listener gets a DownloadBean built from this row, so the progress it
                        // reports can be matched back to rows by URL in myHandler.
                        task.enqueue(
                                DownloadManager.createListener(
                                        new DownloadBean(
                                                gameList.get(position).getGame().getId(),
                                                gameList.get(position).getGame().getGame_icon(),
                                                gameList.get(position).getGame().getGame_name(),
                                                gameList.get(position).getGame().getDown_url(),
                                                gameList.get(position).getGame().getApk_name()
                                        )
                                )
                        );
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        // Reservation games open the reservation detail, with id and position written to the
        // cache. Other games open the game detail, with the name as an extra and the id under
        // "game_id".
        if ("1".equals(gameList.get(position).getGame().getIs_appointment())) {//如果是预约游戏进预约游戏详情
            intent = new Intent(this, ReservationDetailActivity.class);
            CacheDiskStaticUtils.put("reservation_id", gameList.get(position).getGame().getId());
            CacheDiskStaticUtils.put("reservation_position", position);
        } else {//如果是普通游戏进游戏详情
            intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("name", gameList.get(position).getGame().getGame_name());
            CacheDiskStaticUtils.put("game_id", gameList.get(position).getGame().getId());
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging and empties the list before requesting, so the first response fills it
        // from page 1.
        page = 1;
        gameList.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        // Switching on a null String throws NullPointerException, so "list_type" must be present.
        // An unrecognised value clears the list and loads nothing.
        switch (getIntent().getStringExtra("list_type")) {
            case "1":
                loadGameList();
                mRefresh.setEnableLoadMore(true);
                break;
            case "2":
                loadNewFoundList();
                mRefresh.setEnableLoadMore(true);
                break;
            case "3":
                loadCustomList(getIntent().getStringExtra("list_id"));
                // The custom list arrives in one response, so load-more is turned off for it.
                mRefresh.setEnableLoadMore(false);
                break;
        }
        // Ends the refresh animation right away; the rows arrive later through HandlerEvent.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Drops the footer before requesting; the response handler adds it back if this turns out
        // to be the last page.
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        // Requests the current value of page, which the previous response already advanced.
        switch (getIntent().getStringExtra("list_type")) {
            case "1":
                loadGameList();
                break;
            case "2":
                loadNewFoundList();
                break;
            case "3":
                loadCustomList(getIntent().getStringExtra("list_id"));
                break;
        }
        // Ends the load-more animation immediately, without waiting for the request.
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onResume() {
        // When logged in, every resume clears the list and reloads it from page 1. When logged
        // out, the existing rows are only rebound.
        if (AppData.getInstance().isLogin()) {
            onRefresh(mRefresh);
        } else {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    // 加载游戏列表
    public void loadGameList() {
        HttpParams params = new HttpParams();
        // Sends the current page; the page advances only once the response is handled.
        params.put("page", page);
        HttpClient.request(this, URLConstant.URL.GAME_LIST, params, new HttpCallback() {
            @Override
            public void onFinish() {
                // Calls the inherited loadData once the request finishes.
                loadData();
            }

            @Override
            public void onResponse(JSONObject mJsonObject) throws JSONException {
                // A result of 0 is treated as failure and its "desc" is shown; any other result is
                // forwarded as key 18.
                if (mJsonObject.getInt("result") == 0) {
                    showShortToast(mJsonObject.getString("desc"));
                } else {
                    // 发送页面信息
                    EventBus.getDefault().post(new HandlerEvent(mJsonObject, 18));
                }
            }
        });
    }

    // 加载新发现列表
    private void loadNewFoundList() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        HttpClient.request(this, URLConstant.URL.NEW_FOUND_LIST_MORE, params, new HttpCallback() {
            @Override
            public void onFinish() {
                loadData();
            }

            @Override
            public void onResponse(JSONObject mJsonObject) throws JSONException {
                if (mJsonObject.getInt("result") == 0) {
                    showShortToast(mJsonObject.getString("desc"));
                } else {
                    // 发送页面信息
                    EventBus.getDefault().post(new HandlerEvent(mJsonObject, 35));
                }
            }
        });
    }

    // 加载自定义列表
    private void loadCustomList(final String id) {
        HttpParams params = new HttpParams();
        // Sends only the list id and no page, so each call asks for the whole custom list.
        params.put("id", id);
        HttpClient.request(this, URLConstant.URL.CUSTOM_LIST_MORE, params, new HttpCallback() {
            @Override
            public void onFinish() {
                loadData();
            }

            @Override
            public void onResponse(JSONObject mJsonObject) throws JSONException {
                if (mJsonObject.getInt("result") == 0) {
                    showShortToast(mJsonObject.getString("desc"));
                } else {
                    // 发送页面信息
                    EventBus.getDefault().post(new HandlerEvent(mJsonObject, 36));
                }
            }
        });
    }

    // 取消游戏预约
    private void cancelReservation(final String gameId, final int position) {
        HttpParams params = new HttpParams();
        params.put("game_id", gameId);
        HttpClient.request(this, URLConstant.URL.CANCEL_RESERVATION, params, new HttpCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(JSONObject mJsonObject) throws JSONException {
                // The server's "desc" is shown either way, but only a non-zero result posts the
                // ReservationEvent that actionReservation applies to the row at position.
                if (mJsonObject.getInt("result") == 0) {
                    showShortToast(mJsonObject.getString("desc"));
                } else {
                    showShortToast(mJsonObject.getString("desc"));
                    EventBus.getDefault().post(new ReservationEvent(mJsonObject, gameId, position));
                }
            }
        });
    }
}
