/*
 * Robolectric tests for HomeActivity that cover switching its four bottom tabs, the update popup
 * driven by the server's answer, the back-press hint, and the rows of the recommend feed, each run
 * against a local API server started and stopped around the test. Several helpers are static so
 * that HomeTabsTest can use them too: startHome starts the screen, tab taps a navigation item, row
 * scrolls a list until a matching row is bound, started takes the next started intent, and confirm
 * accepts the latest dialog. The feed helper starts the screen and waits until the feed's hot
 * block is in, so that row searches see the full feed.
 */
package com.nn66173.nnmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity: the bottom navigation, the update check, the exit hint and the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private LocalApiServer server;
    /**
     * Set by each test that starts the screen; hotMoreOpensTheGameListOfPopularGames reads it
     * after feed() to get a string resource.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts HomeActivity as the launcher does (no extras). */
    static HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the bottom navigation item. */
    static void tab(HomeActivity home, int itemId) {
        home.<View>findViewById(itemId).performClick();
        // The condition never holds, so this only waits out the 100 ms and its result is ignored;
        // the pause gives the tab switch time before it is checked.
        AppRun.waitFor(() -> false, 100);
    }

    /**
     * Scrolls the list to the first row that shows the text (and holds the view, if viewId is not 0)
     * and returns that row.
     */
    static View row(RecyclerView list, String text, int viewId) {
        AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // rows filled by a later answer may still be on their way: look again a few times
        for (int attempt = 0; attempt < 5; attempt++) {
            // Each position is scrolled into view and waited on, for up to 2 s, until a holder is
            // bound, since rows off screen have no holder to inspect.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                int position = i;
                AppRun.waitFor(() -> {
                    list.scrollToPosition(position);
                    return list.findViewHolderForAdapterPosition(position) != null;
                }, 2000);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                // A non-zero viewId narrows the match to the row that holds that view: 极速飞车
                // appears both as a game row and inside the hot block, and the tests tell them
                // apart with tv_download_topic_download or rcv_horizontal_list.
                if (holder != null && AppRun.texts(holder.itemView).contains(text)
                        && (viewId == 0 || holder.itemView.findViewById(viewId) != null)) {
                    return holder.itemView;
                }
            }
            // After a full pass without a match, the search waits a second before the next pass,
            // making up to five passes in all.
            AppRun.waitFor(() -> false, 1000);
        }
        throw new AssertionError("no row shows " + text + ": " + AppRun.texts(list));
    }

    /** The next activity that was started, checked against the expected class. */
    static Intent started(Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // activities in the order they were started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("expected " + expected.getSimpleName() + " to start", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Confirms the latest confirm dialog ("确定"). */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must still be showing before its 确定 button is clicked.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private RecyclerView feed() {
        home = startHome();
        RecyclerView feed = home.findViewById(R.id.rcv_recommend_fragment);
        // the hot block is inserted at rows 2 and 3 once its answer is in
        assertTrue(AppRun.waitFor(() -> feed.getAdapter().getItemCount() > 4
                && feed.getAdapter().getItemViewType(3) == 4));
        return feed;
    }

    @Test
    public void bottomNavigationSwitchesTheFourTabs() {
        home = startHome();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        BottomNavigationView navigation = home.findViewById(R.id.bv_home_navigation);
        // Each item is paired with the page index at the same position; the run ends on the
        // recommend item, page 0.
        int[] items = {R.id.home_reservation, R.id.home_found, R.id.home_me, R.id.menu_recommend};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < items.length; i++) {
            tab(home, items[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(items[i], navigation.getSelectedItemId());
        }
        // a swipe to another page moves the bar selection along
        pager.setCurrentItem(2);
        assertEquals(R.id.home_found, navigation.getSelectedItemId());
    }

    @Test
    public void forcedUpdateAnswerShowsTheUpdatePopup() {
        // The update type is set on the server before the screen starts, so the check made at
        // startup gets it.
        server.setUpdateType(2);
        home = startHome();
        View decor = home.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> decor.findViewById(R.id.ap_txv_update_title) != null));
        assertEquals("发现新版本", ((TextView) decor.findViewById(R.id.ap_txv_update_title)).getText().toString());
        assertEquals("立即更新", ((TextView) decor.findViewById(R.id.app_update_download)).getText().toString());
        assertEquals("a forced update has no \"next time\"", View.GONE,
                decor.findViewById(R.id.app_update_nexttime).getVisibility());
    }

    @Test
    public void seedAnswerOfNoUpdateShowsNoPopup() {
        home = startHome();
        AppRun.waitFor(() -> home.<RecyclerView>findViewById(R.id.rcv_recommend_fragment).getAdapter().getItemCount() > 0);
        // A further 500 ms after the feed loads gives a late popup time to appear before asserting
        // there is none; nothing may be cached under upgrade_entity either.
        AppRun.waitFor(() -> false, 500);
        assertNull(home.getWindow().getDecorView().findViewById(R.id.ap_txv_update_title));
        assertNull(CacheDiskStaticUtils.getSerializable("upgrade_entity"));
    }

    @Test
    public void backPressShowsTheExitHint() {
        home = startHome();
        // Both key down and key up are sent; the hint toast appears and the screen keeps running.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void topicRowOpensGameTopic() {
        // The topic row passes its id and name as extras to GameTopicActivity.
        row(feed(), "暑期必玩", 0).performClick();
        Intent next = started(GameTopicActivity.class);
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("暑期必玩", next.getStringExtra("name"));
    }

    @Test
    public void editorArticleRowOpensEditorCherish() {
        row(feed(), "小编推荐：王者征途国战攻略", 0).performClick();
        Intent next = started(EditorCherishActivity.class);
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("小编推荐：王者征途国战攻略", next.getStringExtra("name"));
    }

    @Test
    public void gameRowOpensGameDetail() {
        row(feed(), "极速飞车", R.id.tv_download_topic_download).performClick();
        started(GameDetailActivity.class);
        // A game row stores the game id in the disk cache instead of an extra; 极速飞车 has id 6.
        assertEquals("6", CacheDiskStaticUtils.getString("game_id"));
    }

    @Test
    public void hotMoreOpensTheGameListOfPopularGames() {
        // The row is matched on the popular title plus the more view, then the more view itself is
        // clicked; the list opens with list_type 1.
        row(feed(), home.getString(R.string.popular), R.id.tv_popular_title_more)
                .findViewById(R.id.tv_popular_title_more).performClick();
        Intent next = started(GameListActivity.class);
        assertEquals(home.getString(R.string.popular), next.getStringExtra("home_title"));
        assertEquals("1", next.getStringExtra("list_type"));
    }

    @Test
    public void hotItemOpensItsGame() {
        // The hot block's own horizontal list is found through its row and then searched with the
        // same helper.
        RecyclerView hot = row(feed(), "极速飞车", R.id.rcv_horizontal_list).findViewById(R.id.rcv_horizontal_list);
        row(hot, "极速飞车", 0).performClick();
        started(GameDetailActivity.class);
        assertEquals("6", CacheDiskStaticUtils.getString("game_id"));
    }

    @Test
    public void searchAndDownloadIconsOpenSearchAndGameManager() {
        home = startHome();
        home.findViewById(R.id.tv_recommend_fragment_search).performClick();
        started(GameSearchActivity.class);
        // ButterKnife takes the next click only after the main looper has run
        AppRun.waitFor(() -> false, 100);
        home.findViewById(R.id.iv_recommend_fragment_download).performClick();
        started(UserGameManagerActivity.class);
    }

    @Test
    public void reservableRowCancelsAndReservesForTheLoggedInUser() {
        AppRun.login();
        // The logged-in user starts with 剑影江湖 reserved: cancelling goes through a confirm dialog
        // and drops the count from 3201 to 3200, and reserving again goes through the phone dialog
        // and brings it back to 3201.
        View row = row(feed(), "剑影江湖", R.id.btn_reservation);
        TextView button = row.findViewById(R.id.btn_reservation);
        TextView count = row.findViewById(R.id.tv_reservation_order_count2);
        assertEquals("the seed user has reserved it", "已预约", button.getText().toString());

        button.performClick();
        confirm();
        assertTrue(AppRun.waitFor(() -> "预约".contentEquals(button.getText())));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertEquals("3200", count.getText().toString());

        button.performClick();
        View decor = home.getWindow().getDecorView();
        assertEquals("预约手机:" + AppRun.PHONE,
                ((TextView) decor.findViewById(R.id.tv_dialog_reservation_phone)).getText().toString());
        decor.findViewById(R.id.tv_dialog_reservation_commit).performClick();
        assertTrue(AppRun.waitFor(() -> "已预约".contentEquals(button.getText())));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3201", count.getText().toString());
    }

    @Test
    public void reserveWhenLoggedOutOpensLogin() {
        // Logged out, the reserve button starts LoginActivity.
        row(feed(), "幻境守护者", R.id.btn_reservation).findViewById(R.id.btn_reservation).performClick();
        started(LoginActivity.class);
    }
}
