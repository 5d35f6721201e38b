/*
 * Builds the home "found" tab, which holds a banner carousel above a list of header rows and
 * custom game lists, with pull-to-refresh and paging. A refresh starts a chain of requests. The
 * banner reply (key 15) runs showBanner, which requests the new-games block (key 16). A successful
 * new-games reply then requests the custom lists (key 17). Every reply is posted as a HandlerEvent
 * and handled in myHandler, which caches the new-games data and later builds rows from that cache.
 * The page counter is shared by refresh and load-more, and a sticky DownloadPointEvent shows or
 * hides the download badge.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.adapter.RecommendAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.RecommendMulti;
import com.nn66173.nnmarket.data.entity.CustomListEntity;
import com.nn66173.nnmarket.data.entity.FoundBannerEntity;
import com.nn66173.nnmarket.data.entity.NewFoundGameEntity;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.activity.EditorCherishActivity;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.GameListActivity;
import com.nn66173.nnmarket.ui.activity.GameSearchActivity;
import com.nn66173.nnmarket.ui.activity.GameTopicActivity;
import com.nn66173.nnmarket.ui.activity.HomeActivity;
import com.nn66173.nnmarket.ui.activity.ReservationDetailActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnmarket.ui.activity.WebViewActivity;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页，发现Tab
 */
public final class MainFoundFragment extends BaseFragment<HomeActivity> implements BaseQuickAdapter.OnItemChildClickListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    /**
     * Adapter over items; row types 15 to 18 choose how each row is drawn.
     */
    private RecommendAdapter adapter;
    /**
     * Rows shared with the adapter. myHandler adds to it, and onRefresh clears it.
     */
    private List<RecommendMulti> items;
    /**
     * Next custom-list page to request. onRefresh resets it to 1, and each key-17 reply increments
     * it.
     */
    private int page = 1;
    /**
     * Added only when the custom list reports no further pages.
     */
    private View footerView;

    @BindView(R.id.cd_found_download_point)
    CardView cd_download;
    @BindView(R.id.iv_found_download)
    ImageButton ib_download;
    @BindView(R.id.iv_found_search)
    ImageButton ib_search;
    @BindView(R.id.banner_found)
    MZBannerView mMZBanner;
    @BindView(R.id.rcv_found_list)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_main_found)
    SmartRefreshLayout mRefresh;

    /**
     * 展示banner
     *
     * @param bannerEntity banner数据
     */
    private void showBanner(FoundBannerEntity bannerEntity) {
        // The click listener captures this copy, so a page index maps to the same banner that its
        // URL was built from.
        final List<FoundBannerEntity.DataBean> banners = new ArrayList<>(bannerEntity.getData());
        List<String> bannerUrls = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            // Each image path is prefixed with APP_IMGS, which keeps bannerUrls at index i matched
            // to banners at index i.
            bannerUrls.add(URLConstant.APP_IMGS.concat(banners.get(i).getImg()));
        }
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The type is compared as a string, and a type not listed below does nothing on
                // click.
                switch (banners.get(position).getType()) {
                    case "1": // 跳转到文章详情
                        Intent editIntent = new Intent(getAttachActivity(), EditorCherishActivity.class);
                        editIntent.putExtra("name", banners.get(position).getTitle());
                        editIntent.putExtra("id", banners.get(position).getArticles_id());
                        startActivity(editIntent);
                        break;
                    case "2": // 跳转到第三方URL网页
                        // The page URL reaches WebViewActivity through the disk cache under
                        // "web_key", not through an Intent extra.
                        CacheDiskStaticUtils.put("web_key", banners.get(position).getUrl());
                        startActivity(WebViewActivity.class);
                        break;
                    case "3": // 跳转到专题详情
                        Intent topicIntent = new Intent(getAttachActivity(), GameTopicActivity.class);
                        topicIntent.putExtra("id", banners.get(position).getTheme_id());
                        topicIntent.putExtra("name", banners.get(position).getM_title());
                        startActivity(topicIntent);
                        break;
                    case "4": // 跳转到游戏详情
                        Intent gameDetailIntent;
                        // Games marked for appointment open the reservation screen. The id and
                        // position go through the CacheDiskStaticUtils cache, as they do in the reservation list.
                        if ("1".equals(banners.get(position).getIs_appointment())) {
                            gameDetailIntent = new Intent(getAttachActivity(), ReservationDetailActivity.class);
                            CacheDiskStaticUtils.put("reservation_id", banners.get(position).getGame_id());
                            CacheDiskStaticUtils.put("reservation_position", position);
                        } else {
                            gameDetailIntent = new Intent(getAttachActivity(), GameDetailActivity.class);
                            gameDetailIntent.putExtra("name", banners.get(position).getGame_name());
                            // The game name goes in the Intent, while the id goes through the
                            // cache under "game_id".
                            CacheDiskStaticUtils.put("game_id", banners.get(position).getGame_id());
                        }
                        startActivity(gameDetailIntent);
                        break;
                }
            }
        });
        // Page indicators are turned off, and each URL in the list becomes one page.
        mMZBanner.setIndicatorVisible(false);
        mMZBanner.setPages(bannerUrls, new com.zhouwei.mzbanner.holder.MZHolderCreator() {

            // Creates a fresh BannerHolder for each banner page.
            public BannerHolder createHolder() {
                return new BannerHolder();
            }

            @Override
            public com.zhouwei.mzbanner.holder.MZViewHolder createViewHolder() {
                return createHolder();
            }
        });
        // Starts the carousel. onFragmentResume starts it again and onInvisible pauses it.
        mMZBanner.start();

        // The new-games request is sent only after a banner reply has been handled, which
        // continues the refresh chain.
        loadNewFoundList();
    }

    /**
     * 加载自定义列表
     *
     * @param page 页码
     */
    private void loadCustomList(final int page) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page);
        HttpClient.request(getContext(), URLConstant.URL.CUSTOM_LIST, httpParams, new HttpCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // With result 0 only the desc message is shown. No rows are added and the page
                // counter is not advanced.
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 17));
                }
            }
        });
    }

    /**
     * 加载新游预约
     * <p>
     * This method called after load banner
     */
    private void loadNewFoundList() {
        // This request sends no parameters.
        HttpClient.request(getContext(), URLConstant.URL.NEW_FOUND_LIST, null, new HttpCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    // The key-16 event is posted before loadCustomList is called, so the new-games
                    // data goes into the cache ahead of the custom-list request.
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 16));
                    // Custom lists load only after a successful new-games reply, using the current
                    // page, which is 1 after a refresh.
                    loadCustomList(page);
                }
            }
        });
    }

    public static MainFoundFragment newInstance() {
        return new MainFoundFragment();
    }

    /**
     * 加载banner
     */
    private void loadBanner() {
        HttpClient.request(getContext(), URLConstant.URL.GAME_BANNER, null, new HttpCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("result") == 0) {
                    toast(jsonObject.getString("desc"));
                } else {
                    // The banner reply is handled in myHandler under key 15, which calls
                    // showBanner.
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 15));
                }
            }
        });
    }

    @OnClick({R.id.iv_found_search, R.id.iv_found_download})
    public void Onclick(View view) {
        Class<?> toClass;
        // Any other view id returns without starting an activity.
        switch (view.getId()) {
            case R.id.iv_found_search:
                toClass = GameSearchActivity.class;
                break;
            case R.id.iv_found_download:
                toClass = UserGameManagerActivity.class;
                break;
            default:
                return;
        }
        startActivity(toClass);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh empties the list and footer, resets to page 1 and restarts the whole chain
        // from the banner.
        items.clear();
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
        page = 1;
        loadBanner();
        refreshLayout.finishRefresh();
        mRefresh.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more fetches only further custom lists, using the page advanced by the last key-17
        // reply.
        loadCustomList(page);
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        mMZBanner.start();
        // Registers here as well, so events are received again when the tab becomes active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (mMZBanner != null) {
            mMZBanner.pause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    protected int getTitleId() {
        return R.id.tb_found_title;
    }

    @Override
    protected void initView() {
        items = new ArrayList<>();
        adapter = new RecommendAdapter(getAttachActivity(), items);
        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        // manager.scrollToPositionWithOffset(getItemCount() - 1, MIN_VALUE) runs while the list is still empty, so the
        // position passed is -1.
        manager.setStackFromEnd(true);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Called on an empty adapter, so the position works out to 0 - 1 = -1.
        manager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // Triggers onRefresh, which begins the first load.
        mRefresh.autoRefresh();
        mRefresh.setEnableAutoLoadMore(true);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setEnableLoadMore(true);

        // Inflated against the RecyclerView's parent for layout params, but not attached until the
        // last page is reached.
        footerView = getLayoutInflater().inflate(R.layout.view_rcv_footer, (ViewGroup) mRecycleView.getParent(), false);
    }

    @Override
    protected void initData() {

    }

    @Subscribe(sticky = true)
    public void myHandler(DownloadPointEvent event) {
        // INVISIBLE hides the badge card but keeps its space in the layout.
        cd_download.setVisibility(event.getShow() ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe
    public void myHandler(HandlerEvent event) {
        switch (event.getKey()) {
            case 15:
                showBanner(JsonParser.fromJson(event.getJsonObject().toString(), FoundBannerEntity.class));
                break;
            case 16:
                // The new-games data is parked in the CacheDiskStaticUtils cache until the key-17 handler builds the
                // page-1 header rows from it.
                CacheDiskStaticUtils.put("new_found_list", JsonParser.fromJson(event.getJsonObject().toString(), NewFoundGameEntity.class));
                break;
            case 17:
                CustomListEntity customList = JsonParser.fromJson(event.getJsonObject().toString(), CustomListEntity.class);
                for (int i = 0; i < customList.getData().size(); i++) {
                    // Each custom list adds two rows, a title row of type 17 and then a content
                    // row of type 18. onItemChildClick relies on this pairing when it reads
                    // position + 1.
                    items.add(new RecommendMulti(17, 4, customList.getData().get(i).getTitle()));
                    items.add(new RecommendMulti(18, 4, customList.getData().get(i)));
                }
                if (page == 1) {
                    // On page 1 two rows go at the top: a type-15 header and a type-16 row built
                    // from the cached new-games data.
                    items.add(0, new RecommendMulti(15, 4));
                    items.add(1, new RecommendMulti(16, 4, (NewFoundGameEntity) CacheDiskStaticUtils.getSerializable("new_found_list")));
                }
                // is_page 0 means there are no more pages, so load-more stops and the end footer
                // is shown.
                if (customList.getIs_page() == 0) {
                    mRefresh.setEnableLoadMore(false);
                    adapter.setFooterView(footerView);
                }
                if (page == 1) {
                    // On page 1 with 3 lists, rows 0 to 7 are new (2 headers + 3×2). On later pages
                    // the new rows are the last twice the count of lists.
                    adapter.notifyItemRangeInserted(0, customList.getData().size() * 2 + 2);
                } else {
                    adapter.notifyItemRangeInserted(items.size() - customList.getData().size() * 2, customList.getData().size() * 2);
                }
                // Advances the page counter only after the rows are in, so the next load-more
                // requests the following page.
                page++;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the cached new-games data so that it does not outlive this fragment.
        if (CacheDiskStaticUtils.getSerializable("new_found_list") != null) {
            CacheDiskStaticUtils.remove("new_found_list");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getAttachActivity(), GameListActivity.class);
        // The title is read from the clicked row's on-screen view by its id, rather than from the
        // row data.
        intent.putExtra("home_title", ((TextView) this.adapter.getViewByPosition(mRecycleView, position, R.id.tv_horizontal_list_title)).getText().toString());
        // A type-15 row opens list type "2". A type-17 title row opens list type "3", with the id
        // taken from the content row right after it. Any other row type starts the activity with
        // only the title.
        switch (items.get(position).getItemType()) {
            case 15:
                intent.putExtra("list_type", "2");
                break;
            case 17:
                intent.putExtra("list_type", "3");
                intent.putExtra("list_id", items.get(position + 1).getCustom().getId());
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Registration happens before super.onResume runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    public boolean isTitleBarHidden() {
        // Returns the opposite of the base class's answer.
        return !super.isTitleBarHidden();
    }

    /**
     * Holds the single ImageView of one banner page. createView(Context) must run before the bind call.
     */
    public static class BannerHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflated with no parent, and the image view is kept for onBind to use.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            imageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String s) {
            // Loads the banner URL for this page into the image view that createView stored.
            ImageLoader.load(imageView, s);
        }
    }
}
