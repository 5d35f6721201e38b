/*
 * Connects a MainFoundFragment to its inflated layout. The constructor finds the banner, list, two
 * image buttons, refresh layout and card by id and stores them in the fragment's fields, and
 * unbind undoes each of those steps. The download and search buttons both send their clicks to
 * target.Onclick through debouncing listeners. Their views are also kept in fields here so unbind
 * can detach those listeners after it clears the fragment's fields.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;

public final class MainFoundFragment_ViewBinding implements Unbinder {
  private MainFoundFragment target;

  /**
   * Kept only so unbind can remove the listener set on it; searchView below is kept for the same
   * reason.
   */
  private View downloadView;

  private View searchView;

  public MainFoundFragment_ViewBinding(final MainFoundFragment target, View source) {
    this.target = target;

    View view;
    target.mMZBanner = Utils.findRequiredViewAsType(source, R.id.banner_found, "field 'mMZBanner'", MZBannerView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_found_list, "field 'mRecycleView'", RecyclerView.class);
    // Fetched as a plain View first because the same view both fills ib_download and gets a click
    // listener; the description string names both, and it appears in the exception thrown when the
    // id is missing from source.
    view = Utils.findRequiredView(source, R.id.iv_found_download, "field 'ib_download' and method 'Onclick'");
    target.ib_download = Utils.castView(view, R.id.iv_found_download, "field 'ib_download'", ImageButton.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_found_search, "field 'ib_search' and method 'Onclick'");
    target.ib_search = Utils.castView(view, R.id.iv_found_search, "field 'ib_search'", ImageButton.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_main_found, "field 'mRefresh'", SmartRefreshLayout.class);
    target.cd_download = Utils.findRequiredViewAsType(source, R.id.cd_found_download_point, "field 'cd_download'", CardView.class);
  }

  @Override
  public void unbind() {
    MainFoundFragment target = this.target;
    // A second unbind finds a null target and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMZBanner = null;
    target.mRecycleView = null;
    target.ib_download = null;
    target.ib_search = null;
    target.mRefresh = null;
    target.cd_download = null;

    // Removing the listeners drops the anonymous classes that capture target, so the fragment is
    // no longer reachable through these views.
    downloadView.setOnClickListener(null);
    downloadView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
