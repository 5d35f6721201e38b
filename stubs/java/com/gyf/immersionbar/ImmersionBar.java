// Stand-in for ImmersionBar 3.0 (com.gyf.immersionbar), only served as an androidx build:
// only the members this app calls.
// init() makes the status bar transparent with the content drawn under it, then applies the
// dark font, full screen and bar hiding that were set.
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersionBar {

    private static final int KEY_TITLE_BAR = -234;

    private final Activity activity;
    private boolean darkFont;
    private float darkAlpha;
    private boolean fullScreen;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        // A new ImmersionBar is made on every call, so nothing set on an earlier with() carries
        // over; the library keeps one instance per Activity.
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** statusAlpha: 系统不支持深色字体时状态栏所加黑色的透明度 */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar fullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        boolean lightBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (darkFont && lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.setStatusBarColor(darkFont && !lightBar
                ? Color.argb((int) (darkAlpha * 255), 0, 0, 0) : Color.TRANSPARENT);
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** 标题栏加高并下移一个状态栏高度，同一个 View 只处理一次 */
    public static void setTitleBar(Activity activity, View... views) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : res.getDimensionPixelSize(id);
        for (View view : views) {
            if (view == null || view.getTag(KEY_TITLE_BAR) != null) {
                continue;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only a fixed positive height grows here; the library also grows a wrap_content or
            // match_parent bar once it has been measured, so such a bar keeps its height in this
            // stub and only its padding moves down.
            if (lp != null && lp.height > 0) {
                lp.height += height;
                view.setLayoutParams(lp);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                    view.getPaddingRight(), view.getPaddingBottom());
            view.setTag(KEY_TITLE_BAR, true);
        }
    }
}
