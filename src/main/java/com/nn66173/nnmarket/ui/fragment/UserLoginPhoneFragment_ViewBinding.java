/*
 * Connects a phone-login layout to a UserLoginPhoneFragment and undoes that connection later. The
 * constructor looks up each view by id, stores it in the fragment's fields, and sends taps on the
 * get-code view and the login button to the fragment's single OnClick method. The constructor
 * needs an inflated layout that holds every id, because each lookup is required. unbind clears the
 * same fields and listeners, and it may run only once.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.widget.CountdownView;
import com.weltatra.market.R;

public final class UserLoginPhoneFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds it empty and throws.
     */
    private UserLoginPhoneFragment target;

    /**
     * Only these two views get listeners, so only they are kept here; unbind must detach from
     * exactly these views.
     */
    private View getCodeView;
    private View loginView;

    public UserLoginPhoneFragment_ViewBinding(final UserLoginPhoneFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_login_get_code, "field 'tv_get_code' and method 'OnClick'");
        target.tv_get_code = Utils.castView(view, R.id.tv_login_get_code, "field 'tv_get_code'", CountdownView.class);
        getCodeView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that comes while an earlier one
        // is still being handled, so a double tap reaches OnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_phone'", EditText.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_login_verify_code, "field 'et_code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_login_login, "field 'btn_login' and method 'OnClick'");
        target.btn_login = Utils.castView(view, R.id.btn_login_login, "field 'btn_login'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        UserLoginPhoneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields stops it from holding on to views of a layout that is
        // being torn down.
        target.tv_get_code = null;
        target.et_phone = null;
        target.et_code = null;
        target.btn_login = null;

        // The listeners capture target, so detaching them here keeps the released views from
        // referring back to the fragment.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
