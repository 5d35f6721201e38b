/*
 * Butter Knife binding: the constructor finds each required view, type-checks it and assigns it to
 * the activity's fields. It wires the claim button, the copy text and the game area to the
 * activity's OnClick through DebouncingOnClickListener, which ignores further clicks until the
 * current one has been handled. Those three views are kept so unbind can detach their listeners
 * after clearing the fields.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class GiftDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; the null marks bindings already cleared.
     */
    private GiftDetailActivity target;

    /**
     * Held only so unbind can remove the click listeners set on these views.
     */
    private View getGiftView;
    private View copyView;
    private View gameView;

    public GiftDetailActivity_ViewBinding(GiftDetailActivity target, View source) {
        this.target = target;

        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_gift_detail_icon, "field 'iv_icon'", ImageView.class);
        target.tv_gift_name = Utils.findRequiredViewAsType(source, R.id.tv_gift_detail_name, "field 'tv_gift_name'", TextView.class);
        target.tv_game_info = Utils.findRequiredViewAsType(source, R.id.tv_gift_detail_info, "field 'tv_game_info'", TextView.class);
        // Looked up untyped first because the same view is both a field and a click source;
        // castView then checks it is a Button.
        View view = Utils.findRequiredView(source, R.id.btn_activity_get_gift, "field 'btn_get_gift' and method 'OnClick'");
        target.btn_get_gift = Utils.castView(view, R.id.btn_activity_get_gift, "field 'btn_get_gift'", Button.class);
        getGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        target.wv_content = Utils.findRequiredViewAsType(source, R.id.wv_gift_content, "field 'wv_content'", WebView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_gift_time, "field 'tv_time'", TextView.class);
        // Same pattern as the claim button: the copy text is both a field and a click source.
        View copyText = Utils.findRequiredView(source, R.id.tv_gift_detail_copy, "field 'tv_copy' and method 'OnClick'");
        target.tv_copy = Utils.castView(copyText, R.id.tv_gift_detail_copy, "field 'tv_copy'", TextView.class);
        copyView = copyText;
        copyText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_gift_detail_code, "field 'tv_code'", TextView.class);
        target.cl_code = Utils.findRequiredViewAsType(source, R.id.cl_gift_detail_copy_code, "field 'cl_code'", ConstraintLayout.class);
        // This game area has no field; it is bound only so its clicks reach OnClick.
        View gameV = Utils.findRequiredView(source, R.id.cl_gift_detail_game, "method 'OnClick'");
        gameView = gameV;
        gameV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        GiftDetailActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_icon = null;
        target.tv_gift_name = null;
        target.tv_game_info = null;
        target.btn_get_gift = null;
        target.wv_content = null;
        target.tv_time = null;
        target.tv_copy = null;
        target.tv_code = null;
        target.cl_code = null;

        // Detaching the listeners stops these views from calling into the activity after unbind.
        getGiftView.setOnClickListener(null);
        getGiftView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        gameView.setOnClickListener(null);
        gameView = null;
    }
}
