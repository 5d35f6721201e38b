/*
 * Connects EditorCherishActivity's layout to its fields. The constructor finds each required view
 * by id, stores it in the activity, and routes clicks on the download label, progress bar and
 * game-info card to onViewClicked. The three clickable views are also kept here so that unbind can
 * detach their listeners and clear the fields, and unbind works only once.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.nn66173.nnmarket.widget.NumberProgressBar;

public final class EditorCherishActivity_ViewBinding implements Unbinder {
  private EditorCherishActivity target;

  private View tvDownloadView;

  private View pbDownloadView;

  /**
   * Kept only so unbind can remove its listener; the game-info card has no field in the activity.
   */
  private View cdGameInfoView;

  public EditorCherishActivity_ViewBinding(final EditorCherishActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the layout lacks the id or the view is of another type, naming
    // the field in the message.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_editor_cherish, "field 'mRecycleView'", RecyclerView.class);
    target.iv_gameIcon = Utils.findRequiredViewAsType(source, R.id.iv_cherish_game_icon, "field 'iv_gameIcon'", ImageView.class);
    target.tv_gameName = Utils.findRequiredViewAsType(source, R.id.tv_cherish_game_name, "field 'tv_gameName'", TextView.class);
    target.tv_gameInfo = Utils.findRequiredViewAsType(source, R.id.tv_cherish_game_info, "field 'tv_gameInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cherish_game_download, "field 'tv_download' and method 'onViewClicked'");
    target.tv_download = Utils.castView(view, R.id.tv_cherish_game_download, "field 'tv_download'", TextView.class);
    tvDownloadView = view;
    // Debounced, so rapid repeated taps do not reach onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pb_cherish_game_download, "field 'pb_download' and method 'onViewClicked'");
    target.pb_download = Utils.castView(view, R.id.pb_cherish_game_download, "field 'pb_download'", NumberProgressBar.class);
    pbDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The download card is bound as a field only, with no click listener.
    target.cd_download = Utils.findRequiredViewAsType(source, R.id.cd_cherish_game_download, "field 'cd_download'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cd_cherish_game_info, "method 'onViewClicked'");
    cdGameInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditorCherishActivity target = this.target;
    // A second unbind fails with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.iv_gameIcon = null;
    target.tv_gameName = null;
    target.tv_gameInfo = null;
    target.tv_download = null;
    target.pb_download = null;
    target.cd_download = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    pbDownloadView.setOnClickListener(null);
    pbDownloadView = null;
    cdGameInfoView.setOnClickListener(null);
    cdGameInfoView = null;
  }
}
