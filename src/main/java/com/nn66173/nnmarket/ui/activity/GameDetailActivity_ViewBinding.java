/*
 * Connects GameDetailActivity's layout to its fields. Each required view is found by id, cast to
 * the field's type and assigned. The download label, the write-comment card and the progress bar
 * also get debounced listeners that call OnClick with the clicked view. unbind clears all thirteen
 * fields and removes the three listeners, and may run only once.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.nn66173.nnmarket.widget.NumberProgressBar;
import com.nn66173.nnmarket.widget.XCollapsingToolbarLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the guard there checks this to detect a repeated call.
   */
  private GameDetailActivity target;

  private View tvDownloadView;

  private View cdWriteCommentView;

  private View pbDownloadView;

  public GameDetailActivity_ViewBinding(final GameDetailActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the layout lacks the id or holds another view type, naming the
    // field in the message.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ctl_game_detail_bar, "field 'mCollapsingToolbarLayout'", XCollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tl_game_detail_title, "field 'mToolbar'", Toolbar.class);
    target.tv_write_comment = Utils.findRequiredViewAsType(source, R.id.tv_game_detail_write_comment, "field 'tv_write_comment'", TextView.class);
    // Clickable views are found once and then cast, so the same View object is stored both in the
    // activity field and here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_game_detail_download, "field 'tv_download' and method 'OnClick'");
    target.tv_download = Utils.castView(view, R.id.tv_game_detail_download, "field 'tv_download'", TextView.class);
    tvDownloadView = view;
    // All three listeners call the same OnClick method with the clicked view, and the debouncing
    // keeps rapid repeat taps from calling it again and again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The download card is bound as a field only, with no listener.
    target.cd_download = Utils.findRequiredViewAsType(source, R.id.cd_game_detail_download, "field 'cd_download'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cd_game_detail_write_comment, "field 'cd_write_comment' and method 'OnClick'");
    target.cd_write_comment = Utils.castView(view, R.id.cd_game_detail_write_comment, "field 'cd_write_comment'", CardView.class);
    cdWriteCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The progress bar is clickable as well, so a tap on it reaches OnClick just like the download
    // label.
    view = Utils.findRequiredView(source, R.id.npb_game_detail_download, "field 'pb_download' and method 'OnClick'");
    target.pb_download = Utils.castView(view, R.id.npb_game_detail_download, "field 'pb_download'", NumberProgressBar.class);
    pbDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_game_name = Utils.findRequiredViewAsType(source, R.id.tv_game_detail_name, "field 'tv_game_name'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_game_detail, "field 'mScrollView'", NestedScrollView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_game_detail_grade, "field 'tv_grade'", TextView.class);
    target.iv_detail_icon = Utils.findRequiredViewAsType(source, R.id.iv_game_detail_icon, "field 'iv_detail_icon'", ImageView.class);
    target.tv_grade_end = Utils.findRequiredViewAsType(source, R.id.tv_game_detail_grade_end, "field 'tv_grade_end'", TextView.class);
    // The video player is bound as a field only; no listener is attached here.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.sgs_game_detail_player, "field 'videoPlayer'", StandardGSYVideoPlayer.class);
  }

  @Override
  public void unbind() {
    GameDetailActivity target = this.target;
    // A second unbind fails with an exception instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolbarLayout = null;
    target.mToolbar = null;
    target.tv_write_comment = null;
    target.tv_download = null;
    target.cd_download = null;
    target.cd_write_comment = null;
    target.pb_download = null;
    target.tv_game_name = null;
    target.mScrollView = null;
    target.tv_grade = null;
    target.iv_detail_icon = null;
    target.tv_grade_end = null;
    target.videoPlayer = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the activity.
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    cdWriteCommentView.setOnClickListener(null);
    cdWriteCommentView = null;
    pbDownloadView.setOnClickListener(null);
    pbDownloadView = null;
  }
}
