/*
 * Binds the detail fragment's single list view. The constructor looks up the required RecyclerView
 * and stores it in mRecycleView, throwing if it is missing or of another type. unbind clears it
 * and throws if called a second time.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class ReservationDetailFragment_ViewBinding implements Unbinder {
  private ReservationDetailFragment target;

  public ReservationDetailFragment_ViewBinding(ReservationDetailFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_reservation_detail, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReservationDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
