/*
 * Shows a modal dialog with a title, a message, a positive button and an optional negative button,
 * and reports the user's choice on the app event bus. The constructors only store the texts, and
 * onCreate pushes them into the views, which exist only after setContentView. A button click posts
 * "DIALOG_ENSURE" or "DIALOG_CANNEL" with the dialog's eventTag, so listeners can tell dialogs
 * apart, and then dismisses.
 */
package com.org.jcbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltatra.market.R;
import com.org.app.bus.BusHelper;
import com.org.app.util.CommonUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView, messageView;
    private Button positiveButton, negativeButton;

    private String eventTag, title, message, positiveText, extraText;

    private boolean showNegative = true;

    public ConfirmDialog(Context context, String title, String message, String positiveText, boolean showNegative, String eventTag) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.showNegative = showNegative;
        this.eventTag = eventTag;

    }

    /**
     * Leaves positiveText null, so the positive button keeps the label defined in the layout.
     */
    public ConfirmDialog(Context context, String title, String message, boolean showNegative, String eventTag) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.showNegative = showNegative;
        this.eventTag = eventTag;

    }

    /**
     * One listener serves both buttons and tells them apart by view id; dismiss runs for any click
     * it receives.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAlertDialogPositive) {
            BusHelper.post("DIALOG_ENSURE", eventTag);
        } else if (v.getId() == R.id.btnAlertDialogNegative) {
            BusHelper.post("DIALOG_CANNEL", eventTag);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        // Touching outside dismisses the dialog without reaching onClick, so no bus event is
        // posted in that case.
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.tvAlertDialogTitle);
        messageView = (TextView) findViewById(R.id.tvAlertDialogMessage);
        positiveButton = (Button) findViewById(R.id.btnAlertDialogPositive);
        negativeButton = (Button) findViewById(R.id.btnAlertDialogNegative);

        titleView.setText(title);
        positiveButton.setOnClickListener(this);
        // A hidden negative button gets no listener, and GONE also removes its space from the
        // layout.
        if (showNegative == true) negativeButton.setOnClickListener(this);
        else negativeButton.setVisibility(View.GONE);

        if (CommonUtils.isNotNull(positiveText)
                && CommonUtils.isNotEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }

        if (CommonUtils.isNotNull(extraText)
                && CommonUtils.isNotEmpty(extraText)) {
            positiveButton.setText(extraText);
        }

        messageView.setText(message);
    }
}
