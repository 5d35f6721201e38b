// Stand-in for ViewPagerIndicator 1.1 (com.shizhefei.view.indicator.slidebar.ScrollBar), not served:
// only the members this app calls, and what FixedIndicatorView needs to draw it.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    View getSlideView();

    Gravity getGravity();

    enum Gravity {
        BOTTOM, CENTENT_BACKGROUND
    }
}
