/*
 * Binds GameManagerInstalledFragment's RecyclerView field from the inflated view and releases it
 * on unbind. findRequiredViewAsType throws if the id is missing or names a view of another type.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameManagerInstalledFragment_ViewBinding implements Unbinder {
  private GameManagerInstalledFragment target;

  public GameManagerInstalledFragment_ViewBinding(GameManagerInstalledFragment target,
      View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_manager_installed, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameManagerInstalledFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
