/*
 * Checks a phone number by SMS code and then opens AppResetPasswordActivity with that number.
 * Button clicks only post MSG_CHECK_PHONE or MSG_SUBMIT to the handler, whose listener runs the
 * real steps. The code path is checkPhoneInput, then checkPhoneRegistered, then a MSG_REQUEST_CODE
 * message, then requestCode. The submit path is submitVerify, then verifyCode, then message 106,
 * which opens the next screen on success. Phone and code pass through CodecUtil.signRequest before
 * sending, toasts go to the handler as what 101, and CodeCountDownTimer locks the code button
 * after each request.
 */
package com.weltatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.org.app.core.ApiConfig;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.api.response.ApiResult;
import com.org.app.util.AppUtil;
import com.org.app.util.CodecUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.MessageHelper;
import com.org.app.util.NetworkUtil;
import com.org.app.util.ProgressHandler;
import com.org.jcbase.activity.CommonBaseActivity;

import org.json.JSONObject;

/** 手机号验证页面，获取验证码后按钮倒计时2分钟才能再次点击 */

public class AppVerifyPhoneActivity extends CommonBaseActivity implements View.OnClickListener {

    EditText phoneInput;
    EditText codeInput;
    Button getCodeButton;
    Button ensureButton;
    /**
     * A new timer is created by each requestCode call.
     */
    private CodeCountDownTimer timer;// 验证码倒计时提示器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        setTitleBar(AppUtil.getDrawableId("activiry_bg")
                , AppUtil.getStringByName("app_verify_phone"));
        initViews();
    }

    /** 检查手机号是否已注册，已注册才请求验证码 */
    private void checkPhoneRegistered(final String phone) {
        HttpParams params = new HttpParams();
        // The phone number is sent only after passing through CodecUtil.signRequest.
        params.put("mobile", CodecUtil.signRequest(phone));
        HttpClient.get(this, ApiConfig.Urls.phoneCheckUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ApiResult r = new ApiResult(response);
                // A result of 2 means the number is not registered, and 0 shows the server's
                // description. Any other value counts as registered and moves on to the code
                // request, which is posted to the handler rather than called directly.
                if (r.getResult() == 2) {
                    // 该号码未注册
                    postToast(AppUtil.getStringByName("app_phone_unregister"));
                } else if (r.getResult() == 0) {
                    postToast(r.getDesc());
                } else {
                    // 发送请求验证码
                    MessageHelper.sendMessage(handler, MSG_REQUEST_CODE, phone);
                }
            }

            // A failed check is silent: no toast appears and the timer is not started, because
            // requestCode is never reached.
            @Override
            public void onError() {

            }
        });
    }

    /** 请求发送验证码 */
    private void requestCode(String phone) {
        // The timer starts before the request is sent, so the button is locked even if the request
        // fails. 120000 ms with 1000 ms ticks gives about 120 ticks.
        timer = new CodeCountDownTimer(120000, 1000);// 2分钟倒计时
        timer.start();
        HttpParams params = new HttpParams();
        params.put("mobile", CodecUtil.signRequest(phone));
        HttpClient.get(this, ApiConfig.Urls.phoneCodeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Message m = handler.obtainMessage();
                m.what = 125;
                m.obj = response;
                handler.sendMessage(m);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.app_edt_input_phone);
        codeInput = (EditText) findViewById(R.id.app_edt_input_verifycode);
        getCodeButton = (Button) findViewById(R.id.app_btn_get_verify_code);
        ensureButton = (Button) findViewById(R.id.app_btn_ensure);
        getCodeButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

    }

    /** 获取验证码前检查输入的手机号和网络 */
    private void checkPhoneInput() {
        // The trimmed input must be non-null and non-empty, pass CommonUtils.isMobileNumber and
        // have a network available, checked in that order, before any request is made.
        String phone = phoneInput.getText().toString().trim();
        if (CommonUtils.isNull(phone) || CommonUtils.isEmpty(phone)) {
            postToast(AppUtil.getStringByName("app_please_input_phone"));
            return;
        }

        if (!CommonUtils.isMobileNumber(phone)) {
            postToast(AppUtil.getStringByName("app_please_input_true_phone"));
            return;
        }

        // The network is checked last, so empty or badly formatted input is reported even when
        // offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            postToast(AppUtil.getStringByName("app_please_connect_internet"));
            return;
        }

        // 检查该手机号是否已经注册
        checkPhoneRegistered(phone);
    }

    /**
     * Toasts go through the handler with what 101 rather than being shown directly.
     */
    private void postToast(String toastString) {
        MessageHelper.sendMessage(handler, 101, toastString);
    }

    /** 点击下一步，提交手机号和验证码，以重设密码 */

    private void submitVerify() {
        // The phone checks are repeated here because the field may have been edited after the code
        // was requested.
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (CommonUtils.isNull(phone) || CommonUtils.isEmpty(phone)) {
            postToast(AppUtil.getStringByName("app_please_input_phone"));
            return;
        }

        if (!CommonUtils.isMobileNumber(phone)) {
            postToast(AppUtil.getStringByName("app_please_input_true_phone"));
            return;
        }

        // The code only has to be non-empty; its format is not checked before sending.
        if (CommonUtils.isNull(code) || CommonUtils.isEmpty(code)) {
            postToast(AppUtil.getStringByName("app_please_input_verify_code"));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            postToast(AppUtil.getStringByName("app_please_connect_internet"));
            return;
        }

        // 触发网络 校验手机号 和 验证码
        verifyCode(phone, code);
    }

    /** 验证手机号和验证码 */
    private void verifyCode(final String phone, final String code) {

        // The loading view is hidden in both onSuccess and onError.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("mobile", CodecUtil.signRequest(phone));
        params.put("verifycode", CodecUtil.signRequest(code));
        HttpClient.get(this, ApiConfig.Urls.verifyPhoneUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();

                // Message 103 is sent ahead of the 106 that carries the result.
                MessageHelper.sendMessage(handler, 103);

                Message m = handler.obtainMessage();
                m.what = 106;
                m.obj = response;
                // The phone number travels in the message Bundle under param1 because m.obj
                // already holds the response; the 106 branch reads it back.
                Bundle data = new Bundle();
                data.putString("param1", phone);// 封装手机号
                m.setData(data);
                handler.sendMessage(m);
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_btn_get_verify_code:// 获取验证码
                // Clicks do no validation themselves; each click only posts a message, and the
                // handler runs the checks.
                MessageHelper.sendMessage(handler, MSG_CHECK_PHONE);
                break;
            case R.id.app_btn_ensure:// 确认提交
                MessageHelper.sendMessage(handler, MSG_SUBMIT);
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // 返回按钮关闭当前页面
        finish();
    }

    /** 获取验证码按钮的倒计时 */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Turns the button back on with its normal label and colour once the countdown ends.
            getCodeButton.setEnabled(true);// 使能 获取验证码 按钮
            getCodeButton.setText(AppUtil.getStringByName("app_get_verify_code"));
            getCodeButton.setTextColor(getResources().getColor(AppUtil.getDrawableId("orangered")));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. For example, 30.5 s after the start, millisUntilFinished
            // is about 89500, so the label reads "89s重新发送".
            getCodeButton.setText(millisUntilFinished / 1000 + "s重新发送");
            getCodeButton.setEnabled(false);// 禁能 获取验证码 按钮
            getCodeButton.setTextColor(getResources().getColor(AppUtil.getDrawableId("alpha_3")));
        }

    }

    /**
     * All message codes share one handler, so they must differ from each other and from 101, 103,
     * 106 and 125.
     */
    int MSG_CHECK_PHONE        = 66173001;// 检查手机号
    int MSG_REQUEST_CODE       = 66173002;// 发送验证码的消息
    int MSG_SUBMIT             = 661730003;// 提交表单
    ProgressHandler handler    = new ProgressHandler(this, new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message msg) {
            if (msg.what == MSG_CHECK_PHONE) {
                checkPhoneInput();
            }
            if (msg.what == MSG_REQUEST_CODE) {
                requestCode((String) msg.obj);
            }
            if (msg.what == MSG_SUBMIT) {
                submitVerify();
            }
            if (106 == msg.what) {
                // Message 106 holds the verifyCode reply. On success, the phone number from the
                // Bundle is handed on as the "mobile" extra; otherwise the server's description is
                // shown as a toast.
                ApiResult r = new ApiResult((JSONObject) msg.obj);
                if (r.isSuccess()) {
                    String phone = msg.getData().getString("param1");// 获取手机号

                    // 如果验证通过，跳转到 重设密码 页面
                    Intent intent = new Intent(AppVerifyPhoneActivity.this,
                        AppResetPasswordActivity.class);
                    intent.putExtra("mobile", phone);
                    startActivity(intent);
                    // Finishing here means going back from the reset screen does not return to
                    // this page.
                    finish();
                } else {
                    postToast(r.getDesc());
                }
            }
        }
    });// 主线程Handler，处理界面消息

}
