/*
 * Drives the account screens end to end in Robolectric against a local API server that each test
 * starts and stops: change password, forgot password through phone verification and reset, the
 * gift list and the two order tabs. Screens are reached as a user reaches them, by logging in,
 * tapping a row of the "me" tab list and following the activity that tap started, a path
 * openFromMe and openRow share. Text goes in through type, and taps go through tap, which idles
 * the main looper so handler-posted click work has run before any assertion. Outcomes are read
 * from toasts, isFinishing, the UserSession singleton and what the server recorded, such as the
 * last SMS code it issued.
 */
package com.weltatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.fragment.MyGiftListFragment;
import com.weltatra.market.fragment.MyGiftRecordFragment;
import com.weltatra.market.server.LocalApiServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Older line's account screens: change password, forgot password (verify phone, reset), my gifts, my orders. */
@RunWith(RobolectricTestRunner.class)
public class AppAccountActivitiesTest {

    /**
     * A new server for every test: set in setUp and stopped in tearDown, while some tests stop it
     * early so their requests fail.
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

    /**
     * The cast means a view that is not an EditText fails with ClassCastException, and a missing
     * id fails with NullPointerException on setText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Its clicks may go through a handler: the looper runs after. */
    private static void tap(Activity screen, int id) {
        AppRun.tap(screen.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and opens the "me" tab's row (2 orders, 3 gifts, 4 account safety). */
    private static <T extends Activity> T openFromMe(int row, Class<T> screen) {
        // Logs in anew on every call, so a test that needs the same main screen twice keeps it and
        // calls openRow itself, as the gift test does.
        return openRow(AppRun.olderLogin(), row, screen);
    }

    private static <T extends Activity> T openRow(AppTabMainActivity main, int row, Class<T> screen) {
        // The index counts rows as AppRun.row hands them out; the same list's row 0 is the one
        // that opens the login dialog when logged out.
        AppRun.tap(AppRun.row(main.findViewById(R.id.rlv_userinfo_list), row));
        return AppRun.follow(main, screen);
    }

    /**
     * All three fields are overwritten on each call, so repeated calls on one screen never see
     * leftover text from the previous attempt.
     */
    private static void changePassword(AppChangePasswordActivity screen, String old, String now, String again) {
        type(screen, R.id.app_edt_input_old_pwd, old);
        type(screen, R.id.app_edt_input_new_pwd, now);
        type(screen, R.id.app_edt_input_new_pwd_again, again);
        tap(screen, R.id.app_btn_ensure);
    }

    @Test
    public void changePasswordLogsOutFinishesAndTheNewPasswordLogsIn() {
        // Row 4 is account safety, which opens the change-password screen.
        AppChangePasswordActivity screen = openFromMe(4, AppChangePasswordActivity.class);
        changePassword(screen, AppRun.PASSWORD, "newpass12", "newpass12");
        // A successful change ends the session: the screen finishes and the user id is cleared, so
        // the new password can only be proven by a full login.
        assertTrue(AppRun.toastShows("密码修改成功，请重新登录"));
        assertTrue(screen.isFinishing());
        assertFalse(UserSession.getInstance().hasUserId());
        // Logging in with the new password shows the server kept the change.
        AppRun.olderLogin("newpass12");
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheServersDesc() {
        AppChangePasswordActivity screen = openFromMe(4, AppChangePasswordActivity.class);
        // New equal to old is refused first, then two different new entries; both are answered
        // with toasts while the screen stays open.
        changePassword(screen, AppRun.PASSWORD, AppRun.PASSWORD, AppRun.PASSWORD);
        assertTrue(AppRun.toastShows("新密码不能与旧密码相同"));
        changePassword(screen, AppRun.PASSWORD, "newpass12", "newpass13");
        assertTrue(AppRun.toastShows("两次输入的新密码不一致"));
        // This attempt passes the local checks and reaches the server, whose refusal text is what
        // the toast shows.
        changePassword(screen, "wrong1234", "newpass12", "newpass12");
        assertTrue(AppRun.toastShows("原密码错误"));
        // None of the three failures closes the screen or clears the session.
        assertFalse(screen.isFinishing());
        assertTrue(UserSession.getInstance().hasUserId());
    }

    /** The login dialog's "forgot password" opens the phone check. */
    private AppVerifyPhoneActivity openVerifyPhone() {
        // Built without logging in, so row 0 of the me tab opens the login dialog rather than the
        // user's details.
        AppTabMainActivity main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        AppRun.olderTab(main, 4);
        AppRun.tap(AppRun.row(main.findViewById(R.id.rlv_userinfo_list), 0));
        // The row tap just showed the login dialog, so it is the latest one.
        Dialog login = ShadowDialog.getLatestDialog();
        AppRun.tap(login.findViewById(R.id.app_btn_forget_password));
        // The forgot-password tap may post its navigation, so the looper runs before the started
        // screen is followed.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.follow(main, AppVerifyPhoneActivity.class);
    }

    @Test
    public void forgotPasswordVerifiesThePhoneSetsANewPasswordAndItLogsIn() {
        AppVerifyPhoneActivity verify = openVerifyPhone();
        type(verify, R.id.app_edt_input_phone, AppRun.PHONE);
        tap(verify, R.id.app_btn_get_verify_code);
        // The server keeps the code it would have sent by SMS; waiting for it covers the request
        // being asynchronous.
        assertTrue(AppRun.waitFor(() -> server.lastSmsCode(AppRun.PHONE) != null));
        type(verify, R.id.app_edt_input_verifycode, server.lastSmsCode(AppRun.PHONE));
        tap(verify, R.id.app_btn_ensure);
        // Verification finishes this screen and starts the reset screen, which is then followed
        // from it.
        assertTrue(AppRun.waitFor(verify::isFinishing));

        AppResetPasswordActivity reset = AppRun.follow(verify, AppResetPasswordActivity.class);
        // The reset screen shows the verified phone somewhere in its content.
        assertTrue(AppRun.texts(reset.findViewById(android.R.id.content)).contains(AppRun.PHONE));
        type(reset, R.id.app_edt_input_new_pwd, "reset1234");
        type(reset, R.id.app_edt_input_new_pwd_again, "reset1234");
        tap(reset, R.id.app_btn_ensure);
        assertTrue(AppRun.toastShows("密码重置成功"));
        assertTrue(reset.isFinishing());
        // Logging in with the reset password shows the server stored it.
        AppRun.olderLogin("reset1234");
    }

    @Test
    public void verifyPhoneRejectsAnUnregisteredPhoneAndAWrongCode() {
        AppVerifyPhoneActivity verify = openVerifyPhone();
        // A number the seed data does not know: the server refuses it and records no code for it.
        type(verify, R.id.app_edt_input_phone, "13900139000");
        tap(verify, R.id.app_btn_get_verify_code);
        assertTrue(AppRun.toastShows("该手机号未注册"));
        assertNull(server.lastSmsCode("13900139000"));
        type(verify, R.id.app_edt_input_phone, AppRun.PHONE);
        // A code the server never issued for the seed phone, so verification fails and the screen
        // stays open.
        type(verify, R.id.app_edt_input_verifycode, "000000");
        tap(verify, R.id.app_btn_ensure);
        assertTrue(AppRun.toastShows("验证码错误或已失效"));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void myGiftsListsTheHeldCodeAndCopyPutsItOnTheClipboard() {
        AppTabMainActivity main = AppRun.olderLogin();
        AppMyGiftsActivity gifts = openRow(main, 3, AppMyGiftsActivity.class);
        RecyclerView list = gifts.findViewById(R.id.rcl_mygift_list);
        // The seed user starts with no gifts, so the list shows its empty text.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("暂无礼包")));

        // the seed user takes gift 1 as the game's gift page asks for it
        AtomicBoolean taken = new AtomicBoolean();
        // The receive endpoint is called directly, with the gifts screen as the request's context.
        HttpParams params = new HttpParams();
        params.put("gift_id", "1");
        HttpClient.get(gifts, ApiConfig.Urls.receiveGiftUrl, params, new HttpCallback() {
            public void onSuccess(JSONObject rs) {
                // Only result 1 counts as taken; any other result or onError leaves the flag false
                // and the wait below fails.
                taken.set(rs.optInt("result") == 1);
            }

            public void onError() {
            }
        });
        assertTrue(AppRun.waitFor(taken::get));

        // A new gifts screen is opened so the list is fetched again after the gift was taken.
        gifts.finish();
        gifts = openRow(main, 3, AppMyGiftsActivity.class);
        RecyclerView held = gifts.findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(held).contains("礼包码：WZZT-A1B2-C3D4")));
        assertTrue(AppRun.texts(AppRun.row(held, 0)).contains("王者征途 新手礼包"));
        // The copy button sits in the first row, which holds the taken gift.
        AppRun.tap(AppRun.row(held, 0).findViewById(R.id.btn_copy_gift_number));
        assertTrue(AppRun.toastShows("礼包码 WZZT-A1B2-C3D4 已复制"));
        ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the code, without the label the row puts in front of it.
        assertEquals("WZZT-A1B2-C3D4", clipboard.getText().toString());
    }

    @Test
    public void myGiftsFailedRefreshStopsTheSpinner() {
        AppMyGiftsActivity gifts = openFromMe(3, AppMyGiftsActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(gifts.findViewById(R.id.rcl_mygift_list)).contains("暂无礼包")));
        // With the server gone the refresh request fails, so only its error path can clear the
        // spinner.
        server.stop();
        SwipeRefreshLayout pull = gifts.findViewById(R.id.swl_pull_to_refresh);
        // onRefresh is called directly rather than through a pull gesture, so the spinner is set
        // by hand first.
        pull.setRefreshing(true);
        gifts.onRefresh();
        assertTrue(AppRun.waitFor(() -> !pull.isRefreshing()));
    }

    /**
     * Returns the view of the first fragment of the given class the activity holds; none fails the
     * test with that class's name.
     */
    private static View page(AppMyOrderActivity orders, Class<? extends Fragment> type) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void myOrdersShowNnbOrdersAndOnTheirTabQqOrders() {
        AppMyOrderActivity orders = openFromMe(2, AppMyOrderActivity.class);
        // The first page, backed by MyGiftListFragment, lists the N-coin orders.
        RecyclerView nnb = page(orders, MyGiftListFragment.class).findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(nnb).contains("【N币】100NN币")));
        List<String> row = AppRun.texts(AppRun.row(nnb, 0));
        // The row's texts serve as the failure message, so a mismatch shows what the row held.
        assertTrue(row.toString(), row.containsAll(List.of("支付成功", "充值账号：" + AppRun.PHONE, "支付方式：支付宝")));

        // Child 1 of the indicator is the second tab; tapping it must move the pager to page 1.
        AppRun.tap(((ViewGroup) orders.findViewById(R.id.my_order_indicator)).getChildAt(1));
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.my_order_viewPager)).getCurrentItem());
        // The second page, backed by MyGiftRecordFragment, lists the Q-coin orders.
        RecyclerView qq = page(orders, MyGiftRecordFragment.class).findViewById(R.id.rcl_mygift_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(qq).contains("【Q币】30Q币")));
        row = AppRun.texts(AppRun.row(qq, 0));
        assertTrue(row.toString(), row.containsAll(List.of("支付成功", "充值QQ：12345678", "支付方式：微信支付")));
    }
}
