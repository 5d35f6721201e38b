/*
 * Shows an Android alert with an icon, a title, a message and one button that only closes it.
 */
package com.org.sdk.app.pay;

import android.app.AlertDialog;
import android.content.Context;

import com.org.app.util.CommonUtils;

public class DialogHelper {
    public static void showAlertDialog(Context context, String title, String message, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        // The label is found by resource name in the app's own package. The null listener means a
        // tap just dismisses the dialog.
        builder.setPositiveButton(context.getString(CommonUtils.getStringId(context, context.getPackageName(), "weltatra_alipay_btn_Ensure")), null);
        builder.show();
    }
}
