/*
 * A bottom sheet that shows crash text handed to the hosting activity and lets the user copy it or
 * close it. onCreate reads the text from the activity's intent extra "crash_info" into the content
 * view, and copy later reads it back from that view.
 */
package com.nn66173.nnmarket.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.util.ClipboardUtil;

public class CrashDialogView extends BottomPopupView implements View.OnClickListener {
    private Context context;
    private TextView contentText;

    public CrashDialogView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_crash_info;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 85% of the window height, so a 2000px window gives 1700px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        contentText = (TextView) findViewById(R.id.tv_crash_dialog_content);
        findViewById(R.id.btn_crash_dialog_copy).setOnClickListener(this);
        findViewById(R.id.btn_crash_dialog_close).setOnClickListener(this);
        // The activity is resolved from the constructor's context, so the dialog must be built
        // with a context that leads to the activity holding the extra.
        contentText.setText(com.blankj.utilcode.util.ActivityUtils.getActivityByContext(context).getIntent().getStringExtra("crash_info"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_crash_dialog_close:
                dismiss();
                break;
            case R.id.btn_crash_dialog_copy:
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the sheet has finished dismissing, and copies the text
                        // currently shown rather than re-reading the intent.
                        ClipboardUtil.copy(contentText.getText());
                        ToastUtils.showShort("复制成功");
                    }
                });
                break;
        }
    }
}
