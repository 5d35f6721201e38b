/*
 * Robolectric tests for GameListActivity and GameSearchActivity, each run against a local API
 * server started before and stopped after the test, on a 2000dp-tall screen so that many rows stay
 * attached for helpers that read only attached children. The list helper builds the intent the
 * screen expects. The row and names helpers read attached rows after waiting for a given text. The
 * seed helper reaches into the server's private data so that a test can lengthen the list before
 * the screen asks for it. The tests cover the rows of each list type, paging and refresh, opening
 * a game or a reservation, reserving and cancelling, a custom list the server rejects, and
 * searching.
 */
package com.nn66173.nnmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game lists (popular, new, custom) and the search screen: rows, paging, opening and reserving a game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GameListActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the list as MainRecommendFragment ("1") and MainFoundFragment ("2", "3" with list_id) do. */
    static GameListActivity list(String type, String listId) {
        // Every list is titled with the popular string whatever its type; list_id is added only
        // when given, and types 1 and 2 are started without one.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, GameListActivity.class)
                .putExtra("home_title", context.getString(R.string.popular)).putExtra("list_type", type);
        if (listId != null) {
            intent.putExtra("list_id", listId);
        }
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
    }

    /** The shown row holding the text, waiting for it to arrive. */
    static View row(RecyclerView list, String text) {
        // A one-slot array lets the lambda hand back the view, since a lambda cannot assign a
        // local variable.
        View[] found = new View[1];
        // The result of waitFor is ignored; an empty slot afterwards is what turns a timeout into
        // a failure that lists the texts shown.
        AppRun.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
        }
        return found[0];
    }

    /** The first text (the game's name) of each row shown, once the row with the last name is there. */
    private static List<String> names(GameListActivity screen, String last) {
        RecyclerView list = screen.findViewById(R.id.rcv_game_list);
        // Waiting for the last expected name makes sure all rows are in before they are read.
        row(list, last);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first text of each child is taken, so the footer row adds its sole text,
            // 没有更多了, as the last entry.
            names.add(AppRun.texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    @Test
    public void eachListTypeShowsTheServersRows() {
        GameListActivity popular = list("1", null);
        // Popular (type 1) and new (type 2) show the same six games in different orders, each
        // followed by the footer; custom list 2 (type 3) shows three of them.
        assertEquals(List.of("王者征途", "星海物语", "剑影江湖", "萌宠大作战", "幻境守护者", "极速飞车", "没有更多了"),
                names(popular, "极速飞车"));
        assertTrue(AppRun.texts(popular.findViewById(R.id.rcv_game_list)).containsAll(List.of("12.5万", "预约", "3201")));
        assertEquals(List.of("幻境守护者", "剑影江湖", "极速飞车", "王者征途", "星海物语", "萌宠大作战", "没有更多了"),
                names(list("2", null), "萌宠大作战"));
        assertEquals(List.of("剑影江湖", "幻境守护者", "萌宠大作战", "没有更多了"), names(list("3", "2"), "萌宠大作战"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // Appending copies of the first six games, with ids 100 to 105 and names 新游0 to 新游5, gives
        // 12 games, which is more than one page.
        JsonArray games = seed("games");
        for (int i = 0; i < 6; i++) {
            JsonObject copy = games.get(i).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty("game_name", "新游" + i);
            games.add(copy);
        }
        GameListActivity screen = list("1", null);
        RecyclerView list = screen.findViewById(R.id.rcv_game_list);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_game_list);
        // The first page fills to 10 items, with no footer counted, because more games remain.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("first page", 10, list.getAdapter().getItemCount());

        refresh.autoLoadMore();
        // Loading more adds the last 2 games and the 没有更多了 footer: 10 + 2 + 1 = 13 items.
        assertTrue("second page appended", AppRun.waitFor(() -> list.getAdapter().getItemCount() == 12 + 1));
        // autoRefresh returns false when the layout cannot start a refresh, so the call is retried
        // until it does; the refreshed list is back to the first 10.
        assertTrue(AppRun.waitFor(() -> refresh.autoRefresh()));
        assertTrue("refresh shows page 1 again", AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void openingAGameStartsItsDetailScreen() {
        GameListActivity screen = list("1", null);
        RecyclerView list = screen.findViewById(R.id.rcv_game_list);
        // 星海物语 opens its detail screen and stores game id 2 in the disk cache, while 剑影江湖 instead
        // opens ReservationDetailActivity with id 3.
        row(list, "星海物语").performClick();
        GameDetailActivity detail = AppRun.follow(screen, GameDetailActivity.class);
        assertEquals("2", CacheDiskStaticUtils.getString("game_id"));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("星海物语")));

        row(list, "剑影江湖").performClick();
        ReservationDetailActivity reservation = AppRun.follow(screen, ReservationDetailActivity.class);
        assertEquals("3", reservation.reservationId);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(reservation.findViewById(R.id.tv_reservation_name)).contains("剑影江湖")));
    }

    @Test
    public void reserveThroughTheDialogAndCancelThroughTheConfirm() {
        AppRun.login();
        GameListActivity screen = list("1", null);
        RecyclerView list = screen.findViewById(R.id.rcv_game_list);
        // Reserving a game not yet reserved opens a dialog that shows the logged-in phone;
        // committing it turns the button to 已预约, and the row then shows 877.
        row(list, "幻境守护者").findViewById(R.id.btn_manager_reservation).performClick();
        View decor = screen.getWindow().getDecorView();
        assertTrue(AppRun.texts(decor).contains("预约手机:" + AppRun.PHONE));
        decor.findViewById(R.id.tv_dialog_reservation_commit).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(row(list, "幻境守护者")).contains("已预约")));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(row(list, "幻境守护者")).contains("877"));

        // 剑影江湖 starts out reserved, so its button asks to cancel through a confirm dialog whose
        // first text is the undo tip; confirming brings back 预约 and lowers the count from 3201,
        // shown on the first load, to 3200.
        row(list, "剑影江湖").findViewById(R.id.btn_manager_reservation).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.reservation_undo_tip), AppRun.texts(confirm.getWindow().getDecorView()).get(0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(row(list, "剑影江湖")).contains("预约")));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(row(list, "剑影江湖")).contains("3200"));
        // Six games plus the footer make 7 items.
        assertEquals("the reload on resume and the first refresh give one list", 7, list.getAdapter().getItemCount());
    }

    @Test
    public void reservingLoggedOutOpensLogin() {
        GameListActivity screen = list("1", null);
        // Logged out, the reserve button leads to LoginActivity.
        row(screen.findViewById(R.id.rcv_game_list), "剑影江湖").findViewById(R.id.btn_manager_reservation).performClick();
        AppRun.follow(screen, LoginActivity.class);
    }

    @Test
    public void aCustomListTheServerDoesNotKnowToastsItsDesc() {
        // The server does not know list id 99; its error description appears as a toast and the
        // list stays empty.
        RecyclerView custom = list("3", "99").findViewById(R.id.rcv_game_list);
        assertTrue(AppRun.waitFor(() -> "榜单不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppRun.texts(custom).isEmpty());
    }

    @Test
    public void searchShowsMatchesOrTheEmptyView() {
        GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_game_search_content);
        RecyclerView list = search.findViewById(R.id.rcv_game_search);
        // A search can start from the search icon or from the keyboard's search action; a single
        // match leaves exactly one item, with no footer counted.
        keyword.setText("飞车");
        search.findViewById(R.id.iv_game_search_action).performClick();
        row(list, "极速飞车");
        assertEquals(1, list.getAdapter().getItemCount());

        keyword.setText("江湖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(list, "剑影江湖");

        keyword.setText("不存在的游戏");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no matches leaves only the empty-search text.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).equals(List.of(search.getString(R.string.empty_search)))));
    }

    /** The server's data (for a list longer than one page). */
    private JsonArray seed(String name) throws Exception {
        // Reflection reads the server's private seed object; the paging test adds games to the
        // returned array and then expects the longer list, so edits to it reach the server's
        // answers.
        Field field = LocalApiServer.class.getDeclaredField("seed");
        field.setAccessible(true);
        return ((JsonObject) field.get(server)).getAsJsonArray(name);
    }
}
