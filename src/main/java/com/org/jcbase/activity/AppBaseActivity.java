/*
 * Activity base without a title bar that keeps the page registered with BusHelper from onCreate to
 * onDestroy.
 */
package com.org.jcbase.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.org.app.bus.BusHelper;

/**
 * 无标题栏的页面基类，页面的 @Subscriber 方法在它存在期间接收事件
 */
public class AppBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate, so the page is unregistered as it is
        // destroyed, before the superclass teardown.
        BusHelper.unregister(this);
        super.onDestroy();
    }
}
