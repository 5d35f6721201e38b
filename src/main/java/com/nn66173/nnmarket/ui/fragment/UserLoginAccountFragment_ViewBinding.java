/*
 * Binds the account-login fragment's views and routes its three clickable views to the fragment's
 * single OnClick method. Each clickable view is looked up, cast to its field type, kept in a
 * private field and given a debouncing listener. The two text fields are bound without listeners.
 * unbind clears the fragment's fields and detaches the three listeners, and it may run only once.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class UserLoginAccountFragment_ViewBinding implements Unbinder {
  private UserLoginAccountFragment target;

  /**
   * Kept here so unbind can still remove the click listeners after the fragment's own fields have
   * been nulled.
   */
  private View signView;

  private View loginView;

  private View forgetView;

  public UserLoginAccountFragment_ViewBinding(final UserLoginAccountFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the method, so the error message for a missing id names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_login_sign, "field 'btn_sign' and method 'OnClick'");
    target.btn_sign = Utils.castView(view, R.id.btn_login_sign, "field 'btn_sign'", Button.class);
    signView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
    // double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_login, "field 'btn_login' and method 'OnClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login_login, "field 'btn_login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forget, "field 'tv_forget' and method 'OnClick'");
    target.tv_forget = Utils.castView(view, R.id.tv_login_forget, "field 'tv_forget'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_phone'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_pwd'", EditText.class);
  }

  @Override
  public void unbind() {
    UserLoginAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_sign = null;
    target.btn_login = null;
    target.tv_forget = null;
    target.et_phone = null;
    target.et_pwd = null;

    signView.setOnClickListener(null);
    signView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
  }
}
