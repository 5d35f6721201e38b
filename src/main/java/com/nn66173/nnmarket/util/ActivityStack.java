/*
 * One shared instance holds a plain list. add does not check for duplicates, and remove drops only
 * the first match.
 */
package com.nn66173.nnmarket.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的 Activity（MyActivity 创建时加入、销毁时移除），退出应用时一并关闭
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, so any remove calls made while activities finish cannot disturb
        // the loop. The list is then cleared regardless.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
