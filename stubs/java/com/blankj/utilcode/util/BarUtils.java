// Stand-in for AndroidUtilCode 1.2x (com.blankj.utilcode), not served for the support library:
// only the members this app calls.
package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public final class BarUtils {

    private static final String TAG_OFFSET = "TAG_OFFSET";

    private BarUtils() {
    }

    /** 顶部外边距加上状态栏高度，同一个 View 只加一次 */
    public static void addMarginTopEqualStatusBarHeight(View view) {
        if (TAG_OFFSET.equals(view.getTag(-123))) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        ((ViewGroup.MarginLayoutParams) lp).topMargin += id == 0 ? 0 : res.getDimensionPixelSize(id);
        view.setLayoutParams(lp);
        view.setTag(-123, TAG_OFFSET);
    }
}
