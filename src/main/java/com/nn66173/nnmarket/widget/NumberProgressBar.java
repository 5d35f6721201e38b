/*
 * Draws a standard progress bar and centres a white "NN%" label over it. The label is recomputed
 * in setProgress and painted after the bar in onDraw.
 */
package com.nn66173.nnmarket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.weltatra.market.R;

public class NumberProgressBar extends ProgressBar {

    Paint paint;
    String text;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public NumberProgressBar(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_24px));
    }

    private void setText(int progress) {
        // Integer math truncates. Example: progress 37 with max 200 gives 3700 / 200 = 18, so the
        // label shows "18%".
        int percent = (progress * 100) / getMax();
        text = String.valueOf(percent) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Moves the text bounds' centre onto the view centre. The bounds sit above the baseline
        // with negative tops, so y shifts the baseline down by half the text height.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The text is set before super so any redraw that super triggers already sees the new
        // label.
        setText(progress);
        super.setProgress(progress);
    }
}
