package com.weltatra.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.org.app.core.UserSession;
import com.org.jcbase.dialog.LoginDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppSplashActivity;
import com.weltatra.market.activity.AppTabMainActivity;
import com.weltatra.market.server.LocalApiServer;
import com.weltatra.market.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Older line, tab 1 "充值": N币 (rows 0-5 amounts, 10 WeChat, 11 pay) and Q币 (7 QQ fields, 12 pay) recharge,
 * the WeChat answer (WXPayEntryActivity) shown on the recharge page.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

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

    /** The list of the recharge tab's page (RechargeFragment or RechargeFragment2), with the main screen on tab 1. */
    private RecyclerView page(Class<? extends Fragment> type) {
        AppRun.olderTab(main, 1);
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            if (host instanceof TabMainFragment) {
                for (Fragment f : host.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) {
                        return f.getView().findViewById(R.id.rcl_recharge_list);
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void tapButton(RecyclerView list, int row) {
        AppRun.tap(AppRun.row(list, row).findViewById(R.id.btn_recharge_item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payWhenLoggedOutOpensTheLoginDialog() {
        main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        RecyclerView list = page(RechargeFragment.class);
        tapButton(list, 11);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.lastOrderId());
    }

    @Test
    public void nnbAlipayOrdersThePickedAmount() {
        main = AppRun.olderLogin();
        RecyclerView list = page(RechargeFragment.class);
        tapButton(list, 1);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(AppRun.row(list, 11)).contains("立即支付 30 元")));
        tapButton(list, 11);
        // the order is created; the placeholder merchant key (RechargeFragment) signs nothing, so Alipay is not called
        assertTrue(AppRun.toastShows("调用支付宝失败"));
        assertNotNull(server.lastOrderId());
    }

    @Test
    public void nnbWechatWithoutWechatShowsTheAppsMessage() {
        main = AppRun.olderLogin();
        RecyclerView list = page(RechargeFragment.class);
        AppRun.tap(AppRun.row(list, 10));
        tapButton(list, 11);
        assertTrue(AppRun.toastShows("请先安装微信"));
        assertNotNull(server.lastOrderId());
    }

    private static void type(RecyclerView list, int row, int id, String text) {
        ((EditText) AppRun.row(list, row).findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qqRechargeChecksAmountQqLengthAndConfirmationThenOrders() {
        main = AppRun.olderLogin();
        page(RechargeFragment.class);
        AppRun.tap(((ViewGroup) main.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(1));
        RecyclerView list = page(RechargeFragment2.class);
        type(list, 6, R.id.edt_recharge_item, "5");
        type(list, 7, R.id.edt_recharge_item_qq, "12345678");
        type(list, 7, R.id.edt_recharge_item_ensure_qq, "12345678");
        tapButton(list, 12);
        assertTrue(AppRun.toastShows("充值金额不能少于10元"));

        tapButton(list, 1);
        type(list, 7, R.id.edt_recharge_item_qq, "1234");
        type(list, 7, R.id.edt_recharge_item_ensure_qq, "1234");
        tapButton(list, 12);
        assertTrue(AppRun.toastShows("请输入5-12位的QQ号"));
        type(list, 7, R.id.edt_recharge_item_qq, "12345678");
        type(list, 7, R.id.edt_recharge_item_ensure_qq, "12345679");
        tapButton(list, 12);
        assertTrue(AppRun.toastShows("两次输入的QQ号不一致"));
        assertNull(server.lastOrderId());

        type(list, 7, R.id.edt_recharge_item_ensure_qq, "12345678");
        tapButton(list, 12);
        assertTrue(AppRun.toastShows("调用支付宝失败"));
        assertNotNull(server.lastOrderId());
    }

    @Test
    public void amountOverTheLimitAfterPickingOthersWarnsOnceOnEitherPage() {
        main = Robolectric.buildActivity(AppTabMainActivity.class).setup().get();
        assertOneLimitWarning(page(RechargeFragment.class));
        AppRun.tap(((ViewGroup) main.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(1));
        assertOneLimitWarning(page(RechargeFragment2.class));
    }

    /** Picks two amounts, then types one over the limit into the other-amount field (row 6). */
    private static void assertOneLimitWarning(RecyclerView list) {
        tapButton(list, 1);
        tapButton(list, 2);
        int shown = ShadowToast.shownToastCount();
        type(list, 6, R.id.edt_recharge_item, "6000");
        assertEquals("5000", ((EditText) AppRun.row(list, 6).findViewById(R.id.edt_recharge_item)).getText().toString());
        assertEquals("单次充值不能超过5000元", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount() - shown);
    }

    @Test
    public void qqPriceFollowsTheRateTheServerAnswersAtTheStart() {
        server.setQbRate("9");
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> UserSession.getInstance().getLimit() == 9));
        AppRun.tap(splash.findViewById(R.id.btn_slapsh_skip));
        main = AppRun.olderLogin(AppRun.follow(splash, AppTabMainActivity.class), AppRun.PASSWORD);
        page(RechargeFragment.class);
        AppRun.tap(((ViewGroup) main.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(1));
        RecyclerView list = page(RechargeFragment2.class);
        type(list, 6, R.id.edt_recharge_item, "100");
        assertTrue(AppRun.texts(AppRun.row(list, 12)).contains("立即支付 90.00 元"));
        type(list, 7, R.id.edt_recharge_item_qq, "12345678");
        type(list, 7, R.id.edt_recharge_item_ensure_qq, "12345678");
        tapButton(list, 12);
        assertTrue(AppRun.waitFor(() -> server.lastOrderId() != null));
        assertEquals("0.9", server.lastOrder("unit_price"));
        assertEquals("90.00", server.lastOrder("pay_money"));
    }

    @Test
    public void wechatsAnswerShowsOnTheRechargePageAndAPaidOrderRefreshesTheBalance() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        main = AppRun.olderLogin();
        RecyclerView list = page(RechargeFragment.class);
        tapButton(list, 1);
        AppRun.tap(AppRun.row(list, 10));
        tapButton(list, 11);
        assertTrue(AppRun.waitFor(() -> server.lastOrderId() != null));

        // WeChat answers through the app's WXPayEntryActivity: first a cancel, then (paid, the platform noticed) OK
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertTrue(AppRun.toastShows("支付失败：支付已取消--2"));

        assertTrue(server.payOrder(server.lastOrderId()));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertTrue(AppRun.toastShows("支付成功"));
        AppRun.olderTab(main, 4);
        RecyclerView me = main.findViewById(R.id.rlv_userinfo_list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(AppRun.row(me, 1)).contains("150N币")));
    }
}
