/*
 * Checks the all-games list screen against the local API server: the rows load in the server's
 * order, a row opens its game's detail, paging ends with a no-more-data footer, and a refresh
 * neither duplicates rows nor loses them when it fails. The screen is started with the app_title
 * and app_url extras that the home screen's entries use, and names reduces the rows to the game
 * names in ALL so lists can be compared to it.
 */
package com.weltatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.org.app.core.ApiConfig;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game list that the home page's "全部游戏" entry and "更多" sections open. */
@RunWith(RobolectricTestRunner.class)
public class AppMoreGameActivityTest {

    /**
     * The seed's six games in list order; names keeps only texts found here, so other row texts
     * are ignored.
     */
    private static final List<String> ALL = List.of("王者征途", "星海物语", "剑影江湖", "萌宠大作战", "幻境守护者", "极速飞车");

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started as HomeFragment starts it for "全部游戏". */
    private static AppMoreGameActivity allGames() {
        // app_url selects the list endpoint the screen pages through.
        Intent intent = new Intent().putExtra("app_title", "全部游戏").putExtra("app_url", ApiConfig.Urls.allListUrl);
        return Robolectric.buildActivity(AppMoreGameActivity.class, intent).setup().get();
    }

    @Test
    public void aRowOpensTheGamesDetail() {
        AppMoreGameActivity screen = allGames();
        RecyclerView list = screen.findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> names(list).equals(ALL)));
        // The latest dialog is the loading dialog shown for the first page.
        assertFalse("the loading dialog closes with the answer", ShadowDialog.getLatestDialog().isShowing());
        // Row 2 is the third game, whose id is "3".
        AppRun.tap(AppRun.row(list, 2));
        Intent detail = shadowOf(screen.getApplication()).peekNextStartedActivity();
        assertEquals("3", detail.getStringExtra("app_param1"));
        AppRun.follow(screen, AppGameDetialActivity.class);
    }

    @Test
    public void theLastPageEndsTheListAndRefreshKeepsOneCopy() {
        AppMoreGameActivity screen = allGames();
        RecyclerView list = screen.findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> names(list).equals(ALL)));
        // The last adapter item is the footer, which shows the end text once no further page
        // comes.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(last(list)).contains("没有更多数据")));
        screen.onRefresh();
        // A fixed one-second wait whose result is ignored; afterwards each name must appear once,
        // so the refresh replaced the rows rather than appending them.
        AppRun.waitFor(() -> false, 1000);
        assertEquals(ALL, names(list));
        assertTrue(AppRun.texts(last(list)).contains("没有更多数据"));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndKeepsTheList() {
        AppMoreGameActivity screen = allGames();
        RecyclerView list = screen.findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> names(list).equals(ALL)));
        // With the server gone the refresh fails; the spinner must still stop and the rows loaded
        // before must stay.
        server.stop();
        SwipeRefreshLayout pull = screen.findViewById(R.id.swl_pull_to_refresh);
        pull.setRefreshing(true);
        screen.onRefresh();
        assertTrue(AppRun.waitFor(() -> !pull.isRefreshing()));
        assertEquals(ALL, names(list));
    }

    private static android.view.View last(RecyclerView list) {
        // The last item by adapter count; an empty adapter would ask for row -1.
        return AppRun.row(list, list.getAdapter().getItemCount() - 1);
    }

    /** The game names of the list's rows, top to bottom. */
    private static List<String> names(RecyclerView list) {
        // Scans every row, footer included; a row holding two names from ALL would add both.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (String text : AppRun.texts(AppRun.row(list, i))) {
                if (ALL.contains(text)) {
                    out.add(text);
                }
            }
        }
        return out;
    }
}
