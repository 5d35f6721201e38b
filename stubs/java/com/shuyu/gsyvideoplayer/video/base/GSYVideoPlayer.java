// Stand-in for GSYVideoPlayer 6.x (com.shuyu.gsyvideoplayer), not served for the support library:
// a plain renderer, only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** 没有全屏窗口时为 null */
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }
}
