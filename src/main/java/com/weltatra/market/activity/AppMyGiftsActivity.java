/*
 * Shows the gift codes returned by the gift list endpoint as a paged list with pull-to-refresh and
 * load-more. loadGifts requests one page over HTTP and posts the response to the handler as
 * message 106, carrying the page number. onGiftsLoaded wraps the response in a GiftListResult,
 * replaces or appends adapter rows, and uses totalCount to decide whether more pages remain.
 * currentPage and totalCount are shared between that result path and onLoadMoreRequested, which
 * asks for currentPage + 1. Tapping a row's copy button puts that gift's code on the clipboard.
 */
package com.weltatra.market.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.adapter.recharge.MyGiftAdapter;
import com.org.api.response.GiftEntry;
import com.org.api.response.GiftListResult;
import com.org.app.core.ApiConfig;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.CommonBaseActivity;
import com.org.jcbase.view.CommonLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的礼包
 */

public class AppMyGiftsActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    List<GiftEntry> gifts = new ArrayList<>();
    private MyGiftAdapter giftAdapter;
    private View emptyView;
    /**
     * Total gift count reported by the server. It stays 0 until a successful response carries a
     * non-empty count.
     */
    private int totalCount = 0;
    /**
     * Last page loaded successfully; 0 means none yet, which onGiftsLoaded uses to tell a
     * first-load failure from a load-more failure.
     */
    private int currentPage = 0;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    TextView emptyText;
    private void initViews(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(AppUtil.getDrawableId("green_deep"),
                AppUtil.getDrawableId("orangered"),
                AppUtil.getDrawableId("button_unselected"),
                AppUtil.getDrawableId("red_text"));
        recyclerView = (RecyclerView) findViewById(R.id.rcl_mygift_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the list's parent so it gets layout params, but not attached (false); the
        // adapter shows it whenever it has no rows.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_pager, (ViewGroup) recyclerView.getParent(), false);
        emptyText= (TextView) emptyView.findViewById(R.id.txv_about_empty);
        emptyText.setText(AppUtil.getStringByName("app_mygift_nogift"));
        giftAdapter = new MyGiftAdapter(gifts);
        giftAdapter.setOnLoadMoreListener(this, recyclerView);
        giftAdapter.setLoadMoreView(new CommonLoadMoreView());
        recyclerView.setAdapter(giftAdapter);

        giftAdapter.setEmptyView(emptyView);
        // Only the copy button is handled; clicks on other child views do nothing.
        giftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if(view.getId() == AppUtil.getStyleId("btn_copy_gift_number")){
                    copyGiftCode(position);
                }
            }
        });
        giftAdapter.setOnItemChildLongClickListener(null);
        // The first load asks for page 1, so the adapter's data is cleared and filled fresh.
        loadGifts(1);
    }

    private void copyGiftCode(int position) {
        try{
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The position indexes the adapter's current data list; an out-of-range index falls
            // into the catch and shows the failure toast.
            String content = giftAdapter.getData().get(position).getCode();
            // The localized template receives the code through String.format, and Html.fromHtml
            // strips any markup so the toast shows plain text.
            String source = Html.fromHtml(String.format(AppUtil.getString(AppUtil.getStringId("app_copy_gift_code_seccess")), content)).toString();
            cm.setText(content);
            showToast(source);
        }catch (Exception e){
            showToast(AppUtil.getStringByName("app_copy_gift_code_failed"));
        }
    }

    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 106:// 获取礼包列表返回结果
                    // arg1 carries the page number set in loadGifts, since the body alone does not
                    // say which page it answers.
                    JSONObject body = (JSONObject) msg.obj;
                    int page = msg.arg1;
                    onGiftsLoaded(body, page);
                    break;
            
                default:
                    break;
            }

        }
    });

    private void onGiftsLoaded(JSONObject body, int page) {
    	GiftListResult result = new GiftListResult(body);
        if (result.isSuccess()) {
            // An empty count leaves the previous totalCount in place.
            if (CommonUtils.isNotEmpty(result.getCount())) {
                totalCount =Integer.parseInt(result.getCount());
            }
            // Page 1 comes from the first load or from a pull-to-refresh, so old rows are cleared
            // before the new ones are appended.
            if(page == 1){
                giftAdapter.setNewData(null);
            }
            for (GiftEntry giftEntry : result.getGifts()) {
                giftAdapter.addData(giftEntry);
            }
            currentPage = page;
            // Loading ends once the adapter reports more items than totalCount, while equal or
            // fewer keeps load-more enabled. For example, with totalCount 30 and an item count of
            // 31, loadMoreEnd stops further requests.
            if (giftAdapter.getItemCount() > totalCount) {
                giftAdapter.loadMoreEnd(false);
            } else {
                giftAdapter.loadMoreComplete();
            }
        } else {
            // With no page loaded yet, the server's description replaces the empty-view text;
            // after that, a failure only marks the load-more footer as failed.
            if (currentPage == 0) {
                emptyText.setText(result.getDesc());
                giftAdapter.setEmptyView(emptyView);
            } else {
                giftAdapter.loadMoreFail();
            }
        }
        // Runs on success and failure alike, so the refresh spinner is turned off after every
        // handled response.
        refreshLayout.setRefreshing(false);
    }


    /**
     * 加载礼包
     * @param page 加载的页码
     */
    public void loadGifts(final int page) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        HttpClient.get(this, ApiConfig.Urls.myGiftUrl, params, new HttpCallback() {

            @Override
            public void onSuccess(JSONObject body) {
                hideLoading();
                // List updates are deferred to the handler's onMessage. page is captured as final
                // so each response keeps its own page number.
                Message msg = handler.obtainMessage();
                msg.what = 106;
                msg.arg1 = page;
                msg.obj = body;
                handler.sendMessage(msg);
            }

            @Override
            public void onError() {
                hideLoading();
                // A network error resets both the load-more footer and the refresh spinner,
                // whichever started the request. currentPage is unchanged, so a retry asks for the
                // same next page.
                giftAdapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 返回键
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), AppUtil.getStringByName("item_userinfo_list_mygifts"), false, "", false, 0);
        setContentView(R.layout.activity_mygift);
        initViews();
    }

    @Override
    public void onLoadMoreRequested() {
        // Clears any refresh spinner before paging.
        refreshLayout.setRefreshing(false);
        // Uses the same end test as onGiftsLoaded; otherwise it requests the page after
        // currentPage.
        if (giftAdapter.getItemCount() > totalCount) {
            giftAdapter.loadMoreEnd(false);
        } else {
            loadGifts(currentPage + 1);
            giftAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads from page 1, which clears the list when the response arrives.
        loadGifts(1);
    }
    
}
