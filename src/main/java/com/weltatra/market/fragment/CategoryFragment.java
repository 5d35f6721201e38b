/*
 * Shows a paged, pull-to-refresh list of activity entries fetched with HttpClient.get, and opens a
 * tapped entry's title and URL in AppShowWebViewActivity. The first page loads lazily through
 * BaseFragment's flags. Pull-to-refresh and load-more both go through requestPage, and
 * handleListResult merges each reply into the list the adapter shares. The server's count, kept in
 * totalCount, decides when load-more stops. currentPage tells a first-load failure apart from a
 * later one.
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
import com.weltatra.market.activity.AppShowWebViewActivity;
import com.weltatra.market.adapter.recharge.ActivityListAdapter;
import com.org.api.response.NoticeEntity;
import com.org.api.response.NoticeListEntity;
import com.org.app.core.ApiConfig;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.jcbase.fragment.BaseFragment;
import com.org.jcbase.view.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动中心：分页的活动列表，点击打开活动网页
 */
public class CategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    /**
     * Kept across view recreation, so a returning fragment reuses the same inflated tree.
     */
    View rootView;

    private View emptyView;
    TextView emptyText;

    private ActivityListAdapter adapter;
    /**
     * Owned here and handed to the adapter, so clearing it and looking up tapped positions act on
     * the adapter's rows.
     */
    List<NoticeEntity> activities = new ArrayList<>();

    /**
     * Both stay 0 until a page loads. currentPage 0 means nothing has loaded yet, which picks the
     * empty view over a load-more failure.
     */
    private int totalCount = 0;
    private int currentPage = 0;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_list, null);
        }
        // Runs on every call, so a reused rootView gets a new adapter bound to the same activities
        // list.
        initViews();
        viewPrepared = true;
        // Covers a fragment that was made visible before its view existed, when setUserVisibleHint
        // could not load.
        initData();
        return rootView;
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

        adapter = new ActivityListAdapter(activities);
        adapter.setOnLoadMoreListener(this, listView);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                NoticeEntity activity = activities.get(position);
                openActivity(AppShowWebViewActivity.class, activity.getTitle(), activity.getUrl());
            }
        });

        // Inflated against the list's parent to get layout params, but not attached. The adapter
        // shows it when there are no rows.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_pager2, (ViewGroup) listView.getParent(), false);
        emptyText = (TextView) emptyView.findViewById(R.id.txv_about_empty);
        emptyText.setText("暂无活动");

        listView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        if (!dataLoaded && viewPrepared && userVisible) {
            requestPage(1);
            // Set when the request is sent, not when the reply arrives, so visibility changes do
            // not retry a failed first load. Pull-to-refresh still reloads.
            dataLoaded = true;
        }
    }

    public void requestPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        // page is final so the reply handler knows which page the answer belongs to.
        HttpClient.get(getActivity(), ApiConfig.Urls.activityCenterUrl, params, new HttpCallback() {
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
        NoticeListEntity res = new NoticeListEntity(data);
        if (res.isSuccess()) {
            // A count that is not a number makes the parseInt on the next line throw
            // NumberFormatException.
            if (CommonUtils.isNotEmpty(res.getCount()))
                totalCount = Integer.parseInt(res.getCount());
            if (page == 1) {
                // Page 1 replaces everything. The shared list is emptied and handed back to the
                // adapter before the new rows are added.
                activities.clear();
                adapter.setNewData(activities);
            }
            adapter.addData(res.getList());
            currentPage = page;
            // getItemCount is the adapter's row count, not just the data items. The list ends only
            // when that count is strictly above totalCount: with totalCount 20, a count of 21 ends
            // it and 20 allows another page.
            if (adapter.getItemCount() > totalCount) {
                // false keeps the end row visible instead of removing it.
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
            }
        } else if (currentPage == 0) {
            emptyText.setText(res.getDesc());
            adapter.setEmptyView(emptyView);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Same end test as in handleListResult, so no request is sent once the count has passed
        // totalCount.
        if (adapter.getItemCount() > totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            requestPage(currentPage + 1);
        }
    }

    @Override
    public void onRefresh() {
        // currentPage keeps its old value until this reply succeeds.
        requestPage(1);
    }
}
