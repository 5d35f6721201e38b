/*
 * Robolectric tests for HomeActivity's reservation, found and me tabs, reusing HomeActivityTest's
 * helpers; the open helper starts the screen, taps one bottom item and returns that tab's list.
 * Each test runs against a local API server started before and stopped after it. The reservation
 * tests reserve and cancel, check that a change made on that tab also shows in the recommend feed,
 * and edit start times in the server's seed to check both lists after a refresh. The found tests
 * click banner pages and list rows and check the intent or cached id each one opens. The me tests
 * cover the user header, the red dots, the menu rows and logout.
 */
package com.nn66173.nnmarket.ui.activity;

import static com.nn66173.nnmarket.ui.activity.HomeActivityTest.confirm;
import static com.nn66173.nnmarket.ui.activity.HomeActivityTest.row;
import static com.nn66173.nnmarket.ui.activity.HomeActivityTest.startHome;
import static com.nn66173.nnmarket.ui.activity.HomeActivityTest.started;
import static com.nn66173.nnmarket.ui.activity.HomeActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nn66173.nnsdk.constant.AppData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reservation, found and me tabs of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private LocalApiServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView open(int itemId, int listId) {
        home = startHome();
        tab(home, itemId);
        return home.findViewById(listId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The banner page laid out at this index. */
    private static View page(ViewPager pages, int index) {
        // Finds the child whose left edge sits at index times the pager width; for example, page 4
        // of a 1080 px pager starts at 4320. While the pager is unmeasured its width is 0, and
        // null is returned.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getWidth() > 0 && pages.getChildAt(i).getLeft() == index * pages.getWidth()) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Used for a second click on the same screen right after a first one.
     */
    private static void clickWhenEnabled(View view) {
        // ButterKnife's click listeners take one click per main-looper turn
        AppRun.waitFor(() -> false, 100);
        view.performClick();
    }

    // ---------------------------------------------------------------- reservation tab

    @Test
    public void reservationTabListsUpcomingGamesAndReservesAndCancels() {
        AppRun.login();
        RecyclerView list = open(R.id.home_reservation, R.id.rcv_reservation_list);
        // The logged-in user already holds 剑影江湖 but not 幻境守护者, whose count reads 877 once it is
        // reserved.
        assertEquals("已预约", text(row(list, "剑影江湖", R.id.btn_reservation), R.id.btn_reservation));
        View row = row(list, "幻境守护者", R.id.btn_reservation);
        TextView button = row.findViewById(R.id.btn_reservation);
        assertEquals("预约", button.getText().toString());

        button.performClick();
        // The reserve dialog is found from the window's root view and committed without its
        // contents being checked.
        home.getWindow().getDecorView().findViewById(R.id.tv_dialog_reservation_commit).performClick();
        assertTrue(AppRun.waitFor(() -> "已预约".contentEquals(button.getText())));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals("877", text(row, R.id.tv_reservation_order_count2));

        button.performClick();
        confirm();
        assertTrue(AppRun.waitFor(() -> "预约".contentEquals(button.getText())));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reservingOnTheReservationTabUpdatesTheRecommendRow() {
        AppRun.login();
        RecyclerView list = open(R.id.home_reservation, R.id.rcv_reservation_list);
        RecyclerView feed = home.findViewById(R.id.rcv_recommend_fragment);
        // The feed's hot block must be in before reserving, so the later 已预约 shows that the
        // already loaded feed picked up the change.
        AppRun.waitFor(() -> feed.getAdapter().getItemCount() > 4 && feed.getAdapter().getItemViewType(3) == 4);
        row(list, "幻境守护者", R.id.btn_reservation).findViewById(R.id.btn_reservation).performClick();
        home.getWindow().getDecorView().findViewById(R.id.tv_dialog_reservation_commit).performClick();
        // Waiting for the toast makes sure the server has answered before the tab is switched.
        assertTrue(AppRun.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));

        tab(home, R.id.menu_recommend);
        assertEquals("已预约", text(row(feed, "幻境守护者", R.id.btn_reservation), R.id.btn_reservation));
    }

    @Test
    public void loggedOutReservationTabListsAndSendsReserveToLogin() {
        RecyclerView list = open(R.id.home_reservation, R.id.rcv_reservation_list);
        // Logged out, the list still loads, and the reserve button starts LoginActivity.
        row(list, "剑影江湖", R.id.btn_reservation).findViewById(R.id.btn_reservation).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void reservationTabIconsOpenSearchAndGameManager() {
        open(R.id.home_reservation, R.id.rcv_reservation_list);
        home.findViewById(R.id.iv_reservation_search).performClick();
        started(GameSearchActivity.class);
        clickWhenEnabled(home.findViewById(R.id.iv_reservation_download));
        started(UserGameManagerActivity.class);
    }

    /** Sets the start time of the seed's two upcoming games on the server ("" = not yet known). */
    private void setStartTimes(String jyjh, String hjsh) throws Exception {
        // Reflection reaches the server's private seed, and the third and fifth entries of its
        // games array get the new start_time.
        Field field = LocalApiServer.class.getDeclaredField("seed");
        field.setAccessible(true);
        JsonArray games = ((JsonObject) field.get(server)).getAsJsonArray("games");
        games.get(2).getAsJsonObject().addProperty("start_time", jyjh);
        games.get(4).getAsJsonObject().addProperty("start_time", hjsh);
    }

    @Test
    public void startTimesAnnouncedLaterShowAfterARefresh() throws Exception {
        // With both times empty, neither list shows the time view on the 剑影江湖 row.
        setStartTimes("", "");
        RecyclerView list = open(R.id.home_reservation, R.id.rcv_reservation_list);
        RecyclerView feed = home.findViewById(R.id.rcv_recommend_fragment);
        AppRun.waitFor(() -> feed.getAdapter().getItemCount() > 4 && feed.getAdapter().getItemViewType(3) == 4);
        for (RecyclerView rows : List.of(list, feed)) {
            assertFalse(row(rows, "剑影江湖", R.id.btn_reservation).findViewById(R.id.tv_reservation_time).isShown());
        }

        setStartTimes("2027-01-15 10:00:00", "2027-03-01 10:00:00");
        // After the times change, the reservation list is refreshed and must come back with 3
        // items; the recommend tab is then shown and refreshed, with a 500 ms pause for its
        // answer.
        assertTrue(AppRun.waitFor(() -> ((SmartRefreshLayout) home.findViewById(R.id.srl_reservation_list)).autoRefresh()));
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 3));
        tab(home, R.id.menu_recommend);
        assertTrue(AppRun.waitFor(() -> ((SmartRefreshLayout) home.findViewById(R.id.srl_recommend_fragment)).autoRefresh()));
        AppRun.waitFor(() -> false, 500);
        // Both games in both lists must now show a visible time that contains the year set above.
        for (RecyclerView rows : List.of(list, feed)) {
            for (String game : List.of("剑影江湖", "幻境守护者")) {
                View time = row(rows, game, R.id.btn_reservation).findViewById(R.id.tv_reservation_time);
                assertEquals(game, View.VISIBLE, time.getVisibility());
                assertTrue(game, ((TextView) time).getText().toString().contains("2027"));
            }
        }
    }

    // ---------------------------------------------------------------- found tab

    @Test
    public void foundBannerOpensTheGameOrThePageOfItsType() {
        open(R.id.home_found, R.id.rcv_found_list);
        // The banner's first child is its ViewPager, which is waited on until it has an adapter
        // and laid-out pages.
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_found)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0));
        // The banner has 5 pages; the first opens game 1, and the fifth opens the web page whose
        // address is stored under web_key.
        assertEquals(5, pages.getAdapter().getCount());
        page(pages, 0).performClick();
        started(GameDetailActivity.class);
        assertEquals("1", CacheDiskStaticUtils.getString("game_id"));

        // Jumping without animation lays out page 4 so that it can be found and clicked.
        pages.setCurrentItem(4, false);
        assertTrue(AppRun.waitFor(() -> page(pages, 4) != null));
        page(pages, 4).performClick();
        started(WebViewActivity.class);
        assertEquals("http://api.gameportal.example/user/agreement.html", CacheDiskStaticUtils.getString("web_key"));
    }

    @Test
    public void foundListsShowNewGamesAndCustomListsWithTheirMore() {
        RecyclerView list = open(R.id.home_found, R.id.rcv_found_list);
        // The 本周新发现 more link opens type 2 with no list id, while 新游预约 is a custom list and opens
        // type 3 with list_id 2.
        row(list, "本周新发现", R.id.tv_popular_title_more).findViewById(R.id.tv_popular_title_more).performClick();
        Intent next = started(GameListActivity.class);
        assertEquals("本周新发现", next.getStringExtra("home_title"));
        assertEquals("2", next.getStringExtra("list_type"));

        row(list, "新游预约", R.id.tv_popular_title_more).findViewById(R.id.tv_popular_title_more).performClick();
        next = started(GameListActivity.class);
        assertEquals("新游预约", next.getStringExtra("home_title"));
        assertEquals("3", next.getStringExtra("list_type"));
        assertEquals("2", next.getStringExtra("list_id"));
    }

    @Test
    public void foundListItemsOpenTheirGames() {
        RecyclerView list = open(R.id.home_found, R.id.rcv_found_list);
        // 幻境守护者 in the new-games block stores reservation_id 5 and opens
        // ReservationDetailActivity, while 星海物语 in the custom list stores game_id 2 and opens
        // GameDetailActivity.
        RecyclerView newGames = row(list, "幻境守护者", R.id.rcv_horizontal_list).findViewById(R.id.rcv_horizontal_list);
        row(newGames, "幻境守护者", 0).performClick();
        started(ReservationDetailActivity.class);
        assertEquals("5", CacheDiskStaticUtils.getString("reservation_id"));

        // the first custom list (热门大作) starts with 王者征途
        RecyclerView hits = row(list, "王者征途", R.id.rcv_horizontal_list).findViewById(R.id.rcv_horizontal_list);
        row(hits, "星海物语", 0).performClick();
        started(GameDetailActivity.class);
        assertEquals("2", CacheDiskStaticUtils.getString("game_id"));
    }

    // ---------------------------------------------------------------- me tab

    @Test
    public void meTabShowsTheLoggedInUserWithRedPoints() {
        AppRun.login();
        RecyclerView menu = open(R.id.home_me, R.id.rcv_me_fragment);
        // When logged in, the header shows the user's name and ID, and the logout link is shown.
        assertEquals("玩家小明", text(home.getWindow().getDecorView(), R.id.tv_me_menu_phone));
        assertEquals("ID：10001", text(home.getWindow().getDecorView(), R.id.tv_me_menu_id));
        assertTrue(home.findViewById(R.id.tv_me_menu_logout).isShown());
        // unread messages and unclaimed gifts (seed): dots on those two rows, none on the game manager
        assertEquals(View.INVISIBLE, row(menu, "游戏管理", 0).findViewById(R.id.cd_me_menu_point).getVisibility());
        assertEquals(View.VISIBLE, row(menu, "我的消息", 0).findViewById(R.id.cd_me_menu_point).getVisibility());
        assertEquals(View.VISIBLE, row(menu, "我的礼包", 0).findViewById(R.id.cd_me_menu_point).getVisibility());
    }

    @Test
    public void meMenuRowsOpenGameManagerMessagesAndGifts() {
        AppRun.login();
        RecyclerView menu = open(R.id.home_me, R.id.rcv_me_fragment);
        row(menu, "游戏管理", 0).performClick();
        started(UserGameManagerActivity.class);
        row(menu, "我的消息", 0).performClick();
        started(UserMessageActivity.class);
        assertEquals("the dot goes once the messages are opened", View.INVISIBLE,
                row(menu, "我的消息", 0).findViewById(R.id.cd_me_menu_point).getVisibility());
        row(menu, "我的礼包", 0).performClick();
        started(UserGiftActivity.class);
    }

    @Test
    public void logoutReturnsToTheLoggedOutState() {
        AppRun.login();
        RecyclerView menu = open(R.id.home_me, R.id.rcv_me_fragment);
        home.findViewById(R.id.tv_me_menu_logout).performClick();
        confirm();
        // A short pause lets the logout take effect before the header is read back.
        AppRun.waitFor(() -> false, 200);

        // Logout clears the login flag, resets the header, hides the logout link and clears the
        // messages dot.
        assertFalse(AppData.getInstance().isLogin());
        assertEquals("你好，朋友", text(home.getWindow().getDecorView(), R.id.tv_me_menu_phone));
        assertEquals("点击登录", text(home.getWindow().getDecorView(), R.id.tv_me_menu_id));
        assertFalse(home.findViewById(R.id.tv_me_menu_logout).isShown());
        assertEquals(View.INVISIBLE, row(menu, "我的消息", 0).findViewById(R.id.cd_me_menu_point).getVisibility());
    }

    @Test
    public void loggedOutMeTabSendsTapsToLogin() {
        RecyclerView menu = open(R.id.home_me, R.id.rcv_me_fragment);
        assertEquals("你好，朋友", text(home.getWindow().getDecorView(), R.id.tv_me_menu_phone));
        // Logged out, both the header's ID line and a menu row start LoginActivity.
        home.findViewById(R.id.tv_me_menu_id).performClick();
        started(LoginActivity.class);
        row(menu, "我的礼包", 0).performClick();
        started(LoginActivity.class);
    }
}
