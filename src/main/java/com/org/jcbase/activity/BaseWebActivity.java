/*
 * Web page activity base built on the title-bar base. It adds request headers for loading URLs, a
 * WebViewClient factory hook, and a login dialog that can be opened from a non-UI thread.
 */
package com.org.jcbase.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.org.app.util.RequestParams;
import com.org.jcbase.dialog.LoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页页面基类：子类在 initViews 中找到 webView 和 progressBar
 */
public class BaseWebActivity extends CommonBaseActivity {

    /**
     * Null until a subclass assigns it, so getWebView returns null before that.
     */
    protected WebView webView;
    protected ProgressBar progressBar;

    public WebView getWebView() {
        return webView;
    }

    /** 加载网页时带上与接口请求相同的 User-Agent1 头 */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A new map is built on each call and holds only this header.
        headers.put("User-Agent1", RequestParams.getEncryptedParams());
        return headers;
    }

    protected WebViewClient createWebViewClient() {
        // Returns a plain WebViewClient. Subclasses can override it to supply their own.
        return new WebViewClient();
    }

    /** 弹出登录窗口；网页的 JS 接口在 JavaBridge 线程调用，窗口须在主线程建 */
    public void showLoginDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built with this activity as its context.
                new LoginDialog(BaseWebActivity.this).show();
            }
        });
    }
}
