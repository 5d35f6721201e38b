/*
 * A centered dialog that shows a gift code kept in the disk cache under "gift_code", prefixed by a
 * localized label. On copy it puts the code on the clipboard and deletes it from the cache. That
 * cache entry is the only state this dialog shares with the rest of the app.
 */
package com.nn66173.nnmarket.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.util.ClipboardUtil;

public class GiftDialogView extends CenterPopupView implements View.OnClickListener {
    public GiftDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_get_gift_success;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        // When no code is cached, the text view keeps whatever the layout supplies.
        if (!StringUtils.isEmpty(CacheDiskStaticUtils.getString("gift_code")))
            ((TextView) findViewById(R.id.tv_dialog_get_success_code)).setText(getResources().getString(R.string.gift_code) + CacheDiskStaticUtils.getString("gift_code"));
        findViewById(R.id.tv_dialog_get_success_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_get_success_copy).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_get_success_close:
                dismiss();
                break;
            case R.id.tv_dialog_get_success_copy:
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // The code is removed once copied, so reopening the dialog shows no code
                        // and copies nothing. The success toast appears either way.
                        if (!StringUtils.isEmpty(CacheDiskStaticUtils.getString("gift_code"))) {
                            ClipboardUtil.copy(CacheDiskStaticUtils.getString("gift_code"));
                            CacheDiskStaticUtils.remove("gift_code");
                        }
                        ToastUtils.showShort("复制成功");
                    }
                });
                break;
        }
    }

}
