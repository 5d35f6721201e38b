// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served for the support library: only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 弹窗：show() 把 getImplLayoutId() 的内容加到 Activity 的 DecorView 上，dismiss() 移除
 */
public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private View contentView;
    private boolean created;

    /** 键盘弹出时把内容上移到键盘之上 */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = () -> {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int rootHeight = getRootView().getHeight();
        int[] location = new int[2];
        getLocationOnScreen(location);
        int overlap = location[1] + contentView.getBottom() - visible.bottom;
        boolean keyboardShown = rootHeight - visible.bottom > rootHeight / 4;
        contentView.setTranslationY(keyboardShown && overlap > 0 ? -overlap : 0);
    };

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** 内容的最大高度，0 为不限 */
    protected int getMaxHeight() {
        return 0;
    }

    /** 第一次 show() 时、内容加好之后调用一次 */
    protected void onCreate() {
    }

    View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** 内容在弹窗里的位置，默认居中 */
    void place(FrameLayout.LayoutParams lp, ViewGroup decor) {
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Shows at once with no open animation, unlike XPopup, which animates the popup in.
     */
    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (contentView == null) {
            contentView = createContent();
            contentView.setClickable(true);
            addView(contentView);
            setOnClickListener(v -> {
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
            });
        }
        place((FrameLayout.LayoutParams) contentView.getLayoutParams(), decor);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        requestFocus();
        if (popupInfo.isMoveUpToKeyboard) {
            getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
        if (!created) {
            created = true;
            onCreate();
        }
        if (popupInfo.autoOpenSoftInput) {
            final EditText editText = findEditText(contentView);
            if (editText != null) {
                editText.requestFocus();
                post(() -> ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
            }
        }
        return this;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText editText = findEditText(((ViewGroup) view).getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        ((ViewGroup) getParent()).removeView(this);
    }

    /** 关闭后执行 runnable */
    public void dismissWith(Runnable runnable) {
        // Dismissal here is immediate, so the runnable runs at once; in XPopup it runs only after
        // the dismiss animation has finished.
        dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = getMaxHeight();
        if (contentView != null && maxHeight > 0 && contentView.getMeasuredHeight() > maxHeight) {
            contentView.measure(MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }
}
