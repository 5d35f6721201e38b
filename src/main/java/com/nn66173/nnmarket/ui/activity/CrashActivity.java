/*
 * Offers two actions: relaunching the whole app, or showing a CrashDialogView in an XPopup popup
 * over this screen. Both buttons feed a single handler, which tells them apart by view id.
 */
package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.weltatra.market.R;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.ui.view.CrashDialogView;

/**
 * Screen with restart and logcat buttons. It has no title bar, since getToolbarId returns 0.
 */
public final class CrashActivity extends MyActivity {

    @BindView(R.id.btn_crash_activity_restart)
    Button btn_restart;
    @BindView(R.id.btn_crash_activity_logcat)
    Button btn_logcat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crash;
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

    @OnClick({R.id.btn_crash_activity_restart, R.id.btn_crash_activity_logcat})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_crash_activity_restart:
                // AndroidUtilCode restarts the app from its launch activity, so the whole app
                // restarts, not only this screen.
                com.blankj.utilcode.util.AppUtils.relaunchApp();
                break;
            case R.id.btn_crash_activity_logcat:
                // The popup is built with this activity as its context and opens on top of it,
                // leaving the activity running.
                new XPopup.Builder(this)
                        .asCustom(new CrashDialogView(this))
                        .show();
                break;
            // Only the two bound buttons call this handler, so other ids are ignored.
            default:
                break;
        }

    }
}
