/*
 * Exposes CommonBaseActivity's loading dialog under public showLoadingDialog and hideLoadingDialog
 * names.
 */
package com.org.jcbase.activity;

/**
 * 主页面基类：标题栏随选项卡变化，加载框由 Fragment 通过事件打开、关闭
 */
public class BaseFragmentActivity extends CommonBaseActivity {

    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }
}
