// Stand-in for TitleBar (com.hjq.bar), not served for the support library: only the members this
// app calls.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
