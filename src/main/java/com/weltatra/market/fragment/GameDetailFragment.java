/*
 * Shows one game's details. The game id comes from the "app_param1" argument, and the detail is
 * requested once the view is prepared and visible. The response reaches the handler with code 106
 * and is passed to showGameInfo. That method fills the text rows, replaces the screenshot strip
 * with the non-empty image URLs, and posts the parsed detail on the bus under EVENT_GAME_DETAIL. A
 * failed request clears dataLoaded so a later initData tries again.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.adapter.recharge.GamePictureAdapter;
import com.org.api.response.GameDetailEntity;
import com.org.api.response.GameDetailResultEntity;
import com.org.api.response.NoticeEntity;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.DateUtil;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDetailFragment extends BaseFragment {
    View rootView;

    private RecyclerView pictureList;
    private GamePictureAdapter pictureAdapter;

    private String gameId;
    GameDetailEntity gameInfo;
    private TextView sizeText;
    private TextView versionText;
    private TextView systemText;
    private TextView tagText;
    private TextView langText;
    private TextView uptimeText;
    private TextView descText;

    List<NoticeEntity> pictures = new ArrayList<>();


    public static GameDetailFragment newInstance() {
        return new GameDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is created again, and initViews runs only for
        // a new one, so the screenshot strip keeps its adapter and the loaded detail.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail, null);
            initViews();
        }
        // Read on every creation, so gameId is set before initData builds the request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameId = bundle.getString("app_param1");
        }

        viewPrepared = true;
        initData();
        return rootView;
    }


    /**
     * On an unsuccessful result the texts, screenshots and event are left untouched, but the
     * loading indicator is hidden either way.
     */
    private void showGameInfo(JSONObject jsonObject) {
        GameDetailResultEntity data = new GameDetailResultEntity(jsonObject);
        if (data.isSuccess()) {
            gameInfo = data.getDetail();
            sizeText.setText(AppUtil.getStringByName("app_game_size") + gameInfo.getApkSize());
            versionText.setText(AppUtil.getStringByName("app_game_version") +gameInfo.getVersion());
            systemText.setText(AppUtil.getStringByName("app_game_system") + gameInfo.getSystem());
            tagText.setText(AppUtil.getStringByName("app_game_tag") + gameInfo.getTag());
            // Only the value "0" shows the app_game_lang text; empty or any other value shows the
            // other-language text.
            if(CommonUtils.isNotEmpty(gameInfo.getLanguage()) && "0".equals(gameInfo.getLanguage())){
                langText.setText(AppUtil.getStringByName("app_game_lang"));
            }else{
                langText.setText(AppUtil.getStringByName("app_game_lang_other"));
            }
            // A missing update time shows the label followed by the empty placeholder string
            // instead of a formatted date.
            if(CommonUtils.isNotEmpty(gameInfo.getUpdateTime()))
                uptimeText.setText(AppUtil.getStringByName("app_game_uptime")+DateUtil.formatDate(gameInfo.getUpdateTime()));
            else
                uptimeText.setText(AppUtil.getStringByName("app_game_uptime")+AppUtil.getStringByName("app_my_pay_nothing"));
            descText.setText(AppUtil.getStringByName("app_game_space")+gameInfo.getDesc());

            // Drops the placeholder entries before adding real URLs; empty image fields are
            // skipped, so a game with only images 1 and 3 shows two pictures.
            pictureAdapter.setNewData(null);
            if(CommonUtils.isNotEmpty(gameInfo.getImg1Url())){
                pictureAdapter.addData(gameInfo.getImg1Url());
            }
            if(CommonUtils.isNotEmpty(gameInfo.getImg2Url())){
                pictureAdapter.addData(gameInfo.getImg2Url());
            }
            if(CommonUtils.isNotEmpty(gameInfo.getImg3Url())){
                pictureAdapter.addData(gameInfo.getImg3Url());
            }
            if(CommonUtils.isNotEmpty(gameInfo.getImg4Url())){
                pictureAdapter.addData(gameInfo.getImg4Url());
            }
            // Posted only on success, with the parsed detail as payload for any subscriber of
            // EVENT_GAME_DETAIL.
            BusHelper.post(gameInfo , "EVENT_GAME_DETAIL");
        }
        hideLoading();
    }

    private void initViews() {
        pictureList = rootView.findViewById(R.id.rcl_game_picture_list);
        pictureList.setHasFixedSize(true);

        sizeText = rootView.findViewById(AppUtil.getStyleId("tvx_game_size"));
        versionText = rootView.findViewById(AppUtil.getStyleId("tvx_game_version"));
        systemText = rootView.findViewById(AppUtil.getStyleId("tvx_game_system"));
        tagText = rootView.findViewById(AppUtil.getStyleId("tvx_game_tag"));
        langText = rootView.findViewById(AppUtil.getStyleId("tvx_game_lang"));
        uptimeText = rootView.findViewById(AppUtil.getStyleId("tvx_game_time"));
        descText = rootView.findViewById(AppUtil.getStyleId("tvx_game_desc"));

        //创建并设置Adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pictureList.setLayoutManager(layoutManager);
        pictureAdapter = new GamePictureAdapter(pictures);

        pictureList.setAdapter(pictureAdapter);

        // Six empty entries fill the strip until the detail arrives, when setNewData(null) in
        // showGameInfo clears them.
        pictureAdapter.addData("");
        pictureAdapter.addData("");
        pictureAdapter.addData("");
        pictureAdapter.addData("");
        pictureAdapter.addData("");
        pictureAdapter.addData("");

    }

    @Override
    protected void initData() {
        // Loads at most once while both flags are set; the error callback resets dataLoaded to
        // allow another attempt.
        if (!dataLoaded && viewPrepared && userVisible) {
            AppLogger.error("发现页loaddata可加载数据", "true");
            loadGameDetail();
            dataLoaded = true;
        }else {
            AppLogger.error("发现页loaddata可加载数据", "false,isPrepared" + viewPrepared + ",isVisible" + userVisible);
        }
    }

    ProgressHandler handler = new ProgressHandler(getActivity(), new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            // Only code 106, sent by loadGameDetail, is handled.
            if(106 == msg.what){
                showGameInfo((JSONObject) msg.obj);
            }
        }
    });

    //获取游戏信息
    public void loadGameDetail() {
        HttpParams params = new HttpParams();
        // The id is sent as read from the arguments; a fragment created without arguments sends it
        // unset.
        params.put("id", gameId);
        HttpClient.get(getActivity(), ApiConfig.Urls.gameDetailUrl, params, new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
                // 请求失败：页面再次可见时重新请求
                dataLoaded = false;
            }

            @Override
            public void onSuccess(JSONObject response) {
                Message msg = handler.obtainMessage();
                msg.what = 106;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }
}
