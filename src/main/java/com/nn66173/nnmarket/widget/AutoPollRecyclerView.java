/*
 * Scrolls the list sideways by one pixel about every 16 ms, starting 5 seconds after polling is
 * requested, and pauses while a finger is down. startPolling sets both flags and posts a delayed
 * start on a separate Handler, and that start queues the shared ScrollTask on the view. The task
 * reposts itself while both flags hold. A touch down stops the chain, and a lift or cancel starts
 * it again with a new delay.
 */
package com.nn66173.nnmarket.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    private boolean polling;
    /**
     * Set by startPolling and cleared nowhere in this class, so a touch release restarts scrolling
     * even after stopPolling was called directly.
     */
    private boolean pollRequested;

    /**
     * A single reused instance, so removeCallbacks(scrollTask) can find and drop the queued frame;
     * it holds the view only weakly.
     */
    AutoPollRecyclerView.ScrollTask scrollTask = new AutoPollRecyclerView.ScrollTask(this);
    private final Handler startHandler = new Handler();

    public AutoPollRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void startPolling() {
        // Stopping first removes the running scroll chain and any pending start, so a restart
        // waits the full 5 seconds again.
        if (polling){
            stopPolling();
        }

        pollRequested = true;
        polling = true;
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟5秒开始滚动
                postDelayed(scrollTask, 16);
            }
        }, 5000);
    }

    public void stopPolling(){
        polling = false;
        // Passing null drops every pending runnable on this handler, which is the delayed start.
        startHandler.removeCallbacksAndMessages(null);
        // Drops the next queued frame on the view, ending the self-reposting chain.
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (polling){
                    stopPolling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (pollRequested){
                    startPolling();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    static class ScrollTask implements Runnable {

        private final WeakReference<AutoPollRecyclerView> viewRef;

        public ScrollTask(AutoPollRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            // Checked on every frame, so a frame already queued when polling stops does nothing
            // and does not repost.
            if (view != null && view.polling && view.pollRequested){
                view.scrollBy(1,0);// 每次滚动一个像素
                view.postDelayed(view.scrollTask, 16);// 通过延迟来产生滚动效果，大概60fps
            }
        }
    }
}
