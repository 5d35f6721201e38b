/*
 * Finds the recycler view by id in the given root and stores it in the detail fragment's field.
 * unbind() nulls that field and its own target reference, so a second unbind() throws
 * IllegalStateException.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameDetailDesFragment_ViewBinding implements Unbinder {
  private GameDetailDesFragment target;

  public GameDetailDesFragment_ViewBinding(GameDetailDesFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_fragment_game_detail, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameDetailDesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
