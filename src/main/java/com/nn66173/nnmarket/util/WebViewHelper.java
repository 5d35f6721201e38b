/*
 * loadHtml wraps an HTML fragment in a full page and loads it. pause, resume and destroy pass page
 * lifecycle calls to the WebView and do nothing when it is null.
 */
package com.nn66173.nnmarket.util;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView 显示接口返回的 HTML 片段，以及随页面生命周期暂停、恢复、销毁
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * 以自适应宽度显示 HTML 片段（图片不超出屏幕），padding 为正文左右留白（CSS px）
     */
    public static void loadHtml(WebView webView, String html, int padding) {
        // A null fragment becomes an empty body. Padding 16 gives body padding "0 16px", and
        // images are capped at the page width.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{margin:0;padding:0 " + padding
                + "px;word-wrap:break-word;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        // With a null base URL, relative links in the fragment have no site to resolve against.
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Detached from its parent first, so the view hierarchy no longer holds the destroyed
        // view.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
