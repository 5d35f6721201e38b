/*
 * Connects the sign-up layout to a UserSignFragment. The constructor fills eight view fields: the
 * agreement link, the phone and code inputs, the get-code view, the two password inputs, the
 * agreement checkbox and the sign button. It sends taps on the link, the get-code view and the
 * sign button to the fragment's OnClick. The layout must contain every id looked up. unbind clears
 * the fields and the three listeners, and it may be called only once.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.widget.CountdownView;
import com.weltatra.market.R;

public final class UserSignFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second call is detected and rejected.
     */
    private UserSignFragment target;

    /**
     * The three clickable views are kept so unbind can remove the exact listeners set here.
     */
    private View agreementLinkView;
    private View getCodeView;
    private View commitView;

    public UserSignFragment_ViewBinding(final UserSignFragment target, View source) {
        this.target = target;

        View view;
        // The agreement link is bound first, so a layout without it fails before any other field
        // is set.
        view = Utils.findRequiredView(source, R.id.tv_login_agreement_link, "field 'tv_agreement' and method 'OnClick'");
        target.tv_agreement = Utils.castView(view, R.id.tv_login_agreement_link, "field 'tv_agreement'", TextView.class);
        agreementLinkView = view;
        // The debouncing listener ignores a click that comes while an earlier one is still being
        // handled, so a double tap opens the agreement page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_phone'", EditText.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_login_verify_code, "field 'et_code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_login_get_code, "field 'tv_get_code' and method 'OnClick'");
        target.tv_get_code = Utils.castView(view, R.id.tv_login_get_code, "field 'tv_get_code'", CountdownView.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_sign_password, "field 'et_password'", EditText.class);
        target.et_confirm = Utils.findRequiredViewAsType(source, R.id.et_reset_password_confirm, "field 'et_confirm'", EditText.class);
        // The checkbox gets no listener; the fragment reads isChecked when the sign button is
        // tapped.
        target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_login_agreement, "field 'cb_agree'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_sign_sign, "field 'btn_commit' and method 'OnClick'");
        target.btn_commit = Utils.castView(view, R.id.btn_sign_sign, "field 'btn_commit'", Button.class);
        commitView = view;
        // All three listeners call the same OnClick, which picks its branch by the tapped view's
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        UserSignFragment target = this.target;
        // The check comes before any clearing, so a second call throws and leaves nothing half
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_agreement = null;
        target.et_phone = null;
        target.et_code = null;
        target.tv_get_code = null;
        target.et_password = null;
        target.et_confirm = null;
        target.cb_agree = null;
        target.btn_commit = null;

        // The listeners capture target, so removing them ends the views' references to the
        // fragment.
        agreementLinkView.setOnClickListener(null);
        agreementLinkView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
