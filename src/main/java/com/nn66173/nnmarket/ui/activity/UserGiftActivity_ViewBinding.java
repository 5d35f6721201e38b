/*
 * Binds UserGiftActivity's list and refresh layout from the inflated view. The constructor looks
 * up each id as a required view of the expected type and stores it in the activity's fields.
 * unbind clears those fields and the stored target, so a second unbind call throws
 * IllegalStateException.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class UserGiftActivity_ViewBinding implements Unbinder {
    private UserGiftActivity target;

    public UserGiftActivity_ViewBinding(UserGiftActivity target, View source) {
        this.target = target;

        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_user_gift_list, "field 'mRecycleView'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_activity_gift_list, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UserGiftActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecycleView = null;
        target.mRefresh = null;
    }
}
