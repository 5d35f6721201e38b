// Stand-in for GSYVideoPlayer 6.x (com.shuyu.gsyvideoplayer), not served for the support library:
// a plain renderer, only the members this app calls.
package com.shuyu.gsyvideoplayer.listener;

/**
 * The library's interface declares many more callbacks than these four.
 */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onClickBlank(String url, Object... objects);
}
