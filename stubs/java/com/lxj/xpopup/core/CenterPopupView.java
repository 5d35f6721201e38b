// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served for the support library: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;

/**
 * 居中显示的弹窗
 */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
