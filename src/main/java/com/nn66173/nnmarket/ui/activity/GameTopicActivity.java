/*
 * Shows one game topic as a list: initView wires a RecommendAdapter to the shared recommendList
 * and registers for EventBus, then initData requests the topic with the intent's "id". A
 * successful reply is posted back as a HandlerEvent with key 3, and its subscriber turns it into
 * header, intro and game rows and adds a footer. Download events redraw the progress bar or button
 * of each visible game row whose download URL matches the event. Taps on a row's download widgets
 * start, cancel, install or open through the row's DownloadManager task. Tapping a game row opens
 * its detail page.
 */
package com.nn66173.nnmarket.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.okdownload.DownloadTask;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.RecommendAdapter;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.RecommendMulti;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.GameTopicEntity;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.widget.NumberProgressBar;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏专题页
 */
public final class GameTopicActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Assigned by GameTopicActivity_ViewBinding when the layout is bound, so it is only usable
     * from initView on.
     */
    @BindView(R.id.rcv_game_topic)
    RecyclerView mRecycleView;

    /**
     * Backing list of the adapter. No header view is added, so an adapter position indexes this
     * list directly in the click and event handlers.
     */
    private List<RecommendMulti> recommendList;
    private RecommendAdapter adapter;
    private View footerView;
    /**
     * Scratch fields overwritten on every click or download event; they hold only the most
     * recently touched row.
     */
    private DownloadTask downloadTask;
    private NumberProgressBar progressBar;
    private TextView downloadButton;
    private DownloadBean downloadBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_topic;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_game_topic;
    }

    @Override
    protected void initView() {
        // The list must exist before the adapter wraps it; rows are added to this same instance
        // later and shown via notifyDataSetChanged.
        recommendList = new ArrayList<>();
        adapter = new RecommendAdapter(this, recommendList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        adapter.openLoadAnimation();
        // The second call picks the alpha fade-in as the load animation.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        setTitle(getIntent().getStringExtra("name"));// 设置标题

        // Registers both @Subscribe handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    /**
     * 下载进度刷新
     */
    @Subscribe
    public void myHandler(DownloadEvent downloadEvent) {
        // Only type 7 rows hold a game and a download URL, so every other row is skipped.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getItemType() != 7) continue;

            // getViewByPosition returns null when the row is off screen; such a row is skipped and
            // shows the task's state when it is bound again.
            if (downloadEvent.getUrl().equals(recommendList.get(i).getGames().getDown_url())) {
                downloadButton = (TextView) adapter.getViewByPosition(mRecycleView, i, R.id.tv_game_topic_download);
                progressBar = (NumberProgressBar) adapter.getViewByPosition(mRecycleView, i, R.id.pb_game_topic_download);
                if (downloadButton == null || progressBar == null) continue;
                // Progress arrives as a string: exactly "100" switches to the install button,
                // otherwise it is parsed, e.g. "42" sets the bar to 42.
                if ("100".equals(downloadEvent.getProgress())) {
                    // 下载完成切换按钮
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setText(getString(R.string.install));
                    downloadButton.setTextColor(getResources().getColor(R.color.white));
                    downloadButton.setBackground(getResources().getDrawable(R.drawable.bg_install_radius_14dp));
                } else if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() == this) {
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(Integer.parseInt(downloadEvent.getProgress()));
                    if (downloadButton.getBackground() != getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp)) {
                        downloadButton.setBackgroundResource(R.drawable.bg_ripple_red_radius_14dp);
                    }
                }
            }
        }
    }

    /**
     * 专题数据返回后填充列表
     */
    @Subscribe
    public void myHandler(HandlerEvent handlerEvent) {
        // Key 3 is the value loadTopicDetail posts on success.
        if (handlerEvent.getKey() == 3) {
            GameTopicEntity bean = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), GameTopicEntity.class);
            // Row types: 5 is the header built from the whole topic data, 6 an intro text, 7 a
            // game; all rows share the second argument 4.
            recommendList.add(new RecommendMulti(5, 4, bean.getData()));
            // The loop runs over the intro list and reads the game at the same index. For example,
            // intros ["A", " "] with games [g1, g2] give header, A, g1, g2, because a blank intro
            // is dropped but its game still gets a row.
            for (int i = 0; i < bean.getData().getIntro().size(); i++) {
                if (!StringUtils.isTrimEmpty(bean.getData().getIntro().get(i))) {
                    recommendList.add(new RecommendMulti(6, 4, bean.getData().getIntro().get(i)));
                }
                if (bean.getData().getGames().get(i) != null)
                    recommendList.add(new RecommendMulti(7, 4, bean.getData().getGames().get(i)));

            }
            // The footer goes after all rows; notifyDataSetChanged redraws the whole list at once.
            adapter.addFooterView(footerView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The request is asynchronous; the footer inflated next is read only when the reply is
        // handled.
        loadTopicDetail(getIntent().getStringExtra("id"));
        // Inflated with the list's parent for layout params but not attached (false); the adapter
        // attaches it.
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);
    }

    /**
     * 专题详情
     */
    private void loadTopicDetail(String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        HttpClient.request(this, URLConstant.URL.TOPIC_DETAIL, params, new HttpCallback() {
            @Override
            public void onError() {
                loadData();
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                // prepareLoad runs before the result is checked, so it runs for both outcomes.
                prepareLoad();
                // A result of 0 shows the server's desc as a toast; any other value hands the
                // whole JSON to the key 3 subscriber.
                if (result.getInt("result") == 0) {
                    showShortToast(result.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(result, 3));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check skips unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks up the task by the tapped row's URL and builds a fresh DownloadBean from the row's
        // game on every tap.
        downloadTask = DownloadManager.getTask(recommendList.get(position).getGames().getDown_url());
        //对应位置子View
        downloadButton = (TextView) adapter.getViewByPosition(mRecycleView, position, R.id.tv_game_topic_download);
        progressBar = (NumberProgressBar) adapter.getViewByPosition(mRecycleView, position, R.id.pb_game_topic_download);
        downloadBean = new DownloadBean(recommendList.get(position).getGames().getId(), recommendList.get(position).getGames().getGame_icon(),
                recommendList.get(position).getGames().getGame_name(), recommendList.get(position).getGames().getDown_url(), recommendList.get(position).getGames().getApk_name());

        switch (view.getId()) {
            // Tapping the progress bar cancels the task and brings back the button with the go
            // label and style.
            case R.id.pb_game_topic_download:
                downloadTask.cancel();
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getResources().getString(R.string.go));
                downloadButton.setTextColor(getResources().getColor(R.color.download_background));
                downloadButton.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                break;
            case R.id.tv_game_topic_download:
                // The action is chosen by the button's current label text; a label that matches
                // none of these cases does nothing.
                switch (downloadButton.getText().toString()) {
                    case "下载":
                    case "继续":
                        // Starts the task with a listener built from the row's DownloadBean, and
                        // swaps the button for the progress bar.
                        downloadTask.enqueue(DownloadManager.createListener(downloadBean));
                        progressBar.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        break;
                    // A tap on pause also calls cancel() and keeps the progress bar showing.
                    case "暂停":
                        downloadTask.cancel();
                        progressBar.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        break;
                    case "安装":
                        // Installs the file the row's task downloaded.
                        com.blankj.utilcode.util.AppUtils.installApp(downloadTask.getFile());
                        break;
                    case "打开":
                        // Launches the installed app by the game's package name.
                        com.blankj.utilcode.util.AppUtils.launchApp(recommendList.get(position).getGames().getApk_name());
                        break;
                }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only game rows (type 7) open a detail page; taps on other rows do nothing.
        switch (adapter.getItemViewType(position)) {
            case 7:
                Intent intent = new Intent(this, GameDetailActivity.class);
                intent.putExtra("name", recommendList.get(position).getGames().getGame_name());
                // The game id goes through CacheDiskStaticUtils.put under "game_id" rather than the intent, so
                // GameDetailActivity must read it from there.
                CacheDiskStaticUtils.put("game_id", recommendList.get(position).getGames().getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Rebinds every game row, because progress events were not drawn while another activity
        // was on top.
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getItemType() == 7) {
                adapter.refreshNotifyItemChanged(i);
            }
        }
        // The rows are refreshed before super.onResume runs.
        super.onResume();
    }
}
