/*
 * Runs the game search screen: a typed keyword is sent to the search endpoint, and a successful
 * response comes back as a HandlerEvent that rebuilds gameList and redraws the list. Download
 * progress and reservation changes also arrive as EventBus events, matched to rows by download URL
 * or game id and applied to on-screen views or row models. Row taps open a detail screen, and row
 * button taps start, install, open or cancel downloads or reserve and unreserve a game. Game and
 * reservation ids pass to other screens through disk cache keys. One hidden keyword toggles a
 * cached environment flag instead of searching.
 */
package com.nn66173.nnmarket.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.okdownload.DownloadTask;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.adapter.GameListAdapter;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameListMulti;
import com.nn66173.nnmarket.data.bean.DownloadBean;
import com.nn66173.nnmarket.data.entity.GameListEntity;
import com.nn66173.nnmarket.data.entity.ReservationResultEntity;
import com.nn66173.nnmarket.event.DownloadEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnmarket.ui.view.ReservationDialogView;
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
 * The activity listens for its own editor actions, row clicks and row-child clicks, and gets
 * results through EventBus, so it must be registered before those events are posted.
 */
public final class GameSearchActivity extends MyActivity implements TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.cl_game_search_title)
    ConstraintLayout rl_title;
    @BindView(R.id.iv_game_search_back)
    ImageView iv_back;
    @BindView(R.id.iv_game_search_action)
    ImageView iv_search;
    @BindView(R.id.et_game_search_content)
    EditText et_content;
    @BindView(R.id.rcv_game_search)
    RecyclerView mRecyclerView;

    /**
     * Row models for the adapter; myHandler(HandlerEvent) rebuilds them, and every click and event
     * handler indexes them by adapter position.
     */
    private List<GameListMulti> gameList;
    private GameListAdapter adapter;
    /**
     * Inflated once in initView and handed to the adapter only when a search returns zero rows.
     */
    private View emptyView;

    @OnClick({R.id.iv_game_search_back, R.id.iv_game_search_action})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.iv_game_search_back:
                onBackPressed();
                break;
            case R.id.iv_game_search_action:
                // A hidden keyword toggles the test environment host instead of searching
                if (getInputText(et_content).equals("debug66173")) {
                    String str = "";
                    // Only a stored "false" switches to "true"; any other stored value switches to
                    // "false".
                    if (CacheDiskUtils.getInstance().getString("DEBUG_ENVIRONMENT").equals("false")) {
                        CacheDiskUtils.getInstance().put("DEBUG_ENVIRONMENT", "true");
                        str = "测试环境HOST已启用，重启生效";
                    } else {
                        CacheDiskUtils.getInstance().put("DEBUG_ENVIRONMENT", "false");
                        str = "测试环境HOST已关闭，重启生效";
                    }
                    // The message says the change applies after a restart; confirming relaunches
                    // the app, and cancelling keeps the new value stored.
                    Dialog dialog = new ConfirmDialogBuilder(getContext())
                            .setMessage(str)
                            .setConfirm("重启")
                            .setListener(new ConfirmDialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    AppUtils.relaunchApp(true);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    search(getInputText(et_content));
                }
                break;
        }
    }

    /**
     * Sends the keyword as the "keywords" parameter. A non-zero "result" is forwarded as a
     * HandlerEvent with key 0 so the list is rebuilt on the EventBus path; a zero result toasts
     * "desc" and, like a network error, calls loadData.
     */
    private void search(String keyword) {
        HttpParams params = new HttpParams();
        params.put("keywords", keyword);
        HttpClient.get(this, URLConstant.URL.SEARCH_GAME, params, new HttpCallback() {
            @Override
            public void onError() {
                loadData();
            }

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getInt("result") != 0) {
                    EventBus.getDefault().post(new HandlerEvent(object, 0));
                } else {
                    showShortToast(object.getString("desc"));
                    loadData();
                }
            }
        });
    }


    /**
     * Posts the game id. A zero "result" only toasts the server "desc"; any other result also
     * posts a ReservationEvent with the response, id and row position, which actionReservation
     * applies.
     */
    private void cancelReservation(String id, int position) {
        HttpParams params = new HttpParams();
        params.put("game_id", id);
        HttpClient.post(this, URLConstant.URL.CANCEL_RESERVATION, params, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getInt("result") == 0) {
                    showShortToast(object.getString("desc"));
                } else {
                    showShortToast(object.getString("desc"));
                    EventBus.getDefault().post(new ReservationEvent(object, id, position));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_search;
    }

    @Override
    protected void initView() {
        // BarUtils.addMarginTopEqualStatusBarHeight(rl_title) is applied to the title bar before the list is set up.
        BarUtils.addMarginTopEqualStatusBarHeight(rl_title);
        gameList = new ArrayList<>();
        adapter = new GameListAdapter(this, gameList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        adapter.openLoadAnimation();
        // The second call picks the alpha fade-in as the row appear animation.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // Focus goes to the input, and the IME search action or Enter then reaches onEditorAction.
        et_content.requestFocus();
        et_content.setOnEditorActionListener(this);

        // Inflated against the list's parent with attachToRoot false, so it takes that parent's
        // layout params without being added yet.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_search, (ViewGroup) mRecyclerView.getParent(), false);

        // Registration comes last, after gameList exists. A sticky RefreshUserInfo delivered at
        // this point finds an empty list and starts no search.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and its released views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Sticky, so the latest RefreshUserInfo is also delivered at registration. Only a list already
     * showing results is cleared, has its footers removed and is searched again with the current
     * text; for example, logging in after a search that gave 5 rows refetches them.
     */
    @Subscribe(sticky = true)
    public void LoginEvent(RefreshUserInfo event) {
        if (gameList != null && gameList.size() > 0) {
            gameList.clear();
            adapter.removeAllFooterView();
            adapter.notifyDataSetChanged();
            search(getInputText(et_content));
        }
    }


    @Subscribe
    public void myHandler(HandlerEvent handlerEvent) {
        // Key 0 marks results posted by search(); other keys are ignored here.
        if (handlerEvent.getKey() == 0) {
            GameListEntity gameListEntity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), GameListEntity.class);
            gameList.clear();
            for (GameListEntity.DataBean bean : gameListEntity.getData()) {
                // Item type 2 for appointment games, 1 for ordinary games
                if ("1".equals(bean.getIs_appointment())) {
                    gameList.add(new GameListMulti(2, 4, bean));
                } else {
                    gameList.add(new GameListMulti(1, 4, bean));
                }
            }
            // Zero rows shows emptyView; otherwise prepareLoad runs, and notifyDataSetChanged then
            // redraws the list.
            if (gameList.size() == 0) {
                adapter.setEmptyView(emptyView);
            } else {
                prepareLoad();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void myHandler(DownloadEvent event) {
        // Rows are matched by download URL, so every row with that URL is updated.
        for (int i = 0; i < gameList.size(); i++) {
            if (event.getUrl().equals(gameList.get(i).getGame().getDown_url())) {
                final TextView downloadButton = (TextView) adapter.getViewByPosition(mRecyclerView, i, R.id.tv_game_list_download);
                final NumberProgressBar downloadProgress = (NumberProgressBar) adapter.getViewByPosition(mRecyclerView, i, R.id.pb_game_list_download);
                // Progress arrives as a string; "100" switches the row to the install state even
                // when another screen is on top.
                if ("100".equals(event.getProgress())) {
                    if (downloadButton != null && downloadProgress != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        downloadButton.setText(getString(R.string.install));
                        downloadProgress.setProgress(100);
                        downloadButton.setBackgroundResource(R.drawable.bg_ripple_install_radius_14dp);
                    }
                } else {
                    // Intermediate progress is skipped while another activity is in front.
                    if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != this) {
                        continue;
                    }

                    // Both views are null when the row is not bound on screen, and the row then
                    // keeps its old look until it is rebound.
                    if (downloadButton != null && downloadProgress != null) {
                        downloadButton.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(Integer.parseInt(event.getProgress()));
                        if (downloadButton.getBackground() != getResources().getDrawable(R.drawable.bg_ripple_red_radius_14dp)) {
                            downloadButton.setBackgroundResource(R.drawable.bg_ripple_red_radius_14dp);
                        }
                    }
                }
            }
        }
    }

    /**
     * extraInt is the row position sent with the event. An out-of-range position (7 with 5 rows)
     * or a row whose id no longer matches falls back to scanning all rows by id and redrawing each
     * match with notifyItemChanged. A matching position instead patches that row's model and, if
     * the row is on screen, its count text and button.
     */
    @Subscribe
    public void actionReservation(ReservationEvent reservationEvent) {
        ReservationResultEntity reservationResultEntity = JsonParser.fromJson(reservationEvent.getJsonObject().toString(),
                ReservationResultEntity.class);
        final Button reservationButton;
        final TextView countText;
        if (reservationEvent.getExtraInt() >= gameList.size()) {
            for (int i = 0; i < gameList.size(); i++) {
                if (reservationEvent.getId().equals(gameList.get(i).getGame().getId())) {
                    gameList.get(i).getGame().setIs_order(reservationResultEntity.getData().getIs_order());
                    gameList.get(i).getGame().setBenefits_num(reservationResultEntity.getData().getBenefits_num());
                    adapter.getData().get(i).getGame().setIs_order(reservationResultEntity.getData().getIs_order());
                    adapter.getData().get(i).getGame().setBenefits_num(reservationResultEntity.getData().getBenefits_num());
                    adapter.notifyItemChanged(i);
                }
            }
        } else {
            if (gameList.get(reservationEvent.getExtraInt()).getGame().getId().equals(reservationEvent.getId())) {
                reservationButton = (Button) adapter.getViewByPosition(mRecyclerView,
                        reservationEvent.getExtraInt(), R.id.btn_manager_reservation);
                countText = (TextView) adapter.getViewByPosition(mRecyclerView,
                        reservationEvent.getExtraInt(), R.id.tv_manager_reservation_count);
                // is_order 0 means not reserved and puts the button back in the red reservation
                // state; any other value shows the gray already-reserved state.
                if (reservationResultEntity.getData().getIs_order() == 0) {
                    gameList.get(reservationEvent.getExtraInt()).getGame().setIs_order(reservationResultEntity.getData().getIs_order());
                    gameList.get(reservationEvent.getExtraInt()).getGame().setBenefits_num(reservationResultEntity.getData().getBenefits_num());
                    if (countText != null && reservationButton != null) {
                        countText.setText(DataFormatter.formatCount(reservationResultEntity.getData().getBenefits_num()));
                        reservationButton.setBackground(getResources().getDrawable(R.drawable.bg_ripple_red_radius_90dp));
                        reservationButton.setText(getResources().getString(R.string.reservation));
                    }
                } else {
                    // The row model is updated whether or not the row views are on screen.
                    gameList.get(reservationEvent.getExtraInt()).getGame().setIs_order(reservationResultEntity.getData().getIs_order());
                    gameList.get(reservationEvent.getExtraInt()).getGame().setBenefits_num(reservationResultEntity.getData().getBenefits_num());
                    if (countText != null && reservationButton != null) {
                        countText.setText(DataFormatter.formatCount(reservationResultEntity.getData().getBenefits_num()));
                        reservationButton.setBackground(getResources().getDrawable(R.drawable.bg_ripple_gray_radius_18dp));
                        reservationButton.setText(getResources().getString(R.string.reservation_already));
                    }
                }
            } else {
                for (int i = 0; i < gameList.size(); i++) {
                    if (reservationEvent.getId().equals(gameList.get(i).getGame().getId())) {
                        gameList.get(i).getGame().setIs_order(reservationResultEntity.getData().getIs_order());
                        gameList.get(i).getGame().setBenefits_num(reservationResultEntity.getData().getBenefits_num());
                        adapter.getData().get(i).getGame().setIs_order(reservationResultEntity.getData().getIs_order());
                        adapter.getData().get(i).getGame().setBenefits_num(reservationResultEntity.getData().getBenefits_num());
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers Enter from a hardware keyboard; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            search(getInputText(et_content));
            return true;
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // The task is looked up from the row's URL for every child click, before the clicked id is
        // checked.
        DownloadTask task = DownloadManager.getTask(gameList.get(position).getGame().getDown_url());
        // getViewByPosition gives null for a row that is not laid out, so each view use is
        // guarded.
        final TextView downloadButton = (TextView) adapter.getViewByPosition(mRecyclerView, position, R.id.tv_game_list_download);
        final NumberProgressBar downloadProgress = (NumberProgressBar) adapter.getViewByPosition(mRecyclerView, position, R.id.pb_game_list_download);
        switch (id) {
            case R.id.tv_game_list_download:
                if (downloadButton != null) {
                    downloadButton.setTextColor(getResources().getColor(R.color.white));
                    String action = downloadButton.getText().toString();
                    // The button's current label picks the action. The pause, download and
                    // continue labels enqueue the task with a DownloadBean built from the row, the
                    // install label installs the task's file, and the open label launches the app
                    // by its package name.
                    switch (action) {
                        case "暂停":
                        case "下载":
                        case "继续":
                            if (downloadProgress != null) {
                                downloadProgress.setVisibility(View.VISIBLE);
                            }
                            downloadButton.setVisibility(View.GONE);
                            task.enqueue(DownloadManager.createListener(new DownloadBean(gameList.get(position).getGame().getId(),
                                    gameList.get(position).getGame().getGame_icon(),
                                    gameList.get(position).getGame().getGame_name(),
                                    gameList.get(position).getGame().getDown_url(),
                                    gameList.get(position).getGame().getApk_name())));
                            break;
                        case "安装":
                            AppUtils.installApp(task.getFile());
                            break;
                        case "打开":
                            AppUtils.launchApp(gameList.get(position).getGame().getApk_name());
                            break;
                    }
                }
                break;
            // Tapping the progress bar cancels the task and restores the button with the go label,
            // text color and background.
            case R.id.pb_game_list_download:
                task.cancel();
                if (downloadButton != null && downloadProgress != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                    downloadButton.setText(getResources().getString(R.string.go));
                    downloadButton.setTextColor(getResources().getColor(R.color.download_background));
                    downloadButton.setBackground(getResources().getDrawable(R.drawable.bg_ripple_go_radius_14dp));
                }
                break;
            case R.id.btn_manager_reservation:
                // A logged-out user is sent to LoginActivity and nothing else happens.
                if (!AppData.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                if (gameList.get(position).getGame().getIs_order() == 0) {
                    // The popup gets no id or position; both are stored under these cache keys
                    // instead.
                    CacheDiskStaticUtils.put("reservation_id", gameList.get(position).getGame().getId());
                    CacheDiskStaticUtils.put("reservation_position", position);
                    XPopup.Builder builder = new XPopup.Builder(GameSearchActivity.this)
                            .hasShadowBg(true);
                    ReservationDialogView reservationDialogView = new ReservationDialogView(GameSearchActivity.this);
                    builder.asCustom(reservationDialogView).show();
                } else {
                    // For an already reserved game, confirming calls cancelReservation with the
                    // row's id and position.
                    new ConfirmDialogBuilder(GameSearchActivity.this)
                            .setMessage(R.string.reservation_undo_tip)
                            .setListener(new ConfirmDialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    cancelReservation(gameList.get(position).getGame().getId(), position);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            }).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        // Appointment games open ReservationDetailActivity and other games open
        // GameDetailActivity. Ids go through the disk cache, and only the name goes as an Intent
        // extra.
        if ("1".equals(gameList.get(position).getGame().getIs_appointment())) {
            intent = new Intent(this, ReservationDetailActivity.class);
            CacheDiskStaticUtils.put("reservation_id", gameList.get(position).getGame().getId());
            CacheDiskStaticUtils.put("reservation_position", position);
        } else {
            intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("name", gameList.get(position).getGame().getGame_name());
            CacheDiskStaticUtils.put("game_id", gameList.get(position).getGame().getId());
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Rebinds every row when the screen returns, so rows are redrawn from current data after
        // another screen was in front and intermediate progress was skipped.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Returns 0 rather than a view id; this screen's title row is the bound rl_title.
     */
    @Override
    protected int getToolbarId() {
        return 0;
    }
}
