/*
 * Displays the page named by the app_url extra in a WebView and lets that page's script call back
 * into the app through a bridge registered as local_obj. initViews configures the WebView, its
 * chrome and page clients and the bridge, then loads the URL with getHeaders when the network is
 * available. The loadFailed flag is shared by the clients and the error view. onReceivedError sets
 * it, onPageFinished and onReceivedTitle use it to show the error view and a failure title, and
 * the retry button clears it before reloading. The bridge's download callback queues tasks in the
 * okserver DownloadManager, and a DIALOG_LOGIN bus event reloads the starting URL.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.weltatra.market.R;
import com.org.app.bus.BusHelper;
import com.org.app.js.JsBridge;
import com.org.app.model.UserInfo;
import com.org.app.util.AlertChromeClient;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.NetworkUtil;
import com.org.jcbase.activity.BaseWebActivity;

import okhttp3.HttpUrl;

import org.simple.eventbus.Subscriber;

/**
 * 展示WebView页面
 */

public class AppShowWebViewActivity extends BaseWebActivity {

    private static final String TAG = AppShowWebViewActivity.class.getSimpleName();
    /**
     * Set by a load error and cleared only by the retry button.
     */
    boolean loadFailed;
    private View errorView;
    private DownloadManager downloadManager;
    String title = "";
    String url = "";
    String gameId = "";
    /**
     * Starts false. The back button steps through page history only while this is true and the
     * WebView has history.
     */
    private boolean webHistoryEnabled = false;

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("app_title")) {
                title = intent.getStringExtra("app_title");
            }
            if (intent.hasExtra("app_url")) {
                url = intent.getStringExtra("app_url");
            }
            if (intent.hasExtra("app_game_id")) {
                gameId = intent.getStringExtra("app_game_id");
            }
        }
    }

    /**
     * 返回键
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        if (webHistoryEnabled && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected void initViews() {
        showLoading();
        webView = (WebView) findViewById(R.id.niu_web_container);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // Created before any load so the page client can show errorView from its first callback.
        initErrorView();

        if (CommonUtils.isNotNull(webView)) {
            webView.requestFocus();
            WebSettings webSettings = webView.getSettings();
            // Pages are always fetched from the network rather than the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(false); //不支持缩放
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(createWebViewClient());
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格
        }

        getWebView().getSettings().setUseWideViewPort(true);    //将图片调整到适合webView的大小
        getWebView().getSettings().setJavaScriptEnabled(true);      //支持js

        getWebView().setWebChromeClient(new AlertChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and reappears for any later load.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // After a failed load the fixed failure title is kept, even when the error page
                // reports its own title.
                if (loadFailed) {
                    setTitleText("加载失败");
                } else {
                    setTitleText(title);
                }
            }
        });
        getWebView().addJavascriptInterface(new JsBridge(new JsBridge.JsCallback() {
            @Override
            public void onNnbRecharge() {
                // Posts the recharge request as a DIALOG_RECHARGE bus event, then closes this
                // page.
                BusHelper.post("DIALOG_RECHARGE_NNB", "DIALOG_RECHARGE");
                finish();
            }

            @Override
            public void onGameDetail(String gameId) {
                if (CommonUtils.isNotEmpty(gameId)) {
                    launchActivity(AppGameDetialActivity.class, gameId);
                } else {
                    showToast(AppUtil.getStringByName("app_game_detial_no_data"));
                }
            }

            @Override
            public void onDownGame(String downloadUrl, String gameId, String gamePackName, String gameIcon, String gameName) {
                // URLs that are empty or shorter than four characters are rejected before any
                // request is built.
                if (CommonUtils.isEmpty(downloadUrl) || downloadUrl.length() < 4) {
                    showToast(gameName + AppUtil.getStringByName("app_url_error"));
                    return;
                }
                // The download URL is the task key, so a second request for the same URL only
                // shows the in-progress toast.
                if (downloadManager.getDownloadInfo(downloadUrl) != null) {
                    showToast(gameName + AppUtil.getStringByName("app_game_is_downloadloading"));
                } else {
                    try {
                        GetRequest request = OkGo.get(downloadUrl);
                        // UserInfo carries the task's data: avatar holds the game id, sign the
                        // package name, token the icon, userId the game name and nickname the
                        // download URL.
                        UserInfo game = new UserInfo();
                        game.setAvatar(gameId);
                        game.setSign(gamePackName);
                        game.setToken(gameIcon);
                        game.setUserId(gameName);
                        game.setNickname(downloadUrl);
                        // The task is stored under the download URL, read back from nickname.
                        downloadManager.addTask(game.getNickname(), game, request, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onQbRecharge() {
                BusHelper.post("DIALOG_RECHARGE_QB", "DIALOG_RECHARGE");
                finish();
            }

            @Override
            public void onLogin() {
                showLoginDialog();
            }
        }), "local_obj");

        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("当前网络不可用，请检查网络后再进入");
        } else {
            // When offline, only a toast is shown and nothing is loaded.
            getWebView().loadUrl(url, getHeaders());
        }

    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.debug(TAG, "onPageFinished:" + url);
                super.onPageFinished(view, url);
                hideLoading();
                if (loadFailed) {
                    errorView.setVisibility(View.VISIBLE);
                    setTitleText("加载失败");
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorView();
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself; tel: links fall
                // into an empty branch and are dropped, and only the final branch lets the default
                // client decide.
                boolean ret = true;
                AppLogger.debug(TAG, "shouldOverrideUrlLoading: " + url);
                // .apk links are handed to another app through an ACTION_VIEW intent instead of
                // opening in the page.
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    // 电话链接直接拦截，不做处理
                } else if (HttpUrl.parse(url) != null && HttpUrl.parse(url).host().endsWith(".appstore.example")) {
                    // HttpUrl.parse returns null for URLs that are not http or https, so the null
                    // check guards the host lookup. Hosts ending in .appstore.example are loaded
                    // here so that getHeaders is sent with them.
                    getWebView().loadUrl(url, getHeaders());
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        };

    }

    protected void showErrorView() {
        LinearLayout webParentView = (LinearLayout) getWebView().getParent();
        // The cast requires the WebView's parent to be a LinearLayout. Children are removed from
        // the front until only the last one is left, which also removes any errorView added by an
        // earlier error, so it is never added twice.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The error view is inserted first, filling the parent, ahead of the remaining child.
        webParentView.addView(errorView, 0, params);
        errorView.setVisibility(View.VISIBLE);
        loadFailed = true;
    }

    protected void initErrorView() {
        // Inflated once; later calls reuse the same view and listener.
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout retryBtn = (RelativeLayout) errorView.findViewById(R.id.online_error_btn_retry);
            retryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // loadFailed is cleared before the reload completes, so onPageFinished hides
                    // the error view unless a new error arrives.
                    webView.reload();
                    loadFailed = false;
                    showLoading();
                }
            });
            errorView.setOnClickListener(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showwebview);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), "", AppUtil.getAnimId("title_icon_back_black"));
        BusHelper.register(this);//开启Eventbus监听
        downloadManager = DownloadService.getDownloadManager();
        // Both the download manager and the extras must be ready before initViews, which loads url
        // and registers the bridge that uses downloadManager.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);//关闭EventBus监听
        super.onDestroy();
    }

    @Subscriber(tag = "DIALOG_LOGIN")
    public void onRefreashUserinfo(String msg) {
        // Reloads the starting url, not the page currently shown, with getHeaders.
        getWebView().loadUrl(url, getHeaders());
    }

}
