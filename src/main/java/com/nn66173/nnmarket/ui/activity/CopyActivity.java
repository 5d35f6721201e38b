/*
 * A screen with no layout, no toolbar, and empty view and data setup.
 */
package com.nn66173.nnmarket.ui.activity;

import com.nn66173.nnmarket.common.MyActivity;

public final class CopyActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

}
