/*
 * Draws a star rating from two bitmaps named in styled attributes and scaled to the configured
 * star size. onDraw lays the whole full stars, then empty stars up to starMaxNumber, then a
 * clipped full star for the fraction, all along a row (orientation 0) or a column (any other
 * value). onMeasure sizes the view from star size times count, and when enabled, a touch sets a
 * whole-star rating.
 */
package com.nn66173.nnmarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.market.ui.res.R;

public class StarBarView extends View {
    private int starSpacing;// 星星间距
    private int starWidth;// 星星宽度
    private int starHeight;// 星星高度
    private int starMaxNumber;// 总共多少颗星星
    private float starRating;// 多少颗实心的星星
    private Paint paint;// 画笔
    private Bitmap emptyStarBitmap;// 空心星星图片
    private Bitmap fullStarBitmap;// 实心星星图片
    private int orientation;// 布局放向
    private boolean enabled;// 是否可通过触摸设置评分

    public StarBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StarBarView, defStyleAttr, 0);
        starSpacing = ta.getDimensionPixelSize(R.styleable.StarBarView_star_gap, 0);
        starWidth = ta.getDimensionPixelSize(R.styleable.StarBarView_star_width, 0);
        starHeight = ta.getDimensionPixelSize(R.styleable.StarBarView_star_height, 0);
        // Defaults to 0, so with no star_max attribute nothing is drawn until setStarMaxNumber is
        // called.
        starMaxNumber = ta.getInt(R.styleable.StarBarView_star_max, 0);
        starRating = ta.getFloat(R.styleable.StarBarView_star_rating, 0);
        // Decoded after the width and height are read, because scaleBitmap depends on them.
        fullStarBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), ta.getResourceId(R.styleable.StarBarView_star_solid, 0)));
        emptyStarBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), ta.getResourceId(R.styleable.StarBarView_star_hollow, 0)));
        orientation = ta.getInt(R.styleable.StarBarView_star_orientation, 0);
        enabled = ta.getBoolean(R.styleable.StarBarView_star_is_enabled, false);
        ta.recycle();
    }

    /**
     * Measures the length along the row; each star gets one spacing, including the last. Example:
     * 5 stars, width 40, spacing 8, no padding gives 240.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = starWidth * starMaxNumber + starSpacing * starMaxNumber + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Measures the cross-axis thickness: one star height plus vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = starHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Stretches the bitmap to exactly starWidth by starHeight, so the aspect ratio can change.
     * Example: an 80×80 source at 40×40 gets scale factors of 0.5 on both axes.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        // With either size unset, the decoded bitmap is used at its own size; a missing image
        // stays null.
        if (bitmap == null || starWidth == 0 || starHeight == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = starWidth;
        int newHeight = starHeight;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public int getStarMaxNumber() {
        return starMaxNumber;
    }

    public float getStarRating() {
        return starRating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (emptyStarBitmap == null || fullStarBitmap == null) {
            return;
        }
        // Truncates the rating. Example: 3.6 gives 3 full stars, and the rest is drawn as the
        // partial star below.
        int rating = (int) starRating;
        int len = 0;
        if (orientation == 0) {
            // Stars start at 0 on both axes; padding is not applied when drawing.
            for (int i = 1; i <= rating; i++) {
                int point = len;
                canvas.drawBitmap(fullStarBitmap, point, 0, paint);
                len += (starSpacing + fullStarBitmap.getWidth());
            }
        } else {
            for (int i = 1; i <= rating; i++) {
                int point = len;
                canvas.drawBitmap(fullStarBitmap, 0, point, paint);
                len += (starSpacing + fullStarBitmap.getHeight());
            }
        }
        // If the rating exceeds the maximum, this is negative and the empty-star loops draw
        // nothing.
        int emptyNumber = starMaxNumber - rating;

        // 空心星星从实心星星之后开始，len 保留给部分星星使用
        int emptyLen = len;
        if (orientation == 0) {
            for (int i = 1; i <= emptyNumber; i++) {
                int point = emptyLen;
                canvas.drawBitmap(emptyStarBitmap, point, 0, paint);
                emptyLen += (starSpacing + emptyStarBitmap.getWidth());
            }
        } else {
            for (int i = 1; i <= emptyNumber; i++) {
                int point = emptyLen;
                canvas.drawBitmap(emptyStarBitmap, 0, point, paint);
                emptyLen += (starSpacing + emptyStarBitmap.getHeight());
            }
        }

        // Example: rating 3.6 and bitmap width 40 draw the left 24 pixels of a full star over the
        // fourth slot (a row to the right, a column below).
        int ratingPartial = (int) ((starRating - rating) * emptyStarBitmap.getWidth());
        Rect fullStarRect = new Rect(0, 0, ratingPartial, emptyStarBitmap.getHeight());
        Rect emptyStarRect = orientation == 0
                ? new Rect(len, 0, ratingPartial + len, emptyStarBitmap.getHeight())
                : new Rect(0, len, ratingPartial, len + emptyStarBitmap.getHeight());
        // For a whole-number rating ratingPartial is 0, so both rects are empty and nothing extra
        // shows.
        canvas.drawBitmap(fullStarBitmap, fullStarRect, emptyStarRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth;
        int measureHeight;
        // A column swaps the helpers, so the count-based length from measureWidth becomes the
        // height and one star's thickness the width.
        if (orientation == 0) {
            measureWidth = measureWidth(widthMeasureSpec);
            measureHeight = measureHeight(heightMeasureSpec);
        } else {
            measureWidth = measureHeight(widthMeasureSpec);
            measureHeight = measureWidth(heightMeasureSpec);
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without star images nothing is drawn, so there is no star to touch.
        if (enabled && fullStarBitmap != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float maxSize;
                    int xOrY;
                    int imageSize;
                    if (orientation == 0) {
                        // Touches beyond the last star's slot are ignored. The star's size is the
                        // drawn bitmap's, which is its own size when star width is unset.
                        maxSize = starMaxNumber * (fullStarBitmap.getWidth() + starSpacing);
                        if (event.getX() <= maxSize) {
                            xOrY = (int) event.getX();
                            imageSize = fullStarBitmap.getWidth();

                            // Example: width 40, spacing 8, touch at x 100 gives 100 / 48 = 2, so
                            // the rating becomes 3.
                            setStarRating(xOrY / (imageSize + starSpacing) + 1);
                        }
                    } else {
                        maxSize = starMaxNumber * (fullStarBitmap.getHeight() + starSpacing);
                        if (event.getY() <= maxSize) {
                            xOrY = (int) event.getY();
                            imageSize = fullStarBitmap.getHeight();
                            setStarRating(xOrY / (imageSize + starSpacing) + 1);
                        }
                    }
                    // Only the initial press sets the rating; drags do not change it.
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Affects only later touches, so no redraw is requested.
     */
    public void setEnable(boolean isEnable) {
        this.enabled = isEnable;
    }

    /**
     * Redraws but does not request a layout, so the measured size stays as it was until the next
     * layout.
     */
    public void setStarMaxNumber(int starMaxNumber) {
        this.starMaxNumber = starMaxNumber;
        invalidate();
    }

    public void setStarRating(float starRating) {
        this.starRating = starRating;
        invalidate();
    }

}
