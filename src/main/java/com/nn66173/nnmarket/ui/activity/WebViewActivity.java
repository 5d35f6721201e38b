/*
 * Shows one web page in a WebView, with a progress bar and the page title in the toolbar. initView
 * finds and configures the WebView, and initData picks the address from the disk-cache key web_key
 * and loads it. The two inner client classes drive the progress bar, the title, link handling and
 * SSL failures. Lifecycle callbacks pass pause, resume and destroy to WebViewHelper, and the back
 * key steps through the page history before it closes the screen.
 */
package com.nn66173.nnmarket.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.weltatra.market.R;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.util.WebViewHelper;

/**
 * Shows a page chosen by the "web_key" value; the stored key is removed when the activity is
 * finished and destroyed.
 */
public class WebViewActivity extends MyActivity {

    @BindView(R.id.pb_web_view_title)
    ProgressBar pb_title;
    /**
     * Looked up by hand in initView instead of bound, so it stays null until initView has
     * run.
     */
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        // initView must run before initData and the lifecycle overrides, since they use webView
        // without looking it up.
        webView = findViewById(R.id.wv_web_view_main);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        // File URLs are blocked and JavaScript is on, which the script injected in onPageFinished
        // needs; location is off and every load skips the cache.
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        //定位
        settings.setGeolocationEnabled(false);
        //缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https pages may not load http content; this setting only exists from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Images load automatically on KitKat and later; on older versions they are held back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebChromeListener());
        String url = "";
        // The cached key picks the address: user_agreement maps to the fixed agreement address,
        // user_guide keeps the initial value, and any other value is loaded as the address itself.
        switch (CacheDiskStaticUtils.getString("web_key")) {
            case "user_agreement":
                url = URLConstant.URL.USER_AGREEMENT;
                break;
            case "user_guide":
                break;
            default:
                url = CacheDiskStaticUtils.getString("web_key");
                break;
        }
        webView.loadUrl(url);
        // Placeholder title until onReceivedTitle replaces it with the page's own title.
        setTitle("加载中...");
    }

    @Override
    public void onDestroy() {
        WebViewHelper.destroy(webView);
        super.onDestroy();
        // Clears the key so the next launch does not reuse this page choice; a recreated activity
        // (configuration change) still reads it.
        if (isFinishing()) {
            CacheDiskStaticUtils.remove("web_key");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键，当有上一页的时候返回上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); //返回上一页面
            // Returning true consumes the key, so the activity is not closed while the page still
            // has history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        WebViewHelper.pause(webView);
        super.onPause();
    }

    @Override
    public void onResume() {
        WebViewHelper.resume(webView);
        super.onResume();
    }

    /**
     * Feeds load progress, from 0 to 100, into the progress bar and the page's title into the
     * toolbar.
     */
    private class WebChromeListener extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb_title.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            //如果有则设置标题，否则用原标题
            if (title != null) {
                setTitle(title);
            }
        }
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load, defines a script function that removes the top padding of the
            // page's first div and hides its second div, then runs it. This relies on the page
            // having at least two div elements.
            view.loadUrl("javascript:function hideTitle() {" +
                    "document.getElementsByTagName('div')[0].style.paddingTop = 0;" +
                    "document.getElementsByTagName('div')[1].style.display = 'none';" +
                    "}");
            view.loadUrl("javascript:hideTitle();");
            // Hidden until onPageStarted shows it again for the next load.
            pb_title.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pb_title.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is handled here and true is always returned, so the WebView never
            // follows a link itself. http and https links, compared without regard to case, are
            // loaded into the same view; other schemes, or a URL with no scheme, are dropped.
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase();
            }
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }
}
