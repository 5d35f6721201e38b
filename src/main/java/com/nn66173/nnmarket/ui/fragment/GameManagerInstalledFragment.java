/*
 * Lists the installed games that appear in the server's game package list, with buttons to open or
 * uninstall each one and a row tap that opens its detail page. initData requests the list. The
 * response is posted as a HandlerEvent keyed 37, and myHandler dedupes it into installedApks and
 * sets dataLoaded. addInstalledGames then turns every package that AppUtils reports as installed
 * into a row. After that, each resume clears installedItems and rebuilds it from installedApks
 * against the current install state, without another request.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.UserGameManagerAdapter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.UserGameManagerMulti;
import com.nn66173.nnmarket.data.entity.ApkNameListEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.activity.GameDetailActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameManagerInstalledFragment extends BaseFragment<UserGameManagerActivity> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rcv_manager_installed)
    RecyclerView mRecycleView;

    public static GameManagerInstalledFragment newInstance() {
        return new GameManagerInstalledFragment();
    }

    /**
     * The deduplicated server package list, kept across resumes so the installed rows can be
     * recomputed locally.
     */
    private List<ApkNameListEntity.DataBean> installedApks;
    private View emptyView;
    /**
     * Rows for packages currently installed. The list is handed to the adapter once and after that
     * is only cleared and refilled in place.
     */
    private List<UserGameManagerMulti> installedItems;
    private UserGameManagerAdapter adapter;

    private boolean dataLoaded = false;  // 是否接收到服务器数据（游戏包列表）

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_manager_installed;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        installedItems = new ArrayList<>();
        installedApks = new ArrayList<>();
        adapter = new UserGameManagerAdapter(getContext(), installedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_install, (ViewGroup) mRecycleView.getParent(), false);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        loadGamePacks();
    }

    /**
     * Once the first response has been handled, this only restores the empty view when there are
     * no rows. Before that, it sends the request, and the result arrives later through EventBus
     * rather than from this method.
     */
    private void loadGamePacks(){
        if (dataLoaded) {
            if (installedItems.size() == 0) { adapter.setEmptyView(emptyView); }
            return;
        }
        HttpClient.request(getContext(), URLConstant.URL.NN_ALL_GAME_PACK, null, new HttpCallback() {
            @Override
            public void onFailure() { showError(); }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                showComplete();
                // A result of 0 is treated as a server error and shows its desc; any other value
                // is handed to myHandler via a HandlerEvent with key 37.
                if (0 == response.getInt("result")) {
                    toast(response.getString("desc"));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HandlerEvent(response, 37));
                }
            }
        });
    }

    /**
     * Appends a row built from AppInfo for each listed package that AppUtils reports as installed.
     * It does not clear installedItems, so callers clear first. For example, packages a, b and c
     * with only b installed add one row, for b. It does nothing until dataLoaded is set.
     */
    private void addInstalledGames(List<ApkNameListEntity.DataBean> list){
        if (!dataLoaded) {
            LogUtils.d("nn_list is null"); return;
        }
        for (ApkNameListEntity.DataBean t : list) {
            if (AppUtils.isAppInstalled(t.getApk_name())) {
                installedItems.add(new UserGameManagerMulti(3,
                        4, AppUtils.getAppInfo(t.getApk_name())));
            }
        }
        if (installedItems.size() == 0) { // show empty view
            adapter.setEmptyView(emptyView);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives sticky events too; loadGamePacks posts its list as a plain event.
     */
    @Subscribe(sticky = true)
    public void myHandler(HandlerEvent handlerEvent) {
        // Only key 37 is handled; any other key is ignored.
        switch (handlerEvent.getKey()) {
            case 37:
                // The whole response JSON is parsed as ApkNameListEntity, and its data list must
                // be non-null for the loop below.
                ApkNameListEntity result = JsonParser.fromJson(handlerEvent.getJsonObject().toString(),
                        ApkNameListEntity.class);
                installedApks.clear();
                // 去重
                for (int i = 0; i < result.getData().size(); i++) {
                    if (!installedApks.contains(result.getData().get(i))) { //如果没有包含
                        installedApks.add(result.getData().get(i));
                    }
                }
                // Set before addInstalledGames, which returns early while dataLoaded is false.
                dataLoaded = true;
                addInstalledGames(installedApks);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Rebuilds the rows from the cached package list so installs and uninstalls made outside
        // the app show up. It is skipped until the first response has been handled.
        if (dataLoaded) {
            if (installedItems != null) {
                installedItems.clear();
                addInstalledGames(installedApks);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so that HandlerEvent posts stop reaching this
        // fragment once it is destroyed.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both buttons act on the package name taken from the row's AppInfo.
        String packageName = installedItems.get(position).getAppInfo().getPackageName();
        switch (view.getId()) {
            case R.id.btn_manager_installed_open_app:
                AppUtils.launchApp(packageName);
                break;
            case R.id.tv_manager_installed_uninstall_app:
                // Takes the second uninstall path only when RomUtils.isXiaomi() is true and the device runs
                // Android P or later.
                if (!RomUtils.isXiaomi() || Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                    AppUtils.uninstallApp(packageName);
                else
                    AppUtils.launchAppDetailsSettings(packageName);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Finds the server entry for the row by comparing each bean's apk_name with the row's
        // package name. It then opens GameDetailActivity with the game name as an extra and stores
        // the id under "game_id" in CacheDiskStaticUtils. If nothing matches, nothing opens.
        if (installedApks == null) { return; }
        for (ApkNameListEntity.DataBean bean : installedApks) {
            if (StringUtils.equals(bean.getApk_name(), installedItems.get(position).getAppInfo().getPackageName())) {
                Intent intent = new Intent(getContext(), GameDetailActivity.class);
                intent.putExtra("name", bean.getGame_name());
                CacheDiskStaticUtils.put("game_id", bean.getId());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does the same rebuild as onFragmentResume. Clearing first keeps the two callbacks from
        // duplicating rows when both run.
        if (dataLoaded) {
            if (installedItems != null) {
                installedItems.clear();
                addInstalledGames(installedApks);
            }
        }
    }
}
