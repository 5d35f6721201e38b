/*
 * Shows an editor's recommendation page for one game: a header with icon, name, download count and
 * size, a download button that can also show open, install or progress, and a list built from two
 * server responses. loadCherishPage fetches the page and posts a HandlerEvent with key 4, then
 * calls loadLikeState, whose success posts key 14. myHandler handles both in that order, so the
 * key-14 step relies on cherishEntity having been set by key 4. Download progress arrives as
 * DownloadEvent on the same EventBus registration, which is dropped in onPause and made again in
 * onResume.
 */
package com.nn66173.nnmarket.ui.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.adapter.RecommendAdapter;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.RecommendMulti;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.EditorCherishEntity;
import com.nn66173.nnmarket.data.entity.EditorLikeEntity;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.widget.NumberProgressBar;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.constant.AppData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑页
 */
public final class EditorCherishActivity
        extends MyActivity
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rcv_editor_cherish)
    RecyclerView mRecycleView;
    @BindView(R.id.iv_cherish_game_icon)
    ImageView iv_gameIcon;
    @BindView(R.id.tv_cherish_game_name)
    TextView tv_gameName;
    @BindView(R.id.tv_cherish_game_info)
    TextView tv_gameInfo;
    @BindView(R.id.tv_cherish_game_download)
    TextView tv_download;
    @BindView(R.id.pb_cherish_game_download)
    NumberProgressBar pb_download;
    @BindView(R.id.cd_cherish_game_download)
    CardView cd_download;


    /**
     * Backing rows for recommendAdapter: position 0 holds the type-9 header, position 1 the
     * type-10 header, position 2 the type-11 like row, and each later position a type-12 entry
     * from cherishEntity.getMore(); onItemClick depends on this layout.
     */
    private List<RecommendMulti> recommendList;
    /**
     * Null until the key-4 response is parsed; the download handler, onResume and onViewClicked
     * skip their work while it is null.
     */
    private EditorCherishEntity cherishEntity;
    private RecommendAdapter recommendAdapter;
    /**
     * Page id from the launching intent's "id" extra; sent as "id" to the page request and as
     * reviews_id to the like-state request.
     */
    private String gameId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eidtor_cherish;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_editor_cherish;
    }

    @Override
    protected void initView() {
        recommendList = new ArrayList<>();
        // recommendList is handed to the adapter here and is later changed in myHandler, followed
        // by notifyDataSetChanged, so the adapter is never rebuilt.
        recommendAdapter = new RecommendAdapter(EditorCherishActivity.this, recommendList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditorCherishActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(recommendAdapter);
        //监听事件  item点击事件和子View点击事件
        recommendAdapter.setOnItemClickListener(this);
        recommendAdapter.setOnItemChildClickListener(this);
        //动画
        recommendAdapter.openLoadAnimation();
        recommendAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // These are the same "id" and "name" extras that onItemClick writes when it opens a
        // related entry in a new instance of this activity.
        gameId = getIntent().getStringExtra("id");
        setTitle(getIntent().getStringExtra("name"));
    }

    @Override
    protected void initData() {
        // EventBus throws if a subscriber registers twice, and onResume also registers, so both
        // places check first.
        if (!EventBus.getDefault().isRegistered(EditorCherishActivity.this)) {
            EventBus.getDefault().register(EditorCherishActivity.this);
        }
        // The header fills after the first response, but the list is only refreshed after the
        // second (like-state) response arrives.
        loadCherishPage(gameId);
    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(EditorCherishActivity.this)) {
            EventBus.getDefault().register(EditorCherishActivity.this);
        }
        // DownloadEvents posted while paused were not received because onPause unregistered, so
        // the button is rebuilt from the task's stored state; this is skipped until page data
        // exists.
        if (cherishEntity != null) {
            updateDownloadButton(cherishEntity);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(EditorCherishActivity.this)) {
            EventBus.getDefault().unregister(EditorCherishActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(EditorCherishActivity.this)) {
            EventBus.getDefault().unregister(EditorCherishActivity.this);
        }
    }

    /**
     * Matches the event to this page by download URL. A progress of "100" switches to the install
     * state. Any other value must parse as an integer and only updates the bar while this activity
     * is the top one; for example "45" hides the label and sets the bar to 45.
     */
    @Subscribe
    public void myHandler(DownloadEvent downloadEvent) {
        //防止被目标找不到项目崩溃
        if (cherishEntity == null) {
            return;
        }
        if (cherishEntity.getData().getDown_url().equals(downloadEvent.getUrl())) {
            if ("100".equals(downloadEvent.getProgress())) {
                tv_download.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.GONE);
                pb_download.setProgress(100);
                tv_download.setText(getString(R.string.install));
                tv_download.setTextColor(getResources().getColor(R.color.white));
                tv_download.setBackground(getResources().getDrawable(R.drawable.bg_install_radius_14dp));
            } else {
                //判断activity是否位于最顶端
                if (ActivityUtils.getTopActivity() == this) {
                    tv_download.setVisibility(View.GONE);
                    pb_download.setVisibility(View.VISIBLE);
                    pb_download.setProgress(Integer.parseInt(downloadEvent.getProgress()));

                    if (tv_download.getBackground() != getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp)) {
                        tv_download.setBackgroundResource(R.drawable.bg_ripple_red_radius_14dp);
                    }

                }
            }

        }

    }

    /**
     * 处理其他Event事件
     *
     * @param event
     */
    @Subscribe
    public void myHandler(HandlerEvent event) {
        // Keys match the posts made in this class: 4 is page data, 14 is like state, 12 is a like
        // toggle result; any other key is ignored.
        switch (event.getKey()) {
            case 4:
                cherishEntity = JsonParser.fromJson(event.getJsonObject().toString(), EditorCherishEntity.class);
                showGameInfo(cherishEntity);
                updateDownloadButton(cherishEntity);

                // Both header rows wrap the same entity and go in at fixed positions 0 and 1; the
                // adapter is not notified here, because the key-14 branch does that.
                RecommendMulti multi = new RecommendMulti(9, 4, cherishEntity);
                recommendList.add(0, multi);

                multi = new RecommendMulti(10, 4, cherishEntity);
                recommendList.add(1, multi);

                break;
            case 14:
                EditorLikeEntity likeEntity = JsonParser.fromJson(event.getJsonObject().toString(), EditorLikeEntity.class);

                multi = new RecommendMulti(11, 4, likeEntity);
                // Index 2 assumes key 4 has already filled positions 0 and 1.
                recommendList.add(2, multi);

                RecommendMulti moreMulti;

                // Each related entry is appended after the like row, so entry i ends up at list
                // position i + 3.
                List<EditorCherishEntity.MoreBean> cherishMoreBeans = cherishEntity.getMore();
                for (EditorCherishEntity.MoreBean bean : cherishMoreBeans) {
                    moreMulti = new RecommendMulti(12, 4, bean);
                    recommendList.add(moreMulti);
                }

                // One refresh covers every row added by keys 4 and 14.
                recommendAdapter.notifyDataSetChanged();
                break;
            case 12://点赞
                // The row is found again by the adapter position carried in the event; the null
                // check covers a row whose view cannot be obtained, in which case nothing changes.
                final CheckBox cb_like = (CheckBox) recommendAdapter.getViewByPosition(mRecycleView, event.getExtraInt(), R.id.cb_cherish_content_like);
                if (cb_like != null) {

                    // The tap has already toggled the box; the label and colour are brought in
                    // line with it only after the server accepts the change.
                    if (cb_like.isChecked()) {
                        cb_like.setText(R.string.liked);
                        cb_like.setTextColor(getResources().getColor(R.color.cherish_liked));
                    } else {
                        cb_like.setText(R.string.like);
                        cb_like.setTextColor(getResources().getColor(R.color.black));
                    }
                }


                break;
        }
    }

    /**
     * 加载游戏详情
     *
     * @param id
     */
    private void loadCherishPage(String id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", id);

        HttpClient.post(this, URLConstant.URL.EDITOR_CHERISH, httpParams, new HttpCallback() {
            @Override
            public void onFailure() {
                // On failure, loadData ends the loading state; the request is not repeated.
                EditorCherishActivity.this.loadData();
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                EditorCherishActivity.this.prepareLoad();
                // A result of 0 counts as an error: its desc is shown as a toast, nothing is
                // posted and the like state is never requested.
                if (result.getInt("result") == 0) {
                    EditorCherishActivity.this.showShortToast(result.getString("desc"));
                    return;
                }
                // Subscribers use EventBus's default thread mode, so this is handled on the
                // posting thread before loadLikeState is called, and cherishEntity is set by the
                // time key 14 arrives.
                EventBus.getDefault().post(new HandlerEvent(result, 4));
                //是否点赞和作者其他游戏在一起
                loadLikeState(id);
            }
        });
    }

    /**
     * 游戏详情信息
     *
     * @param cherishEntity
     */
    private void showGameInfo(EditorCherishEntity cherishEntity) {
        // The icon URL is the image base URL with the relative icon path appended; the info line
        // is the formatted download count, two spaces, then the apk size.
        ImageLoader.load(iv_gameIcon, URLConstant.APP_IMGS.concat(cherishEntity.getData().getGame_icon()));
        StringBuilder info = new StringBuilder();
        info.append(DataFormatter.formatCount(cherishEntity.getData().getDown_num())).append("  ").append(cherishEntity.getData().getApk_size());
        tv_gameName.setText(cherishEntity.getData().getGame_name());
        tv_gameInfo.setText(info);
    }

    /**
     * item除子View外点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only type-12 rows (related entries) navigate; plain clicks on header and like rows are
        // ignored.
        int key = recommendList.get(position).getItemType();
        if (key == 12) {
            Intent intent = new Intent(EditorCherishActivity.this, EditorCherishActivity.class);
            List<EditorCherishEntity.MoreBean> more = cherishEntity.getMore();
            // The first three rows are the two headers and the like row, so position 5 maps to
            // more index 2.
            int index = position - 3;
            intent.putExtra("name", more.get(index).getTitle());
            intent.putExtra("id", cherishEntity.getMore().get(index).getId());
            startActivity(intent);
        }
    }

    /**
     * item子View的点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int key = view.getId();
        if (key == R.id.cb_cherish_content_like) {
            CheckBox childCb = (CheckBox) recommendAdapter.getViewByPosition(mRecycleView, position, R.id.cb_cherish_content_like);
            // A logged-out tap has already toggled the box, so it is forced back to unchecked
            // before the login screen is opened.
            if (!AppData.getInstance().isLogin()) {
                if (childCb != null) {
                    childCb.setChecked(false);
                }
                startActivity(LoginActivity.class);
                return;
            }

            if (childCb != null) {
                // The id is read again from the intent, so it equals the gameId field.
                String gameId = getIntent().getStringExtra("id");
                clickLike(gameId, position, childCb);
            }
        }
    }

    /**
     * 点赞
     * 点赞和取消点赞
     *
     * @param gameId
     * @param position
     * @param likeClick
     */
    private void clickLike(String gameId, int position, CheckBox likeClick) {
        // The box stays unclickable until a successful response turns it back on, which blocks a
        // second request sent while the first is still pending.
        likeClick.setClickable(false);
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        // Same type value 2 as the like-state query in loadLikeState.
        httpParams.put("type", 2);
        HttpClient.post(this, URLConstant.URL.CLICK_LIKE, httpParams, new HttpCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                likeClick.setClickable(true);
                if (result.getInt("result") == 0) {
                    EditorCherishActivity.this.showShortToast(result.getString("desc"));
                    return;
                }
                // Carries the tapped position so the key-12 branch can find the same checkbox.
                EventBus.getDefault().post(new HandlerEvent(result, 12, position));
            }
        });

    }

    /**
     * 根据是否点赞更新UI
     * 判断当前游戏是否在点赞他的作品集合中
     *
     * @param reviewsId
     */
    private void loadLikeState(final String reviewsId) {
        HttpParams httpParams = new HttpParams();
        // The page id is sent here as reviews_id, while loadCherishPage sends it as id.
        httpParams.put("reviews_id", reviewsId);
        httpParams.put("type", 2);
        HttpClient.get(this, URLConstant.URL.EDITOR_PAGE_IS_LIKE, httpParams, new HttpCallback() {
            @Override
            public void onFailure() {
                EditorCherishActivity.this.showShortToast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                if (result.getInt("result") == 0) {
                    EditorCherishActivity.this.showShortToast(result.getString("desc"));
                    return;
                }
                EventBus.getDefault().post(new HandlerEvent(result, 14));

            }
        });
    }

    /**
     * 更新按钮状态
     *
     * @param cherishEntity
     */
    private void updateDownloadButton(EditorCherishEntity cherishEntity) {
        // Picks a button state from the task for the download URL and from whether the apk's
        // package is installed. An installed app gets open, a download never started gets
        // download, and a running one shows the progress bar. A completed file with a known status
        // gets install. A completed file whose status is UNKNOWN, or a download stopped partway,
        // gets the go label.
        DownloadTask task = DownloadManager.getTask(cherishEntity.getData().getDown_url());
        if (StatusUtil.isCompleted(task)) {
            //下载完成
            if (AppUtils.isAppInstalled(cherishEntity.getData().getApk_name())) {
                //已安装
                tv_download.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.GONE);
                tv_download.setText(getString(R.string.open));
                tv_download.setTextColor(getResources().getColor(R.color.download_background));
                tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_line_red_radius_90dp));
            } else {
                if (StatusUtil.getStatus(task) == StatusUtil.Status.UNKNOWN) {
                    tv_download.setVisibility(View.VISIBLE);
                    pb_download.setVisibility(View.GONE);
                    tv_download.setText(getString(R.string.go));
                    tv_download.setTextColor(getResources().getColor(R.color.download_background));
                    tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                } else {
                    //未安装
                    tv_download.setVisibility(View.VISIBLE);
                    pb_download.setVisibility(View.GONE);
                    tv_download.setText(getString(R.string.install));
                    tv_download.setTextColor(getResources().getColor(R.color.white));
                    tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_install_radius_14dp));
                }
            }
        } else {
            if (AppUtils.isAppInstalled(cherishEntity.getData().getApk_name())) {
                //已安装
                tv_download.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.GONE);
                tv_download.setText(getString(R.string.open));
                tv_download.setTextColor(getResources().getColor(R.color.download_background));
                tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_line_red_radius_90dp));
            } else {
                // If getInfo() is null, no download has started for this URL, so the plain download
                // button is shown.
                if (task.getInfo() == null) {
                    //没下载
                    tv_download.setVisibility(View.VISIBLE);
                    pb_download.setVisibility(View.GONE);
                    tv_download.setText(getString(R.string.download));
                    tv_download.setTextColor(getResources().getColor(R.color.white));
                    tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp));
                } else {
                    // Only the bar is made visible here; its value is left for the next
                    // DownloadEvent to set.
                    if (StatusUtil.getStatus(task) == StatusUtil.Status.RUNNING) {
                        //正在下载
                        pb_download.setVisibility(View.VISIBLE);
                        tv_download.setVisibility(View.GONE);
                    } else {
                        //未下载完成
                        tv_download.setVisibility(View.VISIBLE);
                        pb_download.setVisibility(View.GONE);
                        tv_download.setText(getString(R.string.go));
                        tv_download.setTextColor(getResources().getColor(R.color.download_background));
                        tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));

                    }
                }
            }
        }
    }

    /**
     * Single handler for the three clicked views, told apart by id; each branch returns early
     * until page data has loaded.
     */
    @OnClick({R.id.tv_cherish_game_download, R.id.pb_cherish_game_download, R.id.cd_cherish_game_info})
    public void onViewClicked(View view) {
        int key = view.getId();
        if (key == R.id.cd_cherish_game_info) {
            if (cherishEntity == null) {
                return;
            }
            Intent intent = new Intent(EditorCherishActivity.this, GameDetailActivity.class);
            intent.putExtra("name", cherishEntity.getData().getGame_name());
            // The game id goes through the disk cache under "game_id"; only the name travels in
            // the intent.
            com.blankj.utilcode.util.CacheDiskStaticUtils.put("game_id", cherishEntity.getData().getGame_id());
            startActivity(intent);
        } else if (key == R.id.pb_cherish_game_download) {
            if (cherishEntity == null) {
                return;
            }
            DownloadTask task = DownloadManager.getTask(cherishEntity.getData().getDown_url());
            // Tapping the running progress bar cancels the task and shows the same go label that
            // updateDownloadButton uses for a stopped download.
            task.cancel();
            tv_download.setText(getResources().getString(R.string.go));
            tv_download.setVisibility(View.VISIBLE);
            pb_download.setVisibility(View.GONE);
            tv_download.setTextColor(getResources().getColor(R.color.download_background));
            tv_download.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
        } else if (key == R.id.tv_cherish_game_download) {
            //防止加载时崩
            if (cherishEntity == null) {
                return;
            }
            DownloadTask task = DownloadManager.getTask(cherishEntity.getData().getDown_url());
            // Dispatches on the button's visible text, so the labels set from string resources in
            // this class must equal these literals; text that matches no case does nothing.
            switch (tv_download.getText().toString()) {
                case "继续":
                case "下载":
                    DownloadBean downLoadBean = new DownloadBean(cherishEntity.getData().getGame_id(), cherishEntity
                            .getData().getGame_icon(), cherishEntity.getData().getGame_name(), cherishEntity
                            .getData().getDown_url(), cherishEntity.getData().getApk_name());
                    // The task is enqueued with a listener built from the game's id, icon, name,
                    // download URL and package name.
                    task.enqueue(DownloadManager.createListener(downLoadBean));
                    break;
                case "打开":
                    AppUtils.launchApp(cherishEntity.getData().getApk_name());
                    break;
                case "安装":
                    // 任务存在，则安装该任务（任务已下载的情况下）
                    AppUtils.installApp(task.getFile());
                    break;

            }
        }
    }
}
