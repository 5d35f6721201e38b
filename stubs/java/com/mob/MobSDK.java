// Stand-in for ShareSDK/MobSDK (cn.sharesdk, com.mob), not on Maven Central: a plain stand-in,
// only the members this app calls.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    /** 保存应用的 Context */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
