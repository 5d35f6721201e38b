/*
 * Robolectric tests cover the profile, my gifts, messages and crash screens for a user who is
 * logged in during setUp against a local API server. Changes made on screen are checked twice: in
 * the view, and again after loginAgain clears AppData and fetches the profile from the server.
 * Gifts are received by calling HttpClient directly, and the gift pages are filled by adding games
 * and gifts to the server's seed through ReservationDetailActivityTest.seed. The crash tests call
 * the default uncaught-exception handler and follow the intent it starts to the crash screen.
 */
package com.nn66173.nnmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's screens: profile (avatar, nickname), my gifts, messages; and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private LocalApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // Every test here starts logged in, so the screens load the seed user's data.
        AppRun.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Logs in again, so AppData holds what the server has stored. */
    private static void loginAgain() {
        // Clearing the singleton first means the login below fills AppData from scratch with the
        // server's current profile.
        AppData.clearInstance();
        AppRun.login();
    }

    @Test
    public void changeAvatarStoresItOnTheServerAndShowsIt() {
        UserInfoActivity info = open(UserInfoActivity.class);
        assertTrue(AppRun.texts(info.getWindow().getDecorView()).containsAll(
                Arrays.asList("玩家小明", AppRun.PHONE, "10001")));
        AppRun.tap(info.findViewById(R.id.cd_user_info_icon));
        RecyclerView grid = info.getWindow().getDecorView().findViewById(R.id.rcv_select_icon);
        AppRun.tap(AppRun.row(grid, 1).findViewById(R.id.iv_avatar));
        // The checkbox inside the chosen grid row becomes checked once the avatar is tapped.
        assertTrue(AppRun.waitFor(() -> ((CheckBox) AppRun.row(grid, 1).findViewById(R.id.cb_avatar)).isChecked()));
        // The checkbox itself cannot be clicked; only the avatar image chooses.
        assertFalse("the tick only shows the choice", AppRun.row(grid, 1).findViewById(R.id.cb_avatar).isClickable());
        AppRun.tap(info.getWindow().getDecorView().findViewById(R.id.btn_select_avatar));

        assertTrue(AppRun.toastShows("头像修改成功"));
        assertEquals("ic_avatar_07", AppData.getInstance().getAvatar());
        ImageView icon = info.findViewById(R.id.iv_user_info_icon);
        // The icon must be built from the drawable resource that matches the stored avatar name.
        assertEquals(R.drawable.ic_avatar_07, shadowOf(icon.getDrawable()).getCreatedFromResId());
        loginAgain();
        // The avatar name survives a fresh login, so it was stored on the server.
        assertEquals("ic_avatar_07", AppData.getInstance().getAvatar());
    }

    @Test
    public void changeNicknameRefusesDigitsThenStoresItOnTheServerAndShowsIt() {
        UserInfoActivity info = open(UserInfoActivity.class);
        AppRun.tap(info.findViewById(R.id.cd_user_info_nickname));
        View decor = info.getWindow().getDecorView();
        EditText input = decor.findViewById(R.id.et_dialog_edit_nick_content);
        input.setText("12345");
        AppRun.tap(decor.findViewById(R.id.tv_dialog_edit_nick_confirm));
        // An all-digit nickname is refused locally; the toast is read at once, with no wait.
        assertEquals("昵称不能为纯数字", ShadowToast.getTextOfLatestToast());

        input.setText("新昵称abc");
        AppRun.tap(decor.findViewById(R.id.tv_dialog_edit_nick_confirm));
        assertTrue(AppRun.toastShows("昵称修改成功"));
        assertEquals("新昵称abc", ((TextView) info.findViewById(R.id.tv_user_info_nickname)).getText().toString());
        loginAgain();
        assertEquals("新昵称abc", AppData.getInstance().getNickname());
    }

    private String receiveGift(String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // A one-slot array lets the anonymous callback hand its result out, since a local variable
        // captured by the callback must be effectively final.
        String[] code = new String[1];
        HttpClient.request(app, URLConstant.URL.RECEIVE_GAME_GIFT, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) throws org.json.JSONException {
                // The code is read from data.gift_number in the response; a failed request leaves
                // the slot null, and the wait below fails.
                code[0] = json.getJSONObject("data").getString("gift_number");
            }
        });
        // HttpClient answers asynchronously, so the test polls until the callback has run.
        assertTrue(AppRun.waitFor(() -> code[0] != null));
        return code[0];
    }

    /** My gifts, once the rows with these texts show. */
    private static RecyclerView giftList(UserGiftActivity gifts, String... texts) {
        RecyclerView list = gifts.findViewById(R.id.rcv_user_gift_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).containsAll(Arrays.asList(texts))));
        return list;
    }

    @Test
    public void myGiftsListsAReceivedGiftCopiesItsCodeAndOpensIt() {
        // Before any gift is received, the list shows only the empty-gift row.
        giftList(open(UserGiftActivity.class), app.getString(R.string.empty_gift));

        String code = receiveGift("3");
        UserGiftActivity gifts = open(UserGiftActivity.class);
        RecyclerView list = giftList(gifts, "星海物语", "星海见面礼");
        // Row 1 is the gift row under its game's name row; its button copies the code.
        AppRun.tap(AppRun.row(list, 1).findViewById(R.id.btn_middle_gift_get_gift));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppRun.tap(AppRun.row(list, 1));
        View detail = AppRun.follow(gifts, GiftDetailActivity.class).getWindow().getDecorView();
        // The detail screen shows the code after the label 礼包码： and a space.
        assertTrue(AppRun.texts(detail).containsAll(Arrays.asList("星海见面礼", "星海物语", "礼包码： " + code)));
    }

    @Test
    public void myGiftsLoadTheirLastPageAgainAfterARefresh() throws Exception {
        // a received gift in each of eleven more games: two pages of games
        JsonArray games = ReservationDetailActivityTest.seed(server, "games");
        JsonArray gifts = ReservationDetailActivityTest.seed(server, "gifts");
        for (int i = 0; i < 11; i++) {
            // Copies of game 1 get ids 100 to 110.
            JsonObject game = games.get(1).getAsJsonObject().deepCopy();
            game.addProperty("id", String.valueOf(100 + i));
            games.add(game);
            JsonObject gift = gifts.get(0).getAsJsonObject().deepCopy();
            gift.addProperty("id", String.valueOf(100 + i));
            gift.addProperty("game_id", String.valueOf(100 + i));
            // Marking each gift as taken by user 10001, with codes CODE0 to CODE10, makes all
            // eleven appear in that user's gifts.
            gift.getAsJsonObject("taken").addProperty("10001", "CODE" + i);
            gifts.add(gift);
        }
        UserGiftActivity screen = open(UserGiftActivity.class);
        RecyclerView list = screen.findViewById(R.id.rcv_user_gift_list);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_activity_gift_list);
        // each game: its name, its gift and a closing row
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 30));
        assertTrue(AppRun.waitFor(refresh::autoLoadMore));
        // The second page adds the eleventh game: 33 rows plus the end footer makes 34.
        assertTrue("the last page and the end footer", AppRun.waitFor(() -> list.getAdapter().getItemCount() == 34));
        assertTrue(AppRun.waitFor(refresh::autoRefresh));
        // A refresh brings the list back to the first page of 30 rows.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 30));
        // Load-more must start again after the refresh, or the list would stay at 30.
        assertTrue("load-more is on again", AppRun.waitFor(refresh::autoLoadMore));
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 34));
    }

    private static RecyclerView messageList(UserMessageActivity messages) {
        RecyclerView list = messages.findViewById(R.id.rcv_user_message_list);
        // Both the adapter count and the shown texts are required, so the rows have been bound,
        // not just counted.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0 && AppRun.texts(list).size() > 0));
        return list;
    }

    @Test
    public void openingASystemMessageShowsItAndMarksItReadOnTheServer() {
        UserMessageActivity messages = open(UserMessageActivity.class);
        RecyclerView list = messageList(messages);
        // Row 2 is the seeded welcome system message; a red mark that is shown means it is unread.
        View welcome = AppRun.row(list, 2);
        assertTrue(AppRun.texts(welcome).containsAll(Arrays.asList("系统消息", "海量好游戏等你来玩")));
        assertTrue("unread", welcome.findViewById(R.id.cd_user_message_red_mark).isShown());

        AppRun.tap(welcome);
        MessageDetailActivity detail = AppRun.follow(messages, MessageDetailActivity.class);
        assertEquals("欢迎来到游戏中心", ((TextView) detail.findViewById(R.id.tv_message_detail_title)).getText());
        // The list screen still open behind the detail clears the mark once the message has been
        // opened.
        assertTrue(AppRun.waitFor(() -> !AppRun.row(list, 2).findViewById(R.id.cd_user_message_red_mark).isShown()));
        RecyclerView again = messageList(open(UserMessageActivity.class));
        // A freshly opened list also lacks the mark, so the read state came from the server.
        assertFalse("read on the server", AppRun.row(again, 2).findViewById(R.id.cd_user_message_red_mark).isShown());
    }

    @Test
    public void openingAGameMessageOpensThatGame() {
        UserMessageActivity messages = open(UserMessageActivity.class);
        View row = AppRun.row(messageList(messages), 1);
        assertTrue(AppRun.texts(row).contains("剑影江湖"));
        AppRun.tap(row);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        // A game message stores the game's id under game_id in the disk cache before starting
        // GameDetailActivity, which reads the game from there.
        assertEquals("3", CacheDiskStaticUtils.getString("game_id"));
    }

    @Test
    public void deleteAllEmptiesTheListOnTheServer() {
        UserMessageActivity messages = open(UserMessageActivity.class);
        RecyclerView list = messageList(messages);
        TextView deleteAll = messages.getTitleBar().getRightView();
        assertEquals("the button is labelled", app.getString(R.string.message_delete_all), deleteAll.getText().toString());
        AppRun.tap(deleteAll);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String empty = app.getString(R.string.empty_message);
        // After the confirm, the list must hold exactly one text, the empty-message row.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).equals(Collections.singletonList(empty))));
        RecyclerView again = open(UserMessageActivity.class).findViewById(R.id.rcv_user_message_list);
        // A new screen loads the same empty list, so the delete reached the server.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(again).contains(empty)));
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashScreenWhoseLogcatShowsAndCopiesTheStackTrace() {
        // The handler installed as the default is called directly on a made-up thread, so no real
        // thread dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"),
                new IllegalStateException("游戏列表为空"));
        // The handler must kill its own process once the crash screen has been started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so that the crash screen starts a new task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The crash screen is built from the exact intent that the handler started, so it can show
        // that throwable.
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, next).setup().get();
        AppRun.tap(crash.findViewById(R.id.btn_crash_activity_logcat));
        TextView content = crash.getWindow().getDecorView().findViewById(R.id.tv_crash_dialog_content);
        String shown = content.getText().toString();
        // The logcat dialog starts with the exception's class and message, as printed at the top
        // of a stack trace.
        assertTrue(shown, shown.startsWith("java.lang.IllegalStateException: 游戏列表为空"));
        AppRun.tap(crash.getWindow().getDecorView().findViewById(R.id.btn_crash_dialog_copy));
        assertTrue(AppRun.toastShows("复制成功"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the whole shown text on the clipboard.
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void crashScreenRestartsTheApp() {
        // Opened without the crash intent; restart works without any exception data.
        CrashActivity crash = open(CrashActivity.class);
        AppRun.tap(crash.findViewById(R.id.btn_crash_activity_restart));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // Restart launches LauncherActivity in a cleared task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
