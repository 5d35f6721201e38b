/*
 * Shows a home list in a 12-column grid built from four data sets: banners and three game lists,
 * each fetched over HTTP. Every successful response replaces its set, rebuilds the whole CardItem
 * list in place and notifies the adapter, so sections appear in whatever order the answers arrive.
 * Taps on rows go by item type to other activities. Taps on a row's download button either launch
 * the installed app or drive the shared DownloadManager through start, pause and install. Banner
 * taps come in on the event bus, and pull-to-refresh repeats the full load.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppGameArticleWebViewActivity;
import com.weltatra.market.activity.AppGameDetialActivity;
import com.weltatra.market.activity.AppMoreGameActivity;
import com.weltatra.market.activity.AppMoreRecommendGameActivity;
import com.weltatra.market.activity.AppMoreThemeActivity;
import com.weltatra.market.activity.AppShowWebViewActivity;
import com.weltatra.market.activity.AppThemeDetailGameActivity;
import com.weltatra.market.adapter.inside.HomePageAdapter;
import com.weltatra.market.entity.CardItem;
import com.org.api.response.FeaturedEntity;
import com.org.api.response.FeaturedListEntity;
import com.org.api.response.GameDetailEntity;
import com.org.api.response.GameInfoListResult;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.model.UserInfo;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.jcbase.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 首页：轮播图、快捷入口（热门主题、推荐游戏、全部游戏）、精品游戏、腾讯游戏和新游戏
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HomePageAdapter adapter;
    private DownloadManager downloadManager;

    private ArrayList<FeaturedEntity> banners = new ArrayList<>();
    private List<GameDetailEntity> fineGames = new ArrayList<>();
    private List<GameDetailEntity> txGames = new ArrayList<>();
    private List<GameDetailEntity> newGames = new ArrayList<>();
    List<CardItem> items = new ArrayList<>();

    View rootView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again, but
        // initViews still runs each time and builds a new adapter over it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find, null);
        }
        // Each registration here is matched by the unregister in onDestroyView, so repeated view
        // creation never leaves two subscriptions at once.
        BusHelper.register(this);
        downloadManager = DownloadService.getDownloadManager();
        initViews();
        // This must be set before initData, whose gate also needs it; otherwise the first load is
        // skipped.
        viewPrepared = true;
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rcl_home_list);
        // 12 列：快捷入口每个占 4 列，新游戏每个占 3 列，其余整行
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 12));
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout = rootView.findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The four refresh colours are looked up by resource name through AppUtil rather than by R
        // ids.
        refreshLayout.setColorSchemeResources(
                AppUtil.getDrawableId("green_deep"),
                AppUtil.getDrawableId("orangered"),
                AppUtil.getDrawableId("button_unselected"),
                AppUtil.getDrawableId("red_text"));

        // Building before the adapter exists gives a first screen even with no data: banner, three
        // quick entries and footer, 1 + 3 + 1 = 5 items.
        buildItems();
        // The adapter gets the same list object that buildItems clears and refills, so the field
        // must never be reassigned or the adapter would keep showing the old list.
        adapter = new HomePageAdapter(getContext(), items, downloadManager);
        // The installed package names let game rows choose between an open and a download label.
        adapter.updateAllPackageNames(getInstalledPackages());
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Spans come from each CardItem: the three quick entries take 4 of 12 columns each
                // and fill one row, and new games take 3, so four fit per row.
                return items.get(i).getSpanSize();
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openItem(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the download button among a row's child views is handled; its id is
                // resolved by name.
                if (view.getId() == AppUtil.getStyleId("txv_download_game")) {
                    downloadOrOpenItem(position);
                }
            }
        });
    }

    private void openItem(int position) {
        // The position indexes the shared items list directly, which holds because the adapter
        // renders that same list.
        CardItem item = items.get(position);
        switch (item.getItemType()) {
            // Types 12, 13 and 14 are the quick entries, 3 and 4 are section headers that open a
            // full list for their URL, and 5, 6 and 11 are game rows that open the game's detail
            // by id; the banner (1), new-game header (10) and footer (7) do nothing here.
            case 12:
                openActivity(AppMoreThemeActivity.class);
                break;
            case 13:
                openActivity(AppMoreRecommendGameActivity.class);
                break;
            case 14:
                openActivity(AppMoreGameActivity.class, item.getTitle(), ApiConfig.Urls.allListUrl);
                break;
            case 3:
                openActivity(AppMoreGameActivity.class, item.getTitle(), ApiConfig.Urls.fineListUrl);
                break;
            case 4:
                openActivity(AppMoreGameActivity.class, item.getTitle(), ApiConfig.Urls.txListUrl);
                break;
            case 5:
            case 6:
            case 11:
                openActivity(AppGameDetialActivity.class, item.getConfig().getId());
                break;
            default:
                break;
        }
    }

    private void downloadOrOpenItem(int position) {
        // Only game rows carry a config, so this relies on the button existing only on those rows.
        GameDetailEntity game = items.get(position).getConfig();
        // The installed check comes first, so an installed game's button launches it instead of
        // downloading again.
        if (CommonUtils.isNotEmpty(game.getApkName()) && ApkUtils.isAppInstalled(getContext(), game.getApkName())) {
            ApkUtils.openApp(game.getApkName());
            return;
        }
        String downUrl = game.getDownUrl();
        if (downUrl.length() < 4 || !downUrl.endsWith(".apk")) {
            showToast(game.getGameName() + AppUtil.getStringByName("app_url_error"));
            return;
        }
        // Download tasks are looked up by URL, the same key used when adding one below.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downUrl);
        if (downloadInfo == null) {
            //本地不存在此下载任务
            GetRequest request = OkGo.get(downUrl);
            // The UserInfo only carries the game's fields to the task: avatar holds the id, sign
            // the package name, token the icon URL, userId the name and nickname the download URL.
            UserInfo userInfo = new UserInfo();
            userInfo.setAvatar(game.getId());
            userInfo.setSign(game.getApkName());
            userInfo.setToken(game.getIconUrl());
            userInfo.setUserId(game.getGameName());
            userInfo.setNickname(downUrl);
            downloadManager.addTask(userInfo.getNickname(), userInfo, request, null);
        } else {
            //本地存在此下载任务，按状态处理
            switch (downloadInfo.getState()) {
                // NONE, PAUSE and ERROR restart with the stored request and listener, while
                // WAITING and DOWNLOADING pause, so repeated taps toggle the download.
                case DownloadManager.NONE:
                case DownloadManager.PAUSE:
                case DownloadManager.ERROR:
                    downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                    break;
                case DownloadManager.WAITING:
                case DownloadManager.DOWNLOADING:
                    downloadManager.pauseTask(downloadInfo.getUrl());
                    break;
                case DownloadManager.FINISH:
                    // A finished file is opened if its package is already installed, otherwise
                    // handed to the installer.
                    if (ApkUtils.isApkInstalled(getContext(), new File(downloadInfo.getTargetPath()))) {
                        ApkUtils.openApp(ApkUtils.getApkPackageName(getContext(), downloadInfo.getTargetPath()));
                    } else {
                        ApkUtils.installApk(getContext(), new File(downloadInfo.getTargetPath()));
                    }
                    break;
                default:
                    break;
            }
        }
        // Only this row is redrawn so its button shows the new state; change animations were
        // turned off in initViews, so the redraw does not flash.
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void initData() {
        // Data loads once per fragment, and only after the view exists and the page is visible;
        // onRefresh calls loadAllData directly and skips this gate.
        if (!dataLoaded && viewPrepared && userVisible) {
            loadAllData();
            dataLoaded = true;
        }
    }

    private void loadAllData() {
        // The four requests run independently, so one load can rebuild the list up to four times.
        HttpClient.get(getActivity(), ApiConfig.Urls.topBannerUrl, null, new HttpCallback() {
            @Override
            public void onError() {
                // Only the banner request stops the refresh spinner, so it stops when the banners
                // answer, whatever the game requests do.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                refreshLayout.setRefreshing(false);
                FeaturedListEntity entity = new FeaturedListEntity(response);
                if (entity.isSuccess()) {
                    // Banners are replaced by reference, while game lists must be refilled in
                    // place, because loadGames holds the list object it was given.
                    banners = entity.getList();
                    refreshAdapter();
                }
            }
        });
        loadGames(ApiConfig.Urls.fineGameUrl, fineGames);
        loadGames(ApiConfig.Urls.txGameUrl, txGames);
        loadGames(ApiConfig.Urls.newGameUrl, newGames);
    }

    //加载一组游戏，结果放入 games 后重建列表
    private void loadGames(String url, final List<GameDetailEntity> games) {
        // On error nothing changes, so the section keeps whatever games it had before.
        HttpClient.get(getActivity(), url, null, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                GameInfoListResult result = new GameInfoListResult(response);
                if (result.isSuccess()) {
                    // Clearing the passed-in list updates the field itself; a successful empty
                    // answer removes that section, header included.
                    games.clear();
                    games.addAll(result.getGames());
                    refreshAdapter();
                }
            }
        });
    }

    private void refreshAdapter() {
        // A full rebuild is needed because a section appearing or vanishing shifts every later
        // position.
        buildItems();
        adapter.notifyDataSetChanged();
    }

    //轮播图(1)、快捷入口(12/13/14)、精品游戏(3/5)、腾讯游戏(4/6)、新游戏(10/11)、底部条目(7)
    private void buildItems() {
        // Example: 2 fine games, no Tencent games and 5 new games give 1 + 3 + (1 + 2) + 0 + (1 +
        // 5) + 1 = 14 items.
        items.clear();
        // The banner row is added even while banners is empty, so the carousel shows its
        // placeholders.
        items.add(new CardItem(1, 12, banners));
        items.add(new CardItem(12, 4));
        items.add(new CardItem(13, 4));
        // Only the third quick entry gets a title, taken from a string resource, and its icon id
        // is 0.
        items.add(new CardItem(14, 4, AppUtil.getStringByName("app_home_fast_in_all_themes"), 0));
        if (fineGames.size() > 0) {
            items.add(new CardItem(3, 12, "精品游戏", AppUtil.getAnimId("icon_find_recommend_game")));
            for (GameDetailEntity game : fineGames) {
                items.add(new CardItem(5, 12, game));
            }
        }
        if (txGames.size() > 0) {
            items.add(new CardItem(4, 12, "腾讯游戏", AppUtil.getAnimId("icon_find_recommend_game")));
            for (GameDetailEntity game : txGames) {
                items.add(new CardItem(6, 12, game));
            }
        }
        if (newGames.size() > 0) {
            items.add(new CardItem(10, 12, "新游戏", AppUtil.getAnimId("icon_find_recommend_game")));
            for (GameDetailEntity game : newGames) {
                items.add(new CardItem(11, 3, game));
            }
        }
        // The full-width footer always comes last.
        items.add(new CardItem(7, 12));
    }

    @Subscriber(tag = "EVENT_CLICK_BANNER")
    public void onClickBanner(int position) {
        // 按轮播图的 type：1 游戏，2 外链，3 主题，4 文章；数据到达前的占位图不响应
        if (position >= banners.size()) {
            return;
        }
        FeaturedEntity banner = banners.get(position);
        // The type is compared as a string, and a type other than 1 to 4 does nothing.
        if ("1".equals(banner.getType())) {
            openActivity(AppGameDetialActivity.class, banner.getGameId());
        } else if ("2".equals(banner.getType())) {
            openActivity(AppShowWebViewActivity.class, banner.getTitle(), banner.getUrl());
        } else if ("3".equals(banner.getType())) {
            openActivity(AppThemeDetailGameActivity.class, banner.getThemeId());
        } else if ("4".equals(banner.getType())) {
            openActivity(AppGameArticleWebViewActivity.class, banner.getGameId());
        }
    }

    @Override
    public void onRefresh() {
        // Reloads every section regardless of dataLoaded, so the rebuilt list is driven again by
        // the responses.
        loadAllData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到页面时刷新已安装列表，游戏行的按钮随之更新
        if (adapter != null) {
            adapter.updateAllPackageNames(getInstalledPackages());
            adapter.notifyDataSetChanged();
        }
    }
}
