/*
 * Robolectric tests of the game detail page against a local API server started and stopped for
 * each test. The helpers open the page the way the game lists do, by writing the id to the disk
 * cache, then wait for the name to arrive, read the tab titles and switch tabs. They also call the
 * API directly with the saved session. The tests cover the header and tabs, the error toast, the
 * details tab, a download run to completion, and posting a comment that must change the count and
 * score on its own page only. Sharing is checked last.
 */
package com.nn66173.nnmarket.ui.activity;

import static com.weltatra.market.AppRun.texts;
import static com.weltatra.market.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.hjq.bar.TitleBar;
import com.lzy.okgo.OkGo;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnsdk.constant.AppData;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The game page: the game and its tabs, details, download, writing a comment, share. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the page as the game lists do (the id under the cache key "game_id", the name as an
     * extra). The server is held until the screen is up, so its answer comes after the first frame,
     * as over a phone's network.
     */
    static GameDetailActivity open(LocalApiServer server, String id, String name) {
        CacheDiskStaticUtils.put("game_id", id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("name", name);
        GameDetailActivity page;
        // Holding the server's monitor during setup delays its answer until the page has drawn, as
        // the helper's doc says.
        synchronized (server) {
            page = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        }
        TextView shown = page.findViewById(R.id.tv_game_detail_name);
        // The shown name matching the expected one proves the server's answer was applied, not
        // just the extra.
        assertTrue("the game arrives", waitFor(() -> name.equals(shown.getText().toString())));
        return page;
    }

    static List<String> tabs(GameDetailActivity page) {
        TabLayout tabs = page.findViewById(R.id.tab_game_detail);
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" rather than throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    static void selectTab(GameDetailActivity page, int index) {
        ((TabLayout) page.findViewById(R.id.tab_game_detail)).getTabAt(index).select();
        // The condition never holds, so this only lets 200 ms pass for the selected tab to load.
        waitFor(() -> false, 200);
    }

    /** Calls the API with the logged-in user's session, as the app's HttpClient does. */
    static JSONObject api(String url, String... params) throws Exception {
        // The session fields go first, then params as name-value pairs: api(url, "a", "1", "b",
        // "2") adds a=1 and b=2, and an odd count throws.
        FormBody.Builder form = new FormBody.Builder()
                .add("user_id", AppData.getInstance().getUserId())
                .add("token", AppData.getInstance().getUserToken());
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // The call runs synchronously on the test thread, unlike the app's callbacks.
        return new JSONObject(OkGo.getInstance().getOkHttpClient().newCall(request).execute().body().string());
    }

    static String text(Activity page, int id) {
        // Trimmed, so the grade "4.5 " reads as "4.5".
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void showsTheGameWithItsTabs() {
        GameDetailActivity page = open(server, "1", "王者征途");
        assertEquals("12.5万  512.6M", text(page, R.id.tv_game_detail_info));
        assertEquals("4.5", text(page, R.id.tv_game_detail_grade));
        assertEquals("one space before 分", "4.5 ", ((TextView) page.findViewById(R.id.tv_game_detail_grade)).getText().toString());
        // The comments tab carries the server's count of 2 existing comments.
        assertEquals("[详情, 评论(2), 礼包]", tabs(page).toString());
        assertEquals("下载", text(page, R.id.tv_game_detail_download));
    }

    @Test
    public void unknownGameToastsTheServersMessage() {
        CacheDiskStaticUtils.put("game_id", "99");
        // No name extra is passed, and game "99" is unknown to the server, whose message must
        // appear as a toast.
        Robolectric.buildActivity(GameDetailActivity.class).setup();
        assertTrue(waitFor(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void detailsTabShowsPicturesInfoAndGuessLikeOpensAnotherGame() {
        GameDetailActivity page = open(server, "1", "王者征途");
        RecyclerView rows = page.findViewById(R.id.rcv_fragment_game_detail);
        // The details list has three rows: pictures, info and guess-you-like.
        assertTrue("pictures, info and guess-you-like", waitFor(() -> rows.getAdapter().getItemCount() == 3));
        // The game has three pictures in the nested list.
        assertEquals(3, ((RecyclerView) rows.findViewById(R.id.rcv_game_detail_list)).getChildCount());
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("大小：512.6M", "版本：2.3.1", "厂商：征途网络")));

        // Scrolling brings the guess-you-like row into layout so its cards can be found and
        // clicked.
        rows.scrollToPosition(2);
        assertTrue(waitFor(() -> texts(rows).contains("星海物语")));
        rows.findViewById(R.id.cd_guest_like_1).performClick();
        GameDetailActivity other = AppRun.follow(page, GameDetailActivity.class);
        assertTrue(waitFor(() -> "星海物语".equals(text(other, R.id.tv_game_detail_name))));
    }

    @Test
    public void downloadFetchesTheApkThenOffersInstall() {
        GameDetailActivity page = open(server, "1", "王者征途");
        TextView label = page.findViewById(R.id.tv_game_detail_download);
        label.performClick();
        // Downloading a real file over the local server needs a longer wait of 20 seconds.
        assertTrue("the download ends", waitFor(() -> "安装".equals(label.getText().toString()), 20_000));
        // Over 4096 bytes shows that file content was actually fetched.
        assertTrue(DownloadManager.getTask("http://dl.gameportal.example/apk/wzzt.apk").getFile().length() > 4096);
    }

    @Test
    public void writeCommentWhenLoggedOutOpensLogin() {
        GameDetailActivity page = open(server, "1", "王者征途");
        selectTab(page, 1);
        // On the comments tab the download bar is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.cd_game_detail_download).getVisibility());
        page.findViewById(R.id.cd_game_detail_write_comment).performClick();
        AppRun.follow(page, LoginActivity.class);
    }

    @Test
    public void postingACommentStoresItAndUpdatesCountAndScore() {
        AppRun.login();
        GameDetailActivity page = open(server, "1", "王者征途");
        selectTab(page, 1);
        assertTrue(waitFor(() -> "写评论".equals(text(page, R.id.tv_game_detail_write_comment))));
        page.findViewById(R.id.cd_game_detail_write_comment).performClick();
        CommentActivity form = AppRun.follow(page, CommentActivity.class);
        View stars = form.findViewById(R.id.sbv_activity_comment);
        // a tap on the third of five stars
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 2 / 5f + 1, 1, 0));
        ((EditText) form.findViewById(R.id.et_activity_comment_content)).setText("新手友好，推荐");
        form.findViewById(R.id.btn_comment_issue).performClick();
        assertTrue("the form closes", waitFor(form::isFinishing));

        // The tab count going from 2 to 3 shows the page took in the new comment.
        assertTrue(tabs(page).toString(), waitFor(() -> tabs(page).get(1).equals("评论(3)")));
        assertEquals("(5+4+3)/3", "4.0", text(page, R.id.tv_game_detail_grade));
        RecyclerView list = page.findViewById(R.id.rcv_comment_list);
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).contains("玩家小明（我）")));
        assertTrue(texts(list).contains("新手友好，推荐"));
        // The result is ignored here, and the next line asserts the label.
        waitFor(() -> "已评论".equals(text(page, R.id.tv_game_detail_write_comment)));
        assertEquals("已评论", text(page, R.id.tv_game_detail_write_comment));
    }

    @Test
    public void downloadTappedBeforeTheGameArrivesWaitsForIt() {
        CacheDiskStaticUtils.put("game_id", "1");
        TextView label;
        // The tap happens while the server is held, so it comes before the game's data; once the
        // data arrives the label must read "下载".
        synchronized (server) {
            label = Robolectric.buildActivity(GameDetailActivity.class).setup().get().findViewById(R.id.tv_game_detail_download);
            AppRun.tap(label);
        }
        assertTrue(waitFor(() -> "下载".equals(label.getText().toString())));
    }

    /** Opens the game's page as open() does, keeping its controller: the user leaves it and comes back. */
    private static ActivityController<GameDetailActivity> openPage(String id, String name) {
        CacheDiskStaticUtils.put("game_id", id);
        // Unlike open(), this does not hold the server, and it returns the controller so the test
        // can pause and resume the page.
        ActivityController<GameDetailActivity> page = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("name", name)).setup();
        assertTrue(waitFor(() -> name.equals(text(page.get(), R.id.tv_game_detail_name))));
        return page;
    }

    @Test
    public void aPostedCommentsCountAndScoreReachItsPageOnceAndNoOtherGamesPage() {
        AppRun.login();
        ActivityController<GameDetailActivity> first = openPage("1", "王者征途");
        selectTab(first.get(), 1);
        assertTrue(waitFor(() -> "写评论".equals(text(first.get(), R.id.tv_game_detail_write_comment))));
        first.get().findViewById(R.id.cd_game_detail_write_comment).performClick();
        CommentActivity form = AppRun.follow(first.get(), CommentActivity.class);
        // The game page is paused while the comment form is in front, as in real navigation.
        first.pause();
        View stars = form.findViewById(R.id.sbv_activity_comment);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 2 / 5f + 1, 1, 0));
        ((EditText) form.findViewById(R.id.et_activity_comment_content)).setText("新手友好，推荐");
        form.findViewById(R.id.btn_comment_issue).performClick();
        assertTrue(waitFor(form::isFinishing));
        // On resume the first page must pick up the new count, score and "已评论" label.
        first.resume();
        assertTrue(waitFor(() -> "已评论".equals(text(first.get(), R.id.tv_game_detail_write_comment))));
        assertEquals("[详情, 评论(3), 礼包]", tabs(first.get()).toString());
        assertEquals("4.0", text(first.get(), R.id.tv_game_detail_grade));

        first.pause();
        ActivityController<GameDetailActivity> second = openPage("2", "星海物语");
        // Game "2" is paused and resumed to give it the same chance to pick up a pending update;
        // it must still show 0 comments and a hidden grade.
        second.pause().resume();
        // This lets 200 ms pass for any late update to land before the asserts.
        waitFor(() -> false, 200);
        assertEquals("[详情, 评论(0), 礼包]", tabs(second.get()).toString());
        assertEquals(View.GONE, second.get().findViewById(R.id.tv_game_detail_grade).getVisibility());
    }

    @Test
    public void shareOpensTheChooserWithTheLink() {
        GameDetailActivity page = open(server, "1", "王者征途");
        ((TitleBar) page.findViewById(R.id.tb_game_detail_title)).getRightView().performClick();
        // The share intent starts asynchronously, so the test waits for it.
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("王者征途", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text carries the game's download URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://dl.gameportal.example/apk/wzzt.apk"));
    }
}
