/*
 * Finds the gift fragment's recycler view by id in the given root and stores it in the fragment's
 * field. unbind() nulls that field and its own target reference, so calling unbind() twice throws
 * IllegalStateException.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameGiftFragment_ViewBinding implements Unbinder {
  private GameGiftFragment target;

  public GameGiftFragment_ViewBinding(GameGiftFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_game_gift, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameGiftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
