/*
 * Fills UserGameManagerActivity's pager and tab fields from the source view by id, failing if
 * either view is missing or has the wrong type. unbind clears both fields and throws
 * IllegalStateException if called again.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class UserGameManagerActivity_ViewBinding implements Unbinder {
  private UserGameManagerActivity target;

  public UserGameManagerActivity_ViewBinding(UserGameManagerActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_game_manager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_game_manager, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    UserGameManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
