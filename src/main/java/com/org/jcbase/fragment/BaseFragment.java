/*
 * Fragment base that loads data lazily and forwards common page actions. Subclasses set
 * viewPrepared in onCreateView and implement initData behind a guard on dataLoaded, viewPrepared
 * and userVisible. setUserVisibleHint calls initData when the fragment becomes visible with a
 * view. Calling initData from onCreateView covers visibility that arrived first, as
 * CategoryFragment does. Loading dialogs are requested through BusHelper events rather than shown
 * here.
 */
package com.org.jcbase.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.org.app.bus.BusHelper;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;
import com.org.jcbase.dialog.LoginDialog;

import java.util.List;

/**
 * Fragment 基类：页面可见且视图已建好时才加载数据（懒加载）
 */
public abstract class BaseFragment extends Fragment {

    /** 数据已加载 */
    protected boolean dataLoaded;
    /** 视图已建好，可以加载 */
    protected boolean viewPrepared;
    /** 页面对用户可见 */
    protected boolean userVisible;
    protected Dialog alertDialog;

    /** 在 !dataLoaded && viewPrepared && userVisible 时加载数据 */
    protected abstract void initData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before onCreateView, getView is null, so nothing loads yet. initData runs on each later
        // visible call and relies on its own dataLoaded guard to load only once.
        if (isVisibleToUser && getView() != null) {
            initData();
        }
    }

    /** 加载框由主页面显示 */
    public void showLoading() {
        // Posts a tagged bus event. No dialog appears unless a registered subscriber handles that
        // tag.
        BusHelper.post("DIALOG_LOADING_SHOW", "DIALOG_LOADING_SHOW");
    }

    public void hideLoading() {
        BusHelper.post("DIALOG_LOADING_HIDE", "DIALOG_LOADING_HIDE");
    }

    public void showToast(String msg) {
        AppUtil.toast(msg);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /** 参数放在 extra "app_param1" */
    public void openActivity(Class<?> cls, String param1) {
        startActivity(new Intent(getActivity(), cls).putExtra("app_param1", param1));
    }

    /** 网页页面：extra "app_title"、"app_url" */
    public void openActivity(Class<?> cls, String title, String url) {
        startActivity(new Intent(getActivity(), cls).putExtra("app_title", title).putExtra("app_url", url));
    }

    /** 需要登录时弹出登录窗口 */
    public void showLoginDialog() {
        // Unlike BaseWebActivity.showLoginDialog, this is not posted to the UI thread, so it must
        // be called from the main thread.
        new LoginDialog(getActivity()).show();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view there is no window token, so the call is skipped.
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /** 已安装应用的包名 */
    public List<String> getInstalledPackages() {
        return ApkUtils.getInstalledPackages(getActivity());
    }
}
