/*
 * Shows the user's account menu as a one-column list with pull-to-refresh, and updates the stored
 * balance by fetching a count from the server while a user is logged in. Item clicks are matched
 * against resource strings by key to open activities or post a bus event. The logout child button
 * opens a confirm dialog whose answer comes back on the DIALOG_LOUOUT bus tag. Server replies pass
 * through messageHandler as message 106, which stores the count in UserSession and redraws the
 * list; refresh and EVENT_REQUEST_NNB lead to loadUserInfo, while DIALOG_LOGIN only redraws.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppChangePasswordActivity;
import com.weltatra.market.activity.AppMyGiftsActivity;
import com.weltatra.market.activity.AppMyOrderActivity;
import com.weltatra.market.activity.AppVersionInfoActivity;
import com.weltatra.market.adapter.ItemLists;
import com.weltatra.market.adapter.recharge.UserInfoAdapter;
import com.weltatra.market.entity.UserInfoItem;
import com.weltatra.market.api.UserSessionManager;
import com.org.api.response.CountResult;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.dialog.ConfirmDialog;
import com.org.jcbase.fragment.BaseFragment;

import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class UserInfoFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    View rootView;
    List<UserInfoItem> items;
    UserInfoAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    /**
     * 窗口列表项点击
     *
     * @param position
     */
    private void handleItemClick(int position, View view) {
        // Items are told apart by comparing their key with localized resource strings; version
        // info opens without any login check.
        if (AppUtil.getStringByName("item_userinfo_list_versioninfo").equals(items.get(position).getKey())) {
            openActivity(AppVersionInfoActivity.class);
        } else if (AppUtil.getStringByName("item_userinfo_list_servercenter").equals(items.get(position).getKey())) {

        }else if (AppUtil.getStringByName("item_userinfo_list_nnb").equals(items.get(position).getKey())) {
            // Posts on DIALOG_RECHARGE_NNB, the tag TabMainFragment listens on to switch to its
            // first tab.
            BusHelper.post("DIALOG_RECHARGE_NNB","DIALOG_RECHARGE");
        } else {
            // The remaining items act only for types 3, 2 and 6, and only after login; a
            // logged-out user gets the login dialog instead. A key matching none of the three
            // entries below does nothing.
            if (items.get(position).getItemType() == 3 ||
                    items.get(position).getItemType() == 2 ||
                    items.get(position).getItemType() == 6) {
                if (!UserSession.getInstance().hasUserId()) {
                    showLoginDialog();
                } else {
                    if (AppUtil.getStringByName("item_userinfo_list_myorder").equals(items.get(position).getKey())) { // 购买信息
                        openActivity(AppMyOrderActivity.class);
                    } else if (AppUtil.getStringByName("item_userinfo_list_account_safe").equals(items.get(position).getKey())) {
                        openActivity(AppChangePasswordActivity.class);
                    }else if (AppUtil.getStringByName("item_userinfo_list_mygifts").equals(items.get(position).getKey())) {
                        openActivity(AppMyGiftsActivity.class);
                    }
                }
            }
        }
    }

    /**
     * 初始化窗口
     */
    private void initView() {
        // Pulling down calls onRefresh; the spinner cycles through the four colors set below.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swl_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(AppUtil.getDrawableId("green_deep")
                , AppUtil.getDrawableId("orangered")
                , AppUtil.getDrawableId("button_unselected")
                , AppUtil.getDrawableId("red_text"));
        recyclerView = (RecyclerView) rootView.findViewById(AppUtil.getStyleId("rlv_userinfo_list"));

        items = ItemLists.getUserInfoItems();
        adapter = new UserInfoAdapter(getActivity(), items);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return items.get(position).getSpanSize();
            }
        });
        //添加点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                handleItemClick(i, view);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only a child click on the logout view does anything, and it asks for
                // confirmation first.
                if (view.getId() == AppUtil.getStyleId("txv_userinfo_logout")) {
                    showLogoutDialog();
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Subscriber(tag = "DIALOG_LOGIN")
    public void onRefreashUserinfo(String result) {
        // Only redraws the list; the balance is not fetched again here.
        refreshList();
    }

    private void refreshList() {
        // Redraws from the same items list without reloading anything.
        adapter.notifyDataSetChanged();
    }

    private void logout() {
        // Order: UserSessionManager.logout, then the local session reset, a redraw for the
        // logged-out state, and finally the saved user id is cleared.
        UserSessionManager.logout(getContext());
        UserSession.resetSession();
        refreshList();
        AppUtil.saveUserId("");
    }

    private void showLogoutDialog() {
        // The last argument is the bus tag the dialog answers on, which matches onLogout below.
        alertDialog = new ConfirmDialog(getContext(), AppUtil.getStringByName("app_dialog_title"),
                AppUtil.getStringByName("app_dialog_ensure_to_logout"),
                true, "DIALOG_LOUOUT");
        alertDialog.show();
    }

    @Subscriber(tag = "DIALOG_LOUOUT")
    public void onLogout(String result) {
        // Only the DIALOG_ENSURE answer logs out; any other answer is ignored.
        if ("DIALOG_ENSURE".equals(result)) {
            logout();
        }
    }

    @Override
    protected void initData() {
        // Runs the load once: the first call with the view prepared and visible loads user info
        // and sets dataLoaded, so later calls skip it.
        if (!dataLoaded && viewPrepared && userVisible) {
            loadUserInfo();
            dataLoaded = true;
        }
    }

    public void loadUserInfo() {
        // Sends no request without a user id; the caller must then stop the spinner itself, as
        // onRefresh does.
        if (UserSession.getInstance().hasUserId()) {
            HttpClient.get(getActivity(), ApiConfig.Urls.nnbNumUrl, null, new HttpCallback() {
                @Override
                public void onError() {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // The spinner stops on either outcome; on success the reply goes to
                    // messageHandler as message 106 for parsing.
                    refreshLayout.setRefreshing(false);
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 106;
                    msg.obj = response;
                    messageHandler.sendMessage(msg);
                }
            });
        }

    }


    /**
     * handle msg
     */
    ProgressHandler messageHandler = new ProgressHandler(getContext(),
            new ProgressHandler.ProgressListener() {

                @Override
                public void onMessage(Message msg) {
                    // Only a successful CountResult updates the balance and redraws; a failed one
                    // changes nothing.
                    if (106 == msg.what) {
                        JSONObject response = (JSONObject) msg.obj;
                        CountResult cr = new CountResult(response);
                        if (cr.isSuccess()) {
                            UserSession.getInstance().setNnbBalance(cr.getCount());
                            refreshList();
                        }
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // rootView is reused when the view is recreated, though initView still rebuilds items
            // and the adapter.
            rootView = inflater.inflate(AppUtil.getColorId("fragment_userinfo"), null);
        }
        BusHelper.register(this);
        initView();
        // viewPrepared is set before initData so the first load can happen right here when the
        // fragment is already visible.
        viewPrepared = true;
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // When logged in, loadUserInfo stops the spinner in its callbacks; when logged out, the
        // login dialog opens and the spinner stops at once.
        if (UserSession.getInstance().hasUserId()) {
            loadUserInfo();
        } else {
            showLoginDialog();
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscriber(tag = "EVENT_REQUEST_NNB")
    public void onRequestNNB(String rsp){
        // Fetches the balance again whenever this event arrives, if a user is logged in.
        loadUserInfo();
    }

}
