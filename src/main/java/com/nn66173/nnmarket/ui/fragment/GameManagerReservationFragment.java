/*
 * Shows the signed-in user's reserved games in a paged list with pull-to-refresh, and lets each
 * row be reserved, cancelled or opened. Network replies are not applied inside the HttpClient
 * callbacks. They are posted on EventBus: a HandlerEvent with key 34 carries a list page, and a
 * ReservationEvent carries a cancel result. The subscriber methods then append rows to, or remove
 * rows from, the shared reservations list and notify the adapter. onRefresh resets the page
 * counter and each handled page advances it, so onLoadMore asks for the following page.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.adapter.UserGameManagerAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.UserGameManagerMulti;
import com.nn66173.nnmarket.data.entity.MyReservationListEntity;
import com.nn66173.nnmarket.data.entity.ReservationResultEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnmarket.ui.view.ReservationDialogView;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 游戏管理Tab，预约管理
 */
public final class GameManagerReservationFragment extends BaseFragment<UserGameManagerActivity>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    /**
     * Next page number to request. It starts at 1, onRefresh resets it to 1, and myHandler
     * increments it once for each page it handles.
     */
    private int page = 1;
    /**
     * Backing list that the adapter holds as its own data. myHandler appends rows and
     * actionReservation removes them, and each change is followed by an adapter notify call.
     */
    private List<UserGameManagerMulti> reservations;
    private UserGameManagerAdapter adapter;
    /**
     * Looked up in initView. onRefresh finishes the layout passed to it but uses this field to
     * turn load-more back on.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Set as the adapter's empty view whenever the list ends up with no rows.
     */
    private View emptyView;
    /**
     * End-of-list marker, added only when a page reply reports no further pages.
     */
    private View footerView;

    @BindView(R.id.rcv_game_manager_reservation_list)
    RecyclerView mRecycleView;

    /**
     * 加载更多预约数据
     *
     * @param page 页码
     */
    private void loadReservations(int page) {
        HttpParams httpParams = new HttpParams();
        // The requested page goes out as the "page" form parameter.
        httpParams.put("page", page);
        HttpClient.request(getAttachActivity(), URLConstant.URL.MY_RESERVATION_LIST, httpParams, new HttpCallback() {
            @Override
            public void onFinish() {
                // Hides the loading indicator whatever the outcome of the request.
                hideLoading();
            }

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // A result of 0 adds no rows. The empty view appears only if the list has nothing
                // yet, so rows from earlier pages stay visible.
                if (jsonObject.getInt("result") == 0) {
                    if (reservations.size() == 0) {
                        adapter.setEmptyView(emptyView);
                    }
                } else {
                    // Any other result is handed whole to myHandler under key 34, which parses it
                    // and appends the rows.
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 34));
                }
            }
        });
    }

    /**
     * 取消预约
     *
     * @param gameId   游戏id
     * @param position 列表位置
     */
    private void cancelReservation(final String gameId, final int position) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        HttpClient.request(getAttachActivity(), URLConstant.URL.CANCEL_RESERVATION, httpParams, new HttpCallback() {
            // No loading indicator is shown for a cancel, so there is nothing to hide here.
            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // With result 0 only the server's desc text is shown, and the list is left as it
                // is.
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    toast(jsonObject.getString("desc"));
                    // The event carries the response together with the game id and the row
                    // position. actionReservation uses it to drop the row once is_order is 0.
                    EventBus.getDefault().post(new ReservationEvent(jsonObject, gameId, position));
                }
            }
        });
    }

    public static GameManagerReservationFragment newInstance() {
        return new GameManagerReservationFragment();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // When signed out no request is made. The empty view is shown and the refresh is ended at
        // once.
        if (!AppData.getInstance().isLogin()) {
            adapter.setEmptyView(emptyView);
            refreshLayout.finishRefresh();
            return;
        }
        // The rows and footer are cleared before page 1 is requested, so its reply fills an empty
        // list.
        page = 1;
        reservations.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        loadReservations(page);
        refreshLayout.finishRefresh();
        // Turns load-more back on, since myHandler switches it off after the last page.
        this.refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Sticky handler for reservation results posted by cancelReservation or elsewhere. The game's
     * row is removed only when is_order is 0, meaning it is no longer reserved.
     */
    @Subscribe(sticky = true)
    public void actionReservation(ReservationEvent event) {
        // The whole response is parsed, and is_order is read from its data block.
        ReservationResultEntity reservationResult = JsonParser.fromJson(event.getJsonObject().toString(), ReservationResultEntity.class);
        if (reservationResult.getData().getIs_order() == 0) {
            // The row position taken when the request was sent may be stale (the list changed in
            // between), so the game's row is found by its id.
            for (int i = 0; i < reservations.size(); i++) {
                if (event.getId().equals(reservations.get(i).getGame().getId())) {
                    reservations.remove(i);
                    // The notify call uses the same index that was just removed, so the adapter
                    // stays in step with the list.
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
        // Whether or not a row was removed, an empty list swaps the footer for the empty view.
        if (reservations.size() == 0) {
            adapter.removeAllFooterView();
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the page that the previous reply already advanced: once page 1 has been handled,
        // this requests page 2.
        loadReservations(page);
        refreshLayout.finishLoadMore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_manager_reservation;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        // The list is created before the adapter, and the adapter is given this same instance.
        reservations = new ArrayList<>();
        adapter = new UserGameManagerAdapter(getContext(), reservations);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // Both views are inflated against the RecyclerView's parent for their layout params, but
        // not attached to it. The adapter attaches them when they are needed.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_reservation_game, (ViewGroup) mRecycleView.getParent(), false);
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_my_reservation);
        // autoRefresh(), setEnableAutoLoadMore(true) and the two listener registrations wire this fragment as both the refresh
        // and the load-more handler.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The check is needed because onResume registers as well, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Subscribe
    public void myHandler(HandlerEvent event) {
        // Only key 34 is handled here. HandlerEvents with other keys are ignored.
        if (event.getKey() == 34) {
            MyReservationListEntity myReservationList = JsonParser.fromJson(event.getJsonObject().toString(), MyReservationListEntity.class);
            for (MyReservationListEntity.DataBean reservation : myReservationList.getData()) {
                reservations.add(new UserGameManagerMulti(4, 4, reservation));
            }
            // An empty list after appending means the first page held nothing, so the empty view
            // is shown and load-more is stopped.
            if (reservations.size() == 0) {
                adapter.setEmptyView(emptyView);
                refreshLayout.setEnableLoadMore(false);
            }
            // is_page 0 marks the last page. Any old footer is replaced with a single one and
            // load-more is disabled. Otherwise the footer is removed and load-more stays on.
            if (myReservationList.getIs_page() == 0) {
                adapter.removeAllFooterView();
                adapter.addFooterView(footerView);
                refreshLayout.setEnableLoadMore(false);
            } else {
                adapter.removeAllFooterView();
                refreshLayout.setEnableLoadMore(true);
            }
            page++;
            // The new rows are the last ones: for example, 3 old rows plus 2 new start at 3.
            adapter.notifyItemRangeInserted(reservations.size() - myReservationList.getData().size(), myReservationList.getData().size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onPause may already have unregistered the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // A signed-out user who taps a row button is sent to the login screen instead.
        if (!AppData.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
            return;
        }
        // is_order 0 means not yet reserved, which opens the reserve dialog. Otherwise the user is
        // asked to confirm a cancel. The id and position pass through the CacheDiskStaticUtils cache.
        if (reservations.get(position).getGame().getIs_order() == 0) {
            CacheDiskStaticUtils.put("reservation_id", reservations.get(position).getGame().getId());
            CacheDiskStaticUtils.put("reservation_position", position);
            new XPopup.Builder(getAttachActivity())
                    .hasShadowBg(true)
                    .asCustom(new ReservationDialogView(getAttachActivity()))
                    .show();
        } else {
            new ConfirmDialogBuilder(getAttachActivity()).setMessage(R.string.reservation_undo_tip).setListener(new ConfirmDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The position is fixed when the dialog opens. The game id is read from that
                    // position only when the user confirms.
                    cancelReservation(reservations.get(position).getGame().getId(), position);
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            }).show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The Intent carries no extras.
        Intent intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
        // The detail screen reads the id and position from the CacheDiskStaticUtils cache, not from the Intent
        // extras.
        CacheDiskStaticUtils.put("reservation_id", reservations.get(position).getGame().getId());
        CacheDiskStaticUtils.put("reservation_position", position);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the fragment is unsubscribed, so replies posted during that time reach
        // neither subscriber method.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A visible fragment reloads from page 1 on every resume, which picks up changes made on
        // other screens.
        if (isFragmentVisible()) {
            onRefresh(refreshLayout);
        }
    }
}
