/*
 * Assigns LoginActivity's pager field from the view by id and type, and nulls it in unbind. A
 * missing or wrongly typed view fails at construction, and unbind may run only once; a second call
 * throws IllegalStateException.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class LoginActivity_ViewBinding implements Unbinder {

    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_login_pager
                , "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }

}
