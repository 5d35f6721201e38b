/*
 * Lets a linear list size itself to its content when the parent does not fix both dimensions. It
 * measures children one by one, adds up their sizes along the orientation, stops once a bounded
 * limit is reached, and sets content plus padding, clamped to that limit, as the size. cachedSize
 * carries the last child size between fillCachedSize, measureChild, onMeasure and setOrientation.
 * Decoration insets are forced to recompute through a reflected LayoutParams flag.
 */
package com.nn66173.nnmarket.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Null when built from a Context alone, in which case onMeasure never changes the over-scroll
     * mode.
     */
    private final RecyclerView recyclerView;
    /**
     * Static, so one failed reflective lookup turns the inset marking off for every instance for
     * the rest of the process.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField;
    /**
     * Holds [width, height] of the last measured child, margins and decorations included; the pair
     * [0, 0] means unset.
     */
    private final int[] cachedSize = new int[2];
    private int maxMeasureCount = 100;
    /**
     * Once true it stays true, and onMeasure then adds up cachedSize for every item without
     * measuring any child.
     */
    private boolean measureCountSet;
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;

    public FullyLinearLayoutManager(Context context) {
        super(context);
        this.recyclerView = null;
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        // Taken once here; later writes by onMeasure change the view's mode but not this field.
        this.overScrollMode = ViewCompat.getOverScrollMode(this.recyclerView);
    }

    /**
     * Seeds cachedSize only while it is still [0, 0], giving each item a size on the scroll axis
     * of maxMeasureCount pixels. Example: vertical, parent width 720, default count gives [720,
     * 100].
     */
    private void fillCachedSize(int parentWidth, int parentHeight, boolean isVerticalOrientation) {
        if (this.cachedSize[0] == 0 && this.cachedSize[1] == 0) {
            if (isVerticalOrientation) {
                this.cachedSize[0] = parentWidth;
                this.cachedSize[1] = this.maxMeasureCount;
            } else {
                this.cachedSize[0] = this.maxMeasureCount;
                this.cachedSize[1] = parentHeight;
            }
        }
    }

    private final Rect tempRect = new Rect();

    /**
     * Builds child specs that subtract padding, margins and decoration insets, measures the view,
     * and writes its decorated size plus margins into the given array. An out-of-range position
     * returns early and leaves the array unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int parentWidth, int parentHeight, int[] cachedSize) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int widthPadding = this.getPaddingLeft() + this.getPaddingRight();
        int heightPadding = this.getPaddingTop() + this.getPaddingBottom();
        int widthMargin = lp.leftMargin + lp.rightMargin;
        int heightMargin = lp.topMargin + lp.bottomMargin;
        // Marked before the insets are read, so calculateItemDecorationsForChild recomputes them
        // instead of reusing stale ones.
        markInsetsDirty(lp);
        this.calculateItemDecorationsForChild(view, this.tempRect);
        int widthInset = this.getRightDecorationWidth(view) + this.getLeftDecorationWidth(view);
        int heightInset = this.getTopDecorationHeight(view) + this.getBottomDecorationHeight(view);
        // On the scrollable axis this lets a wrap-content child take its natural size.
        int childWidthSpec = getChildMeasureSpec(parentWidth, widthPadding + widthMargin + widthInset, lp.width, canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(parentHeight, heightPadding + heightMargin + heightInset, lp.height, canScrollVertically());
        view.measure(childWidthSpec, childHeightSpec);
        cachedSize[0] = this.getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        cachedSize[1] = this.getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;
        // Marked again so the real layout pass also recomputes insets for this view.
        markInsetsDirty(lp);
        recycler.recycleView(view);
    }

    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Looks up the field once and caches it. Either reflection failure disables the marking for
     * good.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams layoutParams) {
        if (reflectionEnabled) {
            boolean fallbackPathNeeded = false;
            try {
                if (insetsDirtyField == null) {
                    insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }
                insetsDirtyField.set(layoutParams, true);
            } catch (NoSuchFieldException e) {
                fallbackPathNeeded = true;
            } catch (IllegalAccessException e) {
                fallbackPathNeeded = true;
            }

            if (fallbackPathNeeded) {
                disableReflection();
            }
        }

    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    private void onExtraPosition(int layoutPosition) {
    }

    /**
     * Changing the count only affects sizes while cachedSize is still [0, 0], because
     * fillCachedSize seeds it only then; a relayout is requested only when the value changes.
     */
    public void setMaxMeasureCount(int itemCount) {
        this.measureCountSet = true;
        if (this.maxMeasureCount != itemCount) {
            this.maxMeasureCount = itemCount;
            this.requestLayout();
        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Any mode but UNSPECIFIED supplies a bound to clamp against.
        boolean widthBounded = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightBounded = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        int unspecifiedMeasureSpec = unspecifiedMeasureSpec();
        if (widthExact && heightExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            boolean isVertical = this.getOrientation() == VERTICAL;
            this.fillCachedSize(widthSize, heightSize, isVertical);
            // Drops scrap views before the measuring pass takes children from the recycler.
            recycler.clear();
            int itemCount = state.getItemCount();
            int contentHeight = 0;
            int contentWidth = 0;
            int childCount = this.getItemCount();

            // Loops over getItemCount(), not itemCount. Positions past itemCount reuse the size left
            // from the last measured child.
            for (int i = 0; i < childCount; ++i) {
                if (isVertical) {
                    if (!this.measureCountSet) {
                        if (i < itemCount) {
                            this.measureChild(recycler, i, widthSize, unspecifiedMeasureSpec, this.cachedSize);
                        } else {
                            this.onExtraPosition(i);
                        }
                    }

                    contentHeight += this.cachedSize[1];
                    if (i == 0) {
                        contentWidth = this.cachedSize[0];
                    }

                    // Stops early once the bound is reached. Example: height limit 500 with
                    // 120-pixel items breaks after the fifth item at 600, and the clamp below
                    // gives 500.
                    if (heightBounded && contentHeight >= heightSize) {
                        break;
                    }
                } else {
                    if (!this.measureCountSet) {
                        if (i < itemCount) {
                            this.measureChild(recycler, i, unspecifiedMeasureSpec, heightSize, this.cachedSize);
                        } else {
                            this.onExtraPosition(i);
                        }
                    }

                    contentWidth += this.cachedSize[0];
                    if (i == 0) {
                        contentHeight = this.cachedSize[1];
                    }

                    if (widthBounded && contentWidth >= widthSize) {
                        break;
                    }
                }
            }

            int width;
            int height;
            if (widthExact) {
                width = widthSize;
            } else {
                // Example: content 300 with padding 16 on each side gives 332, then capped by the
                // AT_MOST size if one is given.
                width = contentWidth + (this.getPaddingLeft() + this.getPaddingRight());
                if (widthBounded) {
                    width = Math.min(width, widthSize);
                }
            }

            if (heightExact) {
                height = heightSize;
            } else {
                height = contentHeight + (this.getPaddingTop() + this.getPaddingBottom());
                if (heightBounded) {
                    height = Math.min(height, heightSize);
                }
            }

            setMeasuredDimension(width, height);
            if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // Content reaching the bounded size along the scroll axis can over-scroll, otherwise not
                boolean reachesLimit = (!isVertical || heightBounded && height >= heightSize) && (isVertical || widthBounded && width >= widthSize);
                ViewCompat.setOverScrollMode(recyclerView, reachesLimit ?
                        View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
            }

        }
    }

    @Override
    public void setOrientation(int orientation) {
        // If the superclass constructor calls this override, field initializers have not run yet
        // and cachedSize is null.
        if (this.cachedSize != null && this.getOrientation() != orientation) {
            // Resetting to [0, 0] lets fillCachedSize seed sizes again for the new axis.
            this.cachedSize[0] = 0;
            this.cachedSize[1] = 0;
        }

        super.setOrientation(orientation);
    }
}
