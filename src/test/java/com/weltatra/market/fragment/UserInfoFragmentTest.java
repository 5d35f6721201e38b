package com.weltatra.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.org.app.core.UserSession;
import com.org.app.util.AppUtil;
import com.org.jcbase.dialog.ConfirmDialog;
import com.org.jcbase.dialog.LoginDialog;
import com.shizhefei.view.viewpager.SViewPager;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppChangePasswordActivity;
import com.weltatra.market.activity.AppMyGiftsActivity;
import com.weltatra.market.activity.AppMyOrderActivity;
import com.weltatra.market.activity.AppTabMainActivity;
import com.weltatra.market.activity.AppVersionInfoActivity;
import com.weltatra.market.server.LocalApiServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Older line, tab 4 "我的": the login dialog (password, SMS code, register), the rows, the N币 balance, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private static final String NEW_PHONE = "13900139000";

    private LocalApiServer server;
    private AppTabMainActivity main;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rlv_userinfo_list);
    }

    private List<String> rowTexts(int row) {
        return AppRun.texts(AppRun.row(list(), row));
    }

    /** Opens the "me" tab logged out and taps its header row ("点击登录"): the login dialog. */
    private Dialog openLoginDialog() {
        main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        AppRun.olderTab(main, 4);
        assertEquals("点击登录", rowTexts(0).get(0));
        AppRun.tap(AppRun.row(list(), 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Its clicks go through a handler: the looper runs after. */
    private static void tap(Dialog dialog, int id) {
        AppRun.tap(dialog.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLoggedInAs(String greeting) {
        assertTrue(AppRun.waitFor(() -> rowTexts(0).equals(List.of(greeting))));
        assertTrue(AppRun.row(list(), 7).findViewById(R.id.txv_userinfo_logout).isShown());
    }

    @Test
    public void passwordLoginGreetsTheUserAndShowsTheNnbBalanceWhoseRowOpensRecharge() {
        main = AppRun.olderLogin();
        assertLoggedInAs("欢迎回来，" + AppRun.PHONE);
        // nnb_num of the seed user
        assertTrue(AppRun.waitFor(() -> rowTexts(1).contains("120N币")));
        AppRun.tap(AppRun.row(list(), 1));
        assertTrue(AppRun.waitFor(() -> ((SViewPager) main.findViewById(R.id.tabmain_viewPager)).getCurrentItem() == 1));
    }

    @Test
    public void smsCodeLogin() {
        Dialog dialog = openLoginDialog();
        tap(dialog, R.id.app_btn_verifycode_login);
        type(dialog, R.id.app_edt_input_phone, AppRun.PHONE);
        tap(dialog, R.id.app_btn_get_verify_code);
        assertTrue(AppRun.toastShows("验证码已发送"));
        type(dialog, R.id.app_edt_input_verifycode, server.lastSmsCode(AppRun.PHONE));
        tap(dialog, R.id.app_btn_login_by_verifycode);
        assertTrue(AppRun.waitFor(() -> !dialog.isShowing()));
        assertLoggedInAs("欢迎回来，" + AppRun.PHONE);
    }

    @Test
    public void registerNeedsTheAgreementThenLogsTheNewUserIn() {
        Dialog dialog = openLoginDialog();
        tap(dialog, R.id.app_btn_goto_register);
        type(dialog, R.id.app_edt_input_phone_register, NEW_PHONE);
        tap(dialog, R.id.app_btn_get_verify_code_register);
        assertTrue(AppRun.toastShows("验证码已发送"));
        type(dialog, R.id.app_edt_input_verifycode_register, server.lastSmsCode(NEW_PHONE));
        type(dialog, R.id.app_edt_input_password_register, "newpass123");
        type(dialog, R.id.app_edt_input_password_again_register, "newpass123");
        tap(dialog, R.id.app_btn_do_register);
        assertTrue(AppRun.toastShows("请先阅读并同意用户协议"));
        assertFalse(UserSession.getInstance().hasUserId());

        tap(dialog, R.id.app_chb_agree_protocol);
        assertTrue(((CheckBox) dialog.findViewById(R.id.app_chb_agree_protocol)).isChecked());
        tap(dialog, R.id.app_btn_do_register);
        assertTrue(AppRun.waitFor(() -> !dialog.isShowing()));
        assertLoggedInAs("欢迎加入，" + NEW_PHONE);
    }

    @Test
    public void passwordLoginChecksTheFieldsAndShowsTheServersDesc() {
        Dialog dialog = openLoginDialog();
        type(dialog, R.id.app_edt_input_account, "12345678901");
        type(dialog, R.id.app_edt_input_password, AppRun.PASSWORD);
        tap(dialog, R.id.app_btn_login_by_account);
        assertTrue(AppRun.toastShows("请输入正确的手机号"));
        type(dialog, R.id.app_edt_input_account, AppRun.PHONE);
        type(dialog, R.id.app_edt_input_password, "abc");
        tap(dialog, R.id.app_btn_login_by_account);
        assertTrue(AppRun.toastShows("请输入6-12位密码"));
        type(dialog, R.id.app_edt_input_password, "wrong1234");
        tap(dialog, R.id.app_btn_login_by_account);
        assertTrue(AppRun.toastShows("账号或密码错误"));
        assertTrue(dialog.isShowing());
        assertFalse(UserSession.getInstance().hasUserId());
    }

    @Test
    public void rowsAskForLoginWhenLoggedOutAndOpenTheirScreensOnceLoggedIn() {
        openLoginDialog().dismiss();
        AppRun.tap(AppRun.row(list(), 2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        main = AppRun.olderLogin();
        Class<?>[] screens = {AppMyOrderActivity.class, AppMyGiftsActivity.class, AppChangePasswordActivity.class,
                AppVersionInfoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            AppRun.tap(AppRun.row(list(), 2 + i));
            Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void logoutAfterConfirmingShowsTheLoginHeaderAgain() {
        main = AppRun.olderLogin();
        AppRun.tap(AppRun.row(list(), 7).findViewById(R.id.txv_userinfo_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("确定退出登录吗？"));
        AppRun.tap(confirm.findViewById(R.id.btnAlertDialogPositive));
        assertTrue(AppRun.waitFor(() -> rowTexts(0).equals(List.of("点击登录"))));
        assertFalse(AppRun.row(list(), 7).findViewById(R.id.txv_userinfo_logout).isShown());
        assertFalse(UserSession.getInstance().hasUserId());
        assertEquals("", AppUtil.getSavedUserId());
    }
}
