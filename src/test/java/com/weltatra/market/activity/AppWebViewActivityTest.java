/*
 * Robolectric tests for the game article screen and the generic web page, each run against a local
 * API server that is started before each test and stopped after it. Each test builds the activity
 * from an intent. It then checks what the shadow WebView recorded: the last URL passed to loadUrl
 * and its extra headers, decoded by header(). Bridge methods are called through js() on a separate
 * thread, as a page's script would call them. Downloads, dialogs, toasts and reloads all arrive
 * asynchronously, so results are polled with AppRun.waitFor instead of being read straight after
 * the call.
 */
package com.weltatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.org.app.js.JsBridge;
import com.org.app.model.UserInfo;
import com.org.jcbase.dialog.LoginDialog;
import com.shizhefei.view.viewpager.SViewPager;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The older line's web pages: a game's article (AppGameArticleWebViewActivity) and the generic page
 * (AppShowWebViewActivity) with its JS bridge "local_obj". Robolectric's WebView runs no page: the tests
 * check the URL and headers loaded, and call the bridge as the page's script would (on another thread).
 */
@RunWith(RobolectricTestRunner.class)
public class AppWebViewActivityTest {

    /**
     * Fixed URLs the screens are expected to produce: the article for game id 6, the usage-rules
     * page that page() passes as app_url, and the apk and icon of game 6 that the download tests
     * use as the task key and its extra.
     */
    private static final String ARTICLE_6 = "http://app.gameportal.example/66apk_disc.php?act=article&gameid=6";
    private static final String RULES = "http://app.gameportal.example/66apk.php?act=usage_rules";
    private static final String JSFC_APK = "http://dl.gameportal.example/apk/jsfc.apk";
    private static final String JSFC_ICON = "http://cdn.gameportal.example/icon/jsfc.png";

    /**
     * Set in setUp and stopped in tearDown, so every test runs with its own started server.
     */
    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleLoadsTheGamesArticlePageWithTheHeader() {
        AppGameArticleWebViewActivity article = article("6");
        ShadowWebView web = shadowOf(article.getWebView());
        assertEquals(ARTICLE_6, web.getLastLoadedUrl());
        // header() wraps the decoded query in "&", so "&sid=" matches only a parameter named
        // exactly sid, not one such as "xsid".
        assertTrue(header(web).contains("&sid="));
        assertEquals("下载", ((TextView) article.findViewById(R.id.txv_game_down)).getText().toString());
    }

    @Test
    public void articleDownloadButtonDownloadsAndInstalls() {
        AppGameArticleWebViewActivity article = article("6");
        AppRun.tap(article.findViewById(R.id.txv_game_down));
        DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo(JSFC_APK);
        assertNotNull(task);
        UserInfo extra = (UserInfo) task.getData();
        // The download's extra is a UserInfo whose fields carry, in this order, the package, icon
        // URL, game name and apk URL in sign, token, userId and nickname.
        assertEquals(Arrays.asList("com.gameportal.jsfc", JSFC_ICON, "极速飞车", JSFC_APK),
                Arrays.asList(extra.getSign(), extra.getToken(), extra.getUserId(), extra.getNickname()));
        // The download completes in the background; only once it is finished do the install toast
        // and the button's switch to "安装" follow.
        assertTrue(AppRun.waitFor(() -> task.getState() == DownloadManager.FINISH));
        assertTrue(AppRun.toastShows("极速飞车下载完成，开始安装"));
        assertEquals("安装", ((TextView) article.findViewById(R.id.txv_game_down)).getText().toString());
    }

    @Test
    public void articleOfAnAlreadyDownloadedGameOffersInstall() {
        AppRun.tap(article("6").findViewById(R.id.txv_game_down));
        assertTrue(AppRun.toastShows("极速飞车下载完成，开始安装"));
        // Empties the application's queue of started activities so that intents from the first
        // download stay out of the later checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        AppGameArticleWebViewActivity again = article("6");
        TextView button = again.findViewById(R.id.txv_game_down);
        // The second article learns about the finished download asynchronously, so the test waits
        // for the button to read "安装" before tapping it.
        assertTrue(AppRun.waitFor(() -> "安装".contentEquals(button.getText())));
        AppRun.tap(button);
        Intent install = shadowOf(again).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Still a single task: tapping "安装" on a downloaded game starts the package installer
        // rather than queuing a second download.
        assertEquals(1, DownloadService.getDownloadManager().getAllTask().size());
    }

    @Test
    public void webPageLoadsItsUrlWithTheHeader() {
        ShadowWebView web = shadowOf(page().getWebView());
        assertEquals(RULES, web.getLastLoadedUrl());
        assertTrue(header(web).contains("&sid="));
    }

    @Test
    public void bridgeLoginShowsTheLoginDialogAndTheLoggedInPageReloads() {
        AppShowWebViewActivity page = page();
        // goto_login runs off the main thread, so the dialog shows up later and is awaited.
        js(page, JsBridge::goto_login);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog));
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.app_edt_input_account)).setText(AppRun.PHONE);
        ((EditText) login.findViewById(R.id.app_edt_input_password)).setText(AppRun.PASSWORD);
        AppRun.tap(login.findViewById(R.id.app_btn_login_by_account));
        ShadowWebView web = shadowOf(page.getWebView());
        // After login the page loads again with the user in the header; the surrounding "&" means
        // a user_id such as 100010 would not match.
        assertTrue(AppRun.waitFor(() -> header(web).contains("&user_id=10001&")));
        // Same URL as before: the page is reloaded, not sent elsewhere.
        assertEquals(RULES, web.getLastLoadedUrl());
        assertFalse(login.isShowing());
    }

    @Test
    public void bridgeGameDetailOpensTheGame() {
        AppShowWebViewActivity page = page();
        js(page, bridge -> bridge.goto_game_detail("2"));
        AppGameDetialActivity game = AppRun.follow(page, AppGameDetialActivity.class);
        assertEquals("2", game.getIntent().getStringExtra("app_param1"));
    }

    @Test
    public void bridgeGameDetailWithoutIdToasts() {
        js(page(), bridge -> bridge.goto_game_detail(""));
        assertTrue(AppRun.toastShows("暂无该游戏的信息"));
    }

    @Test
    public void bridgeDownGameAddsTheDownloadOnce() {
        AppShowWebViewActivity page = page();
        js(page, bridge -> bridge.goto_down_game(JSFC_APK, "6", "com.gameportal.jsfc", JSFC_ICON, "极速飞车"));
        assertTrue(AppRun.waitFor(() -> DownloadService.getDownloadManager().getDownloadInfo(JSFC_APK) != null));
        UserInfo extra = (UserInfo) DownloadService.getDownloadManager().getDownloadInfo(JSFC_APK).getData();
        assertEquals(Arrays.asList("com.gameportal.jsfc", JSFC_ICON, "极速飞车"),
                Arrays.asList(extra.getSign(), extra.getToken(), extra.getUserId()));
        // A second call for the same apk URL only toasts that it is already downloading, and the
        // task count stays at 1.
        js(page, bridge -> bridge.goto_down_game(JSFC_APK, "6", "com.gameportal.jsfc", JSFC_ICON, "极速飞车"));
        assertTrue(AppRun.toastShows("极速飞车正在下载中"));
        assertEquals(1, DownloadService.getDownloadManager().getAllTask().size());
    }

    @Test
    public void bridgeNnbRechargeClosesThePageOnTheRechargeTab() {
        // The main screen is built first so the bridge call has a tab screen to switch; index 1 of
        // its pager is the recharge tab.
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        AppShowWebViewActivity page = page();
        js(page, JsBridge::goto_nnb_recharge);
        assertTrue(AppRun.waitFor(page::isFinishing));
        SViewPager pager = main.findViewById(R.id.tabmain_viewPager);
        assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == 1));
    }

    @Test
    public void webPageWithoutNetworkToastsAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info stands for no connection; the page then toasts and never calls
        // loadUrl, so the last loaded URL stays null.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppShowWebViewActivity page = page();
        assertTrue(AppRun.toastShows("当前网络不可用，请检查网络后再进入"));
        assertNull(shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void failedWebPageShowsTheErrorViewAndRetryReloads() {
        AppShowWebViewActivity page = page();
        WebView view = page.getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Feeds the client a host-lookup error followed by the page finishing, in the order a real
        // WebView reports a failed load.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", RULES);
        client.onPageFinished(view, RULES);
        View screen = page.getWindow().getDecorView();
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("加载失败", "网页加载失败", "点击重试")));
        AppRun.tap(page.findViewById(R.id.online_error_btn_retry));
        // Retry triggers exactly one reload; the onPageFinished that follows carries no error, so
        // the error text must be gone.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        client.onPageFinished(view, RULES);
        assertFalse(AppRun.texts(screen).contains("网页加载失败"));
    }

    @Test
    public void webPageLinksOpenApksInTheSystemAndStoreLinksWithTheHeader() {
        AppShowWebViewActivity page = page();
        WebView view = page.getWebView();
        ShadowWebView web = shadowOf(view);
        // True means the client took over the navigation: a store link is loaded again with the
        // header, while an apk link becomes an ACTION_VIEW intent for the system.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.appstore.example/game/6"));
        assertEquals("http://m.appstore.example/game/6", web.getLastLoadedUrl());
        assertTrue(header(web).contains("&sid="));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, JSFC_APK));
        Intent apk = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals(JSFC_APK, apk.getDataString());
    }

    @Test
    public void onlyLinksOnTheSitesOwnHostsLoadWithTheHeader() {
        AppGameArticleWebViewActivity article = article("6");
        WebView view = article.getWebView();
        ShadowWebView web = shadowOf(view);
        // False leaves the navigation to the WebView itself, so the shadow's last loaded URL stays
        // the article's.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://bbs.gamesite.other.example/t/1"));
        assertEquals(ARTICLE_6, web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.gamesite.com/news/1"));
        assertEquals("http://www.gamesite.com/news/1", web.getLastLoadedUrl());
        assertTrue(header(web).contains("&sid="));

        WebView pageView = page().getWebView();
        ShadowWebView pageWeb = shadowOf(pageView);
        // The store host appears only in the query string here, which does not count as the site's
        // own host.
        assertFalse(pageWeb.getWebViewClient().shouldOverrideUrlLoading(pageView, "http://www.other.example/share?from=m.appstore.example"));
        assertEquals(RULES, pageWeb.getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** The article page as FindFragment opens it (p1 = game id), once its page is loading. */
    private static AppGameArticleWebViewActivity article(String gameId) {
        // app_param1 carries the game id, so "6" yields the ARTICLE_6 URL.
        AppGameArticleWebViewActivity article = Robolectric.buildActivity(AppGameArticleWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppGameArticleWebViewActivity.class)
                        .putExtra("app_param1", gameId)).setup().get();
        // Waits until the WebView exists and has been given a URL, because loading can finish
        // after setup() returns.
        assertTrue(AppRun.waitFor(() -> article.getWebView() != null && shadowOf(article.getWebView()).getLastLoadedUrl() != null));
        return article;
    }

    /** The web page as a banner of type 2 opens it (app_title, app_url). */
    private static AppShowWebViewActivity page() {
        return Robolectric.buildActivity(AppShowWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppShowWebViewActivity.class)
                        .putExtra("app_title", "充值使用规则").putExtra("app_url", RULES)).setup().get();
    }

    /** Calls the page's bridge as its script does: on the WebView's JavaBridge thread, not the main one. */
    private static void js(AppShowWebViewActivity page, Consumer<JsBridge> call) {
        // "local_obj" is the name the bridge object is registered under.
        JsBridge bridge = (JsBridge) shadowOf(page.getWebView()).getJavascriptInterface("local_obj");
        // The FutureTask captures anything the bridge throws and rethrows it from get().
        FutureTask<Void> task = new FutureTask<>(() -> call.accept(bridge), null);
        new Thread(task, "JavaBridge").start();
        try {
            // A thrown error or a call that runs longer than 5 seconds both end up as an
            // AssertionError below.
            task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("bridge call failed", e);
        }
    }

    /** The User-Agent1 header last loaded with, decoded: "0" + Base64 of a query string. */
    private static String header(ShadowWebView web) {
        // Null when nothing has been loaded with extra headers.
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        String value = headers == null ? null : headers.get("User-Agent1");
        // Returns "" when the header is missing or does not start with "0", so every contains
        // check fails. Otherwise it strips the "0", decodes the rest as MIME Base64, which
        // tolerates line breaks, and wraps the result in "&". For example "0" +
        // Base64("sid=ab&user_id=10001") becomes "&sid=ab&user_id=10001&".
        return value == null || !value.startsWith("0") ? ""
                : "&" + new String(Base64.getMimeDecoder().decode(value.substring(1)), StandardCharsets.UTF_8) + "&";
    }
}
