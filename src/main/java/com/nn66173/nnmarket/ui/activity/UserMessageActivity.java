/*
 * Lists the user's messages page by page, marks a tapped message as read and opens its detail, and
 * deletes all messages after a confirmation. Each network call posts its reply over EventBus to
 * myHandler with a key: 32 for a page, 33 for a read mark, 42 for delete-all. myHandler then
 * updates messageList, the adapter and the load-more switch. The page counter, messageList and the
 * load-more flag are shared by the refresh and load-more listeners, the request callbacks and the
 * handler.
 */
package com.nn66173.nnmarket.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.mob.MobSDK;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.adapter.UserMessageAdapter;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.MessageEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserMessageActivity extends MyActivity implements BaseQuickAdapter.OnItemClickListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rcv_user_message_list)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_user_message_list)
    SmartRefreshLayout mRefresh;

    private UserMessageAdapter adapter;
    /**
     * Backing list for the adapter. Click positions index it directly, and the key 33 handler
     * edits its entries in place.
     */
    private List<MessageEntity.DataBean> messageList;

    private View emptyView;
    private View footerView;

    /**
     * Next page to request. onRefresh resets it to 1, and the key 32 handler raises it after each
     * page.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_message;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_activity_user_message_title;
    }

    @Override
    protected void initView() {
        messageList = new ArrayList<>();
        adapter = new UserMessageAdapter(R.layout.item_user_message, messageList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(UserMessageActivity.this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(3);

        mRefresh.setOnLoadMoreListener(UserMessageActivity.this);
        mRefresh.setOnRefreshListener(UserMessageActivity.this);
        mRefresh.setEnableRefresh(true);
        mRefresh.setEnableAutoLoadMore(false);
        // This starts a refresh, which calls onRefresh and loads page 1, which is why initData is
        // empty.
        mRefresh.autoRefresh();

        emptyView = getLayoutInflater().inflate(R.layout.view_empty_message, (ViewGroup) mRecycleView.getParent(), false);
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);
        // The isRegistered check keeps a second registration of the same object from making
        // EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * Load-more is switched off for the length of the request so a second pull cannot ask for the
     * same page. Only the key 32 handler turns it back on, and only when more pages remain.
     */
    private void loadMessages(final int pageNumber) {
        mRefresh.setEnableLoadMore(false);
        HttpParams params = new HttpParams();
        params.put("page", pageNumber);
        HttpClient.get(MobSDK.getContext(), URLConstant.URL.MY_MESSAGE_LIST, params, new HttpCallback() {
            @Override
            public void onFinish() {
                loadData();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // On result 0 the desc is shown and no event is posted, so page and the list stay
                // as they were.
                if (jsonObject.getInt("result") == 0) {
                    showShortToast(jsonObject.getString("desc"));
                    return;
                }
                // prepareLoad runs after the post; under EventBus's default posting mode the
                // handler has already added the page by then.
                EventBus.getDefault().post(new HandlerEvent(jsonObject, 32));
                prepareLoad();
            }
        });
    }

    /**
     * id and position are captured at tap time. The reply is checked against messageList before
     * key 33 is posted with position as its extra int.
     */
    private void updateMessageStatus(String id, final int position) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        HttpClient.get(MobSDK.getContext(), URLConstant.URL.UPDATE_MESSAGE_STATUS, params, new HttpCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    showShortToast(jsonObject.getString("desc"));
                    return;
                }
                // A refresh or delete-all since the tap may have changed the list: only the tapped
                // message, still at its position, is marked.
                if (position < messageList.size() && id.equals(messageList.get(position).getId())) {
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 33, position));
                }
            }
        });
    }

    /**
     * Sent with null params. On success, key 42 clears the list in myHandler; on result 0 only the
     * server's desc is shown.
     */
    private void deleteAllMessages() {
        HttpClient.get(MobSDK.getContext(), URLConstant.URL.DELETE_ALL_MESSAGE, null, new HttpCallback() {
            @Override
            public void onFinish() {
                loadData();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    showShortToast(jsonObject.getString("desc"));
                    return;
                }
                EventBus.getDefault().post(new HandlerEvent(jsonObject, 42));
            }
        });
    }

    @Subscribe
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            // message list loaded
            case 32:
                MessageEntity entity = JsonParser.fromJson(event.getJsonObject().toString(), MessageEntity.class);
                // Pages are appended, because onRefresh emptied the list before page 1 was
                // requested.
                messageList.addAll(entity.getData());
                page++;
                // There are three outcomes. No messages at all shows the empty view. A last page
                // (is_page 0) adds the end footer. Both of these turn load-more off below.
                // Otherwise load-more is turned back on and the case ends early. Example: a first
                // page of 10 items with is_page 1 leaves 10 messages, page at 2 and load-more
                // enabled.
                if (messageList.size() == 0) {
                    adapter.setEmptyView(emptyView);
                } else if (entity.getIs_page() == 0) {
                    adapter.removeAllFooterView();
                    adapter.addFooterView(footerView);
                } else {
                    mRefresh.setEnableLoadMore(true);
                    adapter.notifyDataSetChanged();
                    break;
                }
                mRefresh.setEnableLoadMore(false);
                adapter.notifyDataSetChanged();
                break;
            // all messages deleted
            case 42:
                // Both the activity's list and the adapter's data are cleared before the empty
                // view is set.
                messageList.clear();
                adapter.getData().clear();
                adapter.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
                break;
            // message marked as read
            case 33:
                // The extra int is the position captured at tap time, checked against the list
                // before the event is posted.
                messageList.get(event.getExtraInt()).setIs_read(0);
                // The adapter's entry at that position gets the same change, then only that row is
                // redrawn.
                adapter.getData().get(event.getExtraInt()).setIs_read(0);
                adapter.notifyItemChanged(event.getExtraInt());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // prepareLoad is called before page is reset and the list cleared; loadMessages calls it
        // again once a page arrives.
        prepareLoad();
        page = 1;
        messageList.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        loadMessages(page);
        // finishRefresh is called right after the request is sent, not when its reply arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page already holds the next page number, raised by the key 32 handler.
        loadMessages(page);
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The read-status request goes out on every tap, including part ids that open no screen.
        updateMessageStatus(messageList.get(i).getId(), i);
        Intent intent;
        // Part id "25" opens the system message detail, and "34" opens the game after storing
        // game_id through CacheDiskStaticUtils.put. Any other value only marks the message read.
        switch (messageList.get(i).getPart_id()) {
            case "25":
                intent = new Intent(UserMessageActivity.this, MessageDetailActivity.class);
                intent.putExtra("system_message", messageList.get(i));
                break;
            case "34":
                intent = new Intent(UserMessageActivity.this, GameDetailActivity.class);
                intent.putExtra("name", messageList.get(i).getGame_name());
                CacheDiskStaticUtils.put("game_id", messageList.get(i).getGame_id());
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Asks for confirmation first: only onConfirm calls deleteAllMessages, and cancel leaves the
     * list untouched.
     */
    @Override
    public void onRightClick(View view) {
        new ConfirmDialogBuilder(this)
                .setMessage(getResources().getString(R.string.message_delete_all_tip))
                .setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        deleteAllMessages();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                })
                .show();

    }

}
