/*
 * Shows a game's comments inside GameDetailActivity: the signed-in user's own comment first, then
 * a filter header, other users' comments loaded page by page, and a footer line. Each request
 * posts its JSON result as a HandlerEvent with a numeric key, and myHandler routes it to
 * showMyComment, showOtherComments or the delete and like updates. Results are therefore handled
 * only while the fragment is registered with EventBus, from initView or resume until pause or
 * destroy. page, isPage and starFilter carry paging and filter state between requests, and
 * disk-cache keys link steps across screens.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.app.Dialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.adapter.GameDetailAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.MyCommentEntity;
import com.nn66173.nnmarket.data.entity.OtherCommentEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.view.CommentFilterView;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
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

public final class GameCommentFragment extends BaseFragment<GameDetailActivity>
        implements BaseQuickAdapter.OnItemChildClickListener,
        OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rcv_comment_list)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_comment_list)
    SmartRefreshLayout mRefresh;
    private GameDetailAdapter adapter;
    /**
     * Items given to GameDetailAdapter: an optional own-comment item (type 6) at index 0, a filter
     * header (type 4), other comments (type 5) and a trailing footer (type 15). Changes are made
     * here and then announced to the adapter.
     */
    private List<GameDetailMulti> dataList = new ArrayList<>();
    /**
     * Next page to request. showOtherComments increments it after each handled response, so once
     * page 1 is shown, the next onLoadMore asks for page 2.
     */
    private int page = 1;
    /**
     * Last is_page value: 1 means more pages, 0 means the last page, and -1 means no data or
     * nothing loaded yet. It selects the footer in updateFooter.
     */
    private int isPage = -1; // # 用来判断是否还有更多
    /**
     * Star filter sent with each request; "0" is the unfiltered state that onRefresh restores.
     */
    private String starFilter = "0";
    /**
     * These write-comment controls live in the host activity's layout and are looked up in
     * initView. They can be null, so each use checks them first.
     */
    private CardView writeCommentCard;
    private TextView writeCommentText;
    private ImageView writeCommentBg;
    private View emptyView;

    public static GameCommentFragment newInstance() {
        return new GameCommentFragment();
    }

    /**
     * 显示我的评论
     *
     * @param myCommentEntity 我的评论实体
     */
    private void showMyComment(MyCommentEntity myCommentEntity) {
        // With no own comment, the write button is enabled again. If the unfiltered view also has
        // no data, the empty view replaces the list.
        if (myCommentEntity.getData() == null) {
            setWriteCommentState();
            if (isPage == -1 && starFilter.equals("0")) {
                dataList.clear();
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(emptyView);
            }
        } else {
            setCommentedState();
            // Cached for onItemChildClick, which sends this id when the own comment's like box is
            // tapped.
            CacheDiskStaticUtils.put("comment_id", myCommentEntity.getData().getId());
            // Drops an older own-comment item so only one sits at index 0, the position case 11 of
            // myHandler relies on.
            if (dataList.size() > 0 && dataList.get(0).getItemType() == 6) {
                dataList.remove(0);
            }
            // With nothing else loaded, a header is added so updateFooter has an item to attach
            // the no-data footer after.
            if (dataList.size() == 0) {
                isPage = -1;
                dataList.add(new GameDetailMulti(4, 4, starFilter));
            }
            updateFooter(isPage);
            // Inserted after the footer update, so the own comment goes to the front while the
            // footer stays last.
            dataList.add(0, new GameDetailMulti(6, 4, myCommentEntity.getData()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示其他人的评论
     *
     * @param otherCommentEntity 其他人的评论实体
     */
    private void showOtherComments(OtherCommentEntity otherCommentEntity) {
        // A first page replaces the list: the own-comment item is carried over, the own comment is
        // requested again, and the filter header follows it.
        if (page == 1) {
            // # 保留自己的评论
            GameDetailMulti myCommentMulti = null;
            for (GameDetailMulti multi : dataList) {
                if (multi.getItemType() == 6) {
                    myCommentMulti = multi;
                    break;
                }
            }
            dataList.clear();
            if (ObjectUtils.isNotEmpty(myCommentMulti)) {
                dataList.add(0, myCommentMulti);
            }
            // The own comment's answer arrives later as key 8, and showMyComment replaces the
            // carried item.
            loadMyComment(getAttachActivity().gameId);
            dataList.add(new GameDetailMulti(4, 4, starFilter));
        }
        if (otherCommentEntity.getData() != null) {
            isPage = otherCommentEntity.getIs_page();
            GameDetailMulti item;
            for (OtherCommentEntity.DataBean dataBean : otherCommentEntity.getData()) {
                item = new GameDetailMulti(5, 4, dataBean);
                dataList.add(item);
            }
            updateFooter(isPage);
            adapter.notifyDataSetChanged();
        } else {
            isPage = -1;
            // When the user is logged out and the unfiltered first page has no data, the empty
            // view is shown and the method returns without advancing page.
            if (page == 1 && !AppData.getInstance().isLogin() && starFilter.equals("0")) {
                dataList.clear();
                adapter.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
                mRefresh.setEnableLoadMore(false);
                return;
            }

            if (dataList.size() > 0) {
                updateFooter(isPage);
            }

            // && binds tighter than ||, so this redraws for a later page under a filter, or
            // whenever the user is logged out.
            if (page != 1 && !starFilter.equals("0") || !AppData.getInstance().isLogin()) {
                adapter.notifyDataSetChanged();
            }
            mRefresh.setEnableLoadMore(false);
        }
        // Advances for every response that gets past the early return, empty ones included.
        ++page;
    }

    /**
     * 加载我的评论
     *
     * @param gameId 游戏id
     */
    private void loadMyComment(String gameId) {
        // A logged-out user has no own comment to fetch, so only the write button is enabled.
        if (!AppData.getInstance().isLogin()) {
            setWriteCommentState();
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        HttpClient.request(getContext(), URLConstant.URL.MY_COMMENT, httpParams,
                new HttpCallback() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        hideLoading();
                        // A result of 0 is a failure, and its desc is shown; any other value is
                        // posted as key 8 for myHandler.
                        if (jsonObject.getInt("result") == 0) {
                            toast(jsonObject.getString("desc"));
                        } else {
                            EventBus.getDefault().post(new HandlerEvent(jsonObject, 8));
                        }
                    }
                });
    }

    /**
     * 删除自己的评论
     *
     * @param gameId    游戏id
     * @param position  位置索引
     */
    private void deleteComment(String gameId, int position) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        httpParams.put("type", 1);
        HttpClient.request(getContext(), URLConstant.URL.DELETE_COMMENT, httpParams,
                new HttpCallback() {

                    @Override
                    public void onStart() {
                        // 删除不需要加载框
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        hideLoading();
                        if (jsonObject.getInt("result") == 0) {
                            toast(jsonObject.getString("desc"));
                        } else {
                            // The tapped row's position travels with the event so case 9 can
                            // remove that row.
                            EventBus.getDefault().post(new HandlerEvent(jsonObject, 9, position));
                        }
                    }
                });
    }

    /**
     * 点赞评论
     *
     * @param commentId 评论id
     * @param position  位置索引
     * @param checkBox  开关控件
     */
    private void clickLike(String commentId, int position, CheckBox checkBox) {
        // The box stays unclickable until a success response arrives, so repeated taps cannot
        // start more requests while one runs.
        checkBox.setClickable(false);
        HttpParams httpParams = new HttpParams();
        // The comment id is sent under the game_id parameter.
        httpParams.put("game_id", commentId);
        httpParams.put("type", 1);
        HttpClient.request(getContext(), URLConstant.URL.CLICK_LIKE, httpParams,
                new HttpCallback() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        hideLoading();
                        checkBox.setClickable(true);
                        if (jsonObject.getInt("result") == 0) {
                            toast(jsonObject.getString("desc"));
                        } else {
                            EventBus.getDefault().post(new HandlerEvent(jsonObject, 11, position));
                        }
                    }
                });
    }

    /**
     * 加载其他人的评论
     *
     * @param gameId 游戏id
     * @param page   页面
     * @param star   星级筛选
     */
    private void loadOtherComments(String gameId, int page, String star) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        httpParams.put("page", page);
        httpParams.put("star", star);
        HttpClient.requestList(getContext(), URLConstant.URL.OTHER_COMMENT, httpParams,
                new HttpCallback() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        hideLoading();
                        // A failed list request empties the list but still asks for the own
                        // comment, which can then show on its own.
                        if (jsonObject.getInt("result") == 0) {
                            isPage = -1;
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            loadMyComment(getAttachActivity().gameId);
                            return;
                        }
                        // Key 10 is handled by showOtherComments via myHandler.
                        EventBus.getDefault().post(new HandlerEvent(jsonObject, 10));
                    }
                });
    }

    /**
     * 根据更多数据更新脚布局
     *
     * @param isPage 是否更多的标识
     */
    private void updateFooter(int isPage) {
        // An empty list has nothing to attach a footer to, so the call does nothing.
        if (dataList == null || dataList.size() == 0) {
            LogUtils.d("mList is null or size=0");
            return;
        }
        // Worked case: [own, header, c1, c2] with isPage 0 gets a footer item reading 到底咯~
        // appended. A later call with isPage 1 removes that footer and turns load-more back on.
        // Any value other than 1, 0 and -1 changes nothing.
        switch (isPage) {
            case 1: // 还有更多
                if (dataList.get(dataList.size() - 1).getItemType() == 15) {
                    dataList.remove(dataList.size() - 1);
                }
                mRefresh.setEnableLoadMore(true);
                break;
            case 0: // 没有更多
                if (dataList.get(dataList.size() - 1).getItemType() == 15) {
                    dataList.get(dataList.size() - 1).setFooter_content("到底咯~");
                }
                else {
                    dataList.add(new GameDetailMulti(15, 4, "到底咯~"));
                }
                mRefresh.setEnableLoadMore(false);
                break;
            case -1: // 没有数据
                if (dataList.get(dataList.size() - 1).getItemType() == 15) {
                    dataList.get(dataList.size() - 1).setFooter_content("暂无数据~");
                }
                else {
                    dataList.add(new GameDetailMulti(15, 4, "暂无数据~"));
                }
                mRefresh.setEnableLoadMore(false);
                break;
        }
    }

    /**
     * 设置已经评论的状态
     */
    private void setCommentedState() {
        // Shows the already-commented text, greys the background and makes the card unclickable.
        if (writeCommentText != null) {
            writeCommentText.setText(getResources().getString(R.string.already_comment));
        }
        if (writeCommentCard != null) {
            writeCommentCard.setClickable(false);
        }
        if (writeCommentBg != null) {
            writeCommentBg.setBackgroundResource(R.color.gray_second);
        }
    }

    /**
     * 设置写评论的状态
     */
    private void setWriteCommentState() {
        if (writeCommentText != null) {
            writeCommentText.setText(getResources().getString(R.string.write_comment));
        }
        if (writeCommentCard != null) {
            writeCommentCard.setClickable(true);
        }
        if (writeCommentBg != null) {
            writeCommentBg.setBackgroundResource(R.color.download_background);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging, filter and list, then requests page 1. finishRefresh runs at once rather
        // than when the response arrives, and load-more is turned back on because updateFooter and
        // showOtherComments turn it off.
        page = 1;
        starFilter = "0";
        dataList.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        isPage = -1;
        loadOtherComments(getAttachActivity().gameId, page, starFilter);
        refreshLayout.finishRefresh();
        mRefresh.setEnableLoadMore(true); // # 重置加载监听 - 因为监听会置为false
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the current page, which showOtherComments has already moved past the last
        // loaded page.
        loadOtherComments(getAttachActivity().gameId, page, starFilter);
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_comment;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        adapter = new GameDetailAdapter(getContext(), dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRefresh.setEnableAutoLoadMore(true);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setEnableRefresh(true);
        // Inflated against the RecyclerView's parent without being attached; shown through
        // setEmptyView when the list has no data.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_comment, (ViewGroup) mRecycleView.getParent(), false);

        writeCommentCard = getAttachActivity().findViewById(R.id.cd_game_detail_write_comment);
        writeCommentText = getAttachActivity().findViewById(R.id.tv_game_detail_write_comment);
        writeCommentBg = getAttachActivity().findViewById(R.id.iv_game_detail_write_comment_bg);
        // Starts in the commented state until the own-comment answer or a logged-out check
        // decides.
        setCommentedState();
        // Registers as soon as the views exist, so the answers to the first requests reach
        // myHandler.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        loadOtherComments(getAttachActivity().gameId, page, starFilter);
    }

    /**
     * 登陆事件
     */
    @Subscribe(sticky = true)
    public void loginEvent(RefreshUserInfo refreshUserInfo) {
        // comment_in is set when a like tap needed a login. If no post_comment flag is present,
        // the list is refreshed and comment_in cleared; otherwise only post_comment is cleared.
        if (CacheDiskStaticUtils.getString("comment_in") == null) {
            LogUtils.d("no exist comment_in !!");
        } else {
            if (CacheDiskStaticUtils.getString("post_comment") == null) {
                LogUtils.d("no exist post_comment !!");
                onRefresh(mRefresh);
                CacheDiskStaticUtils.remove("comment_in");
            } else {
                CacheDiskStaticUtils.remove("post_comment");
            }
        }
        // A list with items is refreshed on every delivery. The sticky event is not removed here,
        // so each new registration on resume delivers it again.
        if (dataList.size() > 0) {
            onRefresh(mRefresh);
        }
    }

    /**
     * 统一处理
     */
    @Subscribe(sticky = true)
    public void myHandler(HandlerEvent handlerEvent) {
        final int position;
        // Keys 8, 9, 10 and 11 carry the results of loadMyComment, deleteComment,
        // loadOtherComments and clickLike; 13 and 24 are not posted in this class. Being sticky,
        // the latest HandlerEvent is also delivered again on each register, and only case 13
        // removes itself.
        switch (handlerEvent.getKey()) {
            case 13:
                // The sticky comment result is handled once: a later register (a resume, another
                // game's page) must not get it again.
                EventBus.getDefault().removeStickyEvent(handlerEvent);
                loadMyComment(getAttachActivity().gameId);
                break;
            case 8:
                MyCommentEntity myCommentEntity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(),
                        MyCommentEntity.class);
                showMyComment(myCommentEntity);
                break;
            case 9:
                position = handlerEvent.getExtraInt();
                // Uses the position captured when delete was tapped, so the row order must not
                // have changed since then.
                dataList.remove(position);
                adapter.notifyItemRemoved(position);
                setWriteCommentState();
                // #全部筛选&&（无数据||头部为空）
                if (dataList.size() < 3 && starFilter.equals("0")) {
                    dataList.clear();
                    adapter.setEmptyView(emptyView);
                    starFilter = "0";
                    adapter.notifyDataSetChanged();
                }
                break;
            case 10:
                OtherCommentEntity otherCommentEntity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(),
                        OtherCommentEntity.class);
                showOtherComments(otherCommentEntity);
                break;
            case 11:
                position = handlerEvent.getExtraInt();
                CheckBox checkBox;
                if (dataList.get(position).getItemType() == 6) {
                    checkBox = (CheckBox) adapter.getViewByPosition(mRecycleView, position, R.id.cb_comment_like);
                } else {
                    checkBox = (CheckBox) adapter.getViewByPosition(mRecycleView, position, R.id.cb_comment_other_like);
                }
                if (checkBox != null) {
                    // The tap has already flipped the box, so checked means a new like: text 3
                    // becomes 4, and unchecked 3 becomes 2. The text must be a plain integer or
                    // parseInt throws.
                    int checkCount = Integer.parseInt(checkBox.getText().toString());
                    checkCount = checkBox.isChecked() ? ++checkCount : --checkCount;
                    checkBox.setText(String.valueOf(checkCount));
                    String likeCount = checkBox.getText().toString();
                    // The own comment is read from index 0, where showMyComment keeps it. The new
                    // count and like flag are written back so a rebound row shows them.
                    if (dataList.get(position).getItemType() == 6) {
                        if (checkBox.isChecked()) {
                            dataList.get(0).getMyComment().setIs_like(1);
                        } else {
                            dataList.get(0).getMyComment().setIs_like(0);
                        }
                        dataList.get(0).getMyComment().setLike_count(likeCount);
                    } else {
                        if (checkBox.isChecked()) {
                            dataList.get(position).getOtherComment().setIs_like(1);
                        } else {
                            dataList.get(position).getOtherComment().setIs_like(0);
                        }
                        dataList.get(position).getOtherComment().setCount(likeCount);
                    }
                }
                break;
            case 24:
                // 评论筛选
                page = 1;
                isPage = -1;
                // Picking the filter already in use only resets page and isPage, without a new
                // request.
                if (!starFilter.equals(handlerEvent.getExtraString())) {
                    starFilter = handlerEvent.getExtraString();
                    loadOtherComments(getAttachActivity().gameId, page, starFilter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears these cache keys so a later comment page does not read this game's comment id or
        // post flag.
        if (!StringUtils.isTrimEmpty(CacheDiskStaticUtils.getString("comment_id"))) {
            CacheDiskStaticUtils.remove("comment_id");
        }
        if (!StringUtils.isTrimEmpty(CacheDiskStaticUtils.getString("post_comment"))) {
            CacheDiskStaticUtils.remove("post_comment");
        }
    }

    /**
     * 设置点击控件的监听器
     *
     * @param adapter  适配器
     * @param view     控件
     * @param position 索引
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CheckBox checkBox;
        String commentId;
        switch (view.getId()) {
            case R.id.cb_comment_like:// # 注意（非）登录的判断，处理要有所不同
                checkBox = (CheckBox) this.adapter.getViewByPosition(mRecycleView,
                        position, view.getId());
                if (checkBox != null) {
                    // Logged out: the tap is undone, comment_in is flagged so loginEvent refreshes
                    // after login, and the login screen opens.
                    if (!AppData.getInstance().isLogin()) {
                        checkBox.setChecked(false);
                        CacheDiskStaticUtils.put("comment_in", "1");
                        startActivity(LoginActivity.class);
                        return;
                    }
                    // The own comment's id comes from the cache filled by showMyComment; other
                    // comments take their id from their list item.
                    commentId = CacheDiskStaticUtils.getString("comment_id");
                    clickLike(commentId, position, checkBox);
                }
                break;
            case R.id.cb_comment_other_like:
                checkBox = (CheckBox) this.adapter.getViewByPosition(mRecycleView,
                        position, view.getId());
                if (checkBox != null) {
                    if (!AppData.getInstance().isLogin()) {
                        checkBox.setChecked(false);
                        CacheDiskStaticUtils.put("comment_in", "1");
                        startActivity(LoginActivity.class);
                        return;
                    }
                    commentId = dataList.get(position).getOtherComment().getId();
                    clickLike(commentId, position, checkBox);
                }
                break;
            case R.id.ib_comment_delete:
                ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(getAttachActivity());
                confirmDialogBuilder.setMessage(getResources().getString(R.string.delete_comment_tip))
                        .setListener(new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Deletes using the position captured by this click once the user
                                // confirms.
                                deleteComment(getAttachActivity().gameId, position);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                            }
                        }).show();
                break;
            case R.id.tv_comment_filter:
                // The popup needs an attached context, so it opens only while the fragment is
                // added.
                if (isAdded()) {
                    new XPopup.Builder(getContext())
                            .atView(view)
                            .hasShadowBg(false)
                            .asCustom(new CommentFilterView(getAttachActivity()))
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered while paused, so results that arrive then are not handled here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Registers again on resume when added, which also replays the latest sticky events.
        if (isAdded() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
