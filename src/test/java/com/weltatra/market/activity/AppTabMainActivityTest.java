/*
 * Covers the app's entry: the splash countdown and skip, logging in again a user saved earlier,
 * and the five-tab main screen with its home list, update and exit dialogs, me-tab rows, banner,
 * game-row downloads and activity tab. Each test builds its screens directly or follows them from
 * the splash, against the local API server started in setUp. Tabs are switched by tapping the
 * bottom indicator, rows are found by their text through row, which waits for asynchronous data,
 * and the title bar is found by its place under the content view rather than by id. Several tests
 * read the main activity's fields viewPager, homeFragment, userInfoFragment and categoryFragment
 * directly.
 */
package com.weltatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;
import com.youth.banner.Banner;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older line's start: splash, the 5-tab main screen, its home (tab 0) and activity centre (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class AppTabMainActivityTest {

    /**
     * Set in setUp and stopped in tearDown; some tests stop it early so the next request fails.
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
    public void splashCountdownRunsOutIntoTheMainScreen() {
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        // After 3 seconds the splash is still open and after 2 more, 5 in all, it has finished, so
        // the countdown ends between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // The splash's end starts the main screen, which is followed from it.
        AppRun.follow(splash, AppTabMainActivity.class);
    }

    @Test
    public void aUserWhoLoggedInBeforeIsLoggedInAgainAtTheStart() {
        AppRun.olderLogin();
        UserSession.resetSession(); // the app starts anew; the saved user id stays
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        // The start logs the saved user in again; the wait allows up to 10 seconds.
        assertTrue(AppRun.waitFor(() -> UserSession.getInstance().hasUserId(), 10_000));
        // Skipping instead of waiting out the countdown reaches the main screen at once.
        AppRun.tap(splash.findViewById(R.id.btn_slapsh_skip));
        AppTabMainActivity main = AppRun.follow(splash, AppTabMainActivity.class);
        AppRun.olderTab(main, 4);
        // The me tab greets the returning user by phone, so the session is a real one and not just
        // a stored id.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.findViewById(R.id.rlv_userinfo_list)).contains("欢迎回来，" + AppRun.PHONE)));
    }

    @Test
    public void skipOpensHomeWithTheServersGamesAndNoUpdateDialog() {
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        AppRun.tap(splash.findViewById(R.id.btn_slapsh_skip));
        // The skip finishes the splash at once.
        assertTrue(splash.isFinishing());
        AppTabMainActivity main = AppRun.follow(splash, AppTabMainActivity.class);
        RecyclerView home = homeList(main);
        // row fails the test if the home list never shows the game.
        row(home, "王者征途");
        assertTrue(AppRun.texts(titleBar(main)).contains("游戏市场"));
        // Without setVersionType the server offers no update, so no dialog has been shown at all.
        assertNull("the seed offers no update", ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateOfferedByTheServerShowsTheDialogThatCanBePutOff() {
        server.setVersionType(2);
        Robolectric.buildActivity(AppTabMainActivity.class).setup();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title shows the new-version text.
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.ap_txv_update_title)).getText().toString());
        // Putting the update off closes the dialog.
        AppRun.tap(dialog.findViewById(R.id.app_update_nexttime));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabsSwitchPagesAndTheHomeActionOpensTheDownloadManager() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        // Tab 1 is the recharge page; the title bar follows the pager.
        tab(main, 1);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(AppRun.texts(titleBar(main)).contains("充值中心"));
        tab(main, 0);
        assertTrue(AppRun.texts(titleBar(main)).contains("游戏市场"));
        // On the home tab the title bar's last view is the action that opens the download manager.
        AppRun.tap(titleAction(main));
        AppRun.follow(main, AppGameDownLoadActivity.class);
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        // Back is pressed directly; the main screen asks for confirmation instead of closing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出应用吗？",
                ((TextView) dialog.findViewById(R.id.tvAlertDialogMessage)).getText().toString());
        // The negative button cancels, so the dialog closes and the main screen keeps running.
        AppRun.tap(dialog.findViewById(R.id.btnAlertDialogNegative));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void nnbRowOfTheMeTabSwitchesToRecharge() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        tab(main, 4);
        // The me tab's list lives in userInfoFragment's view.
        RecyclerView me = main.userInfoFragment.getView().findViewById(R.id.rlv_userinfo_list);
        AppRun.tap(row(me, "我的N币"));
        // This row switches the pager to the recharge page instead of starting a screen.
        assertTrue(AppRun.waitFor(() -> main.viewPager.getCurrentItem() == 1));
    }

    @Test
    public void versionRowOpensTheVersionPage() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        tab(main, 4);
        RecyclerView me = main.userInfoFragment.getView().findViewById(R.id.rlv_userinfo_list);
        AppRun.tap(row(me, "版本信息"));
        AppVersionInfoActivity version = AppRun.follow(main, AppVersionInfoActivity.class);
        // The version name must not be empty, so the label check below proves a real value.
        String name = com.org.app.util.AppUtil.getVersionName();
        assertFalse(name.isEmpty());
        assertEquals("当前版本：v." + name,
                ((TextView) version.findViewById(R.id.txv_about_us_txv_ver)).getText().toString());
    }

    @Test
    public void quickEntriesOpenThemesRecommendedAndAllGames() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        RecyclerView home = homeList(main);
        // The three quick entries are rows of the home list, each opened and followed in turn.
        AppRun.tap(row(home, "热门专题"));
        AppRun.follow(main, AppMoreThemeActivity.class);
        AppRun.tap(row(home, "推荐游戏"));
        AppRun.follow(main, AppMoreRecommendGameActivity.class);
        AppRun.tap(row(home, "全部游戏"));
        AppMoreGameActivity all = AppRun.follow(main, AppMoreGameActivity.class);
        RecyclerView list = all.findViewById(R.id.rcl_mygift_list);
        // row waits, so this passes only once the all-games list has loaded these games.
        row(list, "萌宠大作战");
        row(list, "幻境守护者");
    }

    @Test
    public void sectionMoreOpensItsListAndAGameRowItsDetail() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        RecyclerView home = homeList(main);
        // The 精品游戏 section row opens the game list with the fine-list endpoint.
        AppRun.tap(row(home, "精品游戏"));
        // Peeking leaves the intent queued for follow to take.
        Intent more = shadowOf(main.getApplication()).peekNextStartedActivity();
        assertEquals(ApiConfig.Urls.fineListUrl, more.getStringExtra("app_url"));
        AppRun.follow(main, AppMoreGameActivity.class);
        // A game row opens the detail with that game's id, here "6".
        AppRun.tap(row(home, "极速飞车"));
        Intent detail = shadowOf(main.getApplication()).peekNextStartedActivity();
        assertEquals("6", detail.getStringExtra("app_param1"));
        AppRun.follow(main, AppGameDetialActivity.class);
    }

    @Test
    public void bannerOpensTheWebPageOfItsLink() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        RecyclerView home = homeList(main);
        row(home, "王者征途");
        // The banner's first child is its ViewPager, which holds 4 pages once the banner data
        // arrives.
        ViewPager pages = (ViewPager) ((Banner) AppRun.row(home, 0).findViewById(R.id.app_home_banner)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getCount() == 4));
        // Jumps to page 1 without animation; after the looper runs, the shown page is the child
        // whose left edge equals the pager's scroll position.
        pages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                shown = pages.getChildAt(i);
            }
        }
        AppRun.tap(shown);
        // The result is ignored; the peek below fails the test if nothing was started.
        AppRun.waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(main.getApplication()).peekNextStartedActivity();
        // The banner's page carries its link's title and URL to the web view screen.
        assertEquals("充值使用规则", web.getStringExtra("app_title"));
        assertEquals("http://app.gameportal.example/66apk.php?act=usage_rules", web.getStringExtra("app_url"));
        AppRun.follow(main, AppShowWebViewActivity.class);
    }

    @Test
    public void downloadButtonOfAGameRowDownloadsItsApk() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        RecyclerView home = homeList(main);
        // The row's own download button downloads that game's apk.
        AppRun.tap(row(home, "王者征途").findViewById(R.id.txv_download_game));
        DownloadManager downloads = DownloadService.getDownloadManager();
        String url = "http://dl.gameportal.example/apk/wzzt.apk";
        // Both must hold: the task exists and it reached FINISH.
        assertTrue(AppRun.waitFor(() -> downloads.getDownloadInfo(url) != null
                && downloads.getDownloadInfo(url).getState() == DownloadManager.FINISH));
        DownloadInfo info = downloads.getDownloadInfo(url);
        assertTrue(new File(info.getTargetPath()).length() > 0);
        // Once downloaded, the row's button shows the install label.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(row(home, "王者征途")).contains("安装")));
    }

    @Test
    public void gameRowScrolledOntoAnotherGameKeepsThatGamesButton() throws Exception {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        RecyclerView home = homeList(main);
        View row;
        try (AutoCloseable network = AppGameDetialActivityTest.stallNetwork()) {
            // The row holding this text starts a download that hangs on the stalled network; its
            // task is looked up below by 星海物语's apk URL.
            AppRun.tap(row(home, "唯美星空冒险之旅").findViewById(R.id.txv_download_game));
            // Keeps the view of row 7 to check after scrolling.
            row = AppRun.row(home, 7);
            // Asking AppRun.row for positions 18, 0 and 6 moves the list, and the assertion below
            // checks the kept view now shows another game.
            for (int position : new int[] {18, 0, 6}) {
                AppRun.row(home, position);
            }
            assertTrue("scrolled on, the row shows another game", AppRun.texts(row).contains("真实竞速，漂移到底"));
        }
        // the download of 星海物语 fails with the network back; 极速飞车's row is not its row
        DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/xhwy.apk");
        // With the network restored the stalled download ends in ERROR.
        assertTrue(AppRun.waitFor(() -> task.getState() == DownloadManager.ERROR));
        // A short wait, result ignored, so any late update for the failed task reaches the views.
        AppRun.waitFor(() -> false, 200);
        // The rebound row must keep its own game's plain download label, not the failed task's
        // state.
        assertEquals("下载", ((TextView) row.findViewById(R.id.txv_download_game)).getText().toString());
    }

    @Test
    public void activityTabListsActivitiesAndARowOpensItsPage() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        // Tab 3 is the activity centre.
        tab(main, 3);
        assertTrue(AppRun.texts(titleBar(main)).contains("活动中心"));
        // The activity list lives in categoryFragment's view.
        RecyclerView list = main.categoryFragment.getView().findViewById(R.id.rcl_mygift_list);
        AppRun.tap(row(list, "幻境守护者首测招募"));
        AppShowWebViewActivity web = AppRun.follow(main, AppShowWebViewActivity.class);
        // A row opens the web page of its article, built with the game id of the activity.
        assertEquals("http://app.gameportal.example/66apk_disc.php?act=article&gameid=5",
                web.getIntent().getStringExtra("app_url"));
        assertEquals("幻境守护者首测招募", web.getIntent().getStringExtra("app_title"));
    }

    @Test
    public void activityTabWithoutAnAnswerShowsTheEmptyView() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        // Stopped after setup, before tab 3 is shown, so the activity list's request fails.
        server.stop();
        tab(main, 3);
        // A fixed one-second wait whose result is ignored, giving the failed request time to
        // settle.
        AppRun.waitFor(() -> false, 1000);
        RecyclerView list = main.categoryFragment.getView().findViewById(R.id.rcl_mygift_list);
        // The whole text list as a string must be the empty text alone.
        assertEquals(AppRun.texts(list).toString(), "[暂无活动]", AppRun.texts(list).toString());
    }

    // ------------------------------------------------------------ helpers

    private static RecyclerView homeList(AppTabMainActivity main) {
        // The home list lives in homeFragment's view.
        return main.homeFragment.getView().findViewById(R.id.rcl_home_list);
    }

    /** Taps the tab of the bottom indicator, as a user does. */
    private static void tab(AppTabMainActivity main, int index) {
        ViewGroup indicator = main.findViewById(R.id.tabmain_indicator);
        AppRun.tap(indicator.getChildAt(index));
        // The tab tap may post its work, so the looper runs before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar above the page (CommonBaseActivity puts it first). */
    private static ViewGroup titleBar(AppTabMainActivity main) {
        // The content view's first child is the activity's root layout, and that layout's first
        // child is the title bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(0);
    }

    /** The title bar's right-hand action (its last view). */
    private static View titleAction(AppTabMainActivity main) {
        ViewGroup bar = titleBar(main);
        // The right-hand action is the bar's last child; an empty bar would ask for child -1.
        return bar.getChildAt(bar.getChildCount() - 1);
    }

    /** The row of the list that shows the text, waiting for it to arrive. */
    private static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        // Scans every adapter position on each poll, so rows that arrive later are found once they
        // are bound.
        boolean ok = AppRun.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = AppRun.row(list, i);
                if (AppRun.texts(row).contains(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        if (!ok) {
            // The failure message lists the list's texts so the missing row can be seen.
            throw new AssertionError("no row with " + text + " in " + AppRun.texts(list));
        }
        return found[0];
    }
}
