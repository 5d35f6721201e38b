/*
 * Shows a paged list of themes from a server URL, with pull-to-refresh and load-more, where
 * tapping a row opens that theme's detail screen. loadPage sends a GET with "isEntry" false and
 * the page number. Its success callback routes the JSON and the page through handler to
 * handleResponse, which clears the rows on page 1, appends the new ones, and compares the
 * adapter's item count with the server's count to decide whether more pages remain. onRefresh
 * restarts at page 1 and onLoadMoreRequested asks for currentPage + 1.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.adapter.inside.MoreThemeAdapter;
import com.org.app.core.ApiConfig;
import com.org.api.response.GameFindDetailEntity;
import com.org.api.response.GameFindListEntity;
import com.org.app.bus.BusHelper;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.CommonBaseActivity;
import com.org.jcbase.view.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppMoreThemeActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MoreThemeAdapter adapter;

    /**
     * Passed to the adapter's constructor. handleResponse later reassigns this field to the newest
     * page's list, which does not alter the adapter's list.
     */
    List<GameFindDetailEntity> gameList = new ArrayList();
    /**
     * Server-reported total, 0 until a response supplies a non-empty count.
     */
    private int totalCount = 0;
    /**
     * Last page that handleResponse applied; load-more requests the one after it.
     */
    private int currentPage = 0;
    /**
     * Default address, replaced when the intent carries "app_url".
     */
    String listUrl = ApiConfig.Urls.themeUrl;

    /**
     * Routes only what 106 to handleResponse, with the page in arg1 and the JSON in obj as set by
     * loadPage.
     */
    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            if (106 == msg.what) {
                handleResponse((JSONObject) msg.obj, msg.arg1);
            }
        }
    });

    /**
     * Applies one page of results. Failure marks load-more as failed, and either way the refresh
     * spinner stops.
     */
    private void handleResponse(JSONObject jsonObject, int page) {
        GameFindListEntity msg = new GameFindListEntity(jsonObject);
        if (msg.isSuccess()) {
            // An empty count keeps the old total; a non-numeric one makes parseInt throw
            // NumberFormatException.
            if (CommonUtils.isNotEmpty(msg.getCount()))
                totalCount = Integer.parseInt(msg.getCount());
            // Page 1 comes from the first load or a refresh, so the old rows are cleared to avoid
            // duplicates.
            if (page == 1) {
                adapter.setNewData(null);
            }
            gameList = msg.getList();
            for (GameFindDetailEntity entity : msg.getList())
                adapter.addData(entity);
            currentPage = page;
            // For example, with a total of 10, an item count of 11 ends load-more, while 10 or
            // fewer leaves it open.
            if (adapter.getItemCount() > totalCount)
                adapter.loadMoreEnd(false);
            else
                adapter.loadMoreComplete();
        } else
            adapter.loadMoreFail();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Must run before initViews, which sends the first request.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("app_url")) {
                listUrl = intent.getStringExtra("app_url");
            }
        }
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(AppUtil.getDrawableId("green_deep"), AppUtil.getDrawableId("orangered"),
                AppUtil.getDrawableId("button_unselected"), AppUtil.getDrawableId("red_text"));

        recyclerView = (RecyclerView) findViewById(R.id.rcl_mygift_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MoreThemeAdapter(gameList);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped row's theme id.
                launchActivity(AppThemeDetailGameActivity.class, AppMoreThemeActivity.this.adapter.getItem(position).getThemeId());
            }
        });

        // Either loadPage callback hides this indicator.
        showLoading();
        loadPage(1);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    public void loadPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("isEntry", false);
        params.put("page", page);
        HttpClient.get(this, listUrl, params, new HttpCallback() {

            @Override
            public void onError() {
                hideLoading();
                // A failed request marks load-more as failed and stops the spinner; currentPage is
                // left unchanged.
                adapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                // The page number rides in arg1 so page 1 can clear the list.
                Message msg = handler.obtainMessage();
                msg.what = 106;
                msg.arg1 = page;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onOkClick() {
        super.onOkClick();
        // Opens the downloads screen from the title bar's right button.
        launchActivity(AppGameDownLoadActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), AppUtil.getStringByName("app_find_theme"), false, "", false, 0);
        // Paired with the unregister in onDestroy.
        BusHelper.register(this);
        setContentView(R.layout.activity_mygift);
        readIntent();
        initViews();
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setRefreshing(false);
        // Same end test as handleResponse; otherwise the next page is requested and load-more is
        // re-enabled.
        if (adapter.getItemCount() > totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            loadPage(currentPage + 1);
            adapter.setEnableLoadMore(true);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The current rows stay until the reply, which clears them because the page is 1.
        loadPage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row on each return to this screen.
        adapter.notifyDataSetChanged();
    }
}
