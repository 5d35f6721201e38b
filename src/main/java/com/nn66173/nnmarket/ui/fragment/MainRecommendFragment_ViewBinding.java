/*
 * Finds the MainRecommendFragment layout's views by id and stores them in its fields. Taps on the
 * download icon and the search text go to onClick through debouncing listeners. The constructor
 * needs the inflated root view. unbind clears the fields and listeners, and it may run only once.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class MainRecommendFragment_ViewBinding implements Unbinder {
  private MainRecommendFragment target;

  private View downloadView;

  private View searchView;

  public MainRecommendFragment_ViewBinding(final MainRecommendFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.iv_recommend_fragment_download, "field 'iv_download' and method 'onClick'");
    target.iv_download = Utils.castView(view, R.id.iv_recommend_fragment_download, "field 'iv_download'", ImageButton.class);
    downloadView = view;
    // Both click listeners hand the view to the same onClick, which tells the two apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recommend_fragment_search, "field 'tv_search' and method 'onClick'");
    target.tv_search = Utils.castView(view, R.id.tv_recommend_fragment_search, "field 'tv_search'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_recommend_fragment, "field 'mRecycleView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_recommend_fragment, "field 'mRefresh'", SmartRefreshLayout.class);
    target.cl_title = Utils.findRequiredViewAsType(source, R.id.cl_recommend_title, "field 'cl_title'", ConstraintLayout.class);
    target.cd_download = Utils.findRequiredViewAsType(source, R.id.cd_recommend_fragment_point, "field 'cd_download'", CardView.class);
  }

  @Override
  public void unbind() {
    MainRecommendFragment target = this.target;
    // A second unbind throws IllegalStateException, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_download = null;
    target.tv_search = null;
    target.mRecycleView = null;
    target.mRefresh = null;
    target.cl_title = null;
    target.cd_download = null;

    // Removing the listeners stops the views from holding a reference to the fragment.
    downloadView.setOnClickListener(null);
    downloadView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
