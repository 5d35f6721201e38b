/*
 * Connects the password-reset layout to a UserResetPwdFragment. The constructor fills the
 * fragment's get-code view, its four inputs and its commit button. It sends taps on the get-code
 * view and the commit button to the fragment's OnClick, which tells them apart by view id. The
 * layout must contain every looked-up id, and unbind may run only once; after unbind the
 * fragment's view fields are null.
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

public final class UserResetPwdFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, and that is how a repeated unbind is detected.
     */
    private UserResetPwdFragment target;

    /**
     * Only the two clickable views are kept, because unbind must remove their listeners.
     */
    private View getCodeView;
    private View commitView;

    public UserResetPwdFragment_ViewBinding(final UserResetPwdFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_reset_get_code, "field 'tv_get_code' and method 'OnClick'");
        target.tv_get_code = Utils.castView(view, R.id.tv_reset_get_code, "field 'tv_get_code'", CountdownView.class);
        getCodeView = view;
        // The debouncing listener lets one tap through and ignores another that comes while the
        // first is being handled, so a double tap does not send two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        // The four inputs get no listener; they are only assigned, and the fragment reads their
        // text on each tap.
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_reset_phone, "field 'et_phone'", EditText.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_reset_verify_code, "field 'et_code'", EditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_reset_password, "field 'et_password'", EditText.class);
        target.et_confirm = Utils.findRequiredViewAsType(source, R.id.et_reset_password_confirm, "field 'et_confirm'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_reset_password, "field 'btn_commit' and method 'OnClick'");
        target.btn_commit = Utils.castView(view, R.id.btn_reset_password, "field 'btn_commit'", Button.class);
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        UserResetPwdFragment target = this.target;
        // The guard comes before any clearing, so a second call fails without touching state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_get_code = null;
        target.et_phone = null;
        target.et_code = null;
        target.et_password = null;
        target.et_confirm = null;
        target.btn_commit = null;

        // The listeners hold target, so detaching them ends the view's reference to the fragment.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
