// Stand-in for the hjq widget module of the AndroidProject template (com.hjq.widget), never
// published: only the members this app calls.
// A click starts a 60 s countdown during which the view is disabled; the end of the countdown
// or resetState() restores the text and re-enables it.
package com.hjq.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public final class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;

    private int currentSecond;
    private CharSequence recordText;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 停止倒计时，恢复原来的文字并可再次点击 */
    public void resetState() {
        removeCallbacks(this);
        currentSecond = 0;
        if (recordText != null) {
            setText(recordText);
        }
        setEnabled(true);
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            recordText = getText();
            setEnabled(false);
            currentSecond = TOTAL_SECOND;
            run();
        }
        return super.performClick();
    }

    @Override
    public void run() {
        if (currentSecond == 0) {
            resetState();
            return;
        }
        setText(currentSecond + " 秒");
        currentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
