/*
 * Lists every okserver download task in one RecyclerView, grouped under an unfinished-tasks header
 * and a finished-tasks header, with per-row buttons to start, pause, install or open and to
 * delete. The list is rebuilt from the manager on create, on every resume, on a refresh bus event
 * and when a deletion leaves only headers. Deleting takes two steps: the delete button records
 * selectedPosition and shows a ConfirmDialog, and the answer comes back as an
 * EVENT_DELETE_GAME_DOWN bus event handled by onDelete. A listener on the manager's executor shows
 * a summary toast when all tasks end.
 */
package com.weltatra.market.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.task.ExecutorWithListener;
import com.weltatra.market.R;
import com.weltatra.market.adapter.inside.GameDownloadAdapter;
import com.weltatra.market.entity.GameDownloadItem;
import com.org.app.bus.BusHelper;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppUtil;
import com.org.jcbase.activity.CommonBaseActivity;
import com.org.jcbase.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class AppGameDownLoadActivity extends CommonBaseActivity implements ExecutorWithListener.OnAllTaskEndListener {
    private RecyclerView            recyclerView;
    private GameDownloadAdapter     adapter;
    private DownloadManager         downloadManager;
    private List<DownloadInfo>      allTasks;
    private View                    emptyView;
    TextView                        emptyHintView;
    /**
     * -1 means no row chosen; set by the delete button and read by onDelete after the dialog
     * answers.
     */
    int selectedPosition = -1;
    List<GameDownloadItem>  taskItems=new ArrayList<>();

    /**
     * Applies the same state actions as the detail screen's button, reusing the task's own
     * listener when resuming, then re-fetches the task by URL and redraws only that row.
     */
    private void performItemAction(int position){
        GameDownloadItem item= adapter.getItem(position);
        DownloadInfo downloadInfo=item.getDownloadInfo();
        switch (downloadInfo.getState()) {
            case DownloadManager.NONE:// 重新下载
            case DownloadManager.ERROR:
            case DownloadManager.PAUSE:// 继续下载
                downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                break;
            case DownloadManager.WAITING:
            case DownloadManager.DOWNLOADING:
                // 停止下载
                downloadManager.pauseTask(downloadInfo.getUrl());
                break;
            case DownloadManager.FINISH:
                //已安装则直接打开
                if (ApkUtils.isApkInstalled(this, new File(downloadInfo.getTargetPath()))) {
                    ApkUtils.openApp(ApkUtils.getApkPackageName(this, downloadInfo.getTargetPath()));
                    break;
                }
                // 安装应用
                ApkUtils.installApk(this, new File(downloadInfo.getTargetPath()));
                break;
        }
        item.setDownloadInfo(downloadManager.getDownloadInfo(downloadInfo.getUrl()));
        adapter.notifyItemChanged(position);
    }

    private void setSelectedPosition(int position){
        selectedPosition=position;
        showDeleteDialog(position);
    }
    private void initViews() {
        downloadManager = DownloadService.getDownloadManager();
        recyclerView = findViewById(R.id.rcl_download_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = this.getLayoutInflater().inflate(R.layout.view_empty_pager, (ViewGroup) recyclerView.getParent(), false);
        emptyHintView = emptyView.findViewById(R.id.txv_about_empty);
        emptyHintView.setText(AppUtil.getStringByName("app_no_download_data"));
        adapter = new GameDownloadAdapter(this, taskItems, downloadManager);
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setEmptyView(emptyView);
        // Removed again in onDestroy.
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
        refreshList();
        //绑定子控件的事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Row buttons are told apart by view id: the download button runs the state
                // action, the delete button starts the confirm flow.
                if (view.getId() == AppUtil.getStyleId("btn_game_down")) {
                    performItemAction(i);
                }
                if (view.getId() == AppUtil.getStyleId("btn_game_delete")) {
                    setSelectedPosition(i);
                }
            }
        });
    }

    private void showDeleteDialog(int position){
        // The task data is the UserInfo whose userId carries the game name; it fills the
        // placeholder of the delete message, and Html.fromHtml strips the markup to plain text.
        UserInfo info = (UserInfo) adapter.getItem(position).getDownloadInfo().getData();
        String content=String.format(AppUtil.getString(AppUtil.getStringId("app_download_delete")),info.getUserId());
        String contentDes = Html.fromHtml(content).toString();
        // The tag passed here matches the onDelete subscriber tag.
        ConfirmDialog dialog=new ConfirmDialog(this, AppUtil.getStringByName("app_dialog_title"), contentDes,true,"EVENT_DELETE_GAME_DOWN");
        dialog.show();
    }
    /**
     * Builds a header of view type 3 followed by unfinished tasks (type 1), then a header of type
     * 4 followed by finished tasks (type 2). Unfinished tasks are each inserted at index 0, so
     * they appear in reverse order, while finished ones keep their order; e.g. tasks A finished, B
     * downloading, C paused give [3, C, B, 4, A]. Both headers appear whenever the manager has any
     * task, and an empty manager gives an empty list.
     */
    private List<GameDownloadItem> loadDownloadList() {
        allTasks=downloadManager.getAllTask();
        List<GameDownloadItem> dataList=new ArrayList<>();
        if (allTasks.size() > 0) {
            dataList.add(new GameDownloadItem(4,AppUtil.getStringByName("app_button_has_downloaded_task")));
            for (DownloadInfo task : allTasks) {
                if(task.getState()==DownloadManager.FINISH){
                    if(new File(task.getTargetPath()).exists()){
                        dataList.add(new GameDownloadItem(2,task));
                    }else {
                        // A finished task whose APK is gone is removed from the manager and gets
                        // no row.
                        downloadManager.removeTask(task.getUrl());
                    }
                }else {
                    // 未完成的任务插到列表前面
                    dataList.add(0,new GameDownloadItem(1,task));
                }
            }
            dataList.add(0,new GameDownloadItem(3,AppUtil.getStringByName("app_button_downloading_task")));
        }
        return dataList;
    }

    private void refreshList() {
        // The adapter is cleared and refilled from the new list rather than updated item by item.
        taskItems=loadDownloadList();
        if (taskItems.size() > 0) {
            adapter.setNewData(null);
            adapter.addData(taskItems);
        } else {
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void onAllTaskEnd() {
        for (DownloadInfo task : allTasks) {
            if (task.getState() != DownloadManager.FINISH) {
                showToast("所有下载已结束，部分应用未完成下载");
                return;
            }
        }
        showToast("已完成所有下载任务");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), AppUtil.getStringByName("app_download_manager"), false, "", false, 0);
        BusHelper.register(this);
        setContentView(R.layout.activity_game_download);
        initViews();
    }

    @Subscriber(tag = "EVENT_DELETE_GAME_DOWN")
    public void onDelete(String dialogKey){
        if("DIALOG_ENSURE".equals(dialogKey)){
           // The bounds check skips a position that no longer exists in the adapter.
           if(selectedPosition>=0&&selectedPosition<adapter.getItemCount()){
               downloadManager.removeTask(adapter.getItem(selectedPosition).getDownloadInfo().getUrl());
               adapter.remove(selectedPosition);
               // Fewer than three rows means only the headers can remain, e.g. one task plus two
               // headers drops to two, so the list is rebuilt, which yields the empty view.
               if(adapter.getItemCount()<3){
                   refreshList();
               }
           }
        }
    }
    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
        super.onDestroy();
    }

    @Subscriber(tag = "EVENT_REFREASH_GAME_DOWN")
    public void onRefreash(int position) {
        refreshList();
    }

    /**
     * Rebuilding on each resume picks up tasks started, finished or removed on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }
}
