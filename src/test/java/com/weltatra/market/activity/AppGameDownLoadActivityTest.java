/*
 * Tests the download list screen and the update dialog the main screen shows when the server
 * offers a new version, against the local API server. Downloads are started from the game detail
 * screen with AppGameDetialActivityTest's helpers, so both work on the same DownloadService
 * manager and its tasks keyed by apk URL. Row indices count the list's section headers, so an
 * unfinished 星海物语 task is row 1 and a finished one is row 2. Installs are detected through
 * nextInstall, which consumes the started activities it scans.
 */
package com.weltatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.org.jcbase.dialog.ConfirmDialog;
import com.org.jcbase.dialog.UpdateDialog;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The download manager list, and the update dialog that AppTabMainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class AppGameDownLoadActivityTest {

    /**
     * Key of 星海物语's task in the download manager.
     */
    private static final String XHWY_APK = "http://dl.gameportal.example/apk/xhwy.apk";

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Downloads 星海物语 to the end from its game page, as a user does. */
    private static void downloadXhwy() {
        // open waits for the header, so the game's data is there when the download button is
        // tapped.
        AppRun.tap(AppGameDetialActivityTest.open("2", "星海物语").findViewById(R.id.txv_game_down));
        // The download has ended once the installer intent appears.
        assertTrue(AppRun.waitFor(() -> AppGameDetialActivityTest.nextInstall() != null));
    }

    private static RecyclerView openList() {
        // A new screen each call, so the list reflects the tasks present at that moment.
        AppGameDownLoadActivity screen = Robolectric.buildActivity(AppGameDownLoadActivity.class).setup().get();
        return screen.findViewById(R.id.rcl_download_list);
    }

    @Test
    public void listShowsUnfinishedThenFinishedTasks() throws Exception {
        downloadXhwy();
        AppGameDetialActivity wzzt = AppGameDetialActivityTest.open("1", "王者征途");
        try (AutoCloseable network = AppGameDetialActivityTest.stallNetwork()) {
            // Under the stalled network the first tap starts 王者征途's download and the second pauses
            // it, leaving one unfinished task beside the finished one.
            AppRun.tap(wzzt.findViewById(R.id.txv_game_down));
            AppRun.tap(wzzt.findViewById(R.id.txv_game_down));
        }
        RecyclerView list = openList();
        List<String> texts = AppRun.texts(list);
        // Progress texts, which contain "/", and the delete labels are dropped, so only headers,
        // names and button labels are compared in order.
        assertEquals(texts.toString(), Arrays.asList("正在下载", "王者征途", "继续", "下载完成", "星海物语", "已下载", "安装"),
                texts.stream().filter(t -> !t.contains("/") && !t.equals("删除")).collect(Collectors.toList()));
    }

    @Test
    public void rowButtonPausesResumesThenInstalls() throws Exception {
        AppGameDetialActivity game = AppGameDetialActivityTest.open("2", "星海物语");
        RecyclerView list;
        try (AutoCloseable network = AppGameDetialActivityTest.stallNetwork()) {
            AppRun.tap(game.findViewById(R.id.txv_game_down));
            list = openList();
            // Row 1 is the unfinished 星海物语 task; its button pauses the running download.
            AppRun.tap(AppRun.row(list, 1).findViewById(R.id.btn_game_down));
            assertEquals(DownloadManager.PAUSE, DownloadService.getDownloadManager().getDownloadInfo(XHWY_APK).getState());
            assertTrue(AppRun.waitFor(() -> AppRun.texts(AppRun.row(list, 1)).contains("继续")));
        }
        // The network is restored here, so the row button resumes the task to the end.
        AppRun.tap(AppRun.row(list, 1).findViewById(R.id.btn_game_down));
        assertTrue("resumed, it finishes and goes to the installer",
                AppRun.waitFor(() -> AppGameDetialActivityTest.nextInstall() != null));
        assertTrue("the list moves it to the finished ones",
                AppRun.waitFor(() -> AppRun.texts(list).containsAll(Arrays.asList("下载完成", "安装"))));
        // Now finished, the task is row 2, under the finished header.
        View install = AppRun.row(list, 2).findViewById(R.id.btn_game_down);
        AppRun.tap(install);
        // The earlier wait consumed the first installer intent, so this one comes from the row
        // tap.
        assertTrue("install again from the row", AppGameDetialActivityTest.nextInstall() != null);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheTask() {
        downloadXhwy();
        RecyclerView list = openList();
        // Row 2 is the finished task; its delete button asks before removing.
        AppRun.tap(AppRun.row(list, 2).findViewById(R.id.btn_game_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog);
        assertEquals("确定删除“星海物语”的下载任务吗？",
                ((TextView) ask.findViewById(R.id.tvAlertDialogMessage)).getText().toString());
        // The negative button cancels, leaving the task and its row in place.
        AppRun.tap(ask.findViewById(R.id.btnAlertDialogNegative));
        assertTrue(AppRun.waitFor(() -> !ask.isShowing()));
        assertTrue("cancel keeps it", DownloadService.getDownloadManager().getDownloadInfo(XHWY_APK) != null
                && AppRun.texts(list).contains("星海物语"));

        AppRun.tap(AppRun.row(list, 2).findViewById(R.id.btn_game_delete));
        // The positive button confirms and the task is removed from the manager.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive));
        assertTrue("ensure removes it", AppRun.waitFor(() ->
                DownloadService.getDownloadManager().getDownloadInfo(XHWY_APK) == null));
        // With no task left the list holds only the empty text.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).equals(Arrays.asList("暂无下载任务"))));
    }

    @Test
    public void noTaskShowsTheEmptyView() {
        RecyclerView list = openList();
        assertEquals(Arrays.asList("暂无下载任务"), AppRun.texts(list));
    }

    private static UpdateDialog updateOffered(LocalApiServer server) {
        // Version type 2 is the server setting under which the main screen offers an update.
        server.setVersionType(2);
        // Only setup is needed; the dialog shows up from the main screen's own request.
        Robolectric.buildActivity(AppTabMainActivity.class).setup();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("发现新版本", "立即更新")));
        return dialog;
    }

    @Test
    public void updateDownloadsTheNewApkAndInstallsIt() {
        UpdateDialog dialog = updateOffered(server);
        AppRun.tap(dialog.findViewById(R.id.app_update_download));
        assertTrue(AppRun.waitFor(() -> AppGameDetialActivityTest.nextInstall() != null));
        // The finished update download also shows this toast.
        assertTrue(AppRun.toastShows("新版本已下载完成"));
    }

    @Test
    public void updateButtonAfterTheDownloadOpensTheInstallerOnce() {
        UpdateDialog dialog = updateOffered(server);
        AppRun.tap(dialog.findViewById(R.id.app_update_download));
        // The first call consumes one installer intent, and the wait below drains any more, so the
        // count after the next tap is exact.
        assertTrue(AppRun.waitFor(() -> AppGameDetialActivityTest.nextInstall() != null));
        // the installers the finished download opened
        assertTrue(AppRun.waitFor(() -> AppGameDetialActivityTest.nextInstall() == null));
        // With the new apk already downloaded, the same button opens the installer again.
        AppRun.tap(dialog.findViewById(R.id.app_update_download));
        assertTrue(AppGameDetialActivityTest.nextInstall() != null);
        // Exactly one installer per tap.
        assertNull("no second installer", AppGameDetialActivityTest.nextInstall());
    }

    @Test
    public void nextTimeClosesTheUpdateDialog() {
        UpdateDialog dialog = updateOffered(server);
        // Putting the update off closes the dialog without starting any download or install.
        AppRun.tap(dialog.findViewById(R.id.app_update_nexttime));
        assertFalse(dialog.isShowing());
        assertTrue(DownloadService.getDownloadManager().getAllTask().isEmpty());
        assertNull(AppGameDetialActivityTest.nextInstall());
    }
}
