/*
 * Robolectric tests that drive the game detail screen's comments and gifts tabs, and the gift
 * page, against a local API server started in setUp and stopped in tearDown around every test. The
 * helpers commentsOf and giftsOf open the detail screen through GameDetailActivityTest.open,
 * select tab 1 or 2, and return that tab's list. The row helper then waits until an attached child
 * of that list holds a given text. Many tests act through views and then query the same state
 * through the server's API, so a change counts only if the server kept it. Tests that need a user
 * call AppRun.login before opening the screen.
 */
package com.nn66173.nnmarket.ui.activity;

import static com.nn66173.nnmarket.ui.activity.GameDetailActivityTest.api;
import static com.nn66173.nnmarket.ui.activity.GameDetailActivityTest.open;
import static com.nn66173.nnmarket.ui.activity.GameDetailActivityTest.selectTab;
import static com.nn66173.nnmarket.ui.activity.GameDetailActivityTest.tabs;
import static com.nn66173.nnmarket.ui.activity.GameDetailActivityTest.text;
import static com.weltatra.market.AppRun.texts;
import static com.weltatra.market.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nn66173.nnmarket.constant.URLConstant;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game page's comments and gifts tabs, and the gift page. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTabsTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shown row of the list that holds the text. */
    private static View row(RecyclerView list, String text) {
        // Waits first for the whole list's text to hold the string, then scans only the attached
        // children; if the text is present yet no single child holds it, the search fails with the
        // text as its message.
        assertTrue(texts(list) + " lacks " + text, waitFor(() -> texts(list).contains(text)));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    private RecyclerView commentsOf(String id, String name) {
        GameDetailActivity page = open(server, id, name);
        // The tab indexes follow the tab labels checked in deleteMyComment: 0 is 详情, 1 the
        // comments and 2 the gifts.
        selectTab(page, 1);
        return page.findViewById(R.id.rcv_comment_list);
    }

    private RecyclerView giftsOf(String id, String name) {
        GameDetailActivity page = open(server, id, name);
        selectTab(page, 2);
        return page.findViewById(R.id.rcv_game_gift);
    }

    @Test
    public void commentsTabListsOthersAndTheStarFilterNarrowsThem() {
        RecyclerView list = commentsOf("1", "王者征途");
        // The like box's own text is the like count, which is 1 before this user has liked the
        // comment.
        assertEquals("1", ((TextView) row(list, "画面很棒，国战很热血！").findViewById(R.id.cb_comment_other_like)).getText());
        assertTrue(texts(list).containsAll(List.of("逍遥子", "夜雨", "玩法丰富，就是有点费流量。")));

        // The filter is opened from the header row that shows 全部, and the 4-star choice is looked
        // up from the root view rather than the list, since it belongs to the opened filter.
        row(list, "全部").findViewById(R.id.tv_comment_filter).performClick();
        View decor = list.getRootView();
        decor.findViewById(R.id.tv_comment_filter_4).performClick();
        // The header changing to 4星 marks that the filtered answer has arrived; only then are the
        // rows checked, with 夜雨 kept and 逍遥子 dropped.
        assertTrue(waitFor(() -> texts(list).contains("4星")));
        assertTrue(texts(list).toString(), texts(list).contains("夜雨"));
        assertFalse(texts(list).contains("逍遥子"));
    }

    @Test
    public void noCommentsShowsTheEmptyView() {
        RecyclerView list = commentsOf("2", "星海物语");
        // Waiting for exact equality with the single empty text proves that no comment row is left
        // beside it.
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).equals(List.of("暂无评论"))));
    }

    @Test
    public void likeACommentCountsItOnTheServer() throws Exception {
        AppRun.login();
        RecyclerView list = commentsOf("1", "王者征途");
        CheckBox like = row(list, "画面很棒，国战很热血！").findViewById(R.id.cb_comment_other_like);
        like.performClick();
        // The count goes from 1 to 2 on the row, and the server's first star-5 comment must also
        // be marked liked with count 2.
        assertTrue(waitFor(() -> "2".equals(like.getText().toString())));
        assertTrue(like.isChecked());
        JSONObject first = api(URLConstant.URL.OTHER_COMMENT, "game_id", "1", "star", "5").getJSONArray("data").getJSONObject(0);
        assertEquals(1, first.getInt("is_like"));
        assertEquals("2", first.getString("count"));
    }

    @Test
    public void likeWhenLoggedOutOpensLogin() {
        RecyclerView list = commentsOf("1", "王者征途");
        row(list, "夜雨").findViewById(R.id.cb_comment_other_like).performClick();
        // No login precedes this test, so the tap must start LoginActivity from the detail screen
        // instead of counting a like.
        AppRun.follow((GameDetailActivity) list.getContext(), LoginActivity.class);
    }

    @Test
    public void deleteMyComment() throws Exception {
        AppRun.login();
        // Posting a 1-star comment through the API before the screen opens makes it part of the
        // first load, which raises the comments tab label to 评论(3).
        api(URLConstant.URL.POST_COMMENT, "game_id", "1", "star", "1", "content", "太肝了");
        GameDetailActivity page = (GameDetailActivity) commentsOf("1", "王者征途").getContext();
        RecyclerView list = page.findViewById(R.id.rcv_comment_list);
        assertEquals("[详情, 评论(3), 礼包]", tabs(page).toString());
        // Deleting asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        row(list, "玩家小明（我）").findViewById(R.id.ib_comment_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After deletion, the comment text goes, the tab label drops from 3 to 2, the write button
        // reads 写评论 again, and the server holds no comment by this user.
        assertTrue(waitFor(() -> !texts(list).contains("太肝了")));
        assertTrue(waitFor(() -> tabs(page).get(1).equals("评论(2)")));
        assertEquals("写评论", text(page, R.id.tv_game_detail_write_comment));
        assertTrue(api(URLConstant.URL.MY_COMMENT, "game_id", "1").isNull("data"));
    }

    @Test
    public void giftsTabReceivesACodeThatTheServerCounts() throws Exception {
        AppRun.login();
        RecyclerView list = giftsOf("1", "王者征途");
        // 豪华礼包 is only checked for presence; the code is received from the 新手礼包 row, whose button
        // reads 领取 before the tap.
        assertTrue(texts(list).contains("豪华礼包"));
        TextView receive = row(list, "新手礼包").findViewById(R.id.btn_gift_get_gift);
        assertEquals("领取", receive.getText().toString());
        receive.performClick();

        View decor = list.getRootView();
        // The code dialog is searched for from the root view and waited on, because it appears
        // only after the server answers.
        assertTrue("the code dialog", waitFor(() -> decor.findViewById(R.id.tv_dialog_get_success_code) != null));
        assertEquals("礼包码：WZZT-A1B2-C3D4", ((TextView) decor.findViewById(R.id.tv_dialog_get_success_code)).getText().toString());
        // The row is fetched anew on every poll, so a child rebound after the answer is still
        // found.
        assertTrue(waitFor(() -> "已领取".equals(
                ((TextView) row(list, "新手礼包").findViewById(R.id.btn_gift_get_gift)).getText().toString())));
        // The server must agree: its first gift for game 1 carries the same code and a gift_state
        // of 1.
        JSONObject gift = api(URLConstant.URL.GAME_GIFT, "game_id", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("WZZT-A1B2-C3D4", gift.getString("code"));
        assertEquals(1, gift.getInt("gift_state"));
    }

    @Test
    public void giftsWhenLoggedOutOpenLogin() {
        RecyclerView list = giftsOf("1", "王者征途");
        // Logged out, the receive button leads to LoginActivity.
        row(list, "新手礼包").findViewById(R.id.btn_gift_get_gift).performClick();
        AppRun.follow((GameDetailActivity) list.getContext(), LoginActivity.class);
    }

    @Test
    public void noGiftsShowsTheEmptyView() {
        RecyclerView list = giftsOf("4", "萌宠大作战");
        // Game 4 has no gifts, so the list must show only the empty text.
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).equals(List.of("暂无礼包"))));
    }

    @Test
    public void giftPageReceivesAndCopiesTheCode() {
        AppRun.login();
        RecyclerView list = giftsOf("1", "王者征途");
        // Tapping the row itself, not its button, opens the gift page.
        row(list, "豪华礼包").performClick();
        GiftDetailActivity gift = AppRun.follow((GameDetailActivity) list.getContext(), GiftDetailActivity.class);
        assertEquals("王者征途", text(gift, R.id.tv_gift_detail_name));
        // Before receiving, the copy area is gone; afterwards the code shows both in the dialog
        // and on the page, and the button reads 已领取.
        assertEquals(View.GONE, gift.findViewById(R.id.cl_gift_detail_copy_code).getVisibility());

        gift.findViewById(R.id.btn_activity_get_gift).performClick();
        assertTrue("the code dialog", waitFor(() -> gift.findViewById(R.id.tv_dialog_get_success_code) != null));
        assertEquals("礼包码：WZZT-VIP1-X8Y9", text(gift, R.id.tv_dialog_get_success_code));
        assertEquals("礼包码：WZZT-VIP1-X8Y9", text(gift, R.id.tv_gift_detail_code));
        assertEquals("已领取", text(gift, R.id.btn_activity_get_gift));
        // Copy puts the bare code, without the 礼包码： prefix, on the clipboard.
        gift.findViewById(R.id.tv_gift_detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WZZT-VIP1-X8Y9", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
