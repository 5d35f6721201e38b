/*
 * Robolectric tests of the article and topic pages, run against a local API server that each test
 * starts and stops. Each test opens a page with the same name and id extras the feed uses, finds
 * rows by their text and checks what they show. It then clicks through to game detail, related
 * articles or login. The like tests log in, toggle, reopen the article and check that the server
 * kept the state.
 */
package com.nn66173.nnmarket.ui.activity;

import static com.nn66173.nnmarket.ui.activity.GameListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The content pages of the feed: an editor's article and a topic, each leading to its games. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EditorCherishActivityTest {

    /**
     * A new server is started for each test and stopped after it.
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

    /** Starts the article as MainRecommendFragment does for a feed row: extras name and id. */
    private static ActivityController<EditorCherishActivity> controller(String id) {
        // Every article test here opens article "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorCherishActivity.class)
                .putExtra("name", "王者征途国战攻略").putExtra("id", id);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(EditorCherishActivity.class, intent).setup();
    }

    @Test
    public void articleShowsItsTextGameCardAndRelatedArticle() {
        EditorCherishActivity article = controller("1").get();
        RecyclerView list = article.findViewById(R.id.rcv_editor_cherish);
        assertTrue(AppRun.texts(row(list, "小编推荐：王者征途国战攻略")).contains("小编阿木"));
        WebView text = row(list, "新手也能快速上手的国战指南").findViewById(R.id.wv_cherish_content);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("占领城池可获得丰厚奖励"));
        assertEquals("王者征途", AppRun.texts(article.findViewById(R.id.tv_cherish_game_name)).get(0));
        // The info line is the download count and size, joined by two spaces.
        assertEquals("12.5万  512.6M", AppRun.texts(article.findViewById(R.id.tv_cherish_game_info)).get(0));

        article.findViewById(R.id.cd_cherish_game_info).performClick();
        // follow returns the activity the click started, so its decor view can be searched.
        View detail = AppRun.follow(article, GameDetailActivity.class).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail).contains("王者征途")));
        // The game page reads its id from the disk cache key "game_id", which the card click set
        // to "1".
        assertEquals("1", CacheDiskStaticUtils.getString("game_id"));

        // Tapping a related-article row opens another instance of this same activity, checked here
        // by a line of its text.
        row(list, "极速飞车：漂移技巧全解析").performClick();
        EditorCherishActivity related = AppRun.follow(article, EditorCherishActivity.class);
        row(related.findViewById(R.id.rcv_editor_cherish), "掌握漂移，弯道超车不是梦");
    }

    @Test
    public void likeAndUnlikeTheArticle() {
        // The test logs in first; logged out, the tap would open login instead, as the next test
        // shows.
        AppRun.login();
        ActivityController<EditorCherishActivity> first = controller("1");
        CheckBox like = row(first.get().findViewById(R.id.rcv_editor_cherish), "点赞").findViewById(R.id.cb_cherish_content_like);
        like.performClick();
        // The like call is asynchronous, so the label change is awaited rather than asserted at
        // once.
        assertTrue(AppRun.waitFor(() -> like.getText().toString().equals("已点赞")));

        // The first page is paused and a new one opened, so the "已点赞" row can only come from the
        // server's answer.
        first.pause();
        EditorCherishActivity again = controller("1").get();
        CheckBox liked = row(again.findViewById(R.id.rcv_editor_cherish), "已点赞").findViewById(R.id.cb_cherish_content_like);
        assertTrue("the server keeps the like", liked.isChecked());
        // A second tap on the liked box undoes the like.
        liked.performClick();
        assertTrue(AppRun.waitFor(() -> liked.getText().toString().equals("点赞")));
    }

    @Test
    public void likeLoggedOutOpensLogin() {
        EditorCherishActivity article = controller("1").get();
        CheckBox like = row(article.findViewById(R.id.rcv_editor_cherish), "点赞")
                .findViewById(R.id.cb_cherish_content_like);
        like.performClick();
        AppRun.follow(article, LoginActivity.class);
        // Logged out, the tap opens login and leaves the box unchecked.
        assertFalse(like.isChecked());
    }

    @Test
    public void topicShowsHeadIntroAndGamesAndOpensAGame() {
        // The topic page takes the same name and id extras as the article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameTopicActivity.class)
                .putExtra("name", "暑期必玩").putExtra("id", "1");
        GameTopicActivity topic = Robolectric.buildActivity(GameTopicActivity.class, intent).setup().get();
        assertTrue(AppRun.texts(topic.findViewById(R.id.tb_game_topic)).contains("暑期必玩"));
        RecyclerView list = topic.findViewById(R.id.rcv_game_topic);
        row(list, "这个夏天，和好友一起畅玩");
        row(list, "极速飞车");
        // The intro sits at child index 1 and the first game at index 2, under the head row.
        WebView intro = list.getChildAt(1).findViewById(R.id.wv_topic_content);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("国战热血，万人同屏"));
        assertEquals("王者征途", AppRun.texts(list.getChildAt(2)).get(0));

        row(list, "极速飞车").performClick();
        AppRun.follow(topic, GameDetailActivity.class);
        // Opening "极速飞车" from the topic writes id "6" to the cache.
        assertEquals("6", CacheDiskStaticUtils.getString("game_id"));
    }
}
