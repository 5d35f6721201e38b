/*
 * Looks up MessageDetailActivity's image, title and WebView by id, checks each against its
 * expected type, and stores them in the activity's fields; unbind nulls all three.
 */
package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class MessageDetailActivity_ViewBinding implements Unbinder {

    private MessageDetailActivity target;

    public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
        this.target = target;

        // A view that is missing from the layout or of another type fails here, and the error
        // names the field.
        target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_message_detail
                , "field 'iv_background'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_title
                , "field 'tv_title'", TextView.class);
        target.wv_content = Utils.findRequiredViewAsType(source, R.id.wv_message_detail_content
                , "field 'wv_content'", WebView.class);
    }

    @Override
    public void unbind() {
        MessageDetailActivity target = this.target;
        // Clearing target before nulling the fields means a second unbind throws
        // IllegalStateException instead of touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_background = null;
        target.tv_title = null;
        target.wv_content = null;
    }

}
