/*
 * Shows a paged list of games for one theme, with pull-to-refresh, load-more and a header holding
 * the theme picture and description. readIntent picks the request url and theme id, then initViews
 * sends page 1 and builds the list. Each requestPage reply travels as message 106 to
 * handleDetailResult. handleDetailResult adds the header on a first load, clears rows for page 1,
 * appends the page's games, stores currentPage, and compares the row count with totalCount to end
 * or continue load-more. isFirstLoad, currentPage and totalCount are shared by the refresh,
 * load-more and handler callbacks.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.adapter.inside.ThemeDetailGameAdapter;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.api.response.GameFindDetailEntity;
import com.org.api.response.GameFindListEntity;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.CommonBaseActivity;
import com.org.jcbase.view.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主题详情游戏列表页面
 */

public class AppThemeDetailGameActivity extends CommonBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Pull-to-refresh and load-more both stop the spinner in handleDetailResult once a page is
     * processed, or in requestPage's onError when the request fails.
     */
    private SwipeRefreshLayout                  refreshLayout;
    private RecyclerView                        recyclerView;// 循环适配器
    private ThemeDetailGameAdapter                          adapter;// 适配器
    /**
     * Handed to the adapter when it is created; handleDetailResult later points this field at each
     * page's list.
     */
    List<GameFindDetailEntity> items = new ArrayList<>();// 数据集合
    /**
     * Parsed from the reply's count string; it keeps its last value when a reply has an empty
     * count.
     */
    private int          totalCount  = 0;//该栏目下数据总量
    /**
     * Set to the page of the last reply handled, so load-more asks for currentPage + 1. For
     * example, after page 2 is handled, the next request is page 3.
     */
    private int          currentPage = 0;// 当前加载到第几页
    /**
     * Default endpoint, replaced when the intent carries app_url.
     */
    String url           = ApiConfig.Urls.gameThemeUrl;
    String themeId       = "";// 主题Id
    /**
     * True until the first message 106 is handled. onRefresh sets it again, so the header block in
     * handleDetailResult runs again after each refresh.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarBackground(AppUtil.getDrawableId("white")
                , AppUtil.getDrawableId("gray_4")
                , true, AppUtil.getAnimId("title_icon_back_black")
                , AppUtil.getStringByName("app_title_left_text")
                , "", false, "",
                false, 0);
        // Bus subscription lasts until onDestroy.
        BusHelper.register(this);
        setContentView(R.layout.activity_mygift);
        readIntent();
        // readIntent has to run first so url and themeId come from the intent before the first
        // request is sent.
        initViews();
    }

    /**
     * Missing extras, or a null intent, leave the defaults in place: gameThemeUrl and an empty
     * themeId.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("app_url")) {
                url = intent.getStringExtra("app_url");
            }

            if (intent.hasExtra("app_param1")) {
                themeId = intent.getStringExtra("app_param1");
            }
        }
    }

    private void initViews() {

        // The loading view covers the first request; both onSuccess and onError in requestPage
        // hide it.
        showLoading();
        requestPage(1);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(AppUtil.getDrawableId("green_deep")
                , AppUtil.getDrawableId("orangered")
                , AppUtil.getDrawableId("button_unselected"), AppUtil.getDrawableId("red_text"));
        recyclerView = (RecyclerView) findViewById(R.id.rcl_mygift_list);
        // Rows are laid out in a vertical LinearLayoutManager.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((DefaultItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        adapter = new ThemeDetailGameAdapter(items);
        // Reaching the end of the list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Opens the article page with the game id of the clicked row.
                launchActivity(AppGameArticleWebViewActivity.class
                        , adapter.getItem(i).getGameId());
            }
        });


    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // 返回按钮关闭当前页面

        finish();
    }

    public void requestPage(final int page) {

        HttpParams params = new HttpParams();
        // Sends the theme id and the 1-based page number as query parameters.
        params.put(
                "themeid", themeId);
        params.put(
                "page", page);
        HttpClient.get(this, url, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();
                Message m = handler.obtainMessage();
                m.what = 106;
                // arg1 carries the requested page, so handleDetailResult knows whether to clear
                // the old rows.
                m.arg1 = page;
                m.obj = response;
                handler.sendMessage(m);
            }

            @Override
            public void onError() {
                hideLoading();
                // 同样经 handler：第一页请求发出时列表还没建好
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /** 右侧按钮点击跳转到下载管理页面 */

    @Override
    protected void onOkClick() {
        super.onOkClick();
        launchActivity(AppGameDownLoadActivity.class);
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row whenever the screen returns to the front. The adapter exists by then,
        // because onCreate always runs before onResume.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; the page-1 branch in handleDetailResult then clears the old rows.
        isFirstLoad = true;
        requestPage(1);
    }

    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setRefreshing(false);

        // Uses the same end test as handleDetailResult. With totalCount 20, load-more ends only
        // once getItemCount() reaches 22; at 21 or fewer, the next page is requested.
        if (adapter.getItemCount() - 1 > totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            requestPage(currentPage + 1);
            adapter.setEnableLoadMore(true);
        }
        refreshLayout.setRefreshing(false);
    }

    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            // Only message 106 is handled here. isFirstLoad is cleared after handling, even when
            // the reply reports failure.
            if (106 == msg.what) {

                JSONObject response = (JSONObject) msg.obj;
                handleDetailResult(response, msg.arg1);
                isFirstLoad = false;
            }
        }
    });// 主线程Handler，处理请求结果

    private void handleDetailResult(JSONObject response, int page) {
        // A reply that is not successful skips all list changes and only fails the load-more
        // footer.
        GameFindListEntity entity = new GameFindListEntity(response);
        if (entity.isSuccess()) {

            // Inflates the header, fills it with the theme picture and description, sets the
            // screen title to the theme title, then attaches it. The adapter is set on the
            // RecyclerView again after the header is added.
            if (isFirstLoad) {
                // 添加头部
                final View view = getLayoutInflater()
                        .inflate(R.layout.item_find_theme_detail_title, (ViewGroup) recyclerView.getParent(), false);
                ImageView iv = (ImageView) view.findViewById(R.id.imv_theme_detail_theme_picture);
                TextView txv = (TextView) view.findViewById(R.id.imv_theme_detail_theme_desc);
                Glide.with(this)
                        .load(entity.getThemePictureUrl())
                        .placeholder(R.drawable.app_theme_loading_theme_picture)
                        .error(R.drawable.app_theme_loaded_error_theme_picture)
                        .into(iv);

                txv.setText(entity.getThemeDesc());
                setTitleText(entity.getThemeTitle());

                adapter.setHeaderView(view);
                recyclerView.setAdapter(adapter);

            }

            AppLogger.error("热门主题详情游戏列表页:", "图" + entity.getThemePictureUrl()
                + "文：" + entity.getThemeDesc());
            AppLogger.error("热门主题详情列表", "entity.getResult()" + entity.getResult());
            // The count is parsed only when it is non-empty. A non-numeric string would make
            // Integer.parseInt throw NumberFormatException.
            if (CommonUtils.isNotEmpty(entity.getCount())) {
                totalCount = Integer.parseInt(entity.getCount());
            }

            // 刷新数据
            if (page == 1) {
                // Page 1 replaces all rows; later pages append to what is already shown.
                adapter.setNewData(null);
            }

            items = entity.getList();

            // 热门主题详情游戏列表数组
            for (GameFindDetailEntity rec : entity.getList()) {
                // The page's games are appended one by one after any rows already present.
                adapter.addData(rec);
            }
            // 记录当前页码
            currentPage = page;

            // Ends load-more once the row count minus one exceeds totalCount; otherwise it marks
            // this load complete so the next scroll can ask for another page.
            if (adapter.getItemCount() - 1 > totalCount) {
                adapter.loadMoreEnd(false);
                AppLogger.error("主题详情游戏列表，已达总数，当前数",
                        adapter.getItemCount() - 1 + ",总数：" + totalCount);
            } else {
                AppLogger.error("主题详情游戏列表，未达总数，当前数",
                        adapter.getItemCount() - 1 + ",总数：" + totalCount);
                adapter.loadMoreComplete();
            }

        } else {
            adapter.loadMoreFail();
        }

        // Stops the refresh spinner after both success and failure.
        refreshLayout.setRefreshing(false);
    }

}
