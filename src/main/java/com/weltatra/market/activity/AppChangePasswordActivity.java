/*
 * Lets a signed-in user change their password. The ensure button runs local checks on the three
 * fields, then sends both passwords as MD5 digests passed through CodecUtil.signRequest to the
 * edit-password endpoint. The HTTP callback does not act on the reply itself: it posts the JSON to
 * the shared ProgressHandler as message 106. On success the handler clears the local login and
 * closes the page; toasts go through the same handler as message 101.
 */
package com.weltatra.market.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.api.UserSessionManager;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.api.response.ApiResult;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CodecUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.MessageHelper;
import com.org.app.util.NetworkUtil;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.CommonBaseActivity;

import org.json.JSONObject;

/**
 * 密码修改页面
 */
public class AppChangePasswordActivity extends CommonBaseActivity {
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText newPasswordAgainEdit;
    Button ensureButton;

    /**
     * Must run after setContentView in onCreate, because findViewById looks the views up in the
     * inflated layout and would return null before it.
     */
    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.app_edt_input_old_pwd);
        newPasswordEdit = (EditText) findViewById(R.id.app_edt_input_new_pwd);
        newPasswordAgainEdit = (EditText) findViewById(R.id.app_edt_input_new_pwd_again);
        ensureButton = (Button) findViewById(R.id.app_btn_ensure);

        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSubmit();
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so one tap shows at most one
     * toast. Values are trimmed first, so "  abc123  " counts as six characters.
     */
    private void checkAndSubmit() {
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String newPasswordAgain = newPasswordAgainEdit.getText().toString().trim();

        if (CommonUtils.isNull(oldPassword) || CommonUtils.isEmpty(oldPassword)) {
            this.postToast(AppUtil.getStringByName("app_please_input_old_password"));
            return;
        }

        // Length is measured on the trimmed text and must be 6 to 12 inclusive: "abc12" (5
        // characters) is rejected, and so is any 13-character entry.
        if (oldPassword.length() < 6 || oldPassword.length() > 12) {
            this.postToast(AppUtil.getStringByName("app_old_password_length_error"));
            return;
        }

        if (CommonUtils.isNull(newPassword) || CommonUtils.isEmpty(newPassword)) {
            this.postToast(AppUtil.getStringByName("app_please_input_new_password"));
            return;
        }

        if (newPassword.length() < 6 || newPassword.length() > 12) {
            this.postToast(AppUtil.getStringByName("app_please_input_true_new_password"));
            return;
        }

        // An unchanged password is rejected before the confirmation is compared, so this toast
        // wins even when the confirmation also differs.
        if (oldPassword.equals(newPassword)) {
            this.postToast(AppUtil.getStringByName("app_old_and_new_same_password"));
            return;
        }

        if (!newPassword.equals(newPasswordAgain)) {
            this.postToast(AppUtil.getStringByName("app_please_input_new_password_again"));
            return;
        }

        // Connectivity is checked last, so field errors are still reported while offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            this.postToast(AppUtil.getStringByName("app_please_connect_internet"));
            return;
        }

        changePassword(oldPassword, newPassword);
    }

    /**
     * Message 106 carries the raw JSON from changePassword. On success the handler toasts, clears
     * the login and finishes; on failure it toasts the server's description and leaves the page
     * open for another try.
     */
    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 106:
                    ApiResult result = new ApiResult((JSONObject) msg.obj);
                    if (result.isSuccess()) {
                        AppChangePasswordActivity.this.postToast(AppUtil.getStringByName("app_change_password_success"));
                        onPasswordChanged();
                        AppChangePasswordActivity.this.finish();
                    } else {
                        AppChangePasswordActivity.this.postToast(result.getDesc());
                    }
                    break;
            }
        }
    });

    /**
     * showLoading here is matched by hideLoading in both onError and onSuccess, so every finished
     * request removes the indicator before any reply is handled.
     */
    private void changePassword(String oldPassword, String newPassword) {
        AppChangePasswordActivity.this.showLoading();
        HttpParams params = new HttpParams();
        params.put("oldpassword", CodecUtil.signRequest(CodecUtil.toMd5(oldPassword)));
        params.put("newpassword", CodecUtil.signRequest(CodecUtil.toMd5(newPassword)));

        HttpClient.get(AppChangePasswordActivity.this, ApiConfig.Urls.editPwdUrl, params, new HttpCallback() {
            @Override
            public void onError() {
                AppChangePasswordActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                AppChangePasswordActivity.this.hideLoading();
                Message msg = handler.obtainMessage();
                msg.what = 106;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Drops the in-memory session, stores an empty user id and logs out. Together these remove the
     * local login state that this code touches.
     */
    private void onPasswordChanged() {
        UserSession.resetSession();
        AppUtil.saveUserId("");
        UserSessionManager.logout(this);
    }

    /**
     * Toasts are queued on handler as message 101 rather than shown directly; the listener above
     * switches only on 106.
     */
    private void postToast(String msg) {
        MessageHelper.sendMessage(handler, 101, msg);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * Layout, title bar and the hidden OK button are set before initViews, which needs the
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitleBar(AppUtil.getDrawableId("activiry_bg"), AppUtil.getStringByName("app_change_password"));
        setOkVisible(false);
        initViews();
    }
}
