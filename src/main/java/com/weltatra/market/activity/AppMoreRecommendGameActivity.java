/*
 * Shows a paged list of recommended games from a server URL, with pull-to-refresh and load-more,
 * where each row opens an article web view or drives an APK download. loadPage sends a GET with
 * "isEntry" false and the page number. Its success callback passes the JSON and the page through
 * handler to handleResponse, which clears the rows on page 1, appends the list, and compares the
 * adapter's item count with the server's count to decide whether load-more should end. onRefresh
 * asks for page 1 and onLoadMoreRequested for currentPage + 1. Download buttons reach
 * handleDownloadClick, which uses the DownloadManager that onCreate fetches before initViews
 * builds the adapter with it.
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.weltatra.market.R;
import com.weltatra.market.adapter.inside.MoreRecommendGameAdapter;
import com.org.app.core.ApiConfig;
import com.org.api.response.GameFindDetailEntity;
import com.org.api.response.GameFindListEntity;
import com.org.app.bus.BusHelper;
import com.org.app.model.UserInfo;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.CommonBaseActivity;
import com.org.jcbase.view.CommonLoadMoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppMoreRecommendGameActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Displays the rows; its item count, checked against totalCount, decides when load-more ends.
     */
    private MoreRecommendGameAdapter adapter;
    /**
     * Shared manager from DownloadService. It is assigned in onCreate before initViews, because
     * the adapter's constructor takes it.
     */
    private DownloadManager downloadManager;
    /**
     * Updated on every download tap to the tapped row.
     */
    private GameFindDetailEntity currentGame;

    /**
     * Given to the adapter's constructor. handleResponse later reassigns this field to the latest
     * page's list, which leaves the adapter's own list unchanged.
     */
    List<GameFindDetailEntity> gameList = new ArrayList();
    /**
     * Total reported by the server. It remains 0 until a response has a non-empty count.
     */
    private int totalCount = 0;
    /**
     * Last page that handleResponse applied; the next load-more requests one past it.
     */
    private int currentPage = 0;
    /**
     * Default request address, overridden by the "app_url" intent extra.
     */
    String listUrl = ApiConfig.Urls.gameRecommendUrl;

    /**
     * Handles only what 106, the code loadPage's onSuccess uses, with the page number in arg1 and
     * the JSON in obj.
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
     * Applies one page of results. On failure it marks load-more as failed, and in both cases it
     * stops the refresh spinner.
     */
    private void handleResponse(JSONObject jsonObject, int page) {
        GameFindListEntity msg = new GameFindListEntity(jsonObject);
        if (msg.isSuccess()) {
            // An empty count keeps the earlier total; a non-numeric count makes parseInt throw
            // NumberFormatException.
            if (CommonUtils.isNotEmpty(msg.getCount()))
                totalCount = Integer.parseInt(msg.getCount());
            // Page 1 means a first load or pull-refresh, so the existing rows are removed before
            // the new ones are added.
            if (page == 1) {
                adapter.setNewData(null);
            }
            gameList = msg.getList();
            for (GameFindDetailEntity entity : gameList)
                adapter.addData(entity);
            currentPage = page;
            // For example, with a total of 15, an item count of 16 ends load-more, while 15 or
            // fewer completes this load and keeps paging open. Both branches log the two counts.
            if (adapter.getItemCount() > totalCount) {
                AppLogger.error("更多推荐，已达总数，当前数", adapter.getItemCount() + ",总数：" + totalCount);
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
                AppLogger.error("更多推荐，未达总数，当前数", adapter.getItemCount() + ",总数：" + totalCount);
            }
        } else
            adapter.loadMoreFail();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Handles a row's download button. It opens the app when it is installed; otherwise it starts,
     * pauses, resumes or completes the download for the row's game URL.
     */
    private void handleDownloadClick(final int position) {
        currentGame = adapter.getItem(position);
        // The installed check needs a non-empty package name; without one the code takes the
        // download path.
        if (CommonUtils.isNotEmpty(adapter.getItem(position).getPackName()) && ApkUtils.isAppInstalled(AppMoreRecommendGameActivity.this, adapter.getItem(position).getPackName())) {
            AppLogger.error("更多推荐游戏页，已下载", "包名:" + currentGame.getPackName());
            ApkUtils.openApp(adapter.getItem(position).getPackName());
        } else {
            String downUrl = adapter.getItem(position).getGameUrl();
            // A game URL under 4 characters or not ending in ".apk" shows a toast and returns
            // before the row is redrawn.
            if (downUrl.length() < 4 || !downUrl.endsWith(".apk")) {
                showToast(adapter.getItem(position).getGameName() + AppUtil.getStringByName("app_url_error"));
                return;
            }
            // The URL is the task key in the shared manager, so a null result means no task exists
            // yet for this game.
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downUrl);
            if (downloadInfo == null) {
                GetRequest request = OkGo.get(downUrl);
                UserInfo userInfo = new UserInfo();
                // The new task's UserInfo stores the row's id, package name, icon URL, game name
                // and game URL. The URL also serves as the task key.
                userInfo.setAvatar(adapter.getItem(position).getId());
                userInfo.setSign(adapter.getItem(position).getPackName());
                userInfo.setToken(adapter.getItem(position).getGameIconUrl());
                userInfo.setUserId(adapter.getItem(position).getGameName());
                userInfo.setNickname(downUrl);
                downloadManager.addTask(userInfo.getNickname(), userInfo, request, null);
            } else {
                AppLogger.error("下载操作", "下载状态" + downloadInfo.getState());
                // Taps toggle an existing task: NONE, PAUSE and ERROR restart it, WAITING and
                // DOWNLOADING pause it.
                switch (downloadInfo.getState()) {
                    case DownloadManager.NONE:
                    case DownloadManager.PAUSE:
                    case DownloadManager.ERROR:
                        AppLogger.error("下载操作", "开始下载");
                        downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                        break;
                    case DownloadManager.WAITING:
                    case DownloadManager.DOWNLOADING:
                        AppLogger.error("下载操作", "暂停下载");
                        downloadManager.pauseTask(downloadInfo.getUrl());
                        break;
                    case DownloadManager.FINISH:
                        AppLogger.error("下载操作", "完成下载");
                        // A finished APK whose package is installed is opened; otherwise the
                        // installer is launched.
                        if (ApkUtils.isApkInstalled(this, new File(downloadInfo.getTargetPath()))) {
                            ApkUtils.openApp(ApkUtils.getApkPackageName(this, downloadInfo.getTargetPath()));
                        } else {
                            ApkUtils.installApk(this, new File(downloadInfo.getTargetPath()));
                        }
                        break;
                    default:
                        break;
                }
            }
            // Redraws the tapped row so its button reflects the changed task state.
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Runs before initViews, which immediately requests page 1 from listUrl.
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
        adapter = new MoreRecommendGameAdapter(gameList, downloadManager);
        // Gives the adapter the current installed packages; onResume refreshes this.
        adapter.updateAllPackageNames(getInstalledPackages());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The article screen receives the row's game id, while downloads are tagged with
                // the row's id.
                launchActivity(AppGameArticleWebViewActivity.class, AppMoreRecommendGameActivity.this.adapter.getItem(position).getGameId());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view whose id resolves from "txv_download_game" triggers download
                // handling.
                if (view.getId() == AppUtil.getStyleId("txv_download_game"))
                    handleDownloadClick(position);
            }
        });
        // Both loadPage callbacks hide this loading indicator.
        showLoading();
        loadPage(1);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * Sends "isEntry" false and the page number to listUrl.
     */
    public void loadPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("isEntry", false);
        params.put("page", page);
        HttpClient.get(this, listUrl, params, new HttpCallback() {

            @Override
            public void onError() {
                hideLoading();
                // A failed request marks load-more as failed and stops the refresh spinner, and
                // leaves currentPage unchanged.
                adapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                // The page number rides in arg1 so the handler can tell page 1 apart from later
                // pages.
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
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), AppUtil.getStringByName("app_find_recommend_game"), false, "", false, 0);
        // Paired with the unregister in onDestroy.
        BusHelper.register(this);
        downloadManager = DownloadService.getDownloadManager();
        setContentView(R.layout.activity_mygift);
        // The URL override must be in place before initViews sends the first request.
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
        // Same end-of-list test as handleResponse; while more remain, page currentPage + 1 is
        // requested and load-more is re-enabled.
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
        // Existing rows remain until the response, which clears them because the page is 1.
        loadPage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the installed packages and redraws all rows, so rows for apps installed
        // elsewhere show the open state on return.
        adapter.updateAllPackageNames(getInstalledPackages());
        adapter.notifyDataSetChanged();
    }
}
