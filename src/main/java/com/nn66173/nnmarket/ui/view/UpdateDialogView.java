/*
 * A centered app-update dialog. It shows the title and content of an update record cached under
 * "upgrade_entity", downloads the package from its URL into the app's external download folder,
 * shows progress, and starts installation when the download completes. onCreate checks whether the
 * task for that URL and folder is already complete and labels the button install or update
 * accordingly. The download button enqueues the same task through DownloadManager, and the
 * listener updates the progress bar, size text and button as callbacks arrive. The cached
 * "cancel_show" value decides whether the "next time" option appears.
 */
package com.nn66173.nnmarket.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.PathUtils;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.data.entity.AppStrongUpdateEntity;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.util.DataFormatter;

public class UpdateDialogView extends CenterPopupView implements View.OnClickListener {
    /**
     * Set once in onCreate from the cached flag. When true, the "next time" view is hidden and
     * never gets a click listener.
     */
    private boolean nextTimeHidden = false;
    private TextView sizeText, contentText, titleText;
    private Button downloadButton;
    private ProgressBar progressBar;
    /**
     * Loaded in onCreate and reused by onClick to look up the download task again by its URL.
     */
    private AppStrongUpdateEntity.DataBean updateInfo;

    public UpdateDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void onCreate() {
        downloadButton = (Button) findViewById(R.id.app_update_download);
        downloadButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.app_prb_download);
        sizeText = (TextView) findViewById(R.id.tv_new_apk_size);
        contentText = (TextView) findViewById(R.id.ap_txv_update_content);
        titleText = (TextView) findViewById(R.id.ap_txv_update_title);
        // The record must already be in the cache. Its URL plus the download folder identify the
        // task, so the completion check here and the later enqueue refer to the same task.
        updateInfo = (AppStrongUpdateEntity.DataBean) CacheDiskStaticUtils.getSerializable("upgrade_entity");
        titleText.setText(updateInfo.getTitle());
        contentText.setText(updateInfo.getContent());
        DownloadTask currentTask = DownloadManager.getTask(updateInfo.getUrl(), PathUtils.getExternalAppDownloadPath());
        if (StatusUtil.isCompleted(currentTask)) {
            downloadButton.setText("立即安装");
            // A download finished earlier fills the bar at once, and the button offers install.
            progressBar.setProgress(100);
        } else
            downloadButton.setText("立即更新");
        // "2" means the update is forced, so "next time" is hidden
        nextTimeHidden = CacheDiskStaticUtils.getString("cancel_show").equals("2");
        if (nextTimeHidden) {
            findViewById(R.id.app_update_nexttime).setVisibility(GONE);
        } else {
            findViewById(R.id.app_update_nexttime).setVisibility(VISIBLE);
            findViewById(R.id.app_update_nexttime).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_update_download:
                DownloadManager.getTask(updateInfo.getUrl(), PathUtils.getExternalAppDownloadPath())
                        .enqueue(new DownloadListener1() {
                            @Override
                            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                            }

                            @Override
                            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                                // The percent is computed in long arithmetic before narrowing:
                                // 5,242,880 of 10,485,760 bytes gives 50. A total of 0 shows 0
                                // instead of dividing by zero.
                                int progress = totalLength == 0 ? 0 : (int) (currentOffset * 100 / totalLength);
                                // The bar is made visible on the first progress callback, so it
                                // appears only once bytes arrive.
                                if (progressBar.getVisibility() == GONE)
                                    progressBar.setVisibility(VISIBLE);
                                progressBar.setProgress(progress);
                                sizeText.setText(DataFormatter.formatTaskSize(task));
                            }

                            @Override
                            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model info) {
                                // The button is re-enabled for every end cause. A download that
                                // ends in any way other than completed resets the label to update,
                                // so the user can tap again.
                                downloadButton.setClickable(true);
                                sizeText.setText(DataFormatter.formatTaskSize(task));
                                if (cause != EndCause.COMPLETED) {
                                    downloadButton.setText("立即更新");
                                    return;
                                }
                                downloadButton.setText("立即安装");
                                // On completion, the cached "update_url" entry is removed and the
                                // installer is started with the downloaded file.
                                CacheDiskStaticUtils.remove("update_url");
                                com.blankj.utilcode.util.AppUtils.installApp(task.getFile());
                            }

                            @Override
                            public void taskStart(DownloadTask task,  com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model info) {
                                // Disabling the button when the task starts stops repeat taps from
                                // enqueueing the task again while it runs.
                                downloadButton.setClickable(false);
                            }

                            @Override
                            public void retry(DownloadTask task, ResumeFailedCause cause) {

                            }
                        });
                break;
            case R.id.app_update_nexttime:
                dismiss();
                // Choosing "next time" also removes the cached "cancel_show" entry after
                // dismissing.
                CacheDiskStaticUtils.remove("cancel_show");
                break;
        }
    }
}
