/*
 * Activity base that builds its title bar in code and wraps each page layout so the bar sits above
 * it. setContentView puts the bar and the page into a vertical LinearLayout, where the page takes
 * all remaining height. The bar stays hidden until a setTitleBar call, and the shorter overloads
 * all funnel into the ten-argument form. Subclasses react to the two bar buttons by overriding
 * onBackClick and onOkClick. The class also owns one loading dialog, which onDestroy closes, plus
 * helpers for toasts, launching activities and listing installed packages.
 */
package com.org.jcbase.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;

import java.util.List;

/**
 * 带标题栏的页面基类：标题栏放在页面自己的布局之上，setContentView 之前也可以设置
 */
public class CommonBaseActivity extends AppCompatActivity {

    /**
     * All bar views are null until getTitleBar first runs. Methods that touch them call it first.
     */
    private LinearLayout titleBar, backView, okView;
    private ImageView backIcon, rightIcon;
    private TextView backText, titleText, rightText;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private ProgressDialog loadingDialog;

    /** 标题栏左侧返回按钮点击 */
    protected void onBackClick() {
    }

    /** 标题栏右侧按钮点击 */
    protected void onOkClick() {
    }

    /** 标题栏在第一次用到时建好，setContentView 把它放在页面内容上方 */
    private LinearLayout getTitleBar() {
        if (titleBar == null) {
            // Sizes are dp values scaled by density. At density 2.0 the 8dp padding is 16px and
            // the 48dp minimum height is 96px.
            float dp = getResources().getDisplayMetrics().density;
            titleBar = new LinearLayout(this);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
            titleBar.setMinimumHeight((int) (48 * dp));
            // Hidden by default, so a page that never calls setTitleBar shows no bar and its
            // content starts at the top.
            titleBar.setVisibility(View.GONE);
            backView = new LinearLayout(this);
            backView.setGravity(Gravity.CENTER_VERTICAL);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
            backView.addView(backIcon = new ImageView(this));
            backView.addView(backText = new TextView(this));
            titleText = new TextView(this);
            titleText.setGravity(Gravity.CENTER);
            titleText.setSingleLine(true);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            okView = new LinearLayout(this);
            okView.setGravity(Gravity.CENTER_VERTICAL);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkClick();
                }
            });
            okView.addView(rightText = new TextView(this));
            okView.addView(rightIcon = new ImageView(this));
            titleBar.addView(backView);
            // Zero width with weight 1 lets the title take all space between the back and right
            // views, which keeps those two at the edges.
            titleBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            titleBar.addView(okView);
        }
        return titleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so layout params on the XML root are dropped. The View
        // overload supplies its own params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is a single instance. While it still sits in an earlier root, adding it to a new
        // one makes addView throw IllegalStateException, so setContentView should be called once.
        root.addView(getTitleBar(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 makes the page fill whatever height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /** 背景色、标题，带返回图标 */
    public void setTitleBar(int bgColorRes, String title) {
        // A text colour of 0 leaves the colours as they were. The right text and right icon are
        // both hidden.
        setTitleBar(bgColorRes, 0, true, AppUtil.getAnimId("title_icon_back_black"), "", title, false, "", false, 0);
    }

    /** 背景色、文字颜色、标题、返回图标 */
    public void setTitleBar(int bgColorRes, int textColorRes, String title, int backIconRes) {
        setTitleBar(bgColorRes, textColorRes, true, backIconRes, "", title, false, "", false, 0);
    }

    /** 背景色、文字颜色、标题、左侧图标、右侧图标 */
    public void setTitleBar(int bgColorRes, int textColorRes, String title, int leftIconRes, int rightIconRes) {
        // Same as the four-argument form plus a right icon. The icon still stays hidden if
        // rightIconRes is 0.
        setTitleBar(bgColorRes, textColorRes, true, leftIconRes, "", title, false, "", true, rightIconRes);
    }

    public void setTitleBar(int bgColorRes, int textColorRes, boolean showBack, int backIconRes, String backTextStr,
                            String title, boolean showRightText, String rightTextStr, boolean showRightIcon, int rightIconRes) {
        // getTitleBar both creates the views and shows the bar. The lines below use the fields
        // directly because of it.
        getTitleBar().setVisibility(View.VISIBLE);
        titleBar.setBackgroundResource(bgColorRes);
        // A value of 0 skips this step, so the three texts keep the colours they had.
        if (textColorRes != 0) {
            int color = ContextCompat.getColor(this, textColorRes);
            backText.setTextColor(color);
            titleText.setTextColor(color);
            rightText.setTextColor(color);
        }
        // INVISIBLE rather than GONE keeps the back area's width, so the title does not shift
        // left.
        backView.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        setIcon(backIcon, backIconRes);
        backText.setText(backTextStr);
        titleText.setText(title);
        // Shown again here, which undoes an earlier setOkVisible(false).
        okView.setVisibility(View.VISIBLE);
        rightText.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        rightText.setText(rightTextStr);
        // A res of 0 hides the icon whatever showRightIcon says.
        setIcon(rightIcon, showRightIcon ? rightIconRes : 0);
    }

    /** 与 10 个参数的 setTitleBar 相同 */
    public void setTitleBarBackground(int bgColorRes, int textColorRes, boolean showBack, int backIconRes, String backTextStr,
                                      String title, boolean showRightText, String rightTextStr, boolean showRightIcon, int rightIconRes) {
        setTitleBar(bgColorRes, textColorRes, showBack, backIconRes, backTextStr, title, showRightText, rightTextStr, showRightIcon, rightIconRes);
    }

    public void setTitleBarBackground(int drawableRes) {
        // Only the background changes. The bar stays hidden if setTitleBar was never called.
        getTitleBar().setBackgroundResource(drawableRes);
    }

    public void hideTitleBar() {
        // GONE gives the bar's height back to the page.
        getTitleBar().setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        // Called only to make sure titleText exists. It does not make the bar visible.
        getTitleBar();
        titleText.setText(title);
    }

    public void setOkVisible(boolean visible) {
        getTitleBar();
        // INVISIBLE keeps the right area's space, so the title's width does not change.
        okView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private static void setIcon(ImageView icon, int res) {
        // A res of 0 means no icon. GONE removes it from the row so it takes no width.
        icon.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
        if (res != 0) {
            icon.setImageResource(res);
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(AppUtil.getStringByName("weltatra_hint_progress_send_http_request"));
        }
        // Skipped on a finishing activity, whose window is going away, and when the dialog is
        // already showing, so repeated calls show one dialog.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran or the dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 也可在其他线程调用（网页的 JS 接口）：提示在主线程显示 */
    public void showToast(final String msg) {
        // runOnUiThread runs the task at once on the UI thread and otherwise posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtil.toast(msg);
            }
        });
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** 参数放在 extra "app_param1" */
    public void launchActivity(Class<?> cls, String param1) {
        // Uses the same extra key as the one-parameter BaseFragment.openActivity.
        startActivity(new Intent(this, cls).putExtra("app_param1", param1));
    }

    /** 已安装应用的包名 */
    public List<String> getInstalledPackages() {
        return ApkUtils.getInstalledPackages(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }
}
