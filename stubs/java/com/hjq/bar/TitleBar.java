// Stand-in for TitleBar (com.hjq.bar), not served for the support library: only the members this
// app calls.
// A bar with a left, a centred title and a right TextView; clicks go to the OnTitleBarListener.
// The title keeps clear of the left and right texts, shortened with an ellipsis if need be.
// Like the library, it takes its texts and icons from the layout (attrs.xml, TitleBar).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltatra.market.R;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's TitleBar also has a bottom divider line, which this stub never adds.
        setMinimumHeight(dp(48));
        leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, 15);
        titleView = addText(Gravity.CENTER, 17);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, 15);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(array.getText(R.styleable.TitleBar_title));
        setLeftTitle(array.getText(R.styleable.TitleBar_leftTitle));
        setRightTitle(array.getText(R.styleable.TitleBar_rightTitle));
        setLeftIcon(array.getResourceId(R.styleable.TitleBar_leftIcon, 0));
        setRightIcon(array.getResourceId(R.styleable.TitleBar_rightIcon, 0));
        array.recycle();
    }

    private TextView addText(int gravity, int sp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(dp(15), 0, dp(15), 0);
        view.setCompoundDrawablePadding(dp(5));
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the title is never wider than the room between the left and right views
        int room = getMeasuredWidth() - leftView.getMeasuredWidth() - rightView.getMeasuredWidth();
        if (titleView.getMeasuredWidth() > room) {
            titleView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // centred on the bar, or else centred between the left and right views: never drawn over them
        int start = leftView.getRight();
        int end = rightView.getLeft();
        if (titleView.getLeft() < start || titleView.getRight() > end) {
            int x = start + Math.max(0, (end - start - titleView.getMeasuredWidth()) / 2);
            titleView.layout(x, titleView.getTop(), x + titleView.getMeasuredWidth(), titleView.getBottom());
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(v);
        } else if (v == titleView) {
            listener.onTitleClick(v);
        } else {
            listener.onRightClick(v);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    public TitleBar setTitle(CharSequence text) {
        titleView.setText(text);
        return this;
    }

    public TitleBar setLeftTitle(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    public TitleBar setLeftColor(int color) {
        leftView.setTextColor(color);
        return this;
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TitleBar setRightTitle(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        return this;
    }

    public TextView getRightView() {
        return rightView;
    }
}
