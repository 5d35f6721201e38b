/*
 * Two signals decide visibility: the lifecycle (onResume, onPause) and the pager's user-visible
 * hint. onShown runs when the fragment is resumed while its hint is true, or when the hint turns
 * true while it is resumed. onHidden runs in the reverse cases, first hiding the keyboard of
 * registered inputs. The mLoaded and mDataLoaded flags make initView and initData one-shot. The
 * loading-state hooks do nothing here.
 */
package com.nn66173.nnmarket.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Fragment 基类：onViewCreated 中 ButterKnife 绑定后调用 initView；第一次对用户可见时（ViewPager 中为
 * 选中该页时）调用 initData，此后每次可见调用 onFragmentResume、不可见调用 onInvisible。
 * 加载状态（showLoading 等）：布局中没有状态视图，所以不显示什么。
 */
public abstract class BaseFragment<A extends MyActivity> extends Fragment {

    /** initView 已调用 */
    private boolean mLoaded;
    /** initData 已调用 */
    private boolean mDataLoaded;
    private EditText[] mInputViews;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Both conditions are needed, and isTitleBarHidden is false unless overridden, so by
        // default the title bar is left where the layout puts it.
        if (getTitleId() > 0 && isTitleBarHidden()) {
            ImmersionBar.setTitleBar(getActivity(), view.findViewById(getTitleId()));
        }
        initView();
        mLoaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In a pager the neighbouring pages are resumed too, but their hint is false, so only the
        // selected page reacts to the lifecycle.
        if (getUserVisibleHint()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The comparison must come before super, because afterwards getUserVisibleHint already
        // returns the new value. Repeating the same hint does nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // A fragment that is not yet resumed is left alone here, because onResume checks the hint
        // itself; acting in both places would call onShown twice.
        if (changed && isResumed()) {
            if (isVisibleToUser) {
                onShown();
            } else {
                onHidden();
            }
        }
    }

    private void onShown() {
        // The flag is set before initData runs, so even if initData throws, later visibility
        // changes never call it a second time.
        if (!mDataLoaded) {
            mDataLoaded = true;
            initData();
        }
        onFragmentResume();
    }

    private void onHidden() {
        hideInput();
        onInvisible();
    }

    protected abstract int getLayoutId();

    /** 标题栏的 id，0 表示没有 */
    protected abstract int getTitleId();

    protected void initView() {
    }

    /** 第一次可见时加载数据 */
    protected abstract void initData();

    /** 每次对用户可见时 */
    protected void onFragmentResume() {
    }

    /** 每次对用户不可见时 */
    protected void onInvisible() {
    }

    /**
     * 标题栏在透明状态栏之下：为 true 时标题栏下移一个状态栏高度
     */
    public boolean isTitleBarHidden() {
        return false;
    }

    /** 由宿主 Activity 的 onKeyDown 转来，返回 true 表示已处理 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** initView 已调用 */
    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        return (A) getActivity();
    }

    /**
     * 先在本页布局中找，找不到再到宿主 Activity 中找
     */
    public View findViewById(int id) {
        // getView is null before the view is created and after it is destroyed; in those cases
        // only the activity is searched.
        View view = getView() == null ? null : getView().findViewById(id);
        if (view == null && getActivity() != null) {
            view = getActivity().findViewById(id);
        }
        return view;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public String getInputText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * 本页的输入框：页面不可见时收起它们的软键盘
     */
    protected void registerInputViews(EditText... views) {
        mInputViews = views;
    }

    private void hideInput() {
        // Nothing to hide when no inputs were registered or the fragment is detached.
        if (mInputViews == null || getContext() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText view : mInputViews) {
            // Only the focused field holds the keyboard, so its window token is the one passed.
            if (view.hasFocus()) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void toast(CharSequence text) {
        // A detached fragment has no context, so the toast is silently dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLoading() {
    }

    protected void hideLoading() {
    }

    protected void showComplete() {
    }

    protected void showEmpty() {
    }

    protected void showError() {
    }

    protected void resetLoadState() {
    }
}
