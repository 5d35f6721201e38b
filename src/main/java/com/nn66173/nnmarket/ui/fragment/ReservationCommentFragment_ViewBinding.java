/*
 * Binds the reservation comment fragment's views. The constructor looks up four required views in
 * the given root and writes them into the fragment's fields. A missing id or a view of the wrong
 * type makes the lookup throw, and the message names the field. unbind nulls those fields again,
 * and a second call throws.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ReservationCommentFragment_ViewBinding implements Unbinder {
  private ReservationCommentFragment target;

  public ReservationCommentFragment_ViewBinding(ReservationCommentFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_reservation_comment, "field 'mRecycleView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_reservation_comment, "field 'mRefresh'", SmartRefreshLayout.class);
    target.cl_reservation_comment_title = Utils.findRequiredViewAsType(source, R.id.cl_reservation_comment_title, "field 'cl_reservation_comment_title'", ConstraintLayout.class);
    target.tv_comment_filter = Utils.findRequiredViewAsType(source, R.id.tv_comment_filter, "field 'tv_comment_filter'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before nulling the views is what sends any later unbind call to the
    // throw.
    ReservationCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mRefresh = null;
    target.cl_reservation_comment_title = null;
    target.tv_comment_filter = null;
  }
}
