/*
 * Extends CollapsingToolbarLayout to tell one listener when the scrims switch between shown and
 * hidden. The last state is kept in scrimsShown, so the listener is called only on an actual
 * change.
 */
package com.nn66173.nnmarket.widget;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {
    private boolean scrimsShown;
    private XCollapsingToolbarLayout.ScrimsListener scrimsListener;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void setOnScrimsListener(XCollapsingToolbarLayout.ScrimsListener listener) {
        this.scrimsListener = listener;
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The animate argument is ignored, and the superclass is always asked to animate.
        super.setScrimsShown(shown, true);
        // Repeated calls with the same value do not notify. Because the flag starts false, the
        // first call that shows the scrims does.
        if (this.scrimsShown != shown) {
            this.scrimsShown = shown;
            if (this.scrimsListener != null) {
                this.scrimsListener.onScrimsChanged(this.scrimsShown);
            }
        }

    }

    public interface ScrimsListener {
        void onScrimsChanged(boolean shown);
    }
}
