/*
 * Shows a full-screen portrait splash screen for four seconds, then opens AppTabMainActivity and
 * closes itself. onCreate removes any download task stored under the app name, starts the
 * auto-login and balance requests, and starts SplashCountDownTimer, whose ticks update the skip
 * button label. The skip button, the timer's finish and a DIALOG_CANNEL update event each lead to
 * goToMain.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.weltatra.market.R;
import com.weltatra.market.api.UserSessionManager;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.jcbase.activity.AppBaseActivity;
import com.org.jcbase.dialog.UpdateDialog;

import org.simple.eventbus.Subscriber;

/**
 * 开屏界面
 */
public class AppSplashActivity extends AppBaseActivity {
    UpdateDialog updateDialog;
    Button skipButton;
    private SplashCountDownTimer countDownTimer;
    private DownloadManager downloadManager;
    /**
     * Countdown length in milliseconds, ticked every 1000 ms.
     */
    int countdownMillis = 4000;

    private void startCountDown() {
        countDownTimer.start();
    }

    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, AppTabMainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back on the main screen does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first so that the skip button and onDestroy can cancel it.
        countDownTimer = new SplashCountDownTimer(countdownMillis, 1000);
        downloadManager = DownloadService.getDownloadManager();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 强制为竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (downloadManager.getDownloadInfo(AppUtil.getStringByName("appname")) != null) {
            downloadManager.removeTask(AppUtil.getStringByName("appname"), true);
        }
        UserSessionManager.autoLogin(this);
        UserSessionManager.fetchNnbBalance(this);
        // 显示开屏
        setContentView(R.layout.activity_splash);
        skipButton = (Button) findViewById(R.id.btn_slapsh_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNotNull(countDownTimer)) {
                    // Cancelling first stops onFinish from opening the main screen a second time.
                    countDownTimer.cancel();
                }
                goToMain();
            }
        });
        startCountDown();
    }

    /**
     * Back is ignored, so the splash is left only by the timer, the skip button or the update
     * event.
     */
    @Override
    public void onBackPressed() {
        // 空实现 屏蔽物理返回键
    }

    @Subscriber(tag = "DIALOG_UPDATE")
    public void onUpdateCannel(String msg) {
        if ("DIALOG_CANNEL".equals(msg)) {
            goToMain();
        }
    }
    
    /** 
     * 倒计时类 
     **/  
    class SplashCountDownTimer extends CountDownTimer {
  
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }

        @Override  
        public void onFinish() {
            goToMain();
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division: 3999 ms left shows 3s.
            skipButton.setText(AppUtil.getStringByName("app_slapsh_skip") + (millisUntilFinished / 1000) + "s");
        }  
    }

    @Override
    public void onDestroy() {
        if(CommonUtils.isNotNull(updateDialog)){
            updateDialog.dismiss();
        }
        if (CommonUtils.isNotNull(countDownTimer)) {
            // Cancels the timer so onTick and onFinish do not run after the activity is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    } 
}
