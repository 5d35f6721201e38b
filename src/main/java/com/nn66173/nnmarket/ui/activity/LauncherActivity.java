/*
 * Shows a splash screen whose skip button counts down from five seconds. Either the countdown
 * ending or a tap on skip leads to requestPermissions, and only when every requested permission is
 * granted does it open HomeActivity and finish itself. On data setup it also empties the download
 * folder that HomeActivity later checks for files. Back presses and the orientation hook are
 * overridden with empty bodies.
 */
package com.nn66173.nnmarket.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.gyf.immersionbar.BarHide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.weltatra.market.R;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnsdk.util.EntityValidator;
import com.nn66173.nnsdk.util.ResourceUtil;

import java.util.List;

public final class LauncherActivity extends MyActivity implements Animation.AnimationListener {

    @BindView(R.id.iv_launcher_copyright)
    View iv_copyright;

    @BindView(R.id.iv_launcher_background)
    View iv_bg;

    @BindView(R.id.btn_launcher_skip)
    Button btn_skip;

    private SkipTimer skipTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected void initView() {
        // Pushes the skip button below the status bar, because the immersion bar below goes full
        // screen and hides the navigation bar.
        BarUtils.addMarginTopEqualStatusBarHeight(btn_skip);

        getImmersionBar()
                .statusBarDarkFont(false, 0.2f)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    @Override
    protected void initData() {
        // Runs 5000 ms in total with a tick every 1000 ms; onTick relabels the button and onFinish
        // requests permissions.
        skipTimer = new SkipTimer(5000, 1000);
        skipTimer.start();

        FileUtils.deleteAllInDir(DownloadManager.downloadPath); //清空下载残留的数据
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with this screen, so a recreated splash keeps only its own timer.
        if (EntityValidator.isPresent(skipTimer)) {
            skipTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽 Back 键掉
    }

    @Override
    protected void setPortraitIfUnset() {
        // 禁止设置竖屏
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @OnClick({
            R.id.btn_launcher_skip,
    })
    public void skipLauncher(View view) {
        // Cancelling the timer first stops onFinish from calling requestPermissions a second time.
        if (view.getId() == R.id.btn_launcher_skip) {
            if (EntityValidator.isPresent(skipTimer)) {
                skipTimer.cancel();
            }
            requestPermissions();
        }
    }

    public void requestPermissions() {
        // Asks for phone state and the storage group together; the callbacks navigate only once
        // all of them are granted.
        XXPermissions.with(this)
                // 申请多个权限
                .constantRequest()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .permission(Permission.Group.STORAGE) //申请存储权限
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // A partial grant leaves the user on the splash screen with a long toast.
                        if (all) {
                            com.blankj.utilcode.util.ActivityUtils.startActivity(HomeActivity.class, R.anim.dialog_ios_in, R.anim.dialog_ios_out);
                            finish();
                        } else {
                            showLongToast(ResourceUtil.getText("permission_error"));
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // A permanent denial opens the app's system permission settings after the
                        // toast; an ordinary denial only shows a toast.
                        if (never) {
                            showShortToast(ResourceUtil.getText("permission_error_forever"));
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(getActivity());
                        } else {
                            showShortToast(ResourceUtil.getText("permission_fail"));
                        }
                    }
                });
    }

    /***
     * 计时器
     */
    class SkipTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总计时长
         * @param countDownInterval 时间间隔 (一般为1000ms)
         */
        public SkipTimer(long millisInFuture, long countDownInterval) {
            // The parent class schedules onTick every countDownInterval and onFinish once
            // millisInFuture has passed.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            requestPermissions();
        }

        /**
         * Integer division floors the remaining time, so 4987 ms left shows the skip text followed
         * by "4s".
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            btn_skip.setText(ResourceUtil.getText("skip") + millisUntilFinished / 1000 + "s");
        }
    }
}
