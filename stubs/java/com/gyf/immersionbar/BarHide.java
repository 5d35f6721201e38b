// Stand-in for ImmersionBar 3.0 (com.gyf.immersionbar), only served as an androidx build:
// only the members this app calls.
package com.gyf.immersionbar;

public enum BarHide {
    /** 隐藏导航栏 */
    FLAG_HIDE_NAVIGATION_BAR,
    /** 显示状态栏和导航栏 */
    FLAG_SHOW_BAR
}
