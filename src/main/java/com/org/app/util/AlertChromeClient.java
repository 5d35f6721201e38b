/*
 * Replaces a page's JavaScript alert with a native AlertDialog built on the given Activity. The
 * dialog shows the message under a fixed title and has one confirm button.
 */
package com.org.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把alert提示框变为android本地系统的提示框进行显示
 */
public class AlertChromeClient extends WebChromeClient {

	Activity activity;

	public AlertChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells the WebView the alert is handled. The page waits until
		// result.confirm() runs, and only the button does that, because the dialog cannot be
		// cancelled.
		return true;
	}
}
