/*
 * Each instance is added to ActivityStack when created and removed when destroyed, so finishAll
 * can reach it. getLayoutId or getToolbarId returning 0 skips that part of setup. setTitle and the
 * left title-bar button go through mTitleBar only when a TitleBar was found. One static
 * main-thread Handler backs postDelayed for every instance.
 */
package com.nn66173.nnmarket.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.nn66173.nnmarket.util.ActivityStack;

/**
 * Activity 基类：onCreate 中依次设置竖屏、布局（ButterKnife 绑定）、标题栏（左侧返回）与沉浸式状态栏，
 * 然后调用 initView、initData
 */
public abstract class MyActivity extends AppCompatActivity implements OnTitleBarListener {

    /**
     * Static, so every activity posts to the same handler on the main looper.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any other setup and removed in onDestroy, so the stack holds each live
        // instance.
        ActivityStack.getInstance().add(this);
        setPortraitIfUnset();
        int layoutId = getLayoutId();
        // A layout id of 0 skips both setContentView and ButterKnife binding, so views set up
        // another way are not bound here.
        if (layoutId > 0) {
            setContentView(layoutId);
            ButterKnife.bind(this);
        }
        if (getToolbarId() > 0) {
            View view = findViewById(getToolbarId());
            // An id that finds nothing, or a view that is not a TitleBar, leaves mTitleBar null.
            // getTitleBar then returns null, and setTitle changes only the window title.
            if (view instanceof TitleBar) {
                mTitleBar = (TitleBar) view;
                mTitleBar.setOnTitleBarListener(this);
            }
        }
        mImmersionBar = ImmersionBar.with(this);
        // Kept in a field so getImmersionBar lets callers change status bar settings after
        // onCreate.
        mImmersionBar.init();
        if (mTitleBar != null) {
            ImmersionBar.setTitleBar(this, mTitleBar);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /** 布局，0 表示没有 */
    protected abstract int getLayoutId();

    /** 标题栏（TitleBar）的 id，0 表示没有 */
    protected abstract int getToolbarId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 没有指定方向时固定为竖屏
     */
    protected void setPortraitIfUnset() {
        // Only UNSPECIFIED is replaced, so an orientation declared for the activity in the
        // manifest is kept.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 一次请求结束（成功或失败）：布局中没有加载状态视图，所以不显示什么
     */
    protected void loadData() {
    }

    /**
     * 请求成功、可以接着加载：同上，不显示什么
     */
    protected void prepareLoad() {
    }

    public ImmersionBar getImmersionBar() {
        return mImmersionBar;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /** 标题栏左侧：返回 */
    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    public MyActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return HANDLER.postDelayed(r, delayMillis);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public String getInputText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void showShortToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
