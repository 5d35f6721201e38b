/*
 * Builds the discovery screen as a 12-span grid whose rows live in one shared FindPageData list
 * that always starts with a banner row. onCreateView sets up the views and calls initData, which
 * fetches banners, themes, recommended games and articles once the view is prepared and the page
 * is visible. Each HTTP callback forwards its JSON to the handler under a distinct message code.
 * The handler parses it, stores that section's list, and then either swaps row 0 for banners or
 * rebuilds every row after it. Row clicks open detail screens, and the download button launches an
 * installed game or starts, pauses, resumes or installs its download.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppGameArticleWebViewActivity;
import com.weltatra.market.activity.AppGameDetialActivity;
import com.weltatra.market.activity.AppMoreRecommendGameActivity;
import com.weltatra.market.activity.AppMoreThemeActivity;
import com.weltatra.market.activity.AppShowWebViewActivity;
import com.weltatra.market.activity.AppThemeDetailGameActivity;
import com.weltatra.market.adapter.inside.FindPageAdapter;
import com.weltatra.market.entity.FindPageData;
import com.org.api.response.FeaturedEntity;
import com.org.api.response.FeaturedListEntity;
import com.org.api.response.GameFindDetailEntity;
import com.org.api.response.GameFindListEntity;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.model.UserInfo;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class FindFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FindPageAdapter adapter;
    private DownloadManager downloadManager;

    private ArrayList<FeaturedEntity> banners = new ArrayList<>();
    private ArrayList<GameFindDetailEntity> themes = new ArrayList<>();
    private ArrayList<GameFindDetailEntity> recommendGames = new ArrayList<>();
    private ArrayList<GameFindDetailEntity> articles = new ArrayList<>();
    List<FindPageData> items;

    /**
     * Article widths indexed by the shown count minus one, each being 12 divided by that count, so
     * one to four articles fill exactly one row; for example three articles take spanSizes[2] = 4
     * spans each.
     */
    int[] spanSizes = new int[]{12 , 6 , 4 , 3 };

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreation, but initViews still runs every time
        // and builds a fresh adapter over the retained items list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find, null);
        }
        // Registration is paired with BusHelper.unregister in onDestroyView. Without the unregister,
        // repeated view creation would register the same fragment again.
        BusHelper.register(this);
        // Fetched before initViews because the adapter constructor receives this manager.
        downloadManager = DownloadService.getDownloadManager();
        initViews();


        // initData loads only when viewPrepared and userVisible are set and dataLoaded is not.
        // Setting the flag here lets the first visible creation fetch data.
        viewPrepared = true;
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }

    /**
     * Handles the download button of a row. If the game's package name is set and installed, the
     * game is launched. Otherwise the game URL must end in .apk, or a toast naming the game is
     * shown. A URL with no task starts a new download. An existing task is resumed from NONE,
     * PAUSE or ERROR and paused while WAITING or DOWNLOADING. A FINISH task opens the app if the
     * downloaded file's package is installed, and otherwise hands the file to the installer.
     */
    private void downloadOrOpenItem(int position) {
        if(CommonUtils.isNotEmpty(adapter.getItem(position).getGameInfo().getPackName()) && ApkUtils.isAppInstalled(getContext(),adapter.getItem(position).getGameInfo().getPackName())){
            ApkUtils.openApp(adapter.getItem(position).getGameInfo().getPackName());
        }else{
            String downloadUrl = adapter.getItem(position).getGameInfo().getGameUrl();
            // A URL such as one ending in .zip stops here with the error toast, and the row is not
            // redrawn.
            if (downloadUrl.length() < 4 || !downloadUrl.endsWith(".apk")) {
                showToast(adapter.getItem(position).getGameInfo().getGameName() + AppUtil.getStringByName("app_url_error"));
                return;
            }
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
            if (downloadInfo == null) {
                //本地不存在此下载任务
                GetRequest request = OkGo.get(downloadUrl);
                // The task's extra data carries the game id, package name, icon URL, name and
                // download URL in the UserInfo avatar, sign, token, userId and nickname fields.
                // The download URL (nickname) is also the task key, so a later lookup by the same
                // URL finds this task.
                UserInfo userInfo = new UserInfo();
                userInfo.setAvatar(adapter.getItem(position).getGameInfo().getId());
                userInfo.setSign(adapter.getItem(position).getGameInfo().getPackName());
                userInfo.setToken(adapter.getItem(position).getGameInfo().getGameIconUrl());
                userInfo.setUserId(adapter.getItem(position).getGameInfo().getGameName());
                userInfo.setNickname(downloadUrl);
                downloadManager.addTask(userInfo.getNickname(), userInfo, request, null);
            } else {
                //本地存在此下载任务，按状态处理
                switch (downloadInfo.getState()) {
                    case DownloadManager.NONE:
                    case DownloadManager.PAUSE:
                    case DownloadManager.ERROR://需要重新下载
                        downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                        break;
                    case DownloadManager.WAITING:
                    case DownloadManager.DOWNLOADING:
                        //调用暂停
                        downloadManager.pauseTask(downloadInfo.getUrl());
                        break;
                    case DownloadManager.FINISH:
                        if (ApkUtils.isApkInstalled(getContext(), new File(downloadInfo.getTargetPath()))) {
                            ApkUtils.openApp(ApkUtils.getApkPackageName(getContext(), downloadInfo.getTargetPath()));
                        } else {
                            ApkUtils.installApk(getContext(), new File(downloadInfo.getTargetPath()));
                        }
                        break;
                }
            }
            // Redraws only this row so its button follows the new task state; the launch branch
            // skips this because no task changes.
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * Chooses the screen by row type. Type 3 (theme header) opens the theme list and 4
     * (recommended header) opens the recommended list. Type 5 (a theme) opens its theme detail,
     * and 6 (recommended game) or 11 (article) opens the article view with the game id. The
     * banner, article header and footer rows do nothing here.
     */
    private void openItem(int position, View view) {
        if(items.get(position).getItemType() == 3){
            openActivity(AppMoreThemeActivity.class);
        }else if(items.get(position).getItemType() == 4){
            openActivity(AppMoreRecommendGameActivity.class);
        }else if(items.get(position).getItemType() == 5){
            openActivity(AppThemeDetailGameActivity.class , items.get(position).getGameInfo().getThemeId());
        }else if(items.get(position).getItemType() == 6 || items.get(position).getItemType() == 11){
            openActivity(AppGameArticleWebViewActivity.class , items.get(position).getGameInfo().getGameId());
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rcl_home_list);

        // Twelve spans per row, so a span of 12 fills the width and smaller spans share a row.
        GridLayoutManager manager = new GridLayoutManager(getActivity() , 12);
        recyclerView.setLayoutManager(manager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout =  rootView.findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                AppUtil.getDrawableId("green_deep"),
                AppUtil.getDrawableId("orangered"),
                AppUtil.getDrawableId("button_unselected"),
                AppUtil.getDrawableId("red_text"));

        // The adapter and the span lookup share this same list instance. buildItems and the banner
        // handler must change it in place rather than replace it. It is made once and kept when the
        // view is created again, so the new adapter still shows every loaded section.
        if (items == null) {
            items = createBaseItems();
        }


        adapter = new  FindPageAdapter(getContext(), items, downloadManager);
        // Seeds the adapter with the installed packages; onResume repeats this so rows follow
        // installs made while the screen was away.
        adapter.updateAllPackageNames(getInstalledPackages());
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Each row supplies its own width, e.g. 12 for headers and themes, 3 for each of
                // four articles.
                return items.get(i).getSpanSize();
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openItem(position , view);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The download button's id is resolved by name, and it is the only child view that
                // reacts.
                if (view.getId() == AppUtil.getStyleId("txv_download_game")) {
                    downloadOrOpenItem(position);
                }
            }
        });

    }

    /**
     * The four requests run independently and their responses may arrive in any order, so one load
     * can rebuild the list up to three times plus one banner swap.
     */
    private void loadAllData(){
        loadBanners();
        loadThemes();
        loadRecommendGames();
        loadArticles();
    }

    /**
     * Row count and positions change when the rows are rebuilt, so the whole adapter is notified
     * rather than single rows.
     */
    private void refreshAdapter() {
        buildItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // dataLoaded is set as soon as the requests start, not on success, so later calls skip
        // loading even if a request failed; pull to refresh calls loadAllData directly and ignores
        // this flag.
        if (!dataLoaded && viewPrepared && userVisible) {
            AppLogger.error("发现页loaddata可加载数据", "true");
            loadAllData();
            dataLoaded = true;
        }else {
            AppLogger.error("发现页loaddata可加载数据", "false,isPrepared" + viewPrepared + ",isVisible" + userVisible);
        }
    }


    public void loadBanners() {
        HttpClient.get(getActivity(), ApiConfig.Urls.discTopBannerUrl , null, new HttpCallback() {
            @Override
            public void onError() {
                // Only the banner request stops the refresh spinner; the other three error
                // handlers do nothing.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Message msg = handler.obtainMessage();
                msg.what = 153;
                msg.obj = response;
                handler.sendMessage(msg);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    //加载主题
    public void loadThemes() {
        HttpParams params = new HttpParams();
        // Themes and recommended games ask for page 1 with the isEntry flag; banners and articles
        // send no parameters.
        params.put("isEntry", true);
        params.put("page", 1);
        HttpClient.get(getActivity(), ApiConfig.Urls.themeUrl, params, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                Message msg = handler.obtainMessage();
                msg.what = 155;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }

    //加载推荐游戏
    public void loadRecommendGames() {
        HttpParams params = new HttpParams();
        params.put("isEntry", true);
        params.put("page", 1);
        HttpClient.get(getActivity(), ApiConfig.Urls.gameRecommendUrl, params, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                Message msg = handler.obtainMessage();
                msg.what = 156;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }

    //发现文章
    public void loadArticles() {
        HttpClient.get(getActivity(), ApiConfig.Urls.gameFindUrl , null, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                Message msg = handler.obtainMessage();
                msg.what = 154;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Message codes map to sections: 153 banners, 154 articles, 155 themes, 156 recommended games.
     * When a response's isSuccess is false, the previous section list and rows stay as they were.
     */
    ProgressHandler handler = new ProgressHandler(getActivity(), new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            if(153 == msg.what){//处理轮播图信息
                refreshLayout.setRefreshing(false);
                hideLoading();
                JSONObject res = (JSONObject)msg.obj;
                FeaturedListEntity entity = new FeaturedListEntity(res);

                if(entity.isSuccess()){
                    banners = entity.getList();
                    // Replaces row 0 inside the shared list instead of assigning a new list, and
                    // notifies only that row, so the article, theme and game rows stay in place.
                    items.remove(0);
                    items.add(0, new FindPageData(1, 12 , banners));
                    adapter.notifyItemChanged(0);
                }
            }
            if(154 == msg.what){//处理游戏发现列表
                hideLoading();
                JSONObject res = (JSONObject)msg.obj;
                GameFindListEntity entity = new GameFindListEntity(res);
                if(entity.isSuccess()){
                    articles = entity.getList();
                    refreshAdapter();
                }
            }
            if(155 == msg.what){//处理主题信息
                hideLoading();
                JSONObject res = (JSONObject)msg.obj;
                GameFindListEntity entity = new GameFindListEntity(res);
                if(entity.isSuccess()){
                    themes = entity.getList();
                    refreshAdapter();
                }
            }
            if(156 == msg.what){//处理推荐游戏列表
                hideLoading();
                JSONObject res = (JSONObject)msg.obj;
                GameFindListEntity entity = new GameFindListEntity(res);
                if(entity.isSuccess()){
                    recommendGames = entity.getList();
                    refreshAdapter();
                }
            }
        }
    });


    //创建列表
    public List<FindPageData> createBaseItems() {
        // The starting list holds only the full-width banner row built from the current banners,
        // which are empty before the first response.
        List<FindPageData> items = new ArrayList<>();
        items.add(new FindPageData(1, 12, banners));
        return items;
    }

    //保留轮播图，重建文章、主题(3)、推荐游戏(4)和底部条目
    public void buildItems() {
        // Deletes every row after the banner by removing index 1 size-1 times; for example 9 rows
        // give 8 removals. Then it appends articles, themes, recommended games and a footer in
        // that order. With all three lists empty, the result is banner plus footer.
        int max = items.size();
        for(int i = 1;i<max;i++){
            items.remove(1);
        }
        if(articles.size()>0){
            items.add(new FindPageData(10, 12));
            // With six articles, shownCount is 4, so only the first four are added, each 3 spans
            // wide.
            int shownCount = articles.size() > 4 ? 4 :  articles.size();
            int count = 0;
            for(GameFindDetailEntity entity : articles){
                if(count < 4){
                    items.add(new FindPageData(11, spanSizes[shownCount-1], entity));
                    count ++;
                }
            }
        }

        if(themes.size()>0){
            items.add(new FindPageData(3,12, AppUtil.getStringByName("app_find_theme") , AppUtil.getAnimId("icon_find_hot_theme")));
            int themeCount = themes.size();
            int themeIndex = 0;
            for(GameFindDetailEntity entity : themes){
                // Only the last theme gets true; three themes give false, false, true.
                if(themeIndex < themeCount -1)
                    items.add(new FindPageData(5, 12, entity , false));
                else
                    items.add(new FindPageData(5, 12, entity , true));
                themeIndex ++;

            }
        }

        if(recommendGames.size()>0) {
            items.add(new FindPageData(4,12, AppUtil.getStringByName("app_find_recommend_game") , AppUtil.getAnimId("icon_find_recommend_game")));
            for (GameFindDetailEntity entity : recommendGames) {
                items.add(new FindPageData(6, 12, entity));
            }
        }
        // The footer row is added even when every section is empty.
        items.add(new FindPageData(7, 12));
    }


    @Subscriber(tag = "EVENT_CLICK_FIND_BANNER")
    public void onGotoFindBanner(int position){
        // The event's position indexes banners. Type "1" opens game detail, "2" opens a web view
        // with the title and URL, "3" opens theme detail and "4" opens the article view. Any other
        // type is ignored.
        String type = banners.get(position).getType();
        AppLogger.error("发现页轮播图type" , type);
        if(type.equals("1")){//游戏
            openActivity(AppGameDetialActivity.class, banners.get(position).getGameId());
        }else if(type.equals("2")){//外链
            openActivity(AppShowWebViewActivity.class, banners.get(position).getTitle(), banners.get(position).getUrl());
        }else if(type.equals("3")){//主题
            openActivity(AppThemeDetailGameActivity.class , banners.get(position).getThemeId());
        }else if(type.equals("4")){//文章
            openActivity(AppGameArticleWebViewActivity.class , banners.get(position).getGameId());
        }
    }


    @Override
    public void onRefresh() {
        // Broadcasts an update request to other subscribers before reloading all four sections.
        BusHelper.post("EVENT_ASK_UPDATE","EVENT_ASK_UPDATE");
        loadAllData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the installed package list, then redraws theme, recommended game and article
        // rows so their state follows installs or removals made outside this screen.
        adapter.updateAllPackageNames(getInstalledPackages());
        if(CommonUtils.isNotNull(adapter)){
            for(int i = 0;i<adapter.getItemCount();i++){
                if(adapter.getItem(i).getItemType() == 6 || adapter.getItem(i).getItemType() == 5 || adapter.getItem(i).getItemType() == 11)
                    adapter.notifyItemChanged(i);
            }
        }
    }
}
