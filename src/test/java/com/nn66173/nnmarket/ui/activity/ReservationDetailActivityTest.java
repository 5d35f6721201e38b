/*
 * Robolectric tests cover the reservation detail screen against a local API server started for
 * each test. The screen takes the game id and list position from utilcode's disk cache, which
 * open() fills before building the activity and waiting for the game name from the server. Tests
 * read details, benefits and the star-filtered comment list, reserve and cancel through dialogs,
 * and check the share chooser intent. A reflective helper reaches the server's seed JSON, so tests
 * can add rows before a screen loads them. UserCenterActivityTest also uses it.
 */
package com.nn66173.nnmarket.ui.activity;

import static com.nn66173.nnmarket.ui.activity.GameListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page of a game open for reservation (剑影江湖): details, reserve and cancel, comments, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReservationDetailActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the page as the lists do: the game id and row position in utilcode's disk cache. */
    private static ReservationDetailActivity open() {
        // The cache keys must be written before the activity is built, because the screen reads
        // them during setup; game 3 is the seeded game that this file checks.
        CacheDiskStaticUtils.put("reservation_id", "3");
        CacheDiskStaticUtils.put("reservation_position", 0);
        ReservationDetailActivity page = Robolectric.buildActivity(ReservationDetailActivity.class).setup().get();
        // The name arrives from the server, so open() returns only once the detail has loaded.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page.findViewById(R.id.tv_reservation_name)).contains("剑影江湖")));
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGameItsBenefitsAndStartTime() {
        ReservationDetailActivity page = open();
        // The time and count are shown as the server sent them, with no reformatting.
        assertEquals("2027-01-15 10:00:00", text(page.getWindow().getDecorView(), R.id.tv_reservation_time));
        assertEquals("3201", text(page.getWindow().getDecorView(), R.id.tv_reservation_order_count2));
        assertEquals("4.0", text(page.getWindow().getDecorView(), R.id.tv_reservation_grade).trim());
        TabLayout tabs = page.findViewById(R.id.tbl_activity_reservation);
        // The comments tab title carries the count of comments the server returned, here one.
        assertEquals("评论(1)", tabs.getTabAt(1).getText().toString());

        RecyclerView details = page.findViewById(R.id.rcv_reservation_detail);
        // row, from GameListActivityTest, finds the row showing this text in the detail list.
        row(details, "《剑影江湖》是一款全新武侠动作手游，即将开启测试。");
        WebView benefits = details.findViewById(R.id.wv_reservation_benefit_content);
        // The benefits are HTML loaded with loadDataWithBaseURL, so the check is on the data
        // string rather than a URL.
        assertTrue(shadowOf(benefits).getLastLoadDataWithBaseURL().data.contains("绑定元宝×500"));
        row(details, "幻境守护者").findViewById(R.id.cd_guest_like_1).performClick();
        // Tapping a more-games card overwrites the cached reservation id with that game's id and
        // starts this same activity class again.
        assertEquals("more games open their own page", "1", CacheDiskStaticUtils.getString("reservation_id"));
        assertEquals(ReservationDetailActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelThroughTheConfirmThenReserveThroughTheDialog() {
        // Logged in as the seed user, who has already reserved game 3.
        AppRun.login();
        ReservationDetailActivity page = open();
        TextView button = page.findViewById(R.id.tv_activity_reservation);
        assertEquals("the seed user has reserved it", "已预约", button.getText().toString());

        page.findViewById(R.id.cd_activity_reservation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> button.getText().toString().equals("预约")));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        // The count drops from 3201 to 3200 on cancel and returns to 3201 when the game is
        // reserved again, so the screen updates it after each answer.
        assertEquals("3200", text(page.getWindow().getDecorView(), R.id.tv_reservation_order_count2));

        page.findViewById(R.id.cd_activity_reservation).performClick();
        // Reserving goes through a dialog of its own; its commit view is reached from the decor
        // view.
        page.getWindow().getDecorView().findViewById(R.id.tv_dialog_reservation_commit).performClick();
        assertTrue(AppRun.waitFor(() -> button.getText().toString().equals("已预约")));
        assertEquals("3201", text(page.getWindow().getDecorView(), R.id.tv_reservation_order_count2));
    }

    @Test
    public void reservingLoggedOutOpensLogin() {
        ReservationDetailActivity page = open();
        assertEquals("预约", text(page.getWindow().getDecorView(), R.id.tv_activity_reservation));
        page.findViewById(R.id.cd_activity_reservation).performClick();
        // While logged out, the reserve button must start LoginActivity.
        AppRun.follow(page, LoginActivity.class);
    }

    @Test
    public void commentsTabFiltersByStars() {
        ReservationDetailActivity page = open();
        ((TabLayout) page.findViewById(R.id.tbl_activity_reservation)).getTabAt(1).select();
        RecyclerView comments = page.findViewById(R.id.rcv_reservation_comment);
        // The first text in the comment row is read as the commenter's name.
        assertEquals("逍遥子", AppRun.texts(row(comments, "期待开测，已预约！")).get(0));

        View decor = page.getWindow().getDecorView();
        decor.findViewById(R.id.tv_comment_filter).performClick();
        decor.findViewById(R.id.tv_comment_filter_5).performClick();
        assertEquals("5星", text(decor, R.id.tv_comment_filter));
        // Game 3's only comment is four stars, so the five-star filter shows the empty-comment
        // row.
        row(comments, page.getString(R.string.empty_comment));

        decor.findViewById(R.id.tv_comment_filter).performClick();
        decor.findViewById(R.id.tv_comment_filter_4).performClick();
        row(comments, "期待开测，已预约！");
    }

    @Test
    public void shareSendsTheGamesLink() {
        ReservationDetailActivity page = open();
        page.getTitleBar().getRightView().performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still gets it.
        assertTrue(AppRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The share intent is wrapped in a chooser, which holds the ACTION_SEND intent as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("剑影江湖", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://dl.gameportal.example/apk/jyjh.apk"));
    }

    @Test
    public void shareTappedBeforeTheDetailArrivesSharesTheGame() {
        CacheDiskStaticUtils.put("reservation_id", "3");
        ReservationDetailActivity page;
        // The page is built and share is tapped while this thread holds the server object's
        // monitor; the asserts after the block still expect the share to name the game.
        synchronized (server) {
            page = Robolectric.buildActivity(ReservationDetailActivity.class).setup().get();
            AppRun.tap(page.getTitleBar().getRightView());
        }
        assertTrue(AppRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("剑影江湖", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The server's data, for lists longer than a page. */
    static JsonArray seed(LocalApiServer server, String name) throws Exception {
        // LocalApiServer keeps its data in a private seed field of type JsonObject, read here by
        // reflection.
        Field field = LocalApiServer.class.getDeclaredField("seed");
        field.setAccessible(true);
        // Gson's getAsJsonArray returns the array inside the object, not a copy, so anything added
        // changes what the server serves; it must be added before the screen asks for it.
        return ((JsonObject) field.get(server)).getAsJsonArray(name);
    }

    @Test
    public void loadMoreKeepsTheStarFilter() throws Exception {
        // 剑影江湖: eleven 4-star comments (with the seed's) and one old 5-star
        JsonArray comments = seed(server, "comments");
        // Copies of the comment at index 3 keep its game and other fields, and change only the id,
        // star and time.
        JsonObject seedComment = comments.get(3).getAsJsonObject();
        for (int i = 0; i < 11; i++) {
            JsonObject comment = seedComment.deepCopy();
            comment.addProperty("id", String.valueOf(100 + i));
            comment.addProperty("star", i < 10 ? "4" : "5");
            // Ids 100 to 110: i 0 to 9 give four-star comments timed 10:00 to 10:09, and i = 10
            // gives a five-star one with a much older time, so it falls on the second page when
            // comments are sorted newest first.
            comment.addProperty("add_time", i < 10 ? "2025-07-01 10:0" + i + ":00" : "2000-01-01 00:00:00");
            comments.add(comment);
        }
        ReservationDetailActivity page = open();
        ((TabLayout) page.findViewById(R.id.tbl_activity_reservation)).getTabAt(1).select();
        RecyclerView list = page.findViewById(R.id.rcv_reservation_comment);
        // The first page holds ten comments, whatever their stars.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10));
        View decor = page.getWindow().getDecorView();
        decor.findViewById(R.id.tv_comment_filter).performClick();
        decor.findViewById(R.id.tv_comment_filter_4).performClick();
        // The condition never holds, so the call only lets 300 pass; the filtered reload settles
        // before load-more is started.
        AppRun.waitFor(() -> false, 300);

        SmartRefreshLayout refresh = page.findViewById(R.id.srl_reservation_comment);
        // autoLoadMore returns false when it cannot start, so the test retries until it does.
        assertTrue(AppRun.waitFor(refresh::autoLoadMore));
        assertTrue("the last 4-star comment", AppRun.waitFor(() -> list.getAdapter().getItemCount() > 10));
        AppRun.waitFor(() -> false, 300);
        // With the four-star filter kept there are eleven matching comments, ten on the first page
        // and one on the next, plus the end footer: 12 items. A lost filter would load the
        // five-star comment as well.
        assertEquals("11 comments and the end footer", 12, list.getAdapter().getItemCount());
    }
}
