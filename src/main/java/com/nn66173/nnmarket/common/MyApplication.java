package com.nn66173.nnmarket.common;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.mob.MobSDK;
import com.org.app.util.AppUtil;
import com.weltatra.market.R;

/**
 * 应用入口：初始化工具类、网络库与旧版接口配置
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
    }
}
