/*
 * Connects a MainMeFragment to its layout. The constructor finds the menu list and the logout,
 * avatar, phone and ID views by id and fills the fragment's fields. It sends clicks on the four
 * clickable views to target.Onclick through debouncing listeners that drop rapid repeat taps. Each
 * clickable view is also held in a field here so that unbind can detach its listener; unbind also
 * nulls the fragment's fields and throws if called twice.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class MainMeFragment_ViewBinding implements Unbinder {
  private MainMeFragment target;

  private View logoutView;

  private View avatarView;

  private View phoneView;

  private View idView;

  /**
   * Utils.findRequiredView throws when an id is absent from source, so the layout must contain all
   * five ids or binding fails during construction.
   */
  public MainMeFragment_ViewBinding(final MainMeFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_me_fragment, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_me_menu_logout, "field 'tv_logout' and method 'Onclick'");
    target.tv_logout = Utils.castView(view, R.id.tv_me_menu_logout, "field 'tv_logout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_me_menu_avatar, "field 'iv_avatar' and method 'Onclick'");
    target.iv_avatar = Utils.castView(view, R.id.iv_me_menu_avatar, "field 'iv_avatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_menu_phone, "field 'tv_phone' and method 'Onclick'");
    target.tv_phone = Utils.castView(view, R.id.tv_me_menu_phone, "field 'tv_phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_menu_id, "field 'tv_id' and method 'Onclick'");
    target.tv_id = Utils.castView(view, R.id.tv_me_menu_id, "field 'tv_id'", TextView.class);
    idView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainMeFragment target = this.target;
    // Because target is nulled just below, a repeated unbind lands here and throws rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tv_logout = null;
    target.iv_avatar = null;
    target.tv_phone = null;
    target.tv_id = null;

    // Removing the listeners drops the anonymous classes that capture target, so the fragment is
    // no longer reachable through these views.
    logoutView.setOnClickListener(null);
    logoutView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    idView.setOnClickListener(null);
    idView = null;
  }
}
