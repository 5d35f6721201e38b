/*
 * Builds an AlertDialog with a message, a positive button whose label defaults to 确定 and a fixed
 * 取消 negative button, and forwards each press to an optional listener. The setters return the
 * builder for chaining. create reads the fields when it runs, so setter calls made afterwards do
 * not change a dialog already built.
 */
package com.nn66173.dialog.confirm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框：一段提示文字，“确定”与“取消”两个按钮
 */
public final class ConfirmDialogBuilder {

    private final Context context;
    private CharSequence message;
    private CharSequence confirm = "确定";
    private ConfirmDialogListener listener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setMessage(int resId) {
        // The id is resolved with the builder's context, so it must name a string resource.
        return setMessage(context.getString(resId));
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * 确定按钮的文字
     */
    public ConfirmDialogBuilder setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .create();
        // Buttons are set on the created dialog so that each handler can pass that same dialog
        // object to the listener instead of the DialogInterface argument.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // With no listener, a press only lets the AlertDialog dismiss itself.
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        return dialog;
    }

    public Dialog show() {
        // Each call builds and shows a new dialog.
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }
}
