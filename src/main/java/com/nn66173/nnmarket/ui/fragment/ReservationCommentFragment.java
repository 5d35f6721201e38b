/*
 * Shows the comment list on the reservation detail screen, paged and optionally filtered by star
 * rating, for the attached activity's reservationId. Requests and results are decoupled through
 * EventBus HandlerEvents. Key 23 carries a page of comments, key 24 a new star filter, and key 25
 * a successful like toggle for a given position. The fragment registers with the bus on resume and
 * unregisters on pause, so these events are handled only while it is resumed. gameList, page and
 * starFilter are shared state that refresh, filter changes and load-more all read or reset.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.GameDetailAdapter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.OtherCommentEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.ui.view.CommentFilterView;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.constant.AppData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 预约GameDetail页面 - 评论详情列表
 */
public final class ReservationCommentFragment extends BaseFragment<ReservationDetailActivity> implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rcv_reservation_comment)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_reservation_comment)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.tv_comment_filter)
    TextView tv_comment_filter;
    @BindView(R.id.cl_reservation_comment_title)
    ConstraintLayout cl_reservation_comment_title;

    private List<GameDetailMulti> gameList;
    private GameDetailAdapter adapter;
    /**
     * Next page to request: reset to 1 on refresh, on a filter change or on an empty response, and
     * incremented after each non-empty page.
     */
    private int page = 1;
    /**
     * Empty-state view, set on the adapter when a response contains no comments.
     */
    private View emptyView;
    private View footerView;
    /**
     * The star filter of the rows shown ("0" for all), which load-more asks for again.
     */
    private String starFilter = "0";

    public static ReservationCommentFragment newInstance() {
        return new ReservationCommentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_comment;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        gameList = new ArrayList<>();
        adapter = new GameDetailAdapter(getContext(), gameList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        mRefresh.setEnableAutoLoadMore(true);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);

        emptyView = getLayoutInflater().inflate(R.layout.view_empty_comment, (ViewGroup) mRecycleView.getParent(), false);
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);

        findViewById(R.id.tv_comment_filter).setOnClickListener(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void initData() {
        // The first page always uses star "0"; reservationId is read from the attached
        // ReservationDetailActivity, so this fragment only works inside that activity.
        loadComments(((ReservationDetailActivity) getAttachActivity()).reservationId, page, "0");

    }


    @Subscribe
    public void myHandler(HandlerEvent handlerEvent) {
        switch (handlerEvent.getKey()) {
            case 23:
                // Key 23 carries a page from loadComments. An empty page shows the empty view and
                // leaves page at 1 without touching existing rows.
                OtherCommentEntity otherCommentEntity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), OtherCommentEntity.class);
                if (otherCommentEntity.getData().size() == 0) {
                    adapter.setEmptyView(emptyView);
                    page = 1;
                } else {

                    for (OtherCommentEntity.DataBean data : otherCommentEntity.getData()) {
                        // Each comment becomes a row of view type 5.
                        gameList.add(new GameDetailMulti(5, 4, data));
                    }

                    // is_page 0 marks the last page, so the footer is added and load-more stops;
                    // otherwise load-more stays as it was.
                    if (otherCommentEntity.getIs_page() == 0) {
                        adapter.removeAllFooterView();
                        adapter.addFooterView(footerView);
                        mRefresh.setEnableLoadMore(false);
                    }
                    page++;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 24:
                // Key 24 switches the star filter. The list is cleared and page 1 is requested
                // with the new value; starFilter keeps that value so later load-more calls ask for
                // matching rows.
                page = 1;
                gameList.clear();
                starFilter = handlerEvent.getExtraString();

                setStarFilterText(tv_comment_filter, handlerEvent.getExtraString());

                adapter.removeAllFooterView();
                adapter.notifyDataSetChanged();
                loadComments(((ReservationDetailActivity) getAttachActivity()).reservationId, page, handlerEvent.getExtraString());
                break;
            //点赞
            case 25:
                // Key 25 reports a successful like. The CheckBox has already flipped its checked
                // state on tap, so the count text moves by one in that direction; for example, "7"
                // with checked true becomes "8" and is_like becomes 1. A row that is off screen
                // returns null and is left unchanged.
                CheckBox checkBox = (CheckBox) adapter.getViewByPosition(mRecycleView, handlerEvent.getExtraInt(), R.id.cb_comment_other_like);
                if (checkBox != null) {
                    // Integer.parseInt throws NumberFormatException if the count text is not a
                    // plain integer.
                    checkBox.setText(String.valueOf(checkBox.isChecked() ? Integer.parseInt(checkBox.getText().toString()) + 1 : Integer.parseInt(checkBox.getText().toString()) - 1));
                    String count = checkBox.getText().toString();
                    if (checkBox.isChecked()) {
                        gameList.get(handlerEvent.getExtraInt()).getOtherComment().setIs_like(1);
                    } else {
                        gameList.get(handlerEvent.getExtraInt()).getOtherComment().setIs_like(0);
                    }
                    gameList.get(handlerEvent.getExtraInt()).getOtherComment().setCount(count);
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh drops any star filter and reloads page 1 for all stars, re-enabling load-more
        // that a last page may have disabled.
        page = 1;
        gameList.clear();
        starFilter = "0";
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        loadComments(((ReservationDetailActivity) getAttachActivity()).reservationId, page, "0");
        refreshLayout.finishRefresh();
        mRefresh.setEnableLoadMore(true);
    }

    /**
     * Uses the star filter of the rows shown, so the next page matches them.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadComments(((ReservationDetailActivity) getAttachActivity()).reservationId, page, starFilter);
        refreshLayout.finishLoadMore();
    }


    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Registers again in case onPause unregistered this fragment while it was hidden.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_filter:
                // Opens the star filter popup anchored under the tapped label, with no shadow.
                new XPopup.Builder(getContext())
                        .atView(v)
                        .hasShadowBg(false)
                        .asCustom(new CommentFilterView(getAttachActivity()))
                        .show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Maps "0" through "5" to the filter label text; any other string leaves the label unchanged.
     */
    private void setStarFilterText(TextView textView, String string) {
        switch (string) {
            case "0":
                textView.setText("全部");
                break;
            case "1":
                textView.setText("1星");
                break;
            case "2":
                textView.setText("2星");
                break;
            case "3":
                textView.setText("3星");
                break;
            case "4":
                textView.setText("4星");
                break;
            case "5":
                textView.setText("5星");
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

        // The clicked child is looked up by its own id and cast to CheckBox, so only the like box
        // is expected to fire here.
        final CheckBox checkBox = (CheckBox) adapter.getViewByPosition(mRecycleView, position, view.getId());
        if (checkBox != null) {
            // When logged out, the box is unchecked again because its tap already checked it, and
            // the user is sent to login without a request.
            if (!AppData.getInstance().isLogin()) {
                checkBox.setChecked(false);
                startActivity(LoginActivity.class);
            } else {
                toggleLike(gameList.get(position).getOtherComment().getId(), position, checkBox);
            }
        }

    }

    /**
     * 点赞
     *
     * @param id       评论id
     * @param position 位置
     * @param checkBox 点赞的CheckBox
     */
    private void toggleLike(String id, final int position, final CheckBox checkBox) {
        // Blocks further taps on this box while the request runs; a successful response makes it
        // clickable again.
        checkBox.setClickable(false);
        HttpParams params = new HttpParams();
        // The comment id is sent under the game_id key, together with type 1.
        params.put("game_id", id);
        params.put("type", 1);
        HttpClient.post(getContext(), URLConstant.URL.CLICK_LIKE, params, new HttpCallback() {
            @Override
            public void onError() {
                showError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                showComplete();
                checkBox.setClickable(true);
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    // A successful toggle posts key 25 with the row position, so the count and
                    // like state are updated in myHandler.
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 25, position));
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // HandlerEvents posted while paused, including responses to requests still running, are
        // not delivered to this fragment because these subscriptions are not sticky.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Registers before super.onResume so that events posted during resume handling can reach
        // this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    /**
     * 评论列表
     *
     * @param game_id 游戏ID
     * @param page    分页
     */
    private void loadComments(String game_id, int page, String star) {
        HttpParams params = new HttpParams();
        params.put("game_id", game_id);
        params.put("star", star);
        params.put("page", page);
        // A GET with game_id, star and page. A result of 0 toasts the server's desc; any other
        // result posts key 23 for myHandler, and the error state is cleared before either path.
        HttpClient.get(getContext(), URLConstant.URL.RESERVATION_COMMENT, params, new HttpCallback() {
            @Override
            public void onError() {
                showError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                showComplete();
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 23));

                }
            }
        });
    }


}
