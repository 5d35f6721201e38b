package com.nn66173.nnmarket.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.m;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.c;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.e.a_2;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.data.entity.AppStrongUpdateEntity;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.util.DataFormatter;

public class UpdateDialogView extends CenterPopupView implements View.OnClickListener {
    private boolean nextTimeHidden = false;
    private TextView sizeText, contentText, titleText;
    private Button downloadButton;
    private ProgressBar progressBar;
    private AppStrongUpdateEntity.DataBean updateInfo;

    public UpdateDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void j() {
        downloadButton = (Button) findViewById(R.id.app_update_download);
        downloadButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.app_prb_download);
        sizeText = (TextView) findViewById(R.id.tv_new_apk_size);
        contentText = (TextView) findViewById(R.id.ap_txv_update_content);
        titleText = (TextView) findViewById(R.id.ap_txv_update_title);
        updateInfo = (AppStrongUpdateEntity.DataBean) e.b("upgrade_entity");
        titleText.setText(updateInfo.getTitle());
        contentText.setText(updateInfo.getContent());
        c currentTask = DownloadManager.createTask(updateInfo.getUrl(), m.a());
        if (StatusUtil.b(currentTask)) {
            downloadButton.setText("立即安装");
            progressBar.setProgress(100);
        } else
            downloadButton.setText("立即更新");
        // "2" means the update is forced, so "next time" is hidden
        nextTimeHidden = e.a("cancel_show").equals("2");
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
                DownloadManager.createTask(updateInfo.getUrl(), m.a())
                        .a(new a_2() {
                            @Override
                            public void a(c task, int blockCount, long currentOffset, long totalLength) {

                            }

                            @Override
                            public void a(c task, long currentOffset, long totalLength) {
                                int progress = totalLength == 0 ? 0 : (int) (currentOffset * 100 / totalLength);
                                if (progressBar.getVisibility() == GONE)
                                    progressBar.setVisibility(VISIBLE);
                                progressBar.setProgress(progress);
                                sizeText.setText(DataFormatter.formatTaskSize(task));
                            }

                            @Override
                            public void a(c task, EndCause cause, Exception realCause, com.liulishuo.okdownload.core.e.a.a.b info) {
                                downloadButton.setClickable(true);
                                sizeText.setText(DataFormatter.formatTaskSize(task));
                                if (cause != EndCause.COMPLETED) {
                                    downloadButton.setText("立即更新");
                                    return;
                                }
                                downloadButton.setText("立即安装");
                                e.c("update_url");
                                com.blankj.utilcode.util.c.a(task.m());
                            }

                            @Override
                            public void a(c task,  com.liulishuo.okdownload.core.e.a.a.b info) {
                                downloadButton.setClickable(false);
                            }

                            @Override
                            public void a(c task, ResumeFailedCause cause) {

                            }
                        });
                break;
            case R.id.app_update_nexttime:
                m();
                e.c("cancel_show");
                break;
        }
    }
}
