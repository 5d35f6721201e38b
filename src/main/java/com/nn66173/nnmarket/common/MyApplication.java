/*
 * Library and AppUtil setup runs first, with the app id and token read from integer and string
 * resources. After that, any uncaught exception on any thread is routed to CrashActivity instead
 * of the default handling.
 */
package com.nn66173.nnmarket.common;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.mob.MobSDK;
import com.nn66173.nnmarket.ui.activity.CrashActivity;
import com.org.app.util.AppUtil;
import com.weltatra.market.R;

/**
 * 应用入口：初始化工具类、网络库与旧版接口配置，崩溃时打开崩溃界面
 */
public final class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        OkGo.init(this);
        MobSDK.init(this);
        AppUtil.setAppContext(this);
        AppUtil.initConfig(this, getResources().getInteger(R.integer.app_id),
                getString(R.string.app_token), null);
        // 未捕获的异常：在新任务中打开崩溃界面（带上堆栈信息），然后结束进程
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Intent intent = new Intent(MyApplication.this, CrashActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK removes the existing task's activities so CrashActivity starts alone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("crash_info", Log.getStackTraceString(throwable));
                startActivity(intent);
                // The stack trace travels as the crash_info extra; the current process is then
                // ended.
                Process.killProcess(Process.myPid());
            }
        });
    }
}
