/*
 * Shows an app update prompt and downloads the new APK through the okserver DownloadManager under
 * a single task tag. In onCreate the tag is set to the app name, and any task left under that tag
 * is cleared. The download button starts, pauses, resumes or retries that task depending on its
 * state, and the listener feeds each progress event into updateProgress, which sets the size text,
 * progress bar and button label. When a finished file exists, it is handed to ApkUtils for
 * installation. In forced mode "2" the next-time button is hidden.
 */
package com.org.jcbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.org.app.bus.BusHelper;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;
import com.org.app.util.FileUtil;

import java.io.File;

/**
 * 自定义用户更新提示通过的对话框
 * 
 */

public class UpdateDialog extends Dialog implements View.OnClickListener {
	/**
	 * okserver's shared manager, which keeps the download task alive across dialog calls;
	 * downloadInfo is looked up again by tag before each use.
	 */
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	
	//画面UI控件
	TextView titleView, contentView, sizeView;
	Button downloadButton, nextTimeButton;
	ProgressBar progressBar;
	Context context;
	
	//常量
	final String  FORCE_UPDATE_MODE = "2";
	
	//数据控件
	String title, content, apkUrl,updateMode = "2",downloadTag = "66173";
	private UpdateListener callback;
	/**
	 * Created in initDownloadTask; it must exist before onClick adds any task.
	 */
	private DownloadProgressListener downloadListener;
	

	public interface UpdateListener {

	}

	/**
	 * mode is compared with FORCE_UPDATE_MODE in onCreate; "2" hides the next-time button.
	 */
	public UpdateDialog(Context context, String title, String content, String apkUrl, String mode) {
		super(context, R.style.MyDialog);
		
		this.context = context;
		this.title = title;
		this.content = content;
		this.apkUrl = apkUrl;
		this.updateMode = mode;
	}
	
	//初始化下载程序
	private void initDownloadTask() {
		downloadListener = new DownloadProgressListener();
		downloadManager = DownloadService.getDownloadManager();
		String apkDir = FileUtil.getUpdateDirPath();
		downloadManager.setTargetFolder(apkDir);
		downloadInfo = downloadManager.getDownloadInfo(downloadTag);
		// A task left under this tag gets the new listener and is then removed with the true flag,
		// unlike the false used by dismiss and the next-time button.
		if (downloadInfo != null) {
			downloadInfo.setListener(downloadListener);
			downloadManager.removeTask(downloadTag, true);
		}
	}
	
	//更新下载的进度情况
	private void updateProgress(DownloadInfo downloadInfo) {
		int progress = 0;

		if (downloadInfo.getDownloadLength() > 0 && downloadInfo.getTotalLength() > 0) {
			// The percentage stays 0 until both lengths are positive; for example, 512000 of
			// 2048000 bytes gives 512000 * 100 / 2048000 = 25.
			progress = (int) (downloadInfo.getDownloadLength() * 100 / downloadInfo.getTotalLength());
		}

		String networkSpeed = Formatter.formatFileSize(context, downloadInfo.getNetworkSpeed());
		String downloadLength = Formatter.formatFileSize(context, downloadInfo.getDownloadLength());
		String totalLength = Formatter.formatFileSize(context, downloadInfo.getTotalLength());

		sizeView.setText(downloadLength + "/" + totalLength + "    " + networkSpeed + "/s");
		// Lengths are cast to int, so the bar's max and progress are the byte counts themselves.
		progressBar.setMax((int) downloadInfo.getTotalLength());
		progressBar.setProgress((int) downloadInfo.getDownloadLength());

		switch (downloadInfo.getState()) {
		case DownloadManager.NONE:
			downloadButton.setText(AppUtil.getStringByName("app_btn_update"));
			break;
		case DownloadManager.WAITING:
			downloadButton.setText(AppUtil.getStringByName("app_download_waiting"));
			break;
		case DownloadManager.DOWNLOADING:
			downloadButton.setText(progress + "%");
			break;
		case DownloadManager.PAUSE:
			downloadButton.setText(AppUtil.getStringByName("app_continue_download"));
			break;
		case DownloadManager.FINISH:
			downloadButton.setText(AppUtil.getStringByName("app_download_fix"));
			File apk = new File(downloadInfo.getTargetPath());
			// The installer opens only for an existing regular file; otherwise the task is removed
			// and the button goes back to the update label.
			if (apk.exists() && apk.isFile()) {
				ApkUtils.installApk(context, new File(downloadInfo.getTargetPath()));
			} else {
				downloadManager.removeTask(downloadTag, true);
				downloadButton.setText(AppUtil.getStringByName("app_btn_update"));
			}
			break;
		case DownloadManager.ERROR:
			downloadButton.setText(AppUtil.getStringByName("app_download_error"));
			break;
		}
	}
	
	@Override
	public void dismiss() {
		// The info is looked up again by tag, so a task added after onCreate is also removed when
		// the dialog closes.
		downloadInfo = downloadManager.getDownloadInfo(downloadTag);
		if (downloadInfo != null) {
			downloadManager.removeTask(downloadTag, false);
		}
		super.dismiss();
	}
	
	/**
	 * Left empty so the back key cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_update_nexttime:
			downloadInfo = downloadManager.getDownloadInfo(downloadTag);
			if (downloadInfo != null) {
				downloadManager.removeTask(downloadTag, false);
			}
			// 通知以后再次更新
			BusHelper.post("DIALOG_CANNEL", "DIALOG_UPDATE");
			dismiss();
			break;
		case R.id.app_update_download:

			// A URL shorter than 4 characters, such as "" or "abc", only shows a toast and starts
			// no download.
			if (apkUrl.length() < 4) {
				AppUtil.toast(AppUtil.getStringByName("appname") + AppUtil.getStringByName("app_url_error"));
				return;
			}
			
			downloadInfo = downloadManager.getDownloadInfo(downloadTag);

			if (downloadInfo == null) {
				
				GetRequest request = OkGo.get(apkUrl).removeAllHeaders().removeAllParams();
				
				UserInfo extra = new UserInfo();
				extra.setAvatar("1051");
				extra.setSign(AppUtil.getStringByName("appname"));
				extra.setToken("");
				extra.setUserId(AppUtil.getStringByName("appname"));
				extra.setNickname(apkUrl);

				// The task key is the app-name string, which matches the downloadTag set in
				// onCreate, so later getDownloadInfo calls find this task.
				downloadManager.addTask(AppUtil.getStringByName("appname"), extra, request, downloadListener);
				// Breaks before updateProgress, so the first label change comes from the
				// listener's progress events.
				break;
			} else {
				switch (downloadInfo.getState()) {
				case DownloadManager.FINISH:
					File apk = new File(downloadInfo.getTargetPath());
					if (apk.exists() && apk.isFile()) {
						ApkUtils.installApk(context, new File(downloadInfo.getTargetPath()));
						// 已打开安装界面，不再经 updateProgress 的完成分支再打开一次
						return;
					} else {
						downloadManager.removeTask(downloadTag, true);
						// The finished file is missing, so the old task is removed with the true
						// flag and the same request is queued again.
						downloadManager.addTask(downloadTag, downloadInfo.getRequest(), downloadListener);
					}
					break;
				case DownloadManager.ERROR:
					// A failed task is removed and then re-added with its saved request, which
					// lets the user retry with one tap.
					downloadManager.removeTask(downloadTag, false);
					downloadManager.addTask(downloadTag, downloadInfo.getRequest(), downloadListener);
					break;
				case DownloadManager.NONE:
				case DownloadManager.PAUSE:
					downloadManager.addTask(downloadTag, downloadInfo.getRequest(), downloadListener);
					break;
				case DownloadManager.DOWNLOADING:
					// While a download is running, tapping the button pauses it; the NONE and
					// PAUSE cases above resume it.
					downloadManager.pauseTask(downloadTag);
					break;
				}
			}
			// Refreshes the label and bar from the info fetched before the action, without waiting
			// for the next listener event.
			updateProgress(downloadInfo);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		// Together with the empty onBackPressed, only the buttons can act on the dialog.
		setCanceledOnTouchOutside(false);
		
		// Replaces the initial "66173" tag before initDownloadTask runs, so every lookup uses the
		// app-name tag.
		downloadTag = AppUtil.getStringByName("appname");

		titleView = (TextView) findViewById(R.id.ap_txv_update_title);
		contentView = (TextView) findViewById(R.id.ap_txv_update_content);
		sizeView = (TextView) findViewById(R.id.txv_new_apk_size);
		downloadButton = (Button) findViewById(R.id.app_update_download);
		nextTimeButton = (Button) findViewById(R.id.app_update_nexttime);
		progressBar = (ProgressBar) findViewById(R.id.app_prb_download);
		titleView.setText(title);
		contentView.setText(content);
		
		//显示按钮
		downloadButton.setOnClickListener(this);
		nextTimeButton.setOnClickListener(this);
		
		//下载进程管理器初始化
		initDownloadTask();
		
		// Only the exact string "2" counts as forced; any other mode shows the next-time button.
		if (updateMode.equals(FORCE_UPDATE_MODE)) {
			nextTimeButton.setVisibility(View.GONE);	
		}else {
			nextTimeButton.setVisibility(View.VISIBLE);
		}
	}
	
	private class DownloadProgressListener extends DownloadListener {
		@Override
		public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
			// A toast appears only when the library supplies a message; the button label changes
			// through onProgress and updateProgress.
			if (errorMsg != null) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish(DownloadInfo downloadInfo) {
			Toast.makeText(context, AppUtil.getStringByName("app_downloaded_last_ver"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			updateProgress(downloadInfo);
		}
	}
}
