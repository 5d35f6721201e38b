/*
 * Shows one game's detail page with two swipeable tabs (details and gifts) and a single download
 * button that drives the okserver download lifecycle for that game's APK. The game id string
 * arrives in the launching Intent and is handed to both tab fragments as an argument. The game
 * data itself arrives later through the event bus subscriber, which fills the header views, stores
 * gameInfo and attaches the shared DownloadTaskListener to any existing task for the download URL.
 * Button clicks start, pause, resume, install or open depending on task state and installed
 * packages, while progress callbacks and onResume keep the button label in step.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.weltatra.market.fragment.GameDetailFragment;
import com.weltatra.market.fragment.GameGiftFragment;
import com.org.app.bus.BusHelper;
import com.org.api.response.GameDetailEntity;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.jcbase.activity.CommonFrgBaseActivity;

import java.io.File;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class AppGameDetialActivity extends CommonFrgBaseActivity implements View.OnClickListener {

    private GameDetailFragment  gameDetailFragment;
    private GameGiftFragment    giftFragment;
    private TextView            gameNameView, gameDescView;
    private ImageView           gameIconView;
    TextView                    downloadButton;
    private DownloadManager     downloadManager;
    /**
     * Null until an EVENT_GAME_DETAIL event is received; onClick does nothing while it is null.
     */
    private GameDetailEntity    gameInfo;

    private DownloadInfo        downloadInfo;
    /**
     * One listener instance serves new tasks, resumed tasks and existing tasks re-attached on
     * load, so all progress for this game updates this activity's button.
     */
    private DownloadTaskListener downloadListener;
    /**
     * Defaults to empty so the fragments still get a non-null argument when the Intent has no
     * app_param1 extra.
     */
    private String              gameParam = "";
    /**
     * Package name from the game detail; when set and present in installedPackages it overrides
     * every download-state label with the open label.
     */
    String                      apkPackName;
    /**
     * Snapshot taken when the activity is created and refreshed in onResume, so an app installed
     * while this screen was in the background is seen on return.
     */
    List<String>                installedPackages = ApkUtils.getInstalledPackages(AppUtil.getAppContext());

    private com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager;
    private LayoutInflater      inflater;

    /**
     * Bridges okserver callbacks to this screen: errors become a toast, finishing starts the
     * system installer, and each progress callback redraws the button.
     */
    private class DownloadTaskListener extends DownloadListener {

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            System.out.println("onError");
            if (errorMsg != null) {
                Toast.makeText(AppGameDetialActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            System.out.println("onFinish");
            ApkUtils.installApk(AppGameDetialActivity.this, new File(downloadInfo.getTargetPath()));
            // For tasks created in onClick the data is the UserInfo built there, whose userId
            // holds the game name, so the toast names the finished game.
            UserInfo tmpInfo = (UserInfo) downloadInfo.getData();
            showToast(tmpInfo.getUserId() + AppUtil.getStringByName("app_download_over_fix"));
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            updateButtonState(downloadInfo);
        }

    }

    /**
     * Maps the task state to a label and background, but an installed package wins over any state
     * and returns early. NONE and PAUSE share the continue label, ERROR gets its own, and FINISH
     * tells an installed APK apart from one not yet installed.
     */
    private void updateButtonState(DownloadInfo downloadInfo) {
        if (CommonUtils.isNotEmpty(apkPackName)) {
            if (ApkUtils.containsPackage(installedPackages, apkPackName)) {
                downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                return;
            }
        }
        switch (downloadInfo.getState()) {
            case DownloadManager.NONE:// 重新下载
            case DownloadManager.PAUSE:// 继续下载
                downloadButton.setText(AppUtil.getStringByName("app_button_downloading_continun"));
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_down_bg"));
                break;
            case DownloadManager.WAITING:
                downloadButton.setText(AppUtil.getStringByName("app_download_waitting_down"));
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                break;
            case DownloadManager.DOWNLOADING:
                // Progress is a fraction; multiplying by 10000, rounding and dividing by 100 keeps
                // two decimals, e.g. 0.12345 becomes 1234.5, rounds to 1235 and shows 12.35%.
                downloadButton.setText(AppUtil.getStringByName("app_button_downloading") + Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100 + "%");
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                break;
            case DownloadManager.ERROR:
                downloadButton.setText(AppUtil.getStringByName("app_download_game_error"));
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_down_bg"));
                break;
            case DownloadManager.FINISH:
                //判断安装包对应的应用是否已安装
                if (ApkUtils.isApkInstalled(this, new File(downloadInfo.getTargetPath()))) {
                    downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
                    downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                } else {
                    downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_fix"));
                    downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));

                }
                break;
        }
    }

    /**
     * Reads the game id string; if the extra is missing gameParam stays empty.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("app_param1")) {
                gameParam = intent.getStringExtra("app_param1");
            }
        }
    }

    /**
     * Must run after setContentView and readIntent: it looks up views in the inflated layout and
     * copies gameParam into the shared Bundle.
     */
    private void initViews() {
        downloadManager = DownloadService.getDownloadManager();
        downloadListener = new DownloadTaskListener();
        // Both fragments receive the same Bundle instance, so they see the same app_param1 value.
        Bundle bundle = new Bundle();
        bundle.putString("app_param1", gameParam);
        gameDetailFragment = GameDetailFragment.newInstance();
        giftFragment = GameGiftFragment.newInstance();
        gameDetailFragment.setArguments(bundle);
        giftFragment.setArguments(bundle);
        ViewPager viewPager = findViewById(AppUtil.getStyleId("my_order_viewPager"));
        com.shizhefei.view.indicator.Indicator indicatorView = (com.shizhefei.view.indicator.Indicator) findViewById(AppUtil.getStyleId("my_order_indicator"));
        gameNameView = findViewById(AppUtil.getStyleId("txv_game_name"));
        gameDescView = findViewById(AppUtil.getStyleId("txv_game_desc"));
        gameIconView = findViewById(AppUtil.getStyleId("imv_game_icon"));
        downloadButton = findViewById(AppUtil.getStyleId("txv_game_down"));
        int selectedColor = getResources().getColor(AppUtil.getDrawableId("tab_selected_color"));
        int unSelectColor = getResources().getColor(AppUtil.getDrawableId("gray_4"));
        com.shizhefei.view.indicator.slidebar.ColorBar scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(getApplicationContext(), selectedColor, 8);
        // 滑块宽度为屏幕宽度的三分之一
        scrollBar.setWidth(AppUtil.getScreenWidth() / 3);
        indicatorView.setScrollBar(scrollBar);
        // Both colors passed are unSelectColor, so tab titles keep one color and only the ColorBar
        // marks the selected tab.
        indicatorView.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(unSelectColor, unSelectColor));
        // Keeps one page on each side alive; with only two tabs both fragments stay attached while
        // swiping.
        viewPager.setOffscreenPageLimit(1);
        indicatorViewPager = new com.shizhefei.view.indicator.IndicatorViewPager(indicatorView, viewPager);
        inflater = LayoutInflater.from(getApplicationContext());
        // The adapter's tab views use inflater, so inflater has to be assigned before this line.
        indicatorViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * Chooses an action in this order: open the app if its package is installed, reject a download
     * URL that does not end in .apk, otherwise act on the existing task's state or create a new
     * task keyed by the URL.
     */
    @Override
    public void onClick(View v) {
        //游戏详情还没送到（或请求失败）时，没有可下载的游戏
        if (gameInfo == null) {
            return;
        }
        //先判断是否为下载的应用 ，如果已经安装就直接打开，然后再判断 downloadInfo
        if (CommonUtils.isNotEmpty(gameInfo.getApkName())) {
            if (ApkUtils.isAppInstalled(this, gameInfo.getApkName())) {
                AppLogger.error("游戏详情页，已下载", gameInfo.getApkName() + "");
                ApkUtils.openApp(gameInfo.getApkName());
                return;
            }
        }
        String downUrl = gameInfo.getDownUrl();
        // URLs shorter than four characters or without the .apk suffix get a toast with the game
        // name instead of a download.
        if(downUrl.length()<4|| !downUrl.endsWith(".apk")){
            showToast(gameInfo.getGameName()+ AppUtil.getStringByName("app_url_error"));
        }else {
            // Tasks are looked up by download URL, the same key addTask uses below, so repeated
            // clicks find the task started earlier.
            downloadInfo = downloadManager.getDownloadInfo(gameInfo.getDownUrl());
            if (v.getId() == downloadButton.getId()) {
                if (downloadInfo == null) {
                    GetRequest request = OkGo.get(gameInfo.getDownUrl());
                    // The game's fields travel with the task as a UserInfo data object: avatar
                    // holds the id, sign the package name, token the icon URL, userId the game
                    // name and nickname the download URL. onFinish and the download list's delete
                    // dialog read userId back as the game name.
                    UserInfo tmpInfo = new UserInfo();
                    tmpInfo.setAvatar(gameInfo.getId());
                    tmpInfo.setSign(gameInfo.getApkName());
                    tmpInfo.setToken(gameInfo.getIconUrl());
                    tmpInfo.setUserId(gameInfo.getGameName());
                    tmpInfo.setNickname(gameInfo.getDownUrl());
                    // The nickname field equals the download URL, so the task key matches the
                    // lookup above.
                    downloadManager.addTask(tmpInfo.getNickname(), tmpInfo, request, downloadListener);
                } else {
                    switch (downloadInfo.getState()) {
                        case DownloadManager.NONE:// 重新下载
                        case DownloadManager.ERROR:
                        case DownloadManager.PAUSE:// 继续下载
                            // Resuming reuses the stored request and passes this activity's
                            // listener.
                            downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadListener);
                            break;
                        case DownloadManager.WAITING:
                        case DownloadManager.DOWNLOADING:
                            // 停止下载
                            downloadManager.pauseTask(downloadInfo.getUrl());
                            break;
                        case DownloadManager.FINISH:
                            //已安装则直接打开
                            if (ApkUtils.isApkInstalled(this, new File(downloadInfo.getTargetPath()))) {
                                ApkUtils.openApp(ApkUtils.getApkPackageName(this, downloadInfo.getTargetPath()));
                                return;
                            }
                            // 安装应用
                            ApkUtils.installApk(this, new File(downloadInfo.getTargetPath()));
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtil.getColorId("activity_game_detail"));
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), AppUtil.getStringByName("app_game_detail_title"), false, "", false, 0);
        downloadManager = DownloadService.getDownloadManager();
        // Registration comes before the fragments are created in initViews; onDestroy unregisters
        // so events stop reaching a finished activity.
        BusHelper.register(this);
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        BusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs when a GameDetailEntity is posted with the EVENT_GAME_DETAIL tag. It fills the header,
     * records the package name, and syncs the button with any existing task for this download URL.
     */
    @Subscriber(tag = "EVENT_GAME_DETAIL")
    public void onRequestNNB(GameDetailEntity detailEntity) {
        this.gameInfo = detailEntity;
        gameNameView.setText(detailEntity.getGameName());
        gameDescView.setText(detailEntity.getGameTitle());
        apkPackName = detailEntity.getApkName();
        AppLogger.error("", "," + "apkPackName:" + apkPackName);
        Glide.with(this).load(detailEntity.getIconUrl()).placeholder(R.drawable.icon_game_icon_loading).error(R.drawable.icon_game_icon_loaded_error).into(gameIconView);
        downloadInfo = downloadManager.getDownloadInfo(detailEntity.getDownUrl());
        if (downloadInfo != null) {
            // A task marked finished whose APK file has been deleted is dropped from the manager
            // and the button reverts to the plain download label, so the next click starts a fresh
            // task.
            if (downloadInfo.getState() == DownloadManager.FINISH && !new File(downloadInfo.getTargetPath()).exists()) {
                downloadManager.removeTask(downloadInfo.getUrl());
                downloadButton.setText(AppUtil.getStringByName("app_button_download"));
            } else {
                // Otherwise the existing task is bound to this activity's listener so its further
                // progress updates this button.
                downloadInfo.setListener(downloadListener);
                updateButtonState(downloadInfo);
            }
        }
        // Checked last so an installed package overrides whatever label the task state produced.
        if (CommonUtils.isNotEmpty(apkPackName)) {
            if (ApkUtils.containsPackage(installedPackages, apkPackName)) {
                downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
            }
        }
    }

    /**
     * Refreshes the label for a known task, then re-reads installed packages so an install
     * completed in the system installer switches the button to open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downloadInfo != null) {
            updateButtonState(downloadInfo);
        }
        AppLogger.error("", "," + "apkPackName:" + apkPackName);
        installedPackages = ApkUtils.getInstalledPackages(AppUtil.getAppContext());
        if (CommonUtils.isNotEmpty(apkPackName)) {
            if (ApkUtils.containsPackage(installedPackages, apkPackName)) {
                downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
                downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
            }
        }
    }

    /**
     * Two fixed tabs: position 0 shows the detail fragment and any other position the gift
     * fragment; both fragments are created once in initViews.
     */
    private class TabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] titles = new String[]{AppUtil.getStringByName("app_game_detail"), AppUtil.getStringByName("app_game_gifts")};

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled tab view when one is given, inflating only when convertView is
            // null.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.tab_common_30, container, false);
            }
            textView.setText(titles[position]);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return position == 0 ? gameDetailFragment : giftFragment;
        }
    }

}
