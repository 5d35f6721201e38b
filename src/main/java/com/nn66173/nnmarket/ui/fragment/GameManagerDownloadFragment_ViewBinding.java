/*
 * Binds GameManagerDownloadFragment's RecyclerView field from the inflated view and releases it on
 * unbind. findRequiredViewAsType throws if the id is missing or names a view of another type.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameManagerDownloadFragment_ViewBinding implements Unbinder {
  private GameManagerDownloadFragment target;

  public GameManagerDownloadFragment_ViewBinding(GameManagerDownloadFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_game_manager_download_list, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameManagerDownloadFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
