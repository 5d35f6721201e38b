package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class LauncherActivity_ViewBinding implements Unbinder {

    private LauncherActivity target;

    private View skipView;

    public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
        this.target = target;

        target.iv_copyright = Utils.findRequiredView(source, R.id.iv_launcher_copyright
                , "field 'iv_copyright'");
        target.iv_bg = Utils.findRequiredView(source, R.id.iv_launcher_background
                , "field 'iv_bg'");
        View view = Utils.findRequiredView(source, R.id.btn_launcher_skip
                , "field 'btn_skip' and method 'skipLauncher'");
        // The same view found above is cast to Button; a view of another type fails here, with the
        // field name in the message.
        target.btn_skip = Utils.castView(view, R.id.btn_launcher_skip, "field 'btn_skip'"
                , Button.class);
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skipLauncher(v);
            }
        });
    }

    @Override
    public void unbind() {
        LauncherActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_copyright = null;
        target.iv_bg = null;
        target.btn_skip = null;

        skipView.setOnClickListener(null);
        skipView = null;
    }

}
