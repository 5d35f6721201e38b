/*
 * Binds the activity's RecyclerView and refresh layout by id when constructed, and unbind clears
 * both fields again.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class GameListActivity_ViewBinding implements Unbinder {
    private GameListActivity target;

    public GameListActivity_ViewBinding(GameListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the view is missing, naming the field in its message.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_game_list, "field 'mRecycleView'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_game_list, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        GameListActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycleView = null;
        target.mRefresh = null;
    }
}
