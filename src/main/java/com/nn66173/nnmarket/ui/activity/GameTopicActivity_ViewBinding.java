/*
 * Butter Knife binding: the constructor looks up rcv_game_topic and assigns it to the activity's
 * mRecycleView, failing if it is missing or of the wrong type; unbind clears it.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameTopicActivity_ViewBinding implements Unbinder {
    private GameTopicActivity target;

    public GameTopicActivity_ViewBinding(GameTopicActivity target, View source) {
        this.target = target;

        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_game_topic, "field 'mRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GameTopicActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycleView = null;
    }
}
