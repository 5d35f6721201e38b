/*
 * Shows the signed-in user's gifts as a paged list grouped by game, with pull-to-refresh and
 * manual load-more. loadGifts requests the current page, and a successful reply is posted over
 * EventBus as key 31 to myHandler. myHandler flattens each data entry into a type 1 row, one type
 * 2 row per gift and a closing type 3 row, then advances page. The page field, giftList and the
 * adapter's footer are shared by the request callback, the handler and the refresh and load-more
 * listeners. A child click copies a row's gift code, and a click on a gift row opens its detail
 * screen.
 */
package com.nn66173.nnmarket.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.UserGiftAdapter;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.UserGiftMulti;
import com.nn66173.nnmarket.data.entity.GameDetailEntity;
import com.nn66173.nnmarket.data.entity.GameGiftEntity;
import com.nn66173.nnmarket.data.entity.MyGiftEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.util.ClipboardUtil;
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

public final class UserGiftActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.rcv_user_gift_list)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_activity_gift_list)
    SmartRefreshLayout mRefresh;

    private UserGiftAdapter adapter;
    /**
     * Flattened rows given to the adapter; both click listeners index this list directly with the
     * position they receive.
     */
    private List<UserGiftMulti> giftList;

    private View footerView;
    private View emptyView;

    /**
     * Next page to request, starting at 1. myHandler raises it after each page is added, and
     * onRefresh resets it to 1. A value of 1 also makes onSuccess clear the old rows.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_gift;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_activity_user_gift_title;
    }

    @Override
    protected void initView() {
        giftList = new ArrayList<>();
        adapter = new UserGiftAdapter(UserGiftActivity.this, giftList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemChildClickListener(UserGiftActivity.this);
        adapter.setOnItemClickListener(UserGiftActivity.this);

        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With auto load-more off, the next page is fetched only when the user pulls up and
        // onLoadMore runs.
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setOnLoadMoreListener(UserGiftActivity.this);
        mRefresh.setOnRefreshListener(UserGiftActivity.this);
        mRefresh.setEnableRefresh(true);
        mRefresh.setEnableLoadMore(true);

        // Both views are inflated once, using the list's parent for layout params but left
        // unattached. myHandler adds the footer after the last page and sets the empty view when
        // nothing has loaded.
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_gift, (ViewGroup) mRecycleView.getParent(), false);
        // Registration here lets myHandler receive the key 31 events posted by loadGifts;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        loadGifts();
    }

    /**
     * Sends the shared page field, so callers must set it first: onRefresh resets it to 1, and
     * onLoadMore relies on myHandler having already moved it to the next page.
     */
    private void loadGifts() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        HttpClient.get(this, URLConstant.URL.MY_GIFT_LIST, params, new HttpCallback() {
            @Override
            public void onFinish() {
                loadData();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // On page 1 the old rows and footer are dropped before the result is checked. A
                // page-1 reply with result 0 therefore still leaves the list empty and only shows
                // the server's desc.
                if (page == 1) {
                    giftList.clear();
                    adapter.removeAllFooterView();
                    adapter.notifyDataSetChanged();
                }
                if (jsonObject.getInt("result") == 0) {
                    showShortToast(jsonObject.getString("desc"));
                    return;
                }
                // Rows are not built here. The JSON goes to myHandler under key 31, which under
                // EventBus's default posting mode runs on this same thread before post returns.
                EventBus.getDefault().post(new HandlerEvent(jsonObject, 31));
            }
        });
    }

    /**
     * Receives every HandlerEvent posted on the default bus while registered and acts only on key
     * 31; any other key falls through to default.
     */
    @Subscribe
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            // gift list loaded
            case 31:
                MyGiftEntity entity = JsonParser.fromJson(event.getJsonObject().toString(), MyGiftEntity.class);
                // Example: two games with 3 and 1 gifts add 1+3+1 = 5 rows and 1+1+1 = 3 rows, 8
                // in all, and page then goes from 1 to 2.
                for (int i = 0; i < entity.getData().size(); i++) {
                    giftList.add(new UserGiftMulti(1, 4, entity.getData().get(i)));
                    for (int j = 0; j < entity.getData().get(i).getGift().size(); j++) {
                        giftList.add(new UserGiftMulti(2, 4, entity.getData().get(i).getGift().get(j)));
                    }
                    giftList.add(new UserGiftMulti(3, 4));
                }
                page++;
                // An empty list at this point means nothing has been loaded at all, so the footer
                // is removed and the empty view is shown instead.
                if (giftList.size() == 0) {
                    adapter.removeAllFooterView();
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(emptyView);
                }
                // An is_page of 0 marks the last page: the end footer is shown and load-more is
                // switched off. A refresh turns it back on (onRefresh).
                if (entity.getIs_page() == 0) {
                    adapter.removeAllFooterView();
                    adapter.addFooterView(footerView);
                    mRefresh.setEnableLoadMore(false);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ClipboardUtil.copy(giftList.get(i).getGift().getCode());
        showShortToast("复制成功");
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Only type 2 rows, the ones built from single gifts in myHandler, open a detail screen;
        // game header rows and closing rows are ignored.
        if (giftList.get(i).getItemType() == 2) {
            Intent intent = new Intent(UserGiftActivity.this, GiftDetailActivity.class);
            // GiftDetailActivity gets two extras, a game bean under "game" and a gift bean under
            // "gift". Both are filled field by field from the same gift object on the row.
            GameDetailEntity.DataBean bean = new GameDetailEntity.DataBean();
            bean.setId(giftList.get(i).getGift().getGame_id());
            bean.setGame_name(giftList.get(i).getGift().getGame_name());
            bean.setGame_icon(giftList.get(i).getGift().getGame_icon());
            bean.setDown_num(giftList.get(i).getGift().getDown_num());
            bean.setApk_size(giftList.get(i).getGift().getApk_size());
            bean.setDown_url(giftList.get(i).getGift().getDown_url());
            intent.putExtra("game", bean);
            GameGiftEntity.DataBean giftBean = new GameGiftEntity.DataBean();
            giftBean.setId(giftList.get(i).getGift().getId());
            giftBean.setCode(giftList.get(i).getGift().getCode());
            giftBean.setTitle(giftList.get(i).getGift().getTitle());
            giftBean.setGift_state(giftList.get(i).getGift().getGift_state());
            giftBean.setContent(giftList.get(i).getGift().getContent());
            giftBean.setEnd_time(giftList.get(i).getGift().getEnd_time());
            intent.putExtra("gift", giftBean);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page to 1 both requests the first page and makes onSuccess clear the list
        // again when the reply arrives.
        page = 1;
        giftList.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        loadGifts();
        // The refresh indicator is finished right after the request is sent, not when its reply
        // comes back.
        refreshLayout.finishRefresh();
        // Load-more is switched back on here because myHandler turns it off after the last page.
        mRefresh.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page already points at the next page, because myHandler incremented it after the
        // previous load.
        loadGifts();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids calling unregister for an object EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
