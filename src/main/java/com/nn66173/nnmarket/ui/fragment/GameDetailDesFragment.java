/*
 * Shows a game's detail page as one vertical list built from rows of different item types, filled
 * from HandlerEvents on the default EventBus. A key-5 event carries the game detail JSON; the
 * handler rebuilds the list with two detail rows and then requests guess-you-like games for that
 * game id. A successful response is posted again as a key-7 event, which appends one
 * guess-you-like row. Tapping one of the four cards in that row opens a reservation or game-detail
 * screen and hands ids over through the disk cache. The fragment subscribes only while resumed, so
 * events posted while it is paused are not received.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.GameDetailAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.GameDetailEntity;
import com.nn66173.nnmarket.data.entity.GameDetailGuessLikeEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameDetailDesFragment extends BaseFragment<GameDetailActivity> implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.rcv_fragment_game_detail)
    RecyclerView mRecycleView;

    /**
     * Built over guessLikeItems itself, so each change to that list must be followed by a notify
     * call on this adapter.
     */
    private GameDetailAdapter adapter;
    /**
     * Rows in display order: a type-1 and a type-2 row built from the same detail data, then at
     * most one type-3 guess-you-like row. Despite the name, it holds the detail rows too.
     */
    private List<GameDetailMulti> guessLikeItems;

    public static GameDetailDesFragment newInstance() {
        return new GameDetailDesFragment();
    }

    /**
     * Subscribes when the fragment becomes visible. The isRegistered check matters because
     * onResume may already have registered, and EventBus throws if the same subscriber is
     * registered twice.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        guessLikeItems = new ArrayList<>();
        adapter = new GameDetailAdapter(getContext(), guessLikeItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // setOrientation(...) is called with OrientationHelper.VERTICAL and the result is a vertical list.
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        //设置列表加载动画（渐显）
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void initData() {
    }

    /**
     * With the default thread mode this runs on the posting thread. Keys other than 5 and 7 are
     * ignored.
     */
    @Subscribe
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            //游戏详情
            case 5:
                // Clearing first also removes an earlier type-3 row. This keeps repeated detail
                // loads from growing the list and lets the next key-7 row pass the duplicate
                // check.
                guessLikeItems.clear();
                GameDetailEntity gameDetailEntity = JsonParser.fromJson(event.getJsonObject().toString(), GameDetailEntity.class);
                guessLikeItems.add(0, new GameDetailMulti(1, 4, gameDetailEntity.getData()));
                guessLikeItems.add(1, new GameDetailMulti(2, 4, gameDetailEntity.getData()));
                // The detail rows show now, whether or not the guess-you-like request succeeds.
                adapter.notifyDataSetChanged();
                // The guess-you-like request starts only after the detail arrives, because it
                // needs the game id.
                loadGuessLike(gameDetailEntity.getData().getId());
                break;
            //猜你喜欢数据
            case 7:
                //判断集合是否已经有猜你喜欢数据，如果有了就不去重复添加
                for (GameDetailMulti item : guessLikeItems) {
                    // return exits the whole handler, so no row is added and no notify happens.
                    // For example, with rows of types [1, 2, 3], a second key-7 event changes
                    // nothing.
                    if (item.getItemType() == 3) {
                        return;
                    }
                }
                GameDetailGuessLikeEntity gameDetailGuessLikeEntity = JsonParser.fromJson(event.getJsonObject().toString(), GameDetailGuessLikeEntity.class);
                // Appended after the two detail rows, so after a normal load it sits at index 2.
                guessLikeItems.add(new GameDetailMulti(3, 4, gameDetailGuessLikeEntity));
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 加载猜你喜欢数据
     */
    private void loadGuessLike(String gameId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("game_id", gameId);
        // The callback does not touch the list. It posts the data back through EventBus, so the
        // list changes only inside myHandler.
        HttpClient.request(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), URLConstant.URL.GAME_DETAIL_GUEST_LIKE, httpParams, new HttpCallback() {
            @Override
            public void onError() {
                // On failure the detail rows already shown stay in the list; only showError() and
                // a toast follow.
                showError();
                toast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject responseDeal) throws JSONException {
                showComplete();
                // A result of 0 marks a rejected request. The server's desc text is toasted and no
                // event is posted, so the page keeps only its two detail rows.
                if (responseDeal.getInt("result") == 0) {
                    toast(responseDeal.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(responseDeal, 7));
                }
            }
        });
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
        Intent intent = new Intent();
        switch (view.getId()) {
            //猜你喜欢第一项
            case R.id.cd_guest_like_1:
                // is_appointment "1" opens the reservation screen; any other value, including
                // null, opens game detail. The ids go through CacheDiskStaticUtils.put(...), and only the name travels
                // as an intent extra.
                if ("1".equals(guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(0).getIs_appointment())) {
                    intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
                    CacheDiskStaticUtils.put("reservation_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(0).getId());
                    // This is the row position in this list, not the index of the entry within the
                    // guess-you-like data.
                    CacheDiskStaticUtils.put("reservation_position", position);
                } else {
                    intent = new Intent(getAttachActivity(), GameDetailActivity.class);
                    CacheDiskStaticUtils.put("game_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(0).getId());
                    intent.putExtra("name", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(0).getGame_name());
                }
                break;
            //猜你喜欢第二项
            case R.id.cd_guest_like_2:
                if ("1".equals(guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(1).getIs_appointment())) {
                    intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
                    CacheDiskStaticUtils.put("reservation_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(1).getId());
                    CacheDiskStaticUtils.put("reservation_position", position);
                } else {
                    intent = new Intent(getAttachActivity(), GameDetailActivity.class);
                    CacheDiskStaticUtils.put("game_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(1).getId());
                    intent.putExtra("name", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(1).getGame_name());
                }
                break;
            //猜你喜欢第三项
            case R.id.cd_guest_like_3:
                if ("1".equals(guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(2).getIs_appointment())) {
                    intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
                    CacheDiskStaticUtils.put("reservation_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(2).getId());
                    CacheDiskStaticUtils.put("reservation_position", position);
                } else {
                    intent = new Intent(getAttachActivity(), GameDetailActivity.class);
                    CacheDiskStaticUtils.put("game_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(2).getId());
                    intent.putExtra("name", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(2).getGame_name());
                }
                break;
            //猜你喜欢第四项
            case R.id.cd_guest_like_4:
                if ("1".equals(guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(3).getIs_appointment())) {
                    intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
                    CacheDiskStaticUtils.put("reservation_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(3).getId());
                    CacheDiskStaticUtils.put("reservation_position", position);
                } else {
                    intent = new Intent(getAttachActivity(), GameDetailActivity.class);
                    CacheDiskStaticUtils.put("game_id", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(3).getId());
                    intent.putExtra("name", guessLikeItems.get(position).getGameDetailGuessLikeEntity().getData().get(3).getGame_name());
                }
                break;
            default:
                break;
        }
        // Runs for every child click. For a view id not listed above, the intent is still the
        // empty one created at the top.
        startActivity(intent);
    }

    /**
     * Because the fragment unsubscribes here, a HandlerEvent posted while it is paused is missed.
     * These subscriptions are not sticky, so a missed key-5 event is not replayed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Registers before super.onResume() and only once isLoaded() is true. The isRegistered check
     * keeps this path and onFragmentResume from registering twice.
     */
    @Override
    public void onResume() {
        if (isLoaded() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
