/*
 * Binds the fragment's RecyclerView field from an inflated layout and clears it again on unbind.
 * The constructor finds the view by id in the source view and assigns it. unbind() nulls both the
 * field and the stored target.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameManagerReservationFragment_ViewBinding implements Unbinder {
  private GameManagerReservationFragment target;

  public GameManagerReservationFragment_ViewBinding(GameManagerReservationFragment target,
      View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_game_manager_reservation_list, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameManagerReservationFragment target = this.target;
    // Calling unbind a second time throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
