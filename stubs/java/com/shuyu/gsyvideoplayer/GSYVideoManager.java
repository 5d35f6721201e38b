// Stand-in for GSYVideoPlayer 6.x (com.shuyu.gsyvideoplayer), not served for the support library:
// a plain renderer, only the members this app calls.
// Nothing plays, so there is no full-screen window to leave and nothing to pause or release.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /**
     * This is ignored here, where GSYVideoPlayer mutes playback with it.
     */
    public void setNeedMute(boolean needMute) {
    }

    /** 没有全屏窗口，返回键不被消费 */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public static void releaseAllVideos() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
