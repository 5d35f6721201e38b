/*
 * A centered dialog for entering a new nickname. Confirm validates the text and, only if it
 * passes, closes the dialog and then posts the name on the EventBus, while close just dismisses.
 * The input field is looked up in onCreate and read on each confirm.
 */
package com.nn66173.nnmarket.ui.view;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.widget.ClearEditText;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.event.HandlerEvent;

import org.greenrobot.eventbus.EventBus;

public class EditNicknameView extends CenterPopupView implements View.OnClickListener {
    private ClearEditText nicknameInput;

    public EditNicknameView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_edit_nickname;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_dialog_edit_nick_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_edit_nick_confirm).setOnClickListener(this);
        nicknameInput = (ClearEditText) findViewById(R.id.et_dialog_edit_nick_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_edit_nick_close:
                dismiss();
                break;
            case R.id.tv_dialog_edit_nick_confirm:
                String text = nicknameInput.getText().toString();
                // Checks run in order, and the first failure shows a toast and keeps the dialog
                // open: fewer than two characters, then all digits, then any character outside
                // ASCII letters, digits, underscore and U+4E00–U+9FA5. "a" fails on length, "123"
                // fails the digit test, "ab!" fails the last test, and "ab_1" passes.
                if (text.length() < 2) {
                    ToastUtils.showShort("昵称长度必须大于2");
                    return;
                } else if (RegexUtils.isMatch("^[0-9]*$", text)) {
                    ToastUtils.showShort("昵称不能为纯数字");
                    return;
                } else if (!RegexUtils.isMatch("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$", text)) {
                    ToastUtils.showShort("昵称不能包含特殊字符");
                    return;
                }else {
                    // The lambda captures the validated text, so it posts exactly what was
                    // checked.
                    dismissWith(() -> sendNickname(text));
                }

                break;
        }
    }


    // Event 27 carries the new nickname
    private static void sendNickname(String nickname){
        EventBus.getDefault().post(new HandlerEvent(27,nickname));
    }
}
