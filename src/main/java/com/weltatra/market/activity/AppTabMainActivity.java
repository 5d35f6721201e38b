/*
 * Hosts the app's five main tabs in an SViewPager that cannot be swiped and is driven by a
 * FixedIndicatorView, and changes the shared title bar for each tab. onCreate configures the
 * download manager, builds the five fragments, wires them through TabAdapter and installs a
 * page-change listener. That listener calls selectTab and records currentTab, which onOkClick
 * reads to decide what the title bar's right-hand control does. Bus subscribers are registered in
 * onStart and unregistered in onDestroy; they handle the exit confirmation, jumps to the recharge
 * tab, loading-dialog toggles and update checks the user asks for. The canShowUpdate flag is
 * shared between checkUpdate and onUpdate.
 */
package com.weltatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.weltatra.market.fragment.CategoryFragment;
import com.weltatra.market.fragment.FindFragment;
import com.weltatra.market.fragment.HomeFragment;
import com.weltatra.market.fragment.TabMainFragment;
import com.weltatra.market.fragment.UserInfoFragment;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.api.response.UpdateInfo;
import com.org.api.response.UpdateResult;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.FileUtil;
import com.org.jcbase.activity.BaseFragmentActivity;
import com.org.jcbase.dialog.ConfirmDialog;
import com.org.jcbase.dialog.LoginDialog;
import com.org.jcbase.dialog.UpdateDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 这是主页面，里面有5个tab页面用来操作各种功能
 */
public class AppTabMainActivity extends BaseFragmentActivity {

    /**
     * Tab positions follow TabAdapter.getFragmentForPage, not these labels: home is page 0,
     * rechargeFragment page 1, findFragment page 2, categoryFragment page 3 and userInfoFragment
     * page 4.
     */
    HomeFragment      homeFragment;// 第1个选项卡
    TabMainFragment   rechargeFragment;// 第2个选项卡
    CategoryFragment  categoryFragment;// 第4个选项卡
    FindFragment findFragment;// 第3个选项卡
    UserInfoFragment  userInfoFragment;// 第5个选项卡

    SViewPager viewPager;// 管理tabMain下的Fragment
    /**
     * Index of the visible page, written only by the indicator listener and read by onOkClick; it
     * starts at 0 to match the selectTab(0) call in onCreate.
     */
    private int currentTab = 0;// 当前选项卡
    private FixedIndicatorView indicatorView;
    private IndicatorViewPager
                          indicatorController;
    private ConfirmDialog exitDialog;// 退出app的窗口
    /**
     * Taken from DownloadService in onCreate and given its target folder and pool size before any
     * tab fragment is created.
     */
    private DownloadManager downloadManager;
    UpdateDialog updateDialog;
    /**
     * True at start, so the check made in onCreate may show an optional update. onUpdate sets it
     * to false and nothing sets it back, so from then on only forced updates open a dialog.
     */
    boolean     canShowUpdate = true;// 是否显示升级窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 Download 下载管理模块
        downloadManager = DownloadService.getDownloadManager();
        // 设置目标下载目录
        downloadManager.setTargetFolder(FileUtil.getAppDirPath());
        // Sets the core size of the download manager's thread pool to 3.
        downloadManager.getThreadPool().setCorePoolSize(3);

        setContentView(AppUtil.getColorId("activity_tabmain"));
        homeFragment = HomeFragment.newInstance();
        rechargeFragment = TabMainFragment.newInstance();
        categoryFragment = CategoryFragment.newInstance();
        userInfoFragment = UserInfoFragment.newInstance();
        findFragment = FindFragment.newInstance();
        // 实例化选项卡
        viewPager = (SViewPager) findViewById(AppUtil.getStyleId("tabmain_viewPager"));
        indicatorView = (FixedIndicatorView) findViewById(AppUtil.getStyleId("tabmain_indicator"));

        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
            .setColor(getResources().getColor(AppUtil.getDrawableId("tab_selected_color")),
                getResources().getColor(AppUtil.getDrawableId("tab_unselected_color"))));

        indicatorController = new IndicatorViewPager(indicatorView, viewPager);
        indicatorController.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // 设置viewpager是否可以滑动
        viewPager.setCanScroll(false);
        // 设置viewpager保留界面不重新加载的页面数量
        viewPager.setOffscreenPageLimit(4);
        // Applied by hand because the page-change listener is only registered below, so page 0's
        // title bar would otherwise not be set.
        selectTab(0);
        // 设置tab选择监听器，与viewpager联动
        indicatorController.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // The title bar is switched first, then the index is stored so that onOkClick acts
                // for the page now shown.
                selectTab(currentItem);
                currentTab = currentItem;
            }
        });

        checkUpdate();
    }

    /**
     * Builds a new UpdateDialog on each call and keeps only the latest one in updateDialog. The
     * force flag is passed as the raw string from the server.
     */
    private void showUpdateDialog(UpdateInfo updateInfo) {
        updateDialog = new UpdateDialog(this
                , updateInfo.getTitle(), updateInfo.getContent(), updateInfo.getUrl()
                , updateInfo.getForceUpdate());
        updateDialog.show();
    }

    /**
     * Picks the title-bar setup by page index. Page 1 is the only page that enables the right-hand
     * text (the my-orders label) that onOkClick case 1 handles. Any index other than 0 to 3, which
     * is page 4 in practice, hides the bar. For example, currentItem 2 shows title_fifth_page,
     * which matches tab 2's label tab_fifth_page and findFragment.
     */
    private void selectTab(int currentItem) {
        if (0 == currentItem) {
            // Page 0 is the only page that uses the setTitleBar overload with a logo and a
            // download icon; onOkClick case 0 opens the download screen for it.
            setTitleBar(
                    AppUtil.getDrawableId("white_slighter"), AppUtil.getDrawableId("gray_4"),
                    AppUtil.getStringByName("title_first_page"), AppUtil.getAnimId("icon_title_logo")
                    , AppUtil.getAnimId("icon_nav_download"));
        } else if (1 == currentItem) {
            // Page 1 enables the right-hand text, so taps reach onOkClick case 1.
            setTitleBarBackground(
                    AppUtil.getDrawableId("white_slighter"), AppUtil.getDrawableId("gray_4")
                    , false, 0, "", AppUtil.getStringByName("title_second_page")
                    , true, AppUtil.getStringByName("item_userinfo_list_myorder")
                    , false, 0);
        } else if (2 == currentItem) {
            setTitleBarBackground(AppUtil.getDrawableId("white_slighter")
                    , AppUtil.getDrawableId("gray_4")
                    , false, 0, "", AppUtil.getStringByName("title_fifth_page")
                    , false, "", false, 0);
        } else if (3 == currentItem) {
            setTitleBarBackground(AppUtil.getDrawableId("white_slighter")
                    , AppUtil.getDrawableId("gray_4")
                    , false, 0, "", AppUtil.getStringByName("title_third_page")
                    , false, "", false, 0);
        } else {
            // Page 4 has no visible bar; only its background resource is swapped.
            hideTitleBar();
            setTitleBarBackground(AppUtil.getAnimId("app_title_bg"));
        }
    }

    // tab顶部 右侧TextView点击监听事件
    @Override
    protected void onOkClick() {
        super.onOkClick();
        // Only pages 0 and 1 react; pages 2 to 4 fall to the default case and do nothing.
        switch (currentTab) {
            case 0:
                // 跳转 游戏下载管理页面
                launchActivity(AppGameDownLoadActivity.class);
                break;
            case 1:

                // The orders screen needs a logged-in user id. Without one, a LoginDialog is shown
                // and nothing else happens, so the user has to tap again after logging in.
                if (!UserSession.getInstance().hasUserId()) {
                    // 弹出登陆窗口
                    LoginDialog dialog = new LoginDialog(this);
                    dialog.show();
                } else {
                    // 跳转我的订单页面
                    launchActivity(AppMyOrderActivity.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests version info; it is called from onCreate and again from onUpdate.
     */
    public void checkUpdate() {
        // 升级检查
        HttpClient.get(this, ApiConfig.Urls.versionUrl, null, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response is ignored. Only a result of type "2" can lead to a dialog; any
                // other type shows nothing.
                if (CommonUtils.isNotNull(response)) {
                    UpdateResult r = new UpdateResult(response);
                    if ("2".equals(r.getType())) {
                        UpdateInfo updateInfo = r.getUpdateInfo();

                        // A forceUpdate value of "2" shows the dialog whatever canShowUpdate
                        // holds. A value of "1" shows it only while canShowUpdate is true. An
                        // empty or any other value shows nothing. For example, a "1" received
                        // after onUpdate has run opens no dialog.
                        if (CommonUtils.isNotEmpty(updateInfo.getForceUpdate())
                                && updateInfo.getForceUpdate().equals("2")) {
                            // 强制更新
                            showUpdateDialog(updateInfo);
                        } else if (CommonUtils.isNotEmpty(updateInfo.getForceUpdate())
                                && updateInfo.getForceUpdate().equals("1")) {
                            // 非强制更新，只在允许显示时弹出
                            if (canShowUpdate) {
                                showUpdateDialog(updateInfo);
                            }
                        }

                    }
                }
            }

            // Failures are silent: no message is shown and no retry is made.
            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // A new ConfirmDialog is built on every back press. Its tag "DIALOG_EXIT" is the tag
        // onExit subscribes to, so the user's answer comes back over the bus. super is not called,
        // so back alone never closes the activity.
        exitDialog = new ConfirmDialog(this, AppUtil.getStringByName("app_close_app")
                , AppUtil.getStringByName("app_dialog_ensure_to_close_app")
                , true, "DIALOG_EXIT");
        exitDialog.show();
    }

    /** 监听点击返回键，弹出退出窗口事件 */
    @Subscriber(tag = "DIALOG_EXIT")
    public void onExit(String type) {
        // Only the DIALOG_ENSURE answer acts, and it ends the whole process through System.exit
        // instead of finishing the activity.
        if ("DIALOG_ENSURE".equals(type)) {
            System.exit(0);
        }
    }

    /** 充值引导界面，需要跳转到 充值中心 并激活 充值栏目 */
    @Subscriber(tag = "DIALOG_RECHARGE")
    public void onGotoRecharge(String type) {
        // Page 1 holds rechargeFragment. The switch happens first; the sub-type is then forwarded
        // under its own tag. Types other than the two shown only change the page.
        indicatorController.setCurrentItem(1, false);
        if ("DIALOG_RECHARGE_NNB".equals(type)) {
            BusHelper.post("DIALOG_RECHARGE_NNB", "DIALOG_RECHARGE_NNB");
        }
        if ("DIALOG_RECHARGE_QB".equals(type)) {
            BusHelper.post("DIALOG_RECHARGE_QB", "DIALOG_RECHARGE_QB");
        }
    }

    @Subscriber(tag = "DIALOG_LOADING_HIDE")
    public void onHideLoadingDialog(String type) {
        hideLoadingDialog();
    }

    @Subscriber(tag = "DIALOG_LOADING_SHOW")
    public void onShowLoadingDialog(String type) {
        showLoadingDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriber methods on this class start receiving bus events from here; they are
        // unregistered in onDestroy.
        BusHelper.register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /** 监听更新按钮点击事件 */
    @Subscriber(tag = "EVENT_ASK_UPDATE")
    public void onUpdate(String type) {
        // Cleared before the request, so the reply to this check can show only a forced update.
        canShowUpdate = false;
        checkUpdate();// 请求服务器
    }

    @Override
    protected void onDestroy() {
        // exitDialog stays null until the first back press, hence the check.
        if (CommonUtils.isNotNull(exitDialog)) {
            exitDialog.dismiss();
        }
        BusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Supplies the five tabs. The order of tabTitles and tabIcons is the page order, so index 2
     * pairs tab_fifth_page and maintab_5_selector with findFragment. getCount comes from
     * tabTitles, so adding a tab means extending both arrays and getFragmentForPage together.
     */
    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        // 选项卡Tab文字
        private String[] tabTitles = new String[]{AppUtil.getStringByName("tab_first_page"),
                AppUtil.getStringByName("tab_second_page"),
                AppUtil.getStringByName("tab_fifth_page"),
                AppUtil.getStringByName("tab_third_page"), AppUtil.getStringByName("tab_fourth_page")};

        // 选项卡Tab图标
        private int[] tabIcons = new int[]{AppUtil.getAnimId("maintab_1_selector"),
                AppUtil.getAnimId("maintab_2_selector"), AppUtil.getAnimId("maintab_5_selector"),
                AppUtil.getAnimId("maintab_3_selector"), AppUtil.getAnimId("maintab_4_selector")};

        private LayoutInflater inflater;

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Inflates with the application context rather than the activity.
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the instances created in onCreate, not new fragments. Every index above 3
            // maps to userInfoFragment.
            return position == 0 ? AppTabMainActivity.this.homeFragment : position == 1 ? AppTabMainActivity.this.rechargeFragment : position == 2 ? AppTabMainActivity.this.findFragment : position == 3 ? AppTabMainActivity.this.categoryFragment : AppTabMainActivity.this.userInfoFragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses convertView when the indicator supplies one. Only a null view triggers
            // inflation; a recycled view just gets new text and a new icon.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                textView = (TextView) inflater.inflate(AppUtil.getColorId("tab_main"), container, false);
            }
            textView.setText(tabTitles[position]);
            // Places the tab icon above its text, with no left, right or bottom drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return textView;
        }
    }
}
