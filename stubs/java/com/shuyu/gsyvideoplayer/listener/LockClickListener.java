// Stand-in for GSYVideoPlayer 6.x (com.shuyu.gsyvideoplayer), not served for the support library:
// a plain renderer, only the members this app calls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
