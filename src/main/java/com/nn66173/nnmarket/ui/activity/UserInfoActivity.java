/*
 * Shows the signed-in user's avatar, nickname, account and ID from AppData and lets the user
 * change the avatar or nickname through popups. Changes travel as HandlerEvents on EventBus. A key
 * 27 or 29 event carrying a string triggers updateNickname or updateAvatar. Their successful
 * replies post key 28 or 30 back to the same myHandler to refresh the screen. AppData is the
 * shared state: the nickname is stored there in the request callback, but the avatar only in the
 * key 30 handler.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.UpdateUserAvatarEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.view.EditNicknameView;
import com.nn66173.nnmarket.ui.view.SelectAvatarDialogView;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoActivity extends MyActivity {

    @BindView(R.id.cd_user_info_icon)
    CardView cd_icon;
    @BindView(R.id.cd_user_info_nickname)
    CardView cd_nickname;
    @BindView(R.id.iv_user_info_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_user_info_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_user_info_account)
    TextView tv_account;
    @BindView(R.id.tv_user_info_ID)
    TextView tv_ID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_activity_user_info_title;
    }

    @Override
    protected void initView() {
        // Registering before the login check means the activity still receives events when no user
        // is signed in; onDestroy unregisters either way.
        EventBus.getDefault().register(this);
        // With no login the text and image views keep whatever the layout gives them.
        if (!AppData.getInstance().isLogin()) {
            return;
        }
        // A null or whitespace-only nickname shows a prompt text instead of a name.
        if (StringUtils.isTrimEmpty(AppData.getInstance().getNickname())) {
            tv_nickname.setText("点击设置");
        } else {
            tv_nickname.setText(AppData.getInstance().getNickname());
        }
        tv_account.setText(AppData.getInstance().getMobile());
        tv_ID.setText(AppData.getInstance().getUserId());
        // The avatar gets the same blank check. A blank value falls back to the bundled drawable;
        // otherwise ImageLoader.getDrawable loads the stored avatar string.
        if (StringUtils.isTrimEmpty(AppData.getInstance().getAvatar())) {
            iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_09));
        } else {
            iv_icon.setImageDrawable(ImageLoader.getDrawable(AppData.getInstance().getAvatar()));
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.cd_user_info_icon, R.id.cd_user_info_nickname})
    public void OnClick(View view) {
        // The generated binding wires both cards to this method, so the clicked view's id decides
        // which popup opens.
        switch (view.getId()) {
            case R.id.cd_user_info_icon:
                new XPopup.Builder(UserInfoActivity.this).
                        hasShadowBg(true).
                        asCustom(new SelectAvatarDialogView(UserInfoActivity.this)).
                        show();
                break;
            case R.id.cd_user_info_nickname:
                new XPopup.Builder(UserInfoActivity.this).
                        hasShadowBg(true).
                        moveUpToKeyboard(true).
                        autoOpenSoftInput(true).
                        asCustom(new EditNicknameView(UserInfoActivity.this)).
                        show();
                if (KeyboardUtils.isSoftInputVisible(com.blankj.utilcode.util.ActivityUtils.getTopActivity())) {
                    KeyboardUtils.hideSoftInput(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                }
                break;
        }
    }

    @Subscribe
    public void myHandler(HandlerEvent event) {
        // Only keys 27 to 30 are handled and any other key is ignored, so this handler can share
        // the bus with other events.
        switch (event.getKey()) {
            // nickname entered
            case 27:
                updateNickname(event.getExtraString());
                break;
            // nickname updated
            case 28:
                // The text is read from AppData, which updateNickname set before posting, rather
                // than from the event's extra string.
                tv_nickname.setText(AppData.getInstance().getNickname());
                break;
            // avatar chosen
            case 29:
                updateAvatar(event.getExtraString());
                break;
            // avatar updated
            case 30:
                // The head_img in the server reply is what gets stored and shown, not the string
                // that was sent.
                UpdateUserAvatarEntity entity = JsonParser.fromJson(event.getJsonObject().toString(), UpdateUserAvatarEntity.class);
                AppData.getInstance().setAvatar(entity.getData().getHead_img());
                iv_icon.setImageDrawable(ImageLoader.getDrawable(entity.getData().getHead_img()));
                break;
            default:
                break;
        }
    }

    /**
     * nickname is final because the callback uses it after the reply arrives, both to store it in
     * AppData and as the extra of the key 28 event.
     */
    private void updateNickname(final String nickname) {
        HttpParams params = new HttpParams();
        params.put("nick_name", nickname);
        HttpClient.post(this, URLConstant.URL.UPDATE_USER_NICKNAME, params, new HttpCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // A result of 0 is treated as failure: the server's desc is shown, and neither
                // AppData nor the screen changes.
                if (jsonObject.getInt("result") == 0) {
                    showShortToast(jsonObject.getString("desc"));
                    return;
                }
                showShortToast("昵称修改成功");
                AppData.getInstance().setNickname(nickname);
                EventBus.getDefault().post(new HandlerEvent(jsonObject, 28, nickname));
            }
        });
    }

    /**
     * Sends the chosen value as pic. On success the whole reply goes to myHandler as key 30, where
     * the new avatar is read out of it.
     */
    private void updateAvatar(String avatar) {
        HttpParams params = new HttpParams();
        params.put("pic", avatar);
        LogUtils.i(avatar);
        HttpClient.post(this, URLConstant.URL.UPDATE_USER_AVATAR, params, new HttpCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // On failure a fixed toast is shown instead of the server's desc, unlike in
                // updateNickname.
                if (jsonObject.getInt("result") == 0) {
                    showShortToast("上传失败");
                    return;
                }
                showShortToast("头像修改成功");
                EventBus.getDefault().post(new HandlerEvent(jsonObject, 30));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
