/*
 * A Handler that maps message codes to UI actions. Code 101 toasts the String in obj, 103
 * dismisses the instance's dialog, 114 shows the shared progress dialog for the Context in obj,
 * and 115 dismisses it. Every code other than 101 and 103, including 114 and 115, is also
 * forwarded to the listener when one is set. One static ProgressDialog serves all instances. It is
 * created on first show and cleared on dismiss.
 */
package com.org.app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler {

	ProgressListener listener;
	Dialog dialog;
	Context context;
	/**
	 * Keeps the Context it was first created with until dismissProgress sets it back to null.
	 */
	private static ProgressDialog progressDialog;

	public ProgressHandler(Context context, ProgressListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private static ProgressDialog getProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, "", "", false, true);
		}
		return progressDialog;
	}

	public static void dismissProgress() {
		try {
			if (CommonUtils.isNotNull(progressDialog)) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showProgress(Context context, String title,
			String message, boolean indeterminate, boolean cancelable,
			boolean reTry) {
		if (CommonUtils.isNotNull(context)) {
			try {
				// The existing dialog is dismissed, reconfigured and shown again. If any step
				// throws, the dialog is discarded and one retry runs with reTry false, so at most
				// two attempts are made.
				getProgressDialog(context).dismiss();
				getProgressDialog(context).setTitle(title);
				getProgressDialog(context).setMessage(message);
				getProgressDialog(context).setIndeterminate(indeterminate);
				getProgressDialog(context).setCancelable(cancelable);
				getProgressDialog(context).show();
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgress();
				progressDialog = null;
				if (reTry) {
					showProgress(context, title, message, indeterminate,
							cancelable, false);
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Code 101 expects a String in obj and 114 expects a Context. Any other type there throws
		// ClassCastException.
		if (101 == msg.what) {
			AppUtil.toast((String) msg.obj);
		} else if (103 == msg.what) {
			if (CommonUtils.isNotNull(dialog) && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else if (listener != null) {
			listener.onMessage(msg);
		}
		if (114 == msg.what) {
			showProgress((Context) msg.obj, "", AppUtil.getString(AppUtil
					.getStringId("weltatra_hint_progress_send_http_request")),
					false, false, true);
		} else if (115 == msg.what) {
			dismissProgress();
		}
	}

	public static interface ProgressListener {
		public void onMessage(Message msg);
	}
}
