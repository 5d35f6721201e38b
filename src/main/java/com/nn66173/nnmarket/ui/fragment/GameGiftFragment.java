/*
 * Lists a game's gift packs and lets a logged-in user claim one. initData requests the list for
 * the host activity's gameId, and a successful response is posted again as a key-6 HandlerEvent
 * that turns each gift into a type-7 row. Tapping a row's claim button sends a claim request; on
 * success, a key-20 event stores the returned code, shows a dialog and marks the row claimed.
 * Users who are not logged in are sent to login and a disk-cache flag is set, so the sticky
 * RefreshUserInfo event reloads the list once.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.GameDetailAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.GameGiftEntity;
import com.nn66173.nnmarket.data.entity.ReceiveGameGiftEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.GiftDetailActivity;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.view.GiftDialogView;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameGiftFragment extends BaseFragment<GameDetailActivity> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rcv_game_gift)
    RecyclerView mRecycleView;

    private GameDetailAdapter adapter;
    private List<GameDetailMulti> giftItems;
    /**
     * Placeholder for an empty gift list. It is inflated against the list's parent without being
     * attached, so the adapter can place it itself.
     */
    private View emptyView;

    public static GameGiftFragment newInstance() {
        return new GameGiftFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_gift;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        giftItems = new ArrayList<>();
        adapter = new GameDetailAdapter(getContext(), giftItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        //设置列表加载动画（渐显）
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_gift, (ViewGroup) mRecycleView.getParent(), false);
        // This registers in initView rather than onFragmentResume, so initData's response can be
        // received right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        // The list is loaded for the game id held by the host GameDetailActivity.
        loadGiftList(((GameDetailActivity) getAttachActivity()).gameId);
    }

    @Subscribe
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            //加载游戏礼包数据
            case 6:
                // Rows are appended, which relies on loadGiftList having cleared the list first.
                // The empty view is set only when nothing was added; for example, an empty data
                // array gives 0 rows and shows the placeholder.
                GameGiftEntity gameGiftEntity = JsonParser.fromJson(event.getJsonObject().toString(), GameGiftEntity.class);
                for (GameGiftEntity.DataBean giftBean : gameGiftEntity.getData()) {
                    giftItems.add(new GameDetailMulti(7, 4, giftBean));
                }

                if (giftItems.size() == 0) {
                    adapter.setEmptyView(emptyView);
                }
                adapter.notifyDataSetChanged();
                break;
            //领取游戏礼包数据
            case 20:
                // event.getExtraInt() is the adapter position captured in receiveGift. The row
                // updated is the one whose button was tapped, as long as the list has not been
                // reloaded in between.
                ReceiveGameGiftEntity receiveGameGiftEntity = JsonParser.fromJson(event.getJsonObject().toString(), ReceiveGameGiftEntity.class);
                CacheDiskStaticUtils.put("gift_code",receiveGameGiftEntity.getData().getGift_number());
                new XPopup.Builder(getContext())
                        .hasShadowBg(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(new GiftDialogView(getContext()))
                        .show();
                // The gift object is updated in place instead of the list being reloaded, so only
                // the tapped row is redrawn.
                giftItems.get(event.getExtraInt()).getGameGift().setCode(receiveGameGiftEntity.getData().getGift_number());
                giftItems.get(event.getExtraInt()).getGameGift().setGift_state(1);
                adapter.notifyItemChanged(event.getExtraInt());
                break;
            //按礼包id更新领取状态
            case 40:
                // Key 40 finds the gift by the id in event.getExtraString() instead of by
                // position. Only the first row with a matching id is marked claimed and has its
                // code stored; if no id matches, nothing happens.
                ReceiveGameGiftEntity receiveGameGiftEntityFromLogin = JsonParser.fromJson(event.getJsonObject().toString(), ReceiveGameGiftEntity.class);
                for (int i = 0; i < giftItems.size(); i++) {
                    if (event.getExtraString().equals(giftItems.get(i).getGameGift().getId())) {
                        giftItems.get(i).getGameGift().setGift_state(1);
                        adapter.getData().get(i).getGameGift().setGift_state(1);
                        adapter.refreshNotifyItemChanged(i);
                        CacheDiskStaticUtils.put("gift_code", receiveGameGiftEntityFromLogin.getData().getGift_number());
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载礼包列表数据
     */
    private void loadGiftList(String gameId) {
        // The list is emptied and redrawn before the request, so the key-6 handler can append
        // without duplicating rows from an earlier load.
        giftItems.clear();
        adapter.notifyDataSetChanged();
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        HttpClient.request(getContext(), URLConstant.URL.GAME_GIFT, httpParams, new HttpCallback() {
            @Override
            public void onError() {
                // On failure only showError() is called, and the list stays empty after the clear
                // above.
                showError();
            }

            @Override
            public void onSuccess(JSONObject responseDeal) throws JSONException {
                showComplete();
                //无礼包数据
                if (responseDeal.getInt("result") == 0) {
                    giftItems.clear();
                    adapter.setEmptyView(emptyView);
                } else {
                    EventBus.getDefault().post(new HandlerEvent(responseDeal, 6));
                }
            }
        });
    }

    /**
     * 领取礼包
     */
    private void receiveGift(String id, final int position) {
        // getViewByPosition returns null if no view is bound for that position, for example a row
        // scrolled off screen. In that case no claim request is sent.
        final Button button = (Button) adapter.getViewByPosition(mRecycleView, position, R.id.btn_gift_get_gift);
        if (button != null) {
            // The button stays disabled while the request is in progress, so repeated taps cannot
            // send a second claim. Both callbacks enable it again.
            button.setEnabled(false);
            HttpParams httpParams = new HttpParams();
            httpParams.put("id", id);
            HttpClient.request(getContext(), URLConstant.URL.RECEIVE_GAME_GIFT, httpParams, new HttpCallback() {
                @Override
                public void onError() {
                    button.setEnabled(true);
                    showComplete();
                }

                @Override
                public void onSuccess(JSONObject responseDeal) throws JSONException {
                    button.setEnabled(true);
                    if (responseDeal.getInt("result") == 0) {
                        ToastUtils.showShort(responseDeal.getString("desc"));
                    } else {
                        // position travels as the event's extra int so the key-20 handler knows
                        // which row to update.
                        EventBus.getDefault().post(new HandlerEvent(responseDeal, 20, position));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!AppData.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
            CacheDiskStaticUtils.put("gameGiftFragment_in", "1");
            return;
        }
        receiveGift(giftItems.get(position).getGameGift().getId(), position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!AppData.getInstance().isLogin()) {
            startActivity(LoginActivity.class);
            CacheDiskStaticUtils.put("gameGiftFragment_in", "1");
            return;
        }
        Intent intent = new Intent(getAttachActivity(), GiftDetailActivity.class);
        // The game object is read from CacheDiskStaticUtils.getSerializable("game"), so it must have been stored there earlier or
        // the extra is null.
        intent.putExtra("game", (Serializable) CacheDiskStaticUtils.getSerializable("game"));
        intent.putExtra("gift", giftItems.get(position).getGameGift());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Registers again when the fragment resumes after loading. initView already registered on
        // first creation, so the isRegistered check prevents a second register.
        if (isLoaded() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    /**
     * 刷新礼包列表
     */
    @Subscribe(sticky = true)
    public void refreshGiftList(RefreshUserInfo refreshUserInfo) {
        if (!isLoaded()) {
            return;
        }
        // Reloads only if the login was started from this fragment; the flag is removed with CacheDiskStaticUtils.remove
        // so it runs once.
        if (CacheDiskStaticUtils.getString("gameGiftFragment_in") != null) {
            giftItems.clear();
            adapter.removeAllFooterView();
            adapter.notifyDataSetChanged();
            CacheDiskStaticUtils.remove("gameGiftFragment_in");
            loadGiftList(((GameDetailActivity) getAttachActivity()).gameId);
        }
    }
}
