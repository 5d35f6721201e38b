/*
 * Receives the two button presses of a ConfirmDialogBuilder dialog.
 */
package com.nn66173.dialog.confirm;

import android.app.Dialog;

/**
 * 确认对话框的按钮回调（回调后对话框即关闭）
 */
public interface ConfirmDialogListener {

    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
