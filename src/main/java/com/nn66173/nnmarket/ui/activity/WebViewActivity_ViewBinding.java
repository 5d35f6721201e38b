/*
 * Binds WebViewActivity's progress bar by id into pb_title; unbind clears it again.
 */
package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;
    target.pb_title = Utils.findRequiredViewAsType(source, R.id.pb_web_view_title, "field 'pb_title'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind hit the check above and throw.
    this.target = null;
    target.pb_title = null;
  }
}
