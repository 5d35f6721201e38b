/*
 * The same watcher is attached to every added field and recomputes the button after each text
 * change. The button is enabled only when no watched field is empty, and it is enabled when there
 * are no fields at all. release detaches the watcher and forgets the fields but leaves the button
 * as it is.
 */
package com.nn66173.nnmarket.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框都有内容时按钮才可点击
 */
public final class InputStateBinder implements TextWatcher {

    private final View button;
    /** 不可点击时按钮是否半透明 */
    private final boolean alpha;
    private final List<TextView> views = new ArrayList<>();

    public InputStateBinder(View button, boolean alpha) {
        this.button = button;
        this.alpha = alpha;
    }

    public void addViews(TextView... inputs) {
        for (TextView view : inputs) {
            // A view added twice is watched once, so one edit causes one update.
            if (!views.contains(view)) {
                views.add(view);
                view.addTextChangedListener(this);
            }
        }
        // Recomputed at once, so the button matches fields that already hold text.
        update();
    }

    public void release() {
        for (TextView view : views) {
            view.removeTextChangedListener(this);
        }
        views.clear();
    }

    private void update() {
        boolean enabled = true;
        for (TextView view : views) {
            // Text is not trimmed, so spaces count as content.
            if (view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        button.setEnabled(enabled);
        if (alpha) {
            button.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
