/*
 * Robolectric tests for the discover tab and the theme and recommendation lists it opens, each run
 * against a local API server started and stopped around the test. openFind() builds the main
 * screen, selects the tab and waits until all sections have loaded. Tests then locate rows by
 * their visible text with rowWith() and tap them. next() reads the resulting intent from the
 * application's queue, and open() builds that intent's activity so the following screen can be
 * checked in turn. The package-visible static helpers hold no state; each call walks the list's
 * adapter again.
 */
package com.weltatra.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.org.app.model.UserInfo;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppGameArticleWebViewActivity;
import com.weltatra.market.activity.AppGameDetialActivity;
import com.weltatra.market.activity.AppGameDetialActivityTest;
import com.weltatra.market.activity.AppMoreRecommendGameActivity;
import com.weltatra.market.activity.AppMoreThemeActivity;
import com.weltatra.market.activity.AppShowWebViewActivity;
import com.weltatra.market.activity.AppTabMainActivity;
import com.weltatra.market.activity.AppThemeDetailGameActivity;
import com.weltatra.market.server.LocalApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "发现" tab (FindFragment) and the lists it opens: more themes, more recommended games and a
 * theme's games. Seed: 2 articles, 2 themes, 5 recommended games (4 on the entry), 4 banners of types 1-4.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * Started in setUp and stopped in tearDown; aFailedRefresh... stops it early on purpose to
     * make refreshes fail.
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
    public void discoverTabShowsBannersArticlesThemesAndRecommendedGames() {
        RecyclerView list = openFind();
        List<String> texts = allTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("游戏发现", "王者征途", "极速飞车",
                "热门专题", "暑期必玩", "这个夏天，和好友一起畅玩", "休闲时光",
                "推荐游戏", "真实竞速，漂移到底", "国战争霸，万人同屏", "唯美星空冒险之旅", "萌宠集结，欢乐对战")));
        // Four banners, one for each type 1 to 4.
        assertEquals(4, bannerPager(list).getAdapter().getCount());
    }

    @Test
    public void themeRowOpensTheThemeWhoseGameRowsOpenTheirArticles() {
        AppThemeDetailGameActivity theme = open(rowWith(openFind(), "暑期必玩"), AppThemeDetailGameActivity.class);
        assertEquals("1", theme.getIntent().getStringExtra("app_param1"));
        RecyclerView list = theme.findViewById(R.id.rcl_mygift_list);
        assertShows(list, "这个夏天，和好友一起畅玩",
                "国战争霸，万人同屏", "国战热血，万人同屏，约上兄弟一起征战。", "真实竞速，漂移到底");
        assertTrue(AppRun.texts(theme.getWindow().getDecorView()).contains("暑期必玩"));
        // Inside the theme, a game row opens the article screen with that game's id, here 6.
        assertEquals("6", next(rowWith(list, "真实竞速，漂移到底"), AppGameArticleWebViewActivity.class).getStringExtra("app_param1"));
    }

    @Test
    public void articleAndRecommendedGameRowsOpenTheGameArticle() {
        RecyclerView list = openFind();
        // Article rows and recommended-game rows both open the article screen, here for game ids 6
        // and 4.
        Intent article = next(rowWith(list, "极速飞车"), AppGameArticleWebViewActivity.class);
        assertEquals("6", article.getStringExtra("app_param1"));
        Intent game = next(rowWith(list, "萌宠集结，欢乐对战"), AppGameArticleWebViewActivity.class);
        assertEquals("4", game.getStringExtra("app_param1"));
    }

    @Test
    public void bannerTapsOpenGameWebPageThemeOrArticleByType() {
        RecyclerView list = openFind();
        // Banner pages in order: page 0 opens game detail, page 1 the web page with a title and
        // URL, page 2 a theme, page 3 an article.
        assertEquals("1", next(banner(list, 0), AppGameDetialActivity.class).getStringExtra("app_param1"));
        Intent web = next(banner(list, 1), AppShowWebViewActivity.class);
        assertEquals("充值使用规则", web.getStringExtra("app_title"));
        assertEquals("http://app.gameportal.example/66apk.php?act=usage_rules", web.getStringExtra("app_url"));
        assertEquals("1", next(banner(list, 2), AppThemeDetailGameActivity.class).getStringExtra("app_param1"));
        assertEquals("6", next(banner(list, 3), AppGameArticleWebViewActivity.class).getStringExtra("app_param1"));
    }

    @Test
    public void recommendedGameDownloadButtonDownloadsAndInstalls() {
        RecyclerView list = openFind();
        AppRun.tap(rowWith(list, "真实竞速，漂移到底").findViewById(R.id.txv_download_game));
        DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/jsfc.apk");
        assertNotNull(task);
        UserInfo extra = (UserInfo) task.getData();
        assertEquals(Arrays.asList("com.gameportal.jsfc", "http://cdn.gameportal.example/icon/jsfc.png", "极速飞车"),
                Arrays.asList(extra.getSign(), extra.getToken(), extra.getUserId()));
        assertTrue(AppRun.waitFor(() -> task.getState() == DownloadManager.FINISH));
        // installStarted() pops queued intents until it finds the ACTION_VIEW for the apk; waitFor
        // keeps calling it because the installer starts after the download finishes.
        assertTrue(AppRun.waitFor(() -> installStarted()));
        assertTrue(AppRun.toastShows("极速飞车下载完成，开始安装"));
    }

    @Test
    public void installedRecommendedGameShowsOpenAndLaunches() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.gameportal.jsfc";
        // Registers the package together with a MAIN/LAUNCHER activity, so the game counts as
        // installed and launchable: the button reads "打开", a tap starts that launcher, and no
        // download is created.
        shadowOf(pm).installPackage(game);
        ComponentName launcher = new ComponentName("com.gameportal.jsfc", "com.gameportal.jsfc.Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);

        TextView button = rowWith(openFind(), "真实竞速，漂移到底").findViewById(R.id.txv_download_game);
        assertEquals("打开", button.getText().toString());
        AppRun.tap(button);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertNull(DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/jsfc.apk"));
    }

    @Test
    public void themeHeaderOpensAllThemesWhoseRowOpensThatTheme() {
        AppMoreThemeActivity themes = open(rowWith(openFind(), "热门专题"), AppMoreThemeActivity.class);
        RecyclerView list = themes.findViewById(R.id.rcl_mygift_list);
        assertShows(list, "暑期必玩", "休闲时光");
        AppThemeDetailGameActivity theme = open(rowWith(list, "休闲时光"), AppThemeDetailGameActivity.class);
        assertShows(theme.findViewById(R.id.rcl_mygift_list), "轻松一刻，治愈心情", "萌宠集结，欢乐对战");
    }

    @Test
    public void recommendHeaderOpensAllRecommendedGamesWithArticleRowsAndDownloadButtons() {
        AppMoreRecommendGameActivity games = open(rowWith(openFind(), "推荐游戏"), AppMoreRecommendGameActivity.class);
        RecyclerView list = games.findViewById(R.id.rcl_mygift_list);
        // the fifth game is only on the "more" list
        assertShows(list, "极速飞车", "幻境守护者");
        // A row on the "more" list opens the article with the game's id, here 5.
        assertEquals("5", next(rowWith(list, "幻境守护者"), AppGameArticleWebViewActivity.class).getStringExtra("app_param1"));
        AppRun.tap(rowWith(list, "幻境守护者").findViewById(R.id.txv_download_game));
        DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/hjshz.apk");
        assertNotNull(task);
        // userId of the extra holds the game's name.
        assertEquals("幻境守护者", ((UserInfo) task.getData()).getUserId());
        assertTrue(AppRun.waitFor(() -> task.getState() == DownloadManager.FINISH));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerOnTheThemesAThemeAndTheRecommendedGames() {
        RecyclerView find = openFind();
        AppMoreThemeActivity themes = open(rowWith(find, "热门专题"), AppMoreThemeActivity.class);
        assertShows(themes.findViewById(R.id.rcl_mygift_list), "休闲时光");
        AppThemeDetailGameActivity theme = open(rowWith(themes.findViewById(R.id.rcl_mygift_list), "休闲时光"), AppThemeDetailGameActivity.class);
        assertShows(theme.findViewById(R.id.rcl_mygift_list), "萌宠集结，欢乐对战");
        AppMoreRecommendGameActivity games = open(rowWith(find, "推荐游戏"), AppMoreRecommendGameActivity.class);
        assertShows(games.findViewById(R.id.rcl_mygift_list), "幻境守护者");
        // With the server down every refresh fails. Each screen is its own OnRefreshListener; it
        // is put into the refreshing state and must leave it after the failure. The class name in
        // the message identifies which screen failed.
        server.stop();
        for (Activity screen : Arrays.asList(themes, theme, games)) {
            SwipeRefreshLayout pull = screen.findViewById(R.id.swl_pull_to_refresh);
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            assertTrue(screen.getClass().getSimpleName(), AppRun.waitFor(() -> !pull.isRefreshing()));
        }
    }

    @Test
    public void recommendRowScrolledOntoAnotherGameKeepsThatGamesButton() throws Exception {
        RecyclerView list = openFind();
        View row;
        // While stallNetwork() is open the download of 极速飞车 cannot finish, so its state is still
        // pending while the list scrolls.
        try (AutoCloseable network = AppGameDetialActivityTest.stallNetwork()) {
            AppRun.tap(rowWith(list, "真实竞速，漂移到底").findViewById(R.id.txv_download_game));
            // Keeps the row view itself; once the list scrolls on, this view object is rebound to
            // another game.
            row = rowWith(list, "真实竞速，漂移到底");
            // Binding positions 11, 8, 0 and 11 in turn through AppRun.row leaves the kept view
            // showing 萌宠集结's row, which the next assertion confirms.
            for (int position : new int[] {11, 8, 0, 11}) {
                AppRun.row(list, position);
            }
            assertTrue("scrolled on, the row shows another game", AppRun.texts(row).contains("萌宠集结，欢乐对战"));
        }
        // the download of 极速飞车 fails with the network back; 萌宠大作战's row is not its row
        DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/jsfc.apk");
        assertTrue(AppRun.waitFor(() -> task.getState() == DownloadManager.ERROR));
        // The condition never holds, so this call only lets the given time pass; any late update
        // of the failed download would land on the row before the check.
        AppRun.waitFor(() -> false, 200);
        // The reused row must keep its own game's "下载" label and not take on 极速飞车's failed state.
        assertEquals("下载", ((TextView) row.findViewById(R.id.txv_download_game)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    static void assertShows(RecyclerView list, String... texts) {
        // Polls until every text appears; on timeout the message lists what the list actually
        // showed.
        if (!AppRun.waitFor(() -> allTexts(list).containsAll(Arrays.asList(texts)))) {
            throw new AssertionError("expected " + Arrays.toString(texts) + " in " + allTexts(list));
        }
    }


    /** Starts the main screen and taps its third tab, "发现"; waits for every section's rows. */
    private RecyclerView openFind() {
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
        // Child 2 of the indicator is the third tab.
        AppRun.tap(tabs.getChildAt(2));
        FindFragment find = null;
        // Picks the FindFragment from among the manager's fragments; if there is none, find stays
        // null and getView() below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                find = (FindFragment) f;
            }
        }
        RecyclerView list = find.getView().findViewById(R.id.rcl_home_list);
        // banner, article title + 2, theme header + 2, recommend header + 4, divider
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 13 && bannerPager(list).getAdapter().getCount() == 4));
        return list;
    }

    private static ViewPager bannerPager(RecyclerView list) {
        // Row 0 holds the banner container, and its first child is the ViewPager.
        return (ViewPager) ((ViewGroup) AppRun.row(list, 0).findViewById(R.id.app_find_banner)).getChildAt(0);
    }

    /** The banner's page, swiped to as a user does; the view shown is the one at the pager's scroll. */
    private static View banner(RecyclerView list, int page) {
        ViewPager pager = bannerPager(list);
        // Jumps without animation, then waits about 100 so the pager can settle at the new scroll
        // position.
        pager.setCurrentItem(page, false);
        AppRun.waitFor(() -> false, 100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen, and
            // that is the view a user would tap.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + page);
    }

    static View rowWith(RecyclerView list, String text) {
        // Binds each adapter position through AppRun.row and returns the first row whose texts
        // include the given one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppRun.row(list, i);
            if (AppRun.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + allTexts(list));
    }

    static List<String> allTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.addAll(AppRun.texts(AppRun.row(list, i)));
        }
        return out;
    }

    /** Taps the view and returns the intent of the screen it started. */
    static Intent next(View view, Class<? extends Activity> expected) {
        AppRun.tap(view);
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            // Each poll pops one intent off the queue; intents for other classes are consumed and
            // dropped.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull("expected " + expected.getSimpleName(), found[0]);
        return found[0];
    }

    static <T extends Activity> T open(View view, Class<T> expected) {
        // Builds and sets up the expected activity from the intent that next() captured.
        return Robolectric.buildActivity(expected, next(view, expected)).setup().get();
    }

    private static boolean installStarted() {
        Intent i;
        // Drains the queue, dropping intents that do not match; it returns false once the queue is
        // empty, and waitFor calls it again later.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null && i.getData().toString().endsWith("jsfc.apk")) {
                return true;
            }
        }
        return false;
    }
}
