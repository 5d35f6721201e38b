/*
 * Exercises the game detail screen in Robolectric against the local API server: the header and
 * detail tab, the gifts tab with its login and claim, and the download button through download,
 * pause, resume, install and open. open, text and nextInstall are package-visible and are used by
 * the download-list and main-screen tests too, which also use the public stallNetwork. Downloads
 * go through the okserver DownloadService manager, whose tasks are looked up by apk URL, and a
 * finished download shows up as a started activity whose type is the Android package archive MIME
 * type. Network failure is made either by stopping the server or by pointing the http.proxyPort
 * property at a socket that never answers.
 */
package com.weltatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.org.app.core.UserSession;
import com.org.jcbase.dialog.LoginDialog;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game page: header, detail and gifts tabs, and its download button. */
@RunWith(RobolectricTestRunner.class)
public class AppGameDetialActivityTest {

    /**
     * Replaced mid-test when the offline test starts a new server, so tearDown stops whichever
     * instance is current.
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

    /** Opens the game page as HomeFragment's rows do, and waits for the header the detail tab fills. */
    static AppGameDetialActivity open(String gameId, String name) {
        // app_param1 carries the game id, the same extra the list screens put on the intents they
        // start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppGameDetialActivity.class)
                .putExtra("app_param1", gameId);
        AppGameDetialActivity screen = Robolectric.buildActivity(AppGameDetialActivity.class, intent).setup().get();
        // The name in the header is the readiness check: callers assume the game's data has
        // arrived once it shows.
        assertTrue("the header shows " + name, AppRun.waitFor(() -> name.equals(text(screen, R.id.txv_game_name))));
        return screen;
    }

    static String text(AppGameDetialActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The install request that a finished download hands to the system, or null. */
    static Intent nextInstall() {
        Intent next;
        // Takes started activities in order and drops each non-install it passes, so a call
        // consumes everything up to the install it returns, and an empty queue gives null.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(next.getType())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void headerAndDetailTabShowTheGame() {
        AppGameDetialActivity screen = open("1", "王者征途");
        assertEquals("国战争霸，万人同屏", text(screen, R.id.txv_game_desc));
        // getRootView reaches the whole window, so the size, version, system and language labels
        // match wherever the detail tab lays them out.
        View detail = screen.findViewById(R.id.tvx_game_size).getRootView();
        assertTrue(AppRun.texts(detail).containsAll(Arrays.asList(
                "大小：512.6M", "版本：2.3.1", "系统：Android 5.0+", "语言：中文")));
        RecyclerView shots = screen.findViewById(R.id.rcl_game_picture_list);
        assertEquals("the game's three screenshots", 3, shots.getAdapter().getItemCount());
        // Neither installed nor downloaded, the button shows the plain download label.
        assertEquals(screen.getString(R.string.app_button_download), text(screen, R.id.txv_game_down));
    }

    @Test
    public void giftAsksToLogInThenHandsOutACode() {
        AppGameDetialActivity screen = open("1", "王者征途");
        ViewGroup tabs = screen.findViewById(R.id.my_order_indicator);
        // Child 1 of the indicator is the gifts tab.
        AppRun.tap(tabs.getChildAt(1));
        RecyclerView gifts = screen.findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(gifts).contains("新手礼包")));
        // In the gifts list the row's btn_download_game button claims the gift.
        AppRun.tap(AppRun.row(gifts, 0).findViewById(R.id.btn_download_game));

        Dialog login = ShadowDialog.getLatestDialog();
        // Logged out, the claim opens a LoginDialog instead of sending a request.
        assertTrue("logged out, get asks to log in first", login instanceof LoginDialog && login.isShowing());
        ((EditText) login.findViewById(R.id.app_edt_input_account)).setText(AppRun.PHONE);
        ((EditText) login.findViewById(R.id.app_edt_input_password)).setText(AppRun.PASSWORD);
        AppRun.tap(login.findViewById(R.id.app_btn_login_by_account));
        // Both must hold: the login gave the session a user id and the dialog closed.
        assertTrue(AppRun.waitFor(() -> UserSession.getInstance().hasUserId() && !login.isShowing()));

        // The second tap, now logged in, sends the claim.
        AppRun.tap(AppRun.row(gifts, 0).findViewById(R.id.btn_download_game));
        assertTrue(AppRun.toastShows("领取成功"));
        // After the claim the row shows 3 of 4 codes left and the already-got label.
        assertTrue("the row shows the gift got, one code fewer",
                AppRun.waitFor(() -> AppRun.texts(AppRun.row(gifts, 0)).containsAll(Arrays.asList(
                        "剩余 3/4", screen.getString(R.string.app_getted_game_gifts)))));
    }

    @Test
    public void gameWithoutGiftsShowsTheEmptyView() {
        // Game 4 has no gifts, and the gift list shows the no-gift text without the gifts tab
        // being tapped.
        AppGameDetialActivity screen = open("4", "萌宠大作战");
        RecyclerView gifts = screen.findViewById(R.id.rcl_mygift_list);
        String none = screen.getString(R.string.app_mygift_nogift);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(gifts).contains(none)));
    }

    @Test
    public void downloadFinishesAndAsksToInstall() {
        AppGameDetialActivity screen = open("2", "星海物语");
        AppRun.tap(screen.findViewById(R.id.txv_game_down));
        // Finishing the download hands the apk to the installer, seen as an install intent.
        assertTrue("a finished download is handed to the installer", AppRun.waitFor(() -> nextInstall() != null));
        // The toast is the game's name followed by the download-finished suffix.
        assertEquals("星海物语" + screen.getString(R.string.app_download_over_fix),
                ShadowToast.getTextOfLatestToast());
        // The task is keyed by the game's apk URL; its target file must have content.
        DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/xhwy.apk");
        assertTrue(new File(task.getTargetPath()).length() > 0);
        // Downloaded but not installed, the button shows the downloaded label.
        assertEquals(screen.getString(R.string.app_button_downloaded_fix), text(screen, R.id.txv_game_down));
    }

    /** A network that takes requests and never answers (downloads keep running) until closed; no open connection is kept. */
    public static AutoCloseable stallNetwork() throws IOException {
        // The current proxy port, put back on close.
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port; nothing ever accepts on this socket, so connections wait in
        // its backlog of up to 50 and requests get no response.
        ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Pooled connections would still reach the old port; evicting them forces new requests to
        // connect through the new proxy port.
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
        // Closing restores the port first and then closes the socket, which drops the waiting
        // connections so the stalled requests fail.
        return () -> {
            System.setProperty("http.proxyPort", port);
            stalled.close();
        };
    }

    @Test
    public void tapWhileDownloadingPausesAndTapAgainResumes() throws Exception {
        AppGameDetialActivity screen = open("2", "星海物语");
        View button = screen.findViewById(R.id.txv_game_down);
        try (AutoCloseable network = stallNetwork()) {
            // The first tap starts a download that hangs on the stalled network, so the second tap
            // lands while it still runs and pauses it.
            AppRun.tap(button);
            // The task exists as soon as the tap returns, before any byte has arrived.
            DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.gameportal.example/apk/xhwy.apk");
            AppRun.tap(button);
            // The state is paused right after the tap, while the label catches up later, hence the
            // wait.
            assertEquals(DownloadManager.PAUSE, task.getState());
            assertTrue(AppRun.waitFor(() -> screen.getString(R.string.app_button_downloading_continun)
                    .equals(text(screen, R.id.txv_game_down))));
        }
        // The network is back once the try block closes it, and tapping the paused task resumes it
        // to the end.
        AppRun.tap(button);
        assertTrue("resumed, it finishes", AppRun.waitFor(() -> nextInstall() != null));
    }

    @Test
    public void withoutNetworkDownloadWaitsForTheGameAndTheDetailLoadsWhenItsTabIsShownAgain() {
        // Stopped before the screen opens, so the detail request fails and the game's data never
        // arrives.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppGameDetialActivity.class)
                .putExtra("app_param1", "1");
        AppGameDetialActivity screen = Robolectric.buildActivity(AppGameDetialActivity.class, intent).setup().get();
        // A 1.5-second wait whose condition never holds; its false result is ignored and only
        // gives the failed request time to settle.
        AppRun.waitFor(() -> false, 1500);
        // Without the game's data the tap starts no download task.
        AppRun.tap(screen.findViewById(R.id.txv_game_down));
        assertEquals(0, DownloadService.getDownloadManager().getAllTask().size());

        // The new server replaces the field so tearDown stops it, and the proxy property is
        // pointed at its port so requests reach it.
        server = LocalApiServer.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ViewGroup tabs = screen.findViewById(R.id.my_order_indicator);
        // Going to the gifts tab and back to the detail tab makes the detail tab load again, and
        // with the server up the header fills in.
        AppRun.tap(tabs.getChildAt(1));
        AppRun.tap(tabs.getChildAt(0));
        assertTrue(AppRun.waitFor(() -> "王者征途".equals(text(screen, R.id.txv_game_name))));
    }

    @Test
    public void installedGameOpensInsteadOfDownloading() {
        // Registers the game's package with a launcher activity in the shadow package manager, so
        // the game counts as installed and launchable.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.gameportal.xhwy";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = game.packageName;
        main.activityInfo.name = game.packageName + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, main);
        // The screen is opened after the registration, so the button's state is worked out with
        // the package present.
        AppGameDetialActivity screen = open("2", "星海物语");
        assertEquals(screen.getString(R.string.app_button_downloaded_open), text(screen, R.id.txv_game_down));
        AppRun.tap(screen.findViewById(R.id.txv_game_down));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The launch intent may name the package directly or through its component; either form is
        // accepted.
        assertEquals(game.packageName, next.getPackage() != null ? next.getPackage() : next.getComponent().getPackageName());
        // Opening the installed game must leave the download manager with no task.
        assertFalse("nothing downloads", DownloadService.getDownloadManager().getAllTask().size() > 0);
    }
}
