/*
 * Robolectric tests exercise the four-page login ViewPager and the agreement web page against a
 * local API server started for each test. Helpers reach a page's views through the pager adapter's
 * fragments, type into fields, and tap buttons. The SMS-code helper copies the code that the
 * server recorded for a phone into the code field, so code login, sign-up and reset all run end to
 * end. Success is judged from the AppData singleton's login state and from the activity finishing.
 * The pages share one activity and title bar, so tests also check how the title and back button
 * track the current page.
 */
package com.nn66173.nnmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnsdk.constant.AppData;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screen's four pages: account and phone-code login, sign-up, password reset; the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A phone number used for sign-up; the sign-up tests expect the server to treat it as
     * unregistered.
     */
    private static final String NEW_PHONE = "13900139000";

    private LocalApiServer server;
    private LoginActivity login;
    private ViewPager pager;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pager = login.findViewById(R.id.vp_login_pager);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View page(int n) {
        // The fragment's root view is used, so page n must already be created and attached; the
        // pager adapter is cast to TabFragmentAdapter to reach its fragments by index.
        return ((TabFragmentAdapter<?>) pager.getAdapter()).getItem(n).getView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void tap(View page, int id) {
        // AppRun.tap is used rather than performClick, so the tap goes through AppRun's own
        // handling.
        AppRun.tap(page.findViewById(id));
    }

    private String title() {
        // The title bar's child at index 1 is read as the title text;
        // titleBarSwitchesBetweenThePages taps the child at index 0 as the back button.
        return ((TextView) login.getTitleBar().getChildAt(1)).getText().toString();
    }

    /** Sends the code on a login page and types what the server sent. */
    private void getCode(View page, int phoneId, int codeButton, int codeId, String phone) {
        type(page, phoneId, phone);
        tap(page, codeButton);
        // The code is read only after the success toast, since the server records it when the
        // request is handled.
        assertTrue(AppRun.toastShows(login.getString(R.string.verify_code_send_success)));
        // lastSmsCode gives null for a phone that was never sent a code, as
        // badPhoneNumberToastsWithoutAskingTheServer relies on.
        type(page, codeId, server.lastSmsCode(phone));
    }

    private void loginWithPassword(String phone, String password) {
        type(page(0), R.id.et_login_phone, phone);
        type(page(0), R.id.et_login_password, password);
        // All three fields are on page 0, so this helper always logs in with the password,
        // whatever page is showing.
        tap(page(0), R.id.btn_login_login);
    }

    private boolean loggedInAndClosed() {
        // Both conditions must hold together: a login that leaves the screen open, or a screen
        // that closes without logging in, fails the wait.
        return AppRun.waitFor(() -> AppData.getInstance().isLogin() && login.isFinishing());
    }

    @Test
    public void wrongPasswordToastsTheServersDescThenTheRightOneLogsIn() {
        loginWithPassword(AppRun.PHONE, "wrong-password");
        // The toast text is the server's error description, so the screen must show the server's
        // message rather than a local string.
        assertTrue(AppRun.toastShows("账号或密码错误"));
        assertFalse(AppData.getInstance().isLogin());
        assertFalse(login.isFinishing());

        loginWithPassword(AppRun.PHONE, AppRun.PASSWORD);
        assertTrue(loggedInAndClosed());
        // After login AppData holds the profile that the server returned, not just the phone
        // number that was typed.
        assertEquals("the profile comes from the server", "玩家小明", AppData.getInstance().getNickname());
    }

    @Test
    public void badPhoneNumberToastsWithoutAskingTheServer() {
        // A seven-digit number fails the local phone check, so the toast comes at once and no
        // request is made.
        loginWithPassword("1380013", AppRun.PASSWORD);
        assertEquals(login.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());

        TextView getCode = page(1).findViewById(R.id.tv_login_get_code);
        type(page(1), R.id.et_login_phone, "12345");
        tap(page(1), R.id.tv_login_get_code);
        assertEquals(login.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());
        // The get-code button must be enabled again after a rejected number, meaning its countdown
        // was never left running.
        assertTrue("the countdown is called off", getCode.isEnabled());
        // No code recorded for this number shows that the request never reached the server.
        assertNull(server.lastSmsCode("12345"));
        assertFalse(AppData.getInstance().isLogin());
    }

    @Test
    public void phoneCodeLoginCountsDownAndLogsInWithTheSmsCode() {
        // The right title-bar view switches from page 0 to the phone-code page.
        AppRun.tap(login.getTitleBar().getRightView());
        View phonePage = page(1);
        TextView getCode = phonePage.findViewById(R.id.tv_login_get_code);
        getCode(phonePage, R.id.et_login_phone, R.id.tv_login_get_code, R.id.et_login_verify_code, AppRun.PHONE);
        // Right after a successful send the button is disabled while the countdown runs.
        assertFalse(getCode.isEnabled());
        String before = getCode.getText().toString();
        // Waits up to 3000 for the label to change once; the label must then read a number in the
        // fifties followed by 秒, so the countdown starts near sixty and counts down.
        AppRun.waitFor(() -> !before.equals(getCode.getText().toString()), 3000);
        assertTrue(before + " -> " + getCode.getText(), getCode.getText().toString().matches("5\\d 秒"));

        tap(phonePage, R.id.btn_login_login);
        assertTrue(loggedInAndClosed());
    }

    @Test
    public void signUpNewPhoneThenThatAccountLogsIn() {
        tap(page(0), R.id.btn_login_sign);
        View sign = page(2);
        getCode(sign, R.id.et_login_phone, R.id.tv_login_get_code, R.id.et_login_verify_code, NEW_PHONE);
        type(sign, R.id.et_sign_password, "newpass123");
        type(sign, R.id.et_reset_password_confirm, "newpass123");
        // The agreement box must be ticked, or sign-up stops with the agreement toast, as the next
        // test shows.
        tap(sign, R.id.cb_login_agreement);
        tap(sign, R.id.btn_sign_sign);
        assertTrue(AppRun.toastShows("注册成功"));
        // A successful sign-up moves the pager back to the account login page.
        assertEquals(0, pager.getCurrentItem());

        loginWithPassword(NEW_PHONE, "newpass123");
        assertTrue(loggedInAndClosed());
        assertEquals(NEW_PHONE, AppData.getInstance().getMobile());
    }

    @Test
    public void signUpRefusesARegisteredPhoneAnUncheckedAgreementAndDifferentPasswords() {
        tap(page(0), R.id.btn_login_sign);
        View sign = page(2);
        type(sign, R.id.et_login_phone, AppRun.PHONE);
        tap(sign, R.id.tv_login_get_code);
        // For a registered phone, the code request fails with the account-exists message from the
        // server.
        assertTrue(AppRun.toastShows(login.getString(R.string.account_already_exits)));
        assertTrue("the countdown is called off", sign.findViewById(R.id.tv_login_get_code).isEnabled());

        type(sign, R.id.et_login_phone, NEW_PHONE);
        // A made-up code is enough here, because both refusals below happen before any request is
        // sent.
        type(sign, R.id.et_login_verify_code, "123456");
        type(sign, R.id.et_sign_password, "newpass123");
        type(sign, R.id.et_reset_password_confirm, "newpass456");
        tap(sign, R.id.btn_sign_sign);
        // With the agreement unticked and the passwords different, the agreement toast wins, so
        // the agreement is checked before the passwords are compared.
        assertEquals(login.getString(R.string.agree_user_agreement), ShadowToast.getTextOfLatestToast());
        tap(sign, R.id.cb_login_agreement);
        tap(sign, R.id.btn_sign_sign);
        assertEquals(login.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordThenTheNewPasswordLogsIn() {
        tap(page(0), R.id.tv_login_forget);
        View reset = page(3);
        getCode(reset, R.id.et_reset_phone, R.id.tv_reset_get_code, R.id.et_reset_verify_code, AppRun.PHONE);
        type(reset, R.id.et_reset_password, "changed789");
        type(reset, R.id.et_reset_password_confirm, "changed789");
        tap(reset, R.id.btn_reset_password);
        assertTrue(AppRun.toastShows(login.getString(R.string.modify_success)));
        // A successful reset also returns the pager to page 0.
        assertEquals(0, pager.getCurrentItem());

        loginWithPassword(AppRun.PHONE, "changed789");
        assertTrue(loggedInAndClosed());
    }

    @Test
    public void titleBarSwitchesBetweenThePages() {
        TitleBar bar = login.getTitleBar();
        // Page 0 carries its title from the start, before any page change.
        assertEquals("page 0 is titled from the start", login.getString(R.string.account_login), title());
        // The right view is labelled with the page it switches to, so its label and the title
        // trade places on each switch.
        assertEquals(login.getString(R.string.phone_login), bar.getRightView().getText().toString());
        AppRun.tap(bar.getRightView());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(login.getString(R.string.phone_login), title());
        assertEquals(login.getString(R.string.account_login), bar.getRightView().getText().toString());
        AppRun.tap(bar.getRightView());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(login.getString(R.string.account_login), title());

        tap(page(0), R.id.btn_login_sign);
        assertEquals(login.getString(R.string.sign), title());
        // Back from the sign-up page returns to page 0 instead of closing the screen.
        AppRun.tap(bar.getChildAt(0));
        assertEquals(0, pager.getCurrentItem());
        tap(page(0), R.id.tv_login_forget);
        assertEquals(login.getString(R.string.reset_password), title());
        // System back follows the same rule: a later page goes to page 0 and the activity stays
        // open.
        login.onBackPressed();
        assertEquals("back on a later page returns to page 0", 0, pager.getCurrentItem());
        assertFalse(login.isFinishing());
        AppRun.tap(bar.getChildAt(0));
        // Only back on page 0 finishes the activity.
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheUserAgreementPage() throws Exception {
        tap(page(0), R.id.btn_login_sign);
        tap(page(2), R.id.tv_login_agreement_link);
        // Tapping the agreement link must start WebViewActivity, which AppRun.follow gets so that
        // its WebView can be read.
        WebViewActivity web = AppRun.follow(login, WebViewActivity.class);
        WebView view = web.findViewById(R.id.wv_web_view_main);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(URLConstant.URL.USER_AGREEMENT, url);
        assertEquals("an https page loads no plain-http content", WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                view.getSettings().getMixedContentMode());
        // File access is asserted off.
        assertFalse("the page reads no local files", view.getSettings().getAllowFileAccess());

        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream sends the request, so the response code read after it is already known;
        // the URL must be reachable from the test.
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(200, page.getResponseCode());
        assertTrue(html, html.contains("用户协议"));
    }

    @Test
    public void agreementPageKeepsItsPageWhenTheScreenIsRecreated() {
        tap(page(0), R.id.btn_login_sign);
        tap(page(2), R.id.tv_login_agreement_link);
        Intent next = shadowOf(login.getApplication()).getNextStartedActivity();
        // The activity is built from the exact intent the link started, so any extras that carry
        // the URL are kept.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, next).setup();
        // a configuration change (e.g. the dark theme switched on) recreates the open page
        web.recreate();
        WebView view = web.get().findViewById(R.id.wv_web_view_main);
        // After recreation the WebView must still have loaded the agreement URL.
        assertEquals(URLConstant.URL.USER_AGREEMENT, shadowOf(view).getLastLoadedUrl());
    }
}
