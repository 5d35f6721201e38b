/*
 * Shows a game's article in a WebView, with a button that downloads, installs or opens the game's
 * APK. onCreate reads the game id and requests the article details; the reply reaches the handler
 * as message 0x6A. There the code stores the article, takes its package name and page URL, posts
 * the article on the event bus, and sets up the button and web view. This class's own subscriber
 * hooks any existing download task to the listener and refreshes the label. Button clicks open,
 * start, pause, resume or install the APK, depending on what is installed and on the task's state.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.org.api.response.GameDetailEntity;
import com.org.api.response.GameFindDetailEntity;
import com.org.api.response.GameFindDetailResultEntity;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.model.UserInfo;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AlertChromeClient;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.NetworkUtil;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.BaseWebActivity;

import java.io.File;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class AppGameArticleWebViewActivity extends BaseWebActivity implements View.OnClickListener {
    private static final String TAG = AppGameArticleWebViewActivity.class.getSimpleName();
    /**
     * Title and game id come from the intent extras. articleUrl stays empty until the article
     * reply replaces it with the server's URL.
     */
    String articleTitle = "";
    String articleUrl = "";
    String gameId = "";


    /**
     * Null until a successful article reply. onClick reads it without a check, and the button only
     * gets its click listener in initDownload, which runs after this is set.
     */
    GameFindDetailEntity currentArticle;

    /**
     * While false, back always finishes the activity instead of stepping back through web history.
     */
    private boolean canNavigateBack = false;
    private DownloadManager downloadManager;
    private DownloadStateListener downloadListener;
    private DownloadInfo downloadInfo;

    /**
     * An installed package always wins: if apkPackageName is in the installed-package snapshot,
     * the button reads open whatever the task state is. Otherwise the label follows the download
     * state, and a state with no case leaves the button unchanged.
     */
    private void updateDownloadButton(DownloadInfo info) {
        if (CommonUtils.isNotEmpty(apkPackageName) && ApkUtils.containsPackage(installedPackages, apkPackageName)) {
            this.downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
            this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
        } else {
            int state = info.getState();
            switch (state) {
                case DownloadManager.WAITING:
                    // 等待下载
                    this.downloadButton.setText(AppUtil.getStringByName("app_download_waitting_down"));
                    this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                    break;
                case DownloadManager.ERROR:
                    this.downloadButton.setText(AppUtil.getStringByName("app_download_game_error"));
                    this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_down_bg"));
                    break;
                case DownloadManager.FINISH:
                    if (ApkUtils.isApkInstalled(this, new File(info.getTargetPath()))) {
                        this.downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
                        this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                    } else {
                        this.downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_fix"));
                        this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                    }
                    break;
                case DownloadManager.NONE:
                case DownloadManager.PAUSE:
                    this.downloadButton.setText(AppUtil.getStringByName("app_button_downloading_continun"));
                    this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_down_bg"));
                    break;
                case DownloadManager.DOWNLOADING:
                    // Progress is shown to two decimals: 0.12345 × 10000 = 1234.5, rounded to
                    // 1235, divided by 100 gives 12.35%.
                    this.downloadButton.setText(AppUtil.getStringByName("app_button_downloading") + (Math.round(info.getProgress() * 10000) / 100.00f) + "%");
                    this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
                    break;
            }
        }
    }

    /**
     * Receives callbacks for tasks this page starts or re-attaches. Progress redraws the button;
     * finishing starts the install and toasts the game name.
     */
    private class DownloadStateListener extends DownloadListener {
        @Override
        public void onError(DownloadInfo progress, String errorMsg, Exception e) {
            System.out.println("onError");
            if (errorMsg != null) {
                Toast.makeText(AppGameArticleWebViewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(DownloadInfo progress) {
            System.out.println("onFinish");
            ApkUtils.installApk(AppGameArticleWebViewActivity.this, new File(progress.getTargetPath()));
            // The cast relies on the task's data being the UserInfo built in onClick, where the
            // userId field holds the game name.
            showToast(((UserInfo) progress.getData()).getUserId() + AppUtil.getStringByName("app_download_over_fix"));
        }

        @Override
        public void onProgress(DownloadInfo progress) {
            AppGameArticleWebViewActivity.this.updateDownloadButton(progress);
        }
    }

    /**
     * Message code used only to hand the article reply from the HTTP callback to the handler.
     */
    private static final int REQUEST_SUCCESS = 0x6A;

    /**
     * On a failed reply only the loading indicator is hidden: the button gets no click listener
     * and the web view is never loaded. On success the article is posted on the bus before
     * articleUrl is replaced and before the download and web view setup run.
     */
    private void handleArticleResponse(JSONObject obj) {
        GameFindDetailResultEntity detailResultEntity = new GameFindDetailResultEntity(obj);
        if (detailResultEntity.isSuccess()) {
            currentArticle   =  detailResultEntity.getDetail();
            apkPackageName= currentArticle.getPackName();
            AppLogger.error("游戏文章webview url ", articleUrl);
            BusHelper.post(currentArticle, "EVENT_GAME_ARTICLE");
            articleUrl=currentArticle.getArticleUrl();
            AppLogger.error("游戏文章webview url ", articleUrl);
            initDownload();
            initWebView();
        }
        hideLoading();
    }

    /**
     * Routes the article reply into handleArticleResponse; no other message code is handled.
     */
    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    handleArticleResponse((JSONObject) msg.obj);
                    break;
            }
        }
    });

    /**
     * Both extras are optional. A missing "app_param1" leaves gameId empty, and the article
     * request is then sent with an empty gameid.
     */
    private void readIntentExtras() {
        Intent extras = getIntent();
        if (null != extras) {
            if (extras.hasExtra("app_title")) {
                this.articleTitle = extras.getStringExtra("app_title");
            }
            if (extras.hasExtra("app_param1")) {
                this.gameId = extras.getStringExtra("app_param1");
            }
        }
    }

    /**
     * Takes the shared download manager, creates the one listener that this page's tasks report
     * to, and wires the download button to onClick.
     */
    private void initDownload() {
        // 下载监听
        this.downloadManager = DownloadService.getDownloadManager();
        downloadListener = new DownloadStateListener();
        Bundle mDatas = new Bundle();
        mDatas.putString("app_param1", gameId);
        this.downloadButton = (TextView) findViewById(AppUtil.getStyleId("txv_game_down"));
        this.downloadButton.setOnClickListener(this);

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Web history is used only when canNavigateBack is set and the view has somewhere to go
        // back to; otherwise back closes the page.
        if (canNavigateBack && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.finish();
        }
    }


    /**
     * Runs only after articleUrl holds the server's value. It turns off the cache and zoom, turns
     * on JavaScript and wide viewport, installs this class's client and a chrome client for the
     * progress bar and title, and loads the page with the base class's headers.
     */
    protected void initWebView() {
        showLoading();
        this.webView = (WebView) findViewById(R.id.niu_web_container);
        this.progressBar = (ProgressBar) findViewById(R.id.pb);
        ensureErrorView();
        if (CommonUtils.isNotNull(this.webView)) {
            WebView webView = this.webView;
            webView.requestFocus();
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(this.createWebViewClient());
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
        this.getWebView().getSettings().setUseWideViewPort(true);
        this.getWebView().getSettings().setJavaScriptEnabled(true);
        this.getWebView().setWebChromeClient(new AlertChromeClient(this) {
            /**
             * 设置网页加载的进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                AppGameArticleWebViewActivity.this.progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again for any lower value, so each new page
                // load brings it back.
                if (newProgress >= 100) {
                    AppGameArticleWebViewActivity.this.progressBar.setVisibility(View.GONE);
                } else {
                    AppGameArticleWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 设置应用程序的标题title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // While a load error is pending, the page's own title is replaced with the failure
                // text.
                if (AppGameArticleWebViewActivity.this.loadError) {
                    AppGameArticleWebViewActivity.this.setTitleText("加载失败");
                } else {
                    AppGameArticleWebViewActivity.this.setTitleText(title);
                }
            }
        });
        // When offline, nothing is loaded and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("当前网络不可用，请检查网络后再进入");
        } else {
            this.getWebView().loadUrl(articleUrl, this.getHeaders());
        }
    }

    /**
     * Starts the page's data flow by fetching the article for gameId. Success defers all work to
     * the handler, which also hides the loading indicator; an error only hides it.
     */
    public void initViews() {
        HttpParams params = new HttpParams();
        params.put("gameid", gameId);
        HttpClient.get(this, ApiConfig.Urls.gameArticleUrl, params, new HttpCallback() {
            @Override
            public void onError() {
                AppGameArticleWebViewActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                Message msg = handler.obtainMessage();
                msg.what = REQUEST_SUCCESS;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            /**
             * 网页加载完毕
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.debug(TAG, "onPageFinished:" + url);
                super.onPageFinished(view, url);
                AppGameArticleWebViewActivity.this.hideLoading();
                // loadError stays true after a failed load until the retry button clears it, so
                // later finished loads still show the error page.
                if (loadError) {
                    AppGameArticleWebViewActivity.this.errorView.setVisibility(View.VISIBLE);
                    AppGameArticleWebViewActivity.this.setTitleText("加载失败");
                } else {
                    AppGameArticleWebViewActivity.this.errorView.setVisibility(View.GONE);
                }
            }

            /**
             * 加载出错
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppGameArticleWebViewActivity.this.showErrorView();
                AppGameArticleWebViewActivity.this.loadError = true;
            }

            /**
             * 自己处理url加载动作：apk 链接交给系统打开，tel: 链接不处理，
             * 站内链接在当前 WebView 中带请求头加载，其余交给默认处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String sUrl) {
                // Returning true stops the WebView from loading the URL itself. APK links open
                // through the system and return true. "tel:" links also return true, but nothing
                // else happens. Site links are reloaded here with the request headers and return
                // true. Any other link gets the default handling from the base client.
                boolean canNavigate = true;
                AppLogger.debug(TAG, "shouldOverrideUrlLoading: " + sUrl);
                if (sUrl.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
                    AppGameArticleWebViewActivity.this.startActivity(intent);
                } else if (!sUrl.startsWith("tel:")) {
                    if (!isSiteUrl(sUrl)) {
                        canNavigate = super.shouldOverrideUrlLoading(view, sUrl);
                    } else {
                        AppGameArticleWebViewActivity.this.getWebView().loadUrl(sUrl, AppGameArticleWebViewActivity.this.getHeaders());
                    }
                }
                return canNavigate;
            }
        };
    }

    /**
     * Only http or https URLs with a host can count as site links.
     */
    private static boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // 站内：主机在 gamesite.<公共后缀> 之下（如 www.gamesite.com），名字里只是带着 .gamesite. 的别家主机不算
        HttpUrl link = HttpUrl.parse(url);
        String domain = link == null ? null : link.topPrivateDomain();
        return domain != null && domain.startsWith("gamesite.") && !domain.equals(link.host());
    }

    /**
     * 显示错误页面
     */
    protected void showErrorView() {
        // Removes children of the web view's parent from the front until one is left. It then
        // inserts the error view at index 0 to fill the parent, and marks the load as failed.
        RelativeLayout parent = (RelativeLayout) getWebView().getParent();
        int childCount = parent.getChildCount();
        while (childCount > 1) {
            parent.removeViewAt(0);
            childCount--;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.addView(this.errorView, 0, params);
        this.errorView.setVisibility(View.VISIBLE);
        loadError = true;
    }

    /**
     * 初始化错误页面
     */
    protected void ensureErrorView() {
        // The error view is inflated only once. Retry reloads the page, clears the error flag and
        // shows loading again, so the next onPageFinished hides the error view.
        if (this.errorView == null) {
            this.errorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout retryButton = (RelativeLayout) errorView.findViewById(R.id.online_error_btn_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppGameArticleWebViewActivity.this.webView.reload();
                    AppGameArticleWebViewActivity.this.loadError = false;
                    AppGameArticleWebViewActivity.this.showLoading();
                }
            });
            // A null listener still marks the view clickable, so taps on the error page are
            // consumed rather than reaching views underneath.
            this.errorView.setOnClickListener(null);
        }
    }

    /**
     * 当点击下载按钮时，要传递的参数
     */
    @Override
    public void onClick(View v) {
        // If the article's package is already installed, the app is opened and no download logic
        // runs.
        if (CommonUtils.isNotEmpty(currentArticle.getPackName()) && ApkUtils.isAppInstalled(this, currentArticle.getPackName())) { //判断是否已经下载
            AppLogger.error("文章详情页，已下载", "包名:" + currentArticle.getPackName());
            ApkUtils.openApp(currentArticle.getPackName());
        } else {
            final String downloadUrl = currentArticle.getGameUrl();
            // The game URL must end with ".apk". Anything shorter than four characters is rejected
            // first, with the same toast.
            if (downloadUrl.length() < 4 || !downloadUrl.endsWith(".apk")) {
                showToast(currentArticle.getGameName() + AppUtil.getStringByName("app_url_error"));
            } else {
                // 获取下载信息
                downloadInfo = downloadManager.getDownloadInfo(downloadUrl);

                // The task's stored data, if any, gives the package name saved when the task was
                // created; if that app is installed, it is opened instead.
                if (v.getId() == downloadButton.getId()) {
                    if (downloadInfo != null && CommonUtils.isNotEmpty(((UserInfo) downloadInfo.getData()).getSign()) && ApkUtils.isAppInstalled(this, ((UserInfo) downloadInfo.getData()).getSign())) { //判断是否已经下载

                        ApkUtils.openApp(((UserInfo) downloadInfo.getData()).getSign());
                    } else {
                        // 获取下载信息
                        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
                        if (downloadInfo == null) {
                            // 创建下载信息
                            GetRequest request = OkGo.get(downloadUrl);

                            // The UserInfo fields carry game data for the task: article id,
                            // package name, icon URL, game name and download URL. onFinish and the
                            // install check above read them back.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setAvatar(currentArticle.getId());
                            //包名
                            userInfo.setSign(currentArticle.getPackName());
                            //图标地址
                            userInfo.setToken(currentArticle.getGameIconUrl());
                            //游戏名字
                            userInfo.setUserId(currentArticle.getGameName());
                            //下载地址
                            userInfo.setNickname(currentArticle.getGameUrl());

                            // 开始下载
                            downloadManager.addTask(userInfo.getNickname(), userInfo, request, downloadListener);
                        } else {

                            // 继续或重新下载
                            switch (downloadInfo.getState()) {
                                case DownloadManager.NONE:
                                case DownloadManager.PAUSE:
                                case DownloadManager.ERROR:
                                    // Idle, paused or failed tasks are re-queued with their saved
                                    // request and listener, so the button works as a start or
                                    // resume switch.
                                    downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                                    break;
                                case DownloadManager.WAITING:
                                case DownloadManager.DOWNLOADING:
                                    // A waiting or running task is paused, so a second tap during
                                    // download acts as pause.
                                    downloadManager.pauseTask(downloadInfo.getUrl());
                                    break;
                                case DownloadManager.FINISH:
                                    // A finished file is opened if its package is installed and
                                    // otherwise handed to the installer.
                                    if (ApkUtils.isApkInstalled(OkGo.getContext(), new File(downloadInfo.getTargetPath()))) {
                                        ApkUtils.openApp(ApkUtils.getApkPackageName(OkGo.getContext(), downloadInfo.getTargetPath()));
                                    } else {
                                        ApkUtils.installApk(OkGo.getContext(), new File(downloadInfo.getTargetPath()));
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Snapshot of installed packages taken when the activity is created, and refreshed in onResume
     * so installs made while away are seen.
     */
    private List<String> installedPackages = ApkUtils.getInstalledPackages(AppUtil.getAppContext());
    private View errorView;
    boolean loadError;
    TextView downloadButton;
    String apkPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with the bus before initViews means the article event posted after the reply
        // reaches this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_article_webview);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), "", AppUtil.getAnimId("title_icon_back_black"));
        BusHelper.register(this);
        readIntentExtras();
        initViews();

        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        AppLogger.error("手机屏幕分辨率,宽", String.valueOf(mScreenWidth) + "高：" + String.valueOf(mScreenHeight));

    }

    @Override
    public void onDestroy() {
        // Unregistering here stops bus events from reaching a destroyed activity.
        BusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * After a login event, the current article is reloaded so the new request headers are sent.
     */
    @Subscriber(tag = "DIALOG_LOGIN")
    public void onRefreashUserinfo(String sEvent) {
        getWebView().loadUrl(articleUrl, this.getHeaders());
    }


    /**
     * Gets the article that handleArticleResponse posts. It looks up any existing task for the
     * game URL and re-attaches this page's listener so progress keeps updating the button.
     */
    @Subscriber(tag = "EVENT_GAME_ARTICLE")
    public void onRequestNNB(GameFindDetailEntity detailEntity) {
        this.currentArticle = detailEntity;
        downloadInfo = downloadManager.getDownloadInfo(detailEntity.getGameUrl());

        if (downloadInfo != null) {
            // A finished task whose file has been deleted is removed, and the button falls back to
            // the plain download label.
            if (downloadInfo.getState() == DownloadManager.FINISH && !new File(downloadInfo.getTargetPath()).exists()) {
                // 任务已下载但文件不存在，移除任务
                downloadManager.removeTask(downloadInfo.getUrl());
                this.downloadButton.setText(AppUtil.getStringByName("app_button_download"));
            } else {
                downloadInfo.setListener(downloadListener);
                updateDownloadButton(downloadInfo);
            }

        }

        // An installed package overrides whatever label the task state produced.
        if (CommonUtils.isNotEmpty(apkPackageName) && ApkUtils.containsPackage(installedPackages, apkPackageName)) {
            this.downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
            this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
        }
    }

    @Override
    protected void onResume() {
        // Redraws the last known task state, then re-reads installed packages, so an app installed
        // from another screen shows as open on return.
        super.onResume();
        if (this.downloadInfo != null) {
            this.updateDownloadButton(this.downloadInfo);
        }
        AppLogger.error("游戏文章页onResume", ",apkPackName:" + apkPackageName);
        installedPackages = ApkUtils.getInstalledPackages(AppUtil.getAppContext());
        if (CommonUtils.isNotEmpty(apkPackageName) && ApkUtils.containsPackage(installedPackages, apkPackageName)) {
            this.downloadButton.setText(AppUtil.getStringByName("app_button_downloaded_open"));
            this.downloadButton.setBackgroundResource(AppUtil.getAnimId("btn_game_detail_downing_bg"));
        }
    }

}
