/*
 * Lists a game's gift packs in pages and claims one when its button is tapped. The game id comes
 * from the fragment arguments and goes with every page request. Fetching pages, merging them and
 * detecting the end of the list work as in CategoryFragment, through requestPage, handleListResult
 * and totalCount. Unlike there, page 1 loads in every onCreateView, whether or not the page is
 * visible. A successful claim and a DIALOG_LOGIN bus event both reload page 1, so the gift states
 * shown come from a fresh list.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.adapter.recharge.GameGiftAdapter;
import com.org.api.response.ApiResult;
import com.org.api.response.GiftEntry;
import com.org.api.response.GiftListResult;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.jcbase.fragment.BaseFragment;
import com.org.jcbase.view.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 游戏详情的礼包页：游戏 id 来自参数 "app_param1"，列出礼包并领取
 */
public class GameGiftFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    /**
     * Kept across view recreation, so only the first onCreateView inflates.
     */
    View rootView;

    private View emptyView;
    TextView emptyText;

    private GameGiftAdapter adapter;
    /**
     * Shared with the adapter, and child clicks look up gifts in it by position.
     */
    List<GiftEntry> gifts = new ArrayList<>();

    private String gameId;
    private int totalCount = 0;
    /**
     * Stays 0 until a page loads, which sends an early error to the empty view instead of a
     * load-more failure.
     */
    private int currentPage = 0;

    public static GameGiftFragment newInstance() {
        return new GameGiftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_list, null);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, gameId stays null and is still passed as the id parameter.
            gameId = bundle.getString("app_param1");
        }
        // Registered once per view and paired with the unregister in onDestroyView, so a recreated
        // view does not register twice. Login events arrive only while a view exists.
        BusHelper.register(this);
        initViews();
        // Loads at once and bypasses the lazy-load flags. initData below only records the flag.
        requestPage(1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(AppUtil.getDrawableId("green_deep"),
                AppUtil.getDrawableId("orangered"),
                AppUtil.getDrawableId("button_unselected"),
                AppUtil.getDrawableId("red_text"));

        listView = (RecyclerView) rootView.findViewById(R.id.rcl_mygift_list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new GameGiftAdapter(gifts, 0);
        adapter.setOnLoadMoreListener(this, listView);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only this named child view in a row claims the gift. Other child clicks are
                // ignored.
                if (view.getId() == AppUtil.getStyleId("btn_download_game")) {
                    receiveGift(gifts.get(position));
                }
            }
        });

        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_pager2, (ViewGroup) listView.getParent(), false);
        emptyText = (TextView) emptyView.findViewById(R.id.txv_about_empty);
        emptyText.setText(AppUtil.getStringByName("app_mygift_nogift"));

        listView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        if (!dataLoaded && viewPrepared && userVisible) {
            // No request is made here, because onCreateView already asked for the first page.
            dataLoaded = true;
        }
    }

    public void requestPage(final int page) {
        HttpParams params = new HttpParams();
        // id and page together pick one page of this game's gifts.
        params.put("id", gameId);
        params.put("page", page);
        HttpClient.get(getActivity(), ApiConfig.Urls.gameGiftUrl, params, new HttpCallback() {
            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                refreshLayout.setRefreshing(false);
                handleListResult(obj, page);
            }
        });
    }

    private void handleListResult(JSONObject data, int page) {
        GiftListResult res = new GiftListResult(data);
        if (res.isSuccess()) {
            // A count that is not a number makes the parseInt on the next line throw
            // NumberFormatException.
            if (CommonUtils.isNotEmpty(res.getCount()))
                totalCount = Integer.parseInt(res.getCount());
            if (page == 1) {
                gifts.clear();
                adapter.setNewData(gifts);
            }
            adapter.addData(res.getGifts());
            currentPage = page;
            // A row count strictly above totalCount ends the list. With totalCount 10, 11 rows end
            // it and 10 ask for the next page.
            if (adapter.getItemCount() > totalCount) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
            }
        } else if (currentPage == 0) {
            // A failure before any page has loaded goes to the empty view. Later failures,
            // including a failed refresh, mark load-more as failed.
            emptyText.setText(res.getDesc());
            adapter.setEmptyView(emptyView);
        } else {
            adapter.loadMoreFail();
        }
    }

    //领取礼包：未登录先登录；只有未领取且有剩余的礼包才请求
    private void receiveGift(GiftEntry gift) {
        // Logged-out users get the login dialog. The DIALOG_LOGIN event then reloads the list.
        if (!UserSession.getInstance().hasUserId()) {
            showLoginDialog();
            return;
        }
        // Goes on only when the state is "0" and remain isn't "0". State "1" stops, state "0" with
        // remain "0" stops, and state "0" with remain "5" goes on. A null state also stops.
        if (!"0".equals(gift.getGiftState()) || "0".equals(gift.getRemain())) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("gift_id", gift.getGiftId());
        params.put("batch_id", gift.getBatchId());
        // The loading dialog is requested by a bus event and closed in both callback branches.
        showLoading();
        HttpClient.get(getActivity(), ApiConfig.Urls.receiveGiftUrl, params, new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                hideLoading();
                ApiResult res = new ApiResult(obj);
                // The server's message is shown whether or not the claim succeeded.
                showToast(res.getDesc());
                if (res.isSuccess()) {
                    // Reloads page 1 so the claimed gift's new state replaces the old rows.
                    requestPage(1);
                }
            }
        });
    }

    @Subscriber(tag = "DIALOG_LOGIN")
    public void onLogin(String result) {
        requestPage(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Same end test as in handleListResult, so no request goes out once the count has passed
        // totalCount.
        if (adapter.getItemCount() > totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            requestPage(currentPage + 1);
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 replaces the list once its reply succeeds.
        requestPage(1);
    }
}
