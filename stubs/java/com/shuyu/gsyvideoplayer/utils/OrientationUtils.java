// Stand-in for GSYVideoPlayer 6.x (com.shuyu.gsyvideoplayer), not served for the support library:
// a plain renderer, only the members this app calls.
// The screen is never rotated: the calls are accepted and do nothing.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
    }

    public void setEnable(boolean enable) {
    }

    public void resolveByClick() {
    }

    /**
     * Always 0 here; the library returns a delay when it has to rotate the screen back to
     * portrait.
     */
    public int backToProtVideo() {
        return 0;
    }

    public void releaseListener() {
    }
}
