/*
 * Tests drive UserGameManagerActivity in Robolectric against the local API server, with the user
 * logged in by setUp before each test. Each test opens the screen, selects a tab by tapping it
 * through openTab, and waits for that tab's list to show the expected text. It then taps a row
 * action, accepts the dialog with confirm, and checks both the list and the state outside it. The
 * server is stopped after each test.
 */
package com.nn66173.nnmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.download.DownloadManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game manager's three tabs: downloads, installed games, my reservations. */
@RunWith(RobolectricTestRunner.class)
public class UserGameManagerActivityTest {

    /**
     * Started anew in setUp and stopped in tearDown, so each test has its own server.
     */
    private LocalApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server must run before login, because startServer points the app's HTTP proxy at it
        // and the login request goes there.
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        AppRun.login();
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next setUp starts a fresh one.
        server.stop();
    }

    /** Opens the game manager on a tab, tapped as a user does; returns that tab's list. */
    private RecyclerView openTab(UserGameManagerActivity manager, int tab, int listId) {
        // The TabLayout's first child is taken as the container of the tab views, so child index
        // tab is the view a user taps.
        TabLayout tabs = manager.findViewById(R.id.tab_game_manager);
        AppRun.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
        ViewPager pager = manager.findViewById(R.id.vp_game_manager);
        // Checks that the tap moved the pager, which proves the tab view is wired to it.
        assertEquals(tab, pager.getCurrentItem());
        // This relies on the adapter's item being the fragment the pager shows, with its view
        // created; otherwise getView() is null and this throws.
        return ((TabFragmentAdapter<?>) pager.getAdapter()).getItem(tab).getView().findViewById(listId);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its views exist on
     * return.
     */
    private static UserGameManagerActivity open() {
        return Robolectric.buildActivity(UserGameManagerActivity.class).setup().get();
    }

    /**
     * Accepts whichever dialog was shown last, so it must follow the tap that opened it; the cast
     * fails if that dialog is not a support AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void downloadsTabListsAFinishedDownloadAndDeletesIt() {
        // a download started as the game page starts one
        String url = "http://dl.gameportal.example/apk/wzzt.apk";
        DownloadTask task = DownloadManager.getTask(url);
        task.enqueue(DownloadManager.createListener(
                new DownloadBean("1", "icon/wzzt.png", "王者征途", url, "com.gameportal.wzzt")));
        // The download must finish before the screen opens, so the tab lists it as finished; the
        // wait lasts at most 10 seconds.
        assertTrue(AppRun.waitFor(() -> StatusUtil.isCompleted(task)));

        UserGameManagerActivity manager = open();
        RecyclerView list = openTab(manager, 0, R.id.rcv_game_manager_download_list);
        // Rows arrive asynchronously, so the test waits for the game's name rather than reading
        // the list at once.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("王者征途")));
        View row = AppRun.row(list, 0);
        // A finished download shows the install label on its action button.
        assertEquals(app.getString(R.string.install),
                ((TextView) row.findViewById(R.id.btn_manager_download)).getText().toString());

        AppRun.tap(row.findViewById(R.id.btn_manager_cancel_download));
        confirm();
        // Once the only row is removed, the list shows the empty-downloads text.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains(app.getString(R.string.empty_download))));
        assertFalse("the file is deleted", task.getFile().exists());
    }

    @Test
    public void installedTabListsInstalledGamesAndOpensTheirPage() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.gameportal.jsfc";
        game.versionName = "4.0.3";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "极速飞车";
        game.applicationInfo.sourceDir = "/data/app/jsfc.apk";
        // Registers the game with Robolectric's package manager; the nonLocalizedLabel is the name
        // the tab is expected to show.
        shadowOf(app.getPackageManager()).installPackage(game);

        UserGameManagerActivity manager = open();
        RecyclerView list = openTab(manager, 1, R.id.rcv_manager_installed);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("极速飞车")));
        // A count of 1 means the tab lists nothing beside this game.
        assertEquals("only the installed game", 1, list.getAdapter().getItemCount());

        AppRun.tap(AppRun.row(list, 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tap must write "6" to the disk cache under game_id before GameDetailActivity starts.
        assertEquals("6", CacheDiskStaticUtils.getString("game_id"));
    }

    @Test
    public void reservationTabListsMyReservationsAndCancelsOne() {
        // The controller is kept so this screen can be destroyed before a second one is opened.
        ActivityController<UserGameManagerActivity> manager = Robolectric.buildActivity(UserGameManagerActivity.class).setup();
        RecyclerView list = openTab(manager.get(), 2, R.id.rcv_game_manager_reservation_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("剑影江湖")));
        View row = AppRun.row(list, 0);
        assertEquals("已预约", ((TextView) row.findViewById(R.id.btn_manager_reservation)).getText().toString());

        AppRun.tap(row.findViewById(R.id.btn_manager_reservation));
        confirm();
        assertTrue(AppRun.toastShows("已取消预约"));
        String empty = app.getString(R.string.empty_reservation_game);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains(empty)));
        // A fresh screen reloads from the server, so the empty list proves the cancel reached the
        // server and not just the local list.
        manager.pause().stop().destroy();
        RecyclerView again = openTab(open(), 2, R.id.rcv_game_manager_reservation_list);
        assertTrue("cancelled on the server", AppRun.waitFor(() -> AppRun.texts(again).contains(empty)));
    }
}
