/*
 * Lets the user set a new password for a mobile number passed in the launching intent. readIntent
 * stores the number before initViews displays it. The confirm button runs submitNewPassword, which
 * checks the two inputs and connectivity before resetPassword sends the request. The response
 * comes back to the handler as message 106: success shows a toast and closes the screen, while
 * failure shows the server's description.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.org.api.response.ApiResult;
import com.org.app.core.ApiConfig;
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
 * 设置新密码页面
 */

public class AppResetPasswordActivity extends CommonBaseActivity {

    TextView appTxvPhoneNumber;
    EditText appEdtInputNewPwd;
    EditText appEdtInputNewPwdAgain;
    Button appBtnEnsure;

    /**
     * Filled only from the intent's mobile extra; it stays null when the extra is absent.
     */
    String mobile;

    private void resetPassword(String password) {
        showLoading();
        HttpParams httpParams = new HttpParams();
        // Both values go through CodecUtil.signRequest, and the password is MD5-hashed first, so
        // the typed text itself is not put into the request.
        httpParams.put("mobile", CodecUtil.signRequest(mobile));
        httpParams.put("password", CodecUtil.signRequest(CodecUtil.toMd5(password)));
        HttpClient.get(this, ApiConfig.Urls.repwdUrl, httpParams, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                hideLoading();
                Message message = handler.obtainMessage();
                message.what = 106;
                message.obj = body;
                handler.sendMessage(message);
            }

            @Override
            public void onError() {
                // A network error only hides the loading indicator; no message is shown and the
                // screen stays open.
                hideLoading();
            }
        });
    }

    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 106:// 重置密码返回结果
                    JSONObject body = (JSONObject) msg.obj;
                    ApiResult result = new ApiResult(body);
                    // On success the toast is followed by finish, closing this screen; on failure
                    // the user stays here to try again.
                    if (result.isSuccess()) {
                        postToast(AppUtil.getStringByName("app_reset_password_success"));
                        finish();
                    } else {
                        postToast(result.getDesc());
                    }
                    break;
            
                default:

                    break;
            }

        }
    });

    private void postToast(String str){
        // Toast text is sent through MessageHelper as message code 101 on this activity's handler
        // instead of being shown directly.
        MessageHelper.sendMessage(handler, 101, str);
    }

    private void initViews(){
        appTxvPhoneNumber= (TextView) findViewById(R.id.app_txv_phone_number);
        appEdtInputNewPwd= (EditText) findViewById(R.id.app_edt_input_new_pwd);
        appEdtInputNewPwdAgain= (EditText) findViewById(R.id.app_edt_input_new_pwd_again);
        appBtnEnsure= (Button) findViewById(R.id.app_btn_ensure);
        // Relies on readIntent having run first in onCreate.
        appTxvPhoneNumber.setText(mobile);
        appBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNewPassword();
            }
        });
    }

    private void submitNewPassword(){
        // Both inputs are trimmed, so surrounding spaces are not counted: " abc123 " passes as six
        // characters.
        String password = appEdtInputNewPwd.getText().toString().trim();
        String passagain = appEdtInputNewPwdAgain.getText().toString().trim();
        if (CommonUtils.isNull(password) || CommonUtils.isEmpty(password)) {
            postToast(AppUtil.getStringByName("app_please_input_new_password"));
            return;
        }
        // The length bounds are inclusive: 6 to 12 characters after trimming.
        if (password.length() < 6 || password.length() > 12) {
            postToast(AppUtil.getStringByName("app_please_input_true_new_password"));
            return;
        }
        // The comparison happens after trimming, so inputs that differ only by outer spaces count
        // as a match.
        if(!password.equals(passagain)){
            postToast(AppUtil.getStringByName("app_please_input_new_password_again"));
            return;
        }
        // Connectivity is checked last, so input errors are reported even when offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            postToast(AppUtil.getStringByName("app_please_connect_internet"));
            return;
        }
        resetPassword(password);
    }

    /**
     * 返回键
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    public void readIntent(){
        Intent intent = getIntent();
        if (CommonUtils.isNotNull(intent)) {
            if (intent.hasExtra("mobile")) {
                mobile = intent.getStringExtra("mobile");
            }else{
                // Only a toast is shown here; the screen still opens, with mobile left null.
                AppUtil.toast("参数错误，请返回重新验证手机号码！");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passsword);
        setTitleBar(AppUtil.getDrawableId("activiry_bg"), AppUtil.getStringByName("app_reset_pwd"));
        readIntent();
        initViews();
    }
    
}
