/*
 * Binds the comment fragment's list and refresh layout fields to views found by id in the given
 * root. unbind() clears both fields and its own target reference, so a second unbind() throws.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class GameCommentFragment_ViewBinding implements Unbinder {
  private GameCommentFragment target;

  public GameCommentFragment_ViewBinding(GameCommentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_comment_list, "field 'mRecycleView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_comment_list, "field 'mRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GameCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mRefresh = null;
  }
}
