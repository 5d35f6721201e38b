/*
 * Shows the main reservation tab as a paged list of games. Each page is requested by page number,
 * and the response returns through the EventBus as a HandlerEvent with key 19. That handler
 * appends rows to gameList, which the adapter renders, and the refresh layout's refresh and
 * load-more callbacks drive the paging. Reservation changes arrive as a ReservationEvent carrying
 * the row's id and position, and they update either the visible row's views directly or the row
 * matched by id. Row taps store the id and position in disk cache under "reservation_id" and
 * "reservation_position" before opening the reservation dialog or the detail screen.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.adapter.GameDetailAdapter;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.ReservationListEntity;
import com.nn66173.nnmarket.data.entity.ReservationResultEntity;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnmarket.ui.activity.GameSearchActivity;
import com.nn66173.nnmarket.ui.activity.HomeActivity;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnmarket.ui.view.ReservationDialogView;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.constant.AppData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 主界面-预约
 */
public final class MainReservationFragment extends BaseFragment<HomeActivity> implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rcv_reservation_list)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_reservation_list)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.iv_reservation_download)
    ImageView iv_download;
    @BindView(R.id.iv_reservation_search)
    ImageView iv_search;
    @BindView(R.id.cd_reservation_download_point)
    CardView cd_download;

    /**
     * The list handed to the adapter at construction, so every add or clear here must be followed
     * by an adapter notify for the rows to change.
     */
    private List<GameDetailMulti> gameList;
    private GameDetailAdapter adapter;
    /**
     * Next page to request: starts at 1, is reset to 1 by onRefresh and is incremented once per
     * handled response, so load-more always asks for the page after the last one received.
     */
    private int page = 1;
    /**
     * Inflated once in initView without attaching, then re-added as the adapter footer whenever
     * the server reports no further pages.
     */
    private View footerView;

    public static MainReservationFragment newInstance() {
        return new MainReservationFragment();
    }

    /**
     * Both header icons route here through the generated binding; any other id falls through the
     * switch and does nothing.
     */
    @OnClick(value = {R.id.iv_reservation_search,R.id.iv_reservation_download})
    public void Onclick(View view) {
        switch (view.getId()){
            case R.id.iv_reservation_search:
                startActivity(GameSearchActivity.class);
                break;
            case R.id.iv_reservation_download:
                startActivity(UserGameManagerActivity.class);
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation;
    }

    @Override
    protected int getTitleId() {
        return R.id.tb_reservation_title;
    }

    @Override
    protected void initView() {

        gameList = new ArrayList<>();
        adapter = new GameDetailAdapter(getContext(), gameList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setNestedScrollingEnabled(false);
        mRecycleView.setHasFixedSize(true);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // Only logged-out users start a load here; when logged in, loading comes from UserLogin,
        // which EventBus calls on registration below if a sticky RefreshUserInfo has been posted.
        if (!AppData.getInstance().isLogin()) {
            mRefresh.autoRefresh();
        }
        mRefresh.setEnableAutoLoadMore(true);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);

        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Sticky, so a login event posted before this fragment registered still triggers a refresh;
     * isAdded keeps onRefresh from running while the fragment is detached.
     */
    @Subscribe(sticky = true)
    public void UserLogin(RefreshUserInfo refreshUserInfo) {
        if (isAdded()) {
            onRefresh(mRefresh);
        }
    }

    /**
     * Handles only key 19, which loadReservationList posts on a successful response; rows use view
     * type 8 when is_video is 0 and 9 otherwise.
     */
    @Subscribe
    public void myHandler(HandlerEvent handlerEvent) {
        //请求预约列表
        if (handlerEvent.getKey() == 19) {
            ReservationListEntity reservationListEntity;
            reservationListEntity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), ReservationListEntity.class);
            for (ReservationListEntity.DataBean data : reservationListEntity.getData()) {
                if (data.getIs_video() == 0) {
                    gameList.add(new GameDetailMulti(8, 4, data));
                } else {
                    gameList.add(new GameDetailMulti(9, 4, data));
                }
            }

            // Advances even when the page brought no rows, so the next load-more asks for the
            // following page.
            page++;

            // An empty list after a response shows the empty state and disables both load-more and
            // pull-to-refresh; a later onRefresh re-enables load-more but not refresh.
            if (gameList.size() == 0) {
                showEmpty();
                mRefresh.setEnableLoadMore(false);
                mRefresh.setEnableRefresh(false);
            } else {
                showComplete();
                mRefresh.setEnableRefresh(true);
            }

            // is_page of 0 marks the last page: the footer is shown and load-more is turned off.
            // For example, page 1 with is_page 1 keeps load-more on, and the next request is page
            // 2.
            if (reservationListEntity.getIs_page() == 0) {
                adapter.removeAllFooterView();
                adapter.addFooterView(footerView);
                mRefresh.setEnableLoadMore(false);
            } else {
                adapter.removeAllFooterView();
                mRefresh.setEnableLoadMore(true);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sticky, so a result posted while this fragment was not registered is still applied when it
     * registers. extraInt is the list position recorded when the request was made.
     */
    @Subscribe(sticky = true)
    public void actionReservation(ReservationEvent reservationEvent) {
        ReservationResultEntity reservationResultEntity = JsonParser.fromJson(reservationEvent.getJsonObject().toString(), ReservationResultEntity.class);
        //判断闭包注册的位置
        if (reservationEvent.getExtraInt() >= gameList.size()) {
            for (int i = 0; i < gameList.size(); i++) {
                if (reservationEvent.getId().equals(gameList.get(i).getReservation().getId())) {
                    gameList.get(i).getReservation().setIs_order(reservationResultEntity.getData().getIs_order());
                    gameList.get(i).getReservation().setBenefits_num(reservationResultEntity.getData().getBenefits_num());

                    // The adapter's data is updated as well, and notifyItemChanged makes the row
                    // rebind from the new values.
                    adapter.getData().get(i).getReservation().setIs_order(reservationResultEntity.getData().getIs_order());
                    adapter.getData().get(i).getReservation().setBenefits_num(reservationResultEntity.getData().getBenefits_num());

                    adapter.notifyItemChanged(i);
                }
            }
        } else {
            //判断闭包注册的位置是否对应（且该行已布局在屏幕上）
            if (gameList.get(reservationEvent.getExtraInt()).getReservation().getId().equals(reservationEvent.getId())
                    && adapter.getViewByPosition(mRecycleView, reservationEvent.getExtraInt(), R.id.btn_reservation) != null) {
                Button btn_reservation = (Button) adapter.getViewByPosition(mRecycleView, reservationEvent.getExtraInt(), R.id.btn_reservation);
                TextView benefits_num = (TextView) adapter.getViewByPosition(mRecycleView, reservationEvent.getExtraInt(), R.id.tv_reservation_order_count2);
                // is_order 0 means not reserved, shown as the red button with the reserve label;
                // any other value shows the gray button with the already-reserved label. The model
                // is updated too, so a later rebind shows the same state.
                if (reservationResultEntity.getData().getIs_order() == 0) {
                    gameList.get(reservationEvent.getExtraInt()).getReservation().setIs_order(reservationResultEntity.getData().getIs_order());
                    gameList.get(reservationEvent.getExtraInt()).getReservation().setBenefits_num(reservationResultEntity.getData().getBenefits_num());

                    benefits_num.setText(DataFormatter.formatCount(reservationResultEntity.getData().getBenefits_num()));
                    btn_reservation.setBackground(getResources().getDrawable(R.drawable.bg_ripple_red_radius_90dp));
                    btn_reservation.setText(getResources().getString(R.string.reservation));
                } else {
                    gameList.get(reservationEvent.getExtraInt()).getReservation().setIs_order(reservationResultEntity.getData().getIs_order());
                    gameList.get(reservationEvent.getExtraInt()).getReservation().setBenefits_num(reservationResultEntity.getData().getBenefits_num());

                    benefits_num.setText(DataFormatter.formatCount(reservationResultEntity.getData().getBenefits_num()));
                    btn_reservation.setBackground(getResources().getDrawable(R.drawable.bg_ripple_gray_radius_18dp));
                    btn_reservation.setText(getResources().getString(R.string.reservation_already));
                }
            } else {
                // The position now holds a different row, or the row is off screen, so fall back to
                // matching by id as above, which rebinds the row.
                for (int i = 0; i < gameList.size(); i++) {
                    if (reservationEvent.getId().equals(gameList.get(i).getReservation().getId())) {
                        gameList.get(i).getReservation().setIs_order(reservationResultEntity.getData().getIs_order());
                        gameList.get(i).getReservation().setBenefits_num(reservationResultEntity.getData().getBenefits_num());

                        adapter.getData().get(i).getReservation().setIs_order(reservationResultEntity.getData().getIs_order());
                        adapter.getData().get(i).getReservation().setBenefits_num(reservationResultEntity.getData().getBenefits_num());

                        adapter.notifyItemChanged(i);
                    }

                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's layout space when it is hidden.
     */
    @Subscribe(sticky = true)
    public void myHandler(DownloadPointEvent downloadPointEvent) {

        if (downloadPointEvent.getShow()) {
            cd_download.setVisibility(View.VISIBLE);
        } else {
            cd_download.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the list and restarts from page 1. finishRefresh runs right after the request is
     * sent, not when the response arrives, and load-more is re-enabled because a previous last
     * page or empty result may have turned it off.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        page = 1;
        gameList.clear();
        adapter.notifyDataSetChanged();
        loadReservationList(page);
        refreshLayout.finishRefresh();
        mRefresh.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page was already advanced by the previous response, so this requests the next unseen
        // page.
        loadReservationList(page);
        mRefresh.finishLoadMore();
    }

    @Override
    public boolean isTitleBarHidden() {
        // Returns the opposite of the base class's answer.
        return !super.isTitleBarHidden();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Rebinds every row on resume so changes to gameList made while away are shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Pauses the shared video player whenever this tab becomes hidden.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Logged-out users are sent to login, and no reservation action starts.
        if (!AppData.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
        } else {
            //没预约
            if (gameList.get(position).getReservation().getIs_order() == 0) {
                CacheDiskStaticUtils.put("reservation_id", gameList.get(position).getReservation().getId());
                CacheDiskStaticUtils.put("reservation_position", position);
                new XPopup.Builder(getContext())
                        .hasShadowBg(true)
                        .asCustom(new ReservationDialogView(getContext()))
                        .show();

            } else {
                //已预约
                new ConfirmDialogBuilder(getAttachActivity())
                        .setMessage(R.string.reservation_undo_tip)
                        .setListener(new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // position is captured from the click, and the result is reported
                                // back through a ReservationEvent handled by actionReservation.
                                cancelReservation(gameList.get(position).getReservation().getId(), position);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
        // Stores the tapped row's id and position in disk cache before the detail screen starts.
        CacheDiskStaticUtils.put("reservation_id", gameList.get(position).getReservation().getId());
        CacheDiskStaticUtils.put("reservation_position", position);
        startActivity(intent);
    }

    /**
     * 预约请求列表
     */
    private void loadReservationList(int page) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        // Results come back through the EventBus rather than directly. A result of 0 shows the
        // server's desc as a toast and posts nothing; any other result posts key 19 for myHandler,
        // and a network error shows the error state.
        HttpClient.post(getContext(), URLConstant.URL.RESERVATION_LIST, params, new HttpCallback() {
            @Override
            public void onError() {
                showError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 19));
                }
            }
        });
    }

    /**
     * 取消预约
     */
    private void cancelReservation(String id, int position) {
        HttpParams params = new HttpParams();
        params.put("game_id", id);
        // A result of 0 only shows the server's message; any other result also posts a
        // ReservationEvent with the id and position, which actionReservation uses to update the
        // row.
        HttpClient.post(getContext(), URLConstant.URL.CANCEL_RESERVATION, params, new HttpCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    ToastUtils.showShort(jsonObject.getString("desc"));
                } else {
                    ToastUtils.showShort(jsonObject.getString("desc"));
                    EventBus.getDefault().post(new ReservationEvent(jsonObject, id, position));
                }
            }
        });
    }
}
