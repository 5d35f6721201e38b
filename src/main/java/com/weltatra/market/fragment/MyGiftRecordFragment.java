/*
 * Shows a paged, pull-to-refresh list of records from the qbOrderUrl endpoint. requestPage issues
 * one GET per page and posts the JSON to handler as message 106; handleListResult then replaces or
 * extends the adapter's rows and updates totalCount and currentPage. onLoadMoreRequested compares
 * the adapter's item count with totalCount to either end paging or fetch currentPage + 1, and a
 * pull-to-refresh fetches page 1 again.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.os.Message;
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
import com.weltatra.market.adapter.recharge.MyOrderAdapter;
import com.org.api.response.OrderEntry;
import com.org.api.response.OrderListResult;
import com.org.app.core.ApiConfig;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.fragment.BaseFragment;
import com.org.jcbase.view.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGiftRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    View rootView;

    private View emptyView;
    TextView emptyText;

    private MyOrderAdapter adapter;
    List<OrderEntry> records = new ArrayList<>();

    /**
     * Total reported by the server; 0 until a successful reply with a non-empty count.
     */
    private int totalCount = 0;
    /**
     * Highest page applied so far; stays 0 until a success, which routes failures to the empty
     * view.
     */
    private int currentPage = 0;

    /**
     * Routes message 106, posted by requestPage on success, to handleListResult with the page
     * taken from arg1.
     */
    ProgressHandler handler = new ProgressHandler(getActivity(), new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message m) {
            if (106 == m.what) {

                JSONObject data = (JSONObject) m.obj;

                handleListResult(data, m.arg1);
            }

        }
    });

    public static MyGiftRecordFragment newInstance() {

        return new MyGiftRecordFragment();
    }

    /**
     * Turns one reply into list changes; the spinner is stopped first so it ends on both success
     * and failure.
     */
    private void handleListResult(JSONObject data, int page) {

        refreshLayout.setRefreshing(false);

        OrderListResult res = new OrderListResult(data);
        if (res.isSuccess()) {

            // The previous total is kept when the count is empty; a count with non-digits would
            // make parseInt throw.
            if (CommonUtils.isNotEmpty(res.getCount()))
                totalCount = Integer.parseInt(res.getCount());

            // Page 1 wipes the existing rows so a refresh replaces them instead of appending.
            if (page == 1) {
                adapter.setNewData(null);
            }

            for (OrderEntry entry : res.getOrders()) {
                adapter.addData(entry);
            }

            // Set only after a successful reply, so a failed page is requested again on the next
            // load-more.
            currentPage = page;

            // Example: with totalCount 8 and 8 rows loaded, the count is not above 8, so the
            // footer stays ready and the next load-more requests another page; paging ends only
            // once the count exceeds the total.
            if (adapter.getItemCount() > totalCount) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
            }

        } else {

            // A refresh does not reset currentPage, so once any page has loaded, a failed reply
            // shows as a footer failure.
            if (currentPage == 0) {

                emptyText.setText(res.getDesc());
                adapter.setEmptyView(emptyView);
            } else {
                adapter.loadMoreFail();
            }
        }

    }

    /**
     * Wires the refresh layout, list and adapter on rootView each time the view is created, using
     * TYPE_QB rows over the records list.
     */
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


        adapter = new MyOrderAdapter(records, MyOrderAdapter.TYPE_QB);
        adapter.setOnLoadMoreListener(this,listView);
        adapter.setLoadMoreView(new CommonLoadMoreView());

        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it when there are no rows.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_pager2, (ViewGroup) listView.getParent(), false);
        emptyText = (TextView) emptyView.findViewById(R.id.txv_about_empty);
        emptyText.setText(AppUtil.getStringByName("app_title_my_no_order"));

        listView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    /**
     * One GET per page; an error marks the footer failed, a success hands the JSON to handler.
     */
    public void requestPage(final int page) {

        final HttpParams params = new HttpParams();
        params.put("page", page);

        HttpClient.get(getActivity(), ApiConfig.Urls.qbOrderUrl, params,new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
                refreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                // The page rides in arg1 so the replace-or-append choice is made per request.
                Message m = handler.obtainMessage();
                m.what = 106;
                m.arg1 = page;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });

    }

    @Override
    protected void initData() {
        // Just flags dataLoaded when prepared and visible; the first request comes from
        // onCreateView.
        if (!dataLoaded && viewPrepared && userVisible) {

            dataLoaded = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses rootView after the first inflation, but initViews and the page-1 request run on
        // every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_list, null);

        }

        initViews();

        showLoading();
        requestPage(1);
        return rootView;

    }


    /**
     * Called by the adapter when the list asks for more rows.
     */
    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setRefreshing(false);
        // Paging ends here when the adapter already holds more items than the server total;
        // otherwise the page after the last successful one is fetched.
        if (adapter.getItemCount() > totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            requestPage(currentPage+1);
            adapter.setEnableLoadMore(true);
        }
    }


    @Override
    public void onRefresh() {
        // Restarts from page 1 so the reply replaces all rows.
        requestPage(1);
    }
}
