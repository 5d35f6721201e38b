/*
 * Binds GameSearchActivity's views: the constructor looks up each required view in source, assigns
 * it to the activity's fields and routes taps on the back and search icons to onclick. unbind
 * clears those fields and detaches both click listeners. It may run only once per binding.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GameSearchActivity_ViewBinding implements Unbinder {
  private GameSearchActivity target;

  /**
   * The back and search views are kept so unbind can remove their listeners.
   */
  private View backView;

  private View searchActionView;

  public GameSearchActivity_ViewBinding(final GameSearchActivity target, View source) {
    this.target = target;

    View view;
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.cl_game_search_title, "field 'rl_title'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_game_search_back, "field 'iv_back' and method 'onclick'");
    target.iv_back = Utils.castView(view, R.id.iv_game_search_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores extra clicks that arrive too close together, so a double tap
    // runs onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_game_search_action, "field 'iv_search' and method 'onclick'");
    target.iv_search = Utils.castView(view, R.id.iv_game_search_action, "field 'iv_search'", ImageView.class);
    searchActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_game_search_content, "field 'et_content'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_game_search, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameSearchActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.iv_back = null;
    target.iv_search = null;
    target.et_content = null;
    target.mRecyclerView = null;

    // Removing the listeners drops the views' references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    searchActionView.setOnClickListener(null);
    searchActionView = null;
  }
}
