/*
 * Shows a paged list of games fetched from a server URL, with pull-to-refresh and load-more, where
 * each row opens a detail screen or drives an APK download. loadPage sends a GET for one page. Its
 * success callback passes the JSON and the page number through handler to handleResponse, which
 * clears the rows on page 1, appends the new ones, and compares the adapter's item count with the
 * server's count to decide whether more pages remain. onRefresh and onLoadMoreRequested call
 * loadPage again, with page 1 or the next page. Download buttons go to handleDownloadClick, which
 * uses the shared DownloadManager that onCreate obtains before initViews hands it to the adapter.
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
import com.weltatra.market.adapter.inside.MoreGameAdapter;
import com.org.app.core.ApiConfig;
import com.org.api.response.GameDetailEntity;
import com.org.api.response.GameInfoListResult;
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

public class AppMoreGameActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the rows on screen; its item count, checked against totalCount, decides when load-more
     * stops.
     */
    private MoreGameAdapter adapter;
    /**
     * Shared manager from DownloadService. It must be set before initViews, because the adapter is
     * built with it.
     */
    private DownloadManager downloadManager;
    /**
     * Set on each download click to the row that was tapped.
     */
    private GameDetailEntity currentGame;

    /**
     * Handed to the adapter's constructor. handleResponse later points this field at the newest
     * page's list, which does not change the list the adapter was given.
     */
    List<GameDetailEntity> gameList = new ArrayList();
    /**
     * Item total reported by the server. It stays 0 until a response carries a non-empty count.
     */
    private int totalCount = 0;
    /**
     * Last page that handleResponse applied; load-more asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Default list address, replaced by the "app_url" extra in readIntent.
     */
    String listUrl = ApiConfig.Urls.themeUrl;

    /**
     * Only messages with what 106 are handled. loadPage's onSuccess packs the page number into
     * arg1 and the JSON into obj; any other code is ignored.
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
     * Applies one page of results. On failure it only marks load-more as failed, and in both cases
     * it stops the refresh spinner.
     */
    private void handleResponse(JSONObject jsonObject, int page) {
        GameInfoListResult msg = new GameInfoListResult(jsonObject);
        if (msg.isSuccess()) {
            // An empty count keeps the previous total; a non-numeric one makes parseInt throw
            // NumberFormatException.
            if (CommonUtils.isNotEmpty(msg.getCount()))
                totalCount = Integer.parseInt(msg.getCount());
            // Page 1 comes from the first load or a pull-refresh, so the old rows are dropped
            // first; otherwise a refresh would duplicate them.
            if (page == 1) {
                adapter.setNewData(null);
            }
            gameList = msg.getGames();
            for (GameDetailEntity entity : msg.getGames())
                adapter.addData(entity);
            currentPage = page;
            // For example, with totalCount 20, an item count of 21 ends load-more, while 20 or
            // fewer calls loadMoreComplete so the next page can be requested.
            if (adapter.getItemCount() > totalCount)
                adapter.loadMoreEnd(false);
            else
                adapter.loadMoreComplete();
        } else
            adapter.loadMoreFail();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Acts on a row's download button. Installed apps are opened; otherwise the tap starts,
     * pauses, resumes or finishes that game's download.
     */
    private void handleDownloadClick(final int position) {
        currentGame = adapter.getItem(position);
        // The installed check runs only when the row has a package name; otherwise the code falls
        // through to the download path.
        if (CommonUtils.isNotEmpty(currentGame.getApkName()) && ApkUtils.isAppInstalled(AppMoreGameActivity.this, currentGame.getApkName())) {
            AppLogger.error("更多游戏页，已下载", "包名:" + currentGame.getApkName());
            ApkUtils.openApp(currentGame.getApkName());
        } else {
            String downUrl = adapter.getItem(position).getDownUrl();
            // A URL shorter than 4 characters or not ending in ".apk" only shows a toast, and the
            // method returns before the row is redrawn.
            if (downUrl.length() < 4 || !downUrl.endsWith(".apk")) {
                showToast(adapter.getItem(position).getGameName() + AppUtil.getStringByName("app_url_error"));
                return;
            }
            // Downloads are keyed by their URL, so a game with a task already in the manager goes
            // to the state switch below.
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(adapter.getItem(position).getDownUrl());
            if (downloadInfo == null) {
                GetRequest request = OkGo.get(adapter.getItem(position).getDownUrl());
                UserInfo userInfo = new UserInfo();
                // The new task carries a UserInfo whose fields hold the game's id, APK name, icon
                // URL, name and download URL. The download URL is also the task key.
                userInfo.setAvatar(adapter.getItem(position).getId());
                userInfo.setSign(adapter.getItem(position).getApkName());
                userInfo.setToken(adapter.getItem(position).getIconUrl());
                userInfo.setUserId(adapter.getItem(position).getGameName());
                userInfo.setNickname(adapter.getItem(position).getDownUrl());
                downloadManager.addTask(userInfo.getNickname(), userInfo, request, null);
            } else {
                AppLogger.error("下载操作", "下载状态" + downloadInfo.getState());
                // Repeated taps toggle the task: idle, paused or failed tasks restart, queued or
                // running tasks pause.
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
                        // A finished file is opened if its package is already installed; otherwise
                        // the installer is started.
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
            // Redraws the tapped row so its button shows the new download state.
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Must run before initViews, since initViews sends the first request to listUrl.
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
        adapter = new MoreGameAdapter(gameList, downloadManager);
        // Gives the adapter the current installed packages; onResume repeats this.
        adapter.updateAllPackageNames(getInstalledPackages());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped game, passing its id.
                launchActivity(AppGameDetialActivity.class, AppMoreGameActivity.this.adapter.getItem(position).getId());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the view whose id resolves from "btn_download_game" starts the download
                // handling.
                if (view.getId() == AppUtil.getStyleId("btn_download_game"))
                    handleDownloadClick(position);
            }
        });
        // The loading indicator is hidden by either of loadPage's callbacks.
        showLoading();
        loadPage(1);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * Requests one page from listUrl, sending the page number as the "page" parameter.
     */
    public void loadPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        HttpClient.get(this, listUrl, params, new HttpCallback() {

            @Override
            public void onError() {
                hideLoading();
                // A failed request marks load-more as failed and stops the pull-refresh spinner.
                adapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                // The page is carried in arg1 so handleResponse knows whether to clear the list.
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
        // The right title-bar button opens the downloads screen.
        launchActivity(AppGameDownLoadActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), "", false, "", true, AppUtil.getAnimId("icon_goto_download_black"));
        // Paired with the unregister in onDestroy.
        BusHelper.register(this);
        downloadManager = DownloadService.getDownloadManager();
        setContentView(R.layout.activity_mygift);
        // The intent's URL override is read before initViews sends the first request.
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
        // Uses the same end-of-list test as handleResponse; while more remain, the next page is
        // requested.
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
        // The old rows stay until the response arrives; handleResponse then clears them because
        // the page is 1.
        loadPage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the installed packages and redraws every row, so rows for apps installed or
        // removed while this screen was away show the current state.
        adapter.updateAllPackageNames(getInstalledPackages());
        adapter.notifyDataSetChanged();
    }
}
