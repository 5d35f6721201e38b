/*
 * Connects UserInfoActivity's fields and click handler to the inflated layout. The constructor
 * finds each required view by id, casts it to the field's type, and gives both cards a click
 * listener that forwards to the activity's OnClick. It keeps its own references to those two cards
 * so unbind can detach their listeners after clearing the activity's fields. A second unbind
 * throws because target is already null.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class UserInfoActivity_ViewBinding implements Unbinder {
    private UserInfoActivity target;

    /**
     * These card references are held only so unbind can remove the click listeners after the
     * activity's fields are nulled.
     */
    private View iconView;
    private View nicknameView;

    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cd_user_info_icon, "field 'cd_icon' and method 'OnClick'");
        target.cd_icon = Utils.castView(view, R.id.cd_user_info_icon, "field 'cd_icon'", CardView.class);
        iconView = view;

        // DebouncingOnClickListener forwards through doClick and filters out rapid repeat clicks,
        // so a quick double tap reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.cd_user_info_nickname, "field 'cd_nickname' and method 'OnClick'");
        target.cd_nickname = Utils.castView(view, R.id.cd_user_info_nickname, "field 'cd_nickname'", CardView.class);
        nicknameView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });

        // The remaining views have no listeners and only need a typed lookup.
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_user_info_icon, "field 'iv_icon'", ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_info_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_user_info_account, "field 'tv_account'", TextView.class);
        target.tv_ID = Utils.findRequiredViewAsType(source, R.id.tv_user_info_ID, "field 'tv_ID'", TextView.class);
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cd_icon = null;
        target.cd_nickname = null;
        target.iv_icon = null;
        target.tv_nickname = null;
        target.tv_account = null;
        target.tv_ID = null;

        // Removing the listeners drops the views' references back to the activity held by the
        // anonymous listeners.
        iconView.setOnClickListener(null);
        iconView = null;
        nicknameView.setOnClickListener(null);
        nicknameView = null;
    }
}
