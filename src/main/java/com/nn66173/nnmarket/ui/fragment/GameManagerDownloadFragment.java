/*
 * Shows the downloads recorded in the disk-cached "mMap" map of DownloadBean entries and lets the
 * user start, pause, install, open or cancel each one, and updates rows live from DownloadEvent
 * posts. initView builds the adapter over downloadItems and registers with EventBus. Each resume
 * rebuilds downloadItems from the cache and prunes entries whose file is gone. The cache map, the
 * OkDownload breakpoint store and downloadItems are kept in step: a removal touches all three, and
 * an emptied map posts a sticky DownloadPointEvent(false). Click and event handlers index
 * downloadItems by adapter position.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.adapter.UserGameManagerAdapter;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.data.Multi.UserGameManagerMulti;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnsdk.util.KeyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own item and child-click listener, so every row tap reaches onItemClick or
 * onItemChildClick below.
 */
public final class GameManagerDownloadFragment extends BaseFragment<UserGameManagerActivity> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Filled by GameManagerDownloadFragment_ViewBinding from the layout view with this id, and set
     * back to null on unbind.
     */
    @BindView(R.id.rcv_game_manager_download_list)
    RecyclerView mRecycleView;

    public static GameManagerDownloadFragment newInstance() {
        return new GameManagerDownloadFragment();
    }

    private UserGameManagerAdapter adapter;
    /**
     * Rows in display order. The list is handed to the adapter once in initView and after that is
     * only changed in place: cleared and refilled on each resume, and shrunk when a download is
     * cancelled.
     */
    private List<UserGameManagerMulti> downloadItems;
    /**
     * Placeholder set by updateEmptyView when no rows remain. It is inflated once, with the
     * RecyclerView's parent supplying layout params only.
     */
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_manager_download;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        downloadItems = new ArrayList<>();
        adapter = new UserGameManagerAdapter(getContext(), downloadItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_download, (ViewGroup) mRecycleView.getParent(), false);
        // The isRegistered guard stops a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * Loading is left to the resume callbacks, so the list matches the cache each time the page
     * comes back.
     */
    @Override
    protected void initData() {

    }

    /**
     * Rebuilds downloadItems from the cached map. Each entry whose task file exists is inserted at
     * index 0, so rows appear in reverse of the map's order: entries A, B, C become rows C, B, A.
     * Entries without a file are pruned. The clear at the start keeps the calls from onResume and
     * onFragmentResume from doubling rows.
     */
    private void loadDownloadList() {
        downloadItems.clear();
        // An absent or empty map leaves the list empty and goes straight to the empty-view check.
        if (ObjectUtils.isNotEmpty(CacheDiskUtils.getInstance().getSerializable("mMap"))) {
            LinkedHashMap<String, DownloadBean> mMap = (LinkedHashMap<String, DownloadBean>) CacheDiskUtils.getInstance().getSerializable("mMap");
            Iterator iterator = mMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // The stored URL is turned into its OkDownload task, and the task's file path
                // decides whether the download still exists.
                DownloadTask task = DownloadManager.getTask(((DownloadBean) entry.getValue()).getUrl());
                if (FileUtils.isFileExists(task.getFile())) {
                    downloadItems.add(0, new UserGameManagerMulti(1, 4, (DownloadBean) entry.getValue()));
                } else {
                    // the downloaded file is gone: drop its breakpoint and its cached entry
                    OkDownload.with().breakpointStore().remove(task.getId());
                    // The map is re-read and saved back for each missing entry, so every removal
                    // is written to disk while mMap itself is left unchanged during iteration.
                    LinkedHashMap<String, DownloadBean> map = (LinkedHashMap<String, DownloadBean>) CacheDiskUtils.getInstance().getSerializable("mMap");
                    if (map.size() > 0) {
                        // Entries are keyed by KeyUtils.toKey of the URL, so removal uses the same
                        // key form.
                        map.remove(KeyUtils.toKey(task.getUrl()));
                        CacheDiskUtils.getInstance().put("mMap", map);
                    }
                    if (map.size() == 0) {
                        // Once the cached map is empty, the download dot event is posted.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new DownloadPointEvent(false));
                    }
                }
            }
        }
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the placeholder only when downloadItems is empty. A non-empty list leaves the adapter's
     * empty view as it was.
     */
    private void updateEmptyView(){
        if (downloadItems.size() == 0)
            adapter.setEmptyView(emptyView);
    }

    /**
     * Runs on the posting thread, since no threadMode is given, and edits the matching row's views
     * directly instead of rebinding it. Rows that are not laid out return null from
     * getViewByPosition, and those rows are skipped.
     */
    @org.greenrobot.eventbus.Subscribe
    public void myHandler(DownloadEvent downloadEvent){
        String url;
        ProgressBar pb;
        Button btn;
        TextView tv;
        for (int i = 0; i < downloadItems.size(); i++) {
            url = downloadItems.get(i).getDownloadBean().getUrl();
            if (url.equals(downloadEvent.getUrl())) {
                pb = (ProgressBar) adapter.getViewByPosition(mRecycleView, i, R.id.pb_manager_download);
                btn = (Button) adapter.getViewByPosition(mRecycleView, i, R.id.btn_manager_download);
                tv = (TextView) adapter.getViewByPosition(mRecycleView,i,R.id.tv_manager_download_size);
                // A progress of exactly "100" switches the row to its completed state: size text
                // replaced, bar hidden, button turned into install. Any other non-null progress
                // updates the text and bar only while this fragment's activity is the top
                // activity.
                if ("100".equals(downloadEvent.getProgress()) && tv != null && pb != null && btn != null) {
                    tv.setText(getString(R.string.download_completed));
                    pb.setVisibility(View.GONE);
                    pb.setProgress(100);
                    btn.setText(getString(R.string.install));
                    btn.setTextColor(getResources().getColor(R.color.white));
                    btn.setBackgroundResource(R.drawable.bg_ripple_install_radius_14dp);
                }
                else if((downloadEvent.getProgress() != null) && (com.blankj.utilcode.util.ActivityUtils.getTopActivity() == getAttachActivity())){
                    if (tv != null && pb != null) {
                        tv.setText(DataFormatter.formatTaskSize(downloadEvent.getTask()));
                        // Progress comes as a decimal string, so "42" sets the bar to 42. parseInt
                        // throws on a non-numeric value.
                        pb.setProgress(Integer.parseInt(downloadEvent.getProgress()));
                    }
                }
            }
        }
    }

    /**
     * Reloads before calling the base class. When onResume also runs on the same return, the list
     * is rebuilt twice, and the clear in loadDownloadList keeps that harmless.
     */
    @Override
    protected void onFragmentResume() {
        loadDownloadList();
        super.onFragmentResume();
    }

    /**
     * Unregisters so that DownloadEvent posts no longer reach this fragment's views after destroy.
     * It pairs with the register in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        loadDownloadList();
        super.onResume();
    }

    /**
     * The task is looked up from the row's URL before any branch runs. The live Button is fetched
     * so the action can be chosen by its visible text. If the row's view is unavailable, the tap
     * does nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final DownloadTask task = DownloadManager.getTask(downloadItems.get(position).getDownloadBean().getUrl());
        Button btn = (Button) this.adapter.getViewByPosition(mRecycleView, position, R.id.btn_manager_download);
        switch (view.getId()) {
            case R.id.btn_manager_download:
                if (btn != null) {
                    // The case is chosen by comparing the button's text with fixed labels. The
                    // text set from R.string.pause and R.string.go here, and from R.string.install
                    // in myHandler, has to equal these literals for the next tap to reach the
                    // intended case.
                    switch (btn.getText().toString()) {
                        case "下载":
                        case "继续":
                            // Starts the task with a listener from DownloadManager built around
                            // this row's bean.
                            task.enqueue(DownloadManager.createListener(downloadItems.get(position).getDownloadBean()));
                            btn.setText(getResources().getString(R.string.pause));
                            btn.setTextColor(getResources().getColor(R.color.download_background));
                            btn.setBackgroundResource(R.drawable.bg_line_red_radius_90dp);
                            break;
                        case "暂停":
                            // Only cancels the transfer and keeps its breakpoint, unlike the
                            // cancel-download path, so a later enqueue can continue from there.
                            task.cancel();
                            btn.setText(getResources().getString(R.string.go));
                            btn.setTextColor(getResources().getColor(R.color.download_background));
                            btn.setBackgroundResource(R.drawable.bg_ripple_go_radius_14dp);
                            break;
                        case "安装":
                            com.blankj.utilcode.util.AppUtils.installApp(task.getFile());
                            break;
                        case "打开":
                            // The bean's apk_name is used as the package name to launch.
                            com.blankj.utilcode.util.AppUtils.launchApp(downloadItems.get(position).getDownloadBean().getApk_name());
                            break;
                    }
                }
                break;

            // The dialog wording depends on whether OkDownload reports the task as completed.
            // Nothing is removed unless the user confirms.
            case R.id.btn_manager_cancel_download:
                if (btn != null) {
                    String dialogContent;
                    if (StatusUtil.isCompleted(task)) {
                        dialogContent = getResources().getString(R.string.cancel_complete_download_tip);
                    } else {
                        dialogContent = getResources().getString(R.string.cancel_download_tip);
                    }
                    new ConfirmDialogBuilder(getAttachActivity())
                            .setMessage(dialogContent)
                            .setListener(new ConfirmDialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // The task is stopped first, then its breakpoint and file are
                                    // removed, and then the row and its cache entry go.
                                    task.cancel();
                                    OkDownload.with().breakpointStore().remove(task.getId());
                                    FileUtils.delete(task.getFile());
                                    // position was captured at tap time and is used after the
                                    // dialog closes, so it assumes the list has not changed while
                                    // the dialog was open.
                                    downloadItems.remove(position);
                                    GameManagerDownloadFragment.this.adapter.notifyItemRemoved(position);
                                    LinkedHashMap<String, DownloadBean> map = (LinkedHashMap<String, DownloadBean>) CacheDiskUtils.getInstance().getSerializable("mMap");
                                    if (map.size() > 0) {
                                        map.remove(KeyUtils.toKey(task.getUrl()));
                                        CacheDiskUtils.getInstance().put("mMap", map);
                                    }
                                    // An emptied map posts the same sticky
                                    // DownloadPointEvent(false) as the prune path in
                                    // loadDownloadList.
                                    if (map.size() == 0) {
                                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new DownloadPointEvent(false));
                                    }
                                    updateEmptyView();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            }).show();
                }
                // Runs as soon as show() returns, before the user chooses, so it sees the list as
                // it was at tap time. onConfirm calls it again after the removal.
                updateEmptyView();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail page for the tapped row and passes the game name as an Intent extra.
        Intent intent = new Intent(getAttachActivity(), GameDetailActivity.class);
        // The game id goes through the util's CacheDiskStaticUtils.put store, not the Intent, so GameDetailActivity
        // must read it from there.
        intent.putExtra("name", downloadItems.get(position).getDownloadBean().getName());
        com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_id",
                downloadItems.get(position).getDownloadBean().getId());
        startActivity(intent);
    }
}
