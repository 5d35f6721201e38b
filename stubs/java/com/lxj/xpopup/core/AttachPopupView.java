// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served for the support library: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 依附于 atView 显示在其下方的弹窗（atView 在屏幕右半边时与其右边对齐）
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void place(FrameLayout.LayoutParams lp, ViewGroup decor) {
        View atView = popupInfo.atView;
        if (atView == null) {
            super.place(lp, decor);
            return;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        atView.getLocationOnScreen(at);
        decor.getLocationOnScreen(origin);
        // Always places the content below atView, while XPopup's attach popup moves it above
        // atView when there is not enough room below.
        lp.topMargin = at[1] - origin[1] + atView.getHeight();
        if (at[0] - origin[0] + atView.getWidth() / 2 > decor.getWidth() / 2) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.rightMargin = decor.getWidth() - (at[0] - origin[0] + atView.getWidth());
        } else {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = at[0] - origin[0];
        }
    }
}
