/*
 * Shows a reservation's detail page as a vertical list of typed entries, then appends a block of
 * related games fetched from the server. initData reads the detail JSON left in the disk cache
 * under "gradeEntity", turns it into two or three entries, deletes the cache key and requests more
 * games for the id held by the attached ReservationDetailActivity. A successful request comes back
 * through EventBus as a HandlerEvent with key 22, which myHandler turns into one more entry, so it
 * lands only while this fragment is registered. Tapping one of four game cards stores that game's
 * id and position in the disk cache and opens a new detail activity.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.GameDetailAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.GameDetailMulti;
import com.nn66173.nnmarket.data.entity.ReservationDetailEntity;
import com.nn66173.nnmarket.data.entity.ReservationListEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.widget.FullyLinearLayoutManager;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReservationDetailFragment extends BaseFragment<ReservationDetailActivity> implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.rcv_reservation_detail)
    RecyclerView mRecycleView;


    private GameDetailAdapter adapter;
    /**
     * This is the same list the adapter was built with. Items are added to it directly, and each
     * addition is followed by notifyDataSetChanged.
     */
    private List<GameDetailMulti> entities;

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_detail;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        entities = new ArrayList<>();
        adapter = new GameDetailAdapter(getContext(), entities);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Registration happens here as well as in both resume hooks, so events posted before the
        // first resume still reach myHandler. Each site checks isRegistered because EventBus
        // rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        String detailJson = CacheDiskStaticUtils.getString("gradeEntity");
        parseDetail(detailJson);
    }


    @Subscribe
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            case 22:
                // The whole response object is re-serialized and parsed as a
                // ReservationListEntity. The entry's first argument, 12, differs from the 10, 14
                // and 11 used for the entries added in parseDetail.
                ReservationListEntity entity = JsonParser.fromJson(event.getJsonObject().toString(), ReservationListEntity.class);
                entities.add(new GameDetailMulti(12, 4, entity));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this unregister, a key-22 event posted while the fragment is paused is not
        // delivered here, so its more-games entry is not added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static ReservationDetailFragment newInstance() {
        return new ReservationDetailFragment();
    }

    private void parseDetail(String detailJson) {
        // A blank or missing cache entry only logs: no entries are added and no more-games request
        // is made.
        if (!StringUtils.isTrimEmpty(detailJson)) {
            ReservationDetailEntity entity = JsonParser.fromJson(detailJson, ReservationDetailEntity.class);

            // The benefits entry is added only when the detail carries non-blank benefits text.
            // The list therefore holds 2 or 3 entries before more games arrive.
            if (!StringUtils.isTrimEmpty(entity.getData().getBenefits())) {
                entities.add(new GameDetailMulti(10, 4, entity));
            }
            entities.add(new GameDetailMulti(14, 4, entity));

            entities.add(new GameDetailMulti(11, 4, entity));
            loadMoreGames(((ReservationDetailActivity) getAttachActivity()).reservationId);
            // The cached detail is removed once consumed, so a later initData without a fresh
            // cache write finds nothing and only logs.
            CacheDiskStaticUtils.remove("gradeEntity");
        } else {
            LogUtils.d("entity is null");
        }
    }

    private void loadMoreGames(String id) {
        HttpParams params = new HttpParams();
        params.put("game_id", id);
        HttpClient.request(getContext(), URLConstant.URL.RESERVATION_MORE_GAME, params, new HttpCallback() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A result of 0 is the failure case and only shows desc. Any other value is
                // forwarded as a key-22 event instead of being added here.
                if (response.getInt("result") == 0) {
                    toast(response.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(response, 22));

                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        // Unregistering before the new screen starts stops this instance from receiving more-games
        // events until it resumes and registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The intent carries no extras. The chosen game is passed through the disk cache keys
        // reservation_id and reservation_position.
        Intent intent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
        switch (view.getId()) {
            case R.id.cd_guest_like_1:
                // Card n reads game index n-1 from the more-games data of the entry at the tapped
                // position. For example, a tap on cd_guest_like_3 stores the id of data.get(2).
                CacheDiskStaticUtils.put("reservation_id", entities.get(position).getMoreGame().getData().get(0).getId());
                CacheDiskStaticUtils.put("reservation_position", position);
                break;
            case R.id.cd_guest_like_2:
                CacheDiskStaticUtils.put("reservation_id", entities.get(position).getMoreGame().getData().get(1).getId());
                CacheDiskStaticUtils.put("reservation_position", position);
                break;
            case R.id.cd_guest_like_3:
                CacheDiskStaticUtils.put("reservation_id", entities.get(position).getMoreGame().getData().get(2).getId());
                CacheDiskStaticUtils.put("reservation_position", position);
                break;
            case R.id.cd_guest_like_4:
                CacheDiskStaticUtils.put("reservation_id", entities.get(position).getMoreGame().getData().get(3).getId());
                CacheDiskStaticUtils.put("reservation_position", position);
                break;

            // Any other child id stores nothing, but the activity is still started.
            default:
                break;
        }
        startActivity(intent);
    }
}
