/*
 * Handles login by phone number and SMS verification code on the login screen. The code button
 * validates the number and requests a code. The login button, or the keyboard's Done action on the
 * code field, sends the number with an empty password and the typed code. An accepted login stores
 * the result in AppData, then fetches the profile, saves its fields, posts a sticky
 * RefreshUserInfo and finishes the activity. The CountdownView is reset whenever the phone check
 * fails or the server refuses to send a code.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.hjq.widget.CountdownView;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.UserEntity;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.util.InputStateBinder;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.entity.LoginJSONResultEntity;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.util.EntityValidator;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnsdk.util.TextCodec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录
 */

public final class UserLoginPhoneFragment extends BaseFragment<LoginActivity> implements TextView.OnEditorActionListener {

    /**
     * The countdown button requests a code; calling resetState() on it is used on every failure path before
     * a code is sent.
     */
    @BindView(R.id.tv_login_get_code) CountdownView tv_get_code;
    /**
     * The binder built in initView watches et_phone and et_code on behalf of btn_login.
     */
    @BindView(R.id.btn_login_login) Button btn_login;
    @BindView(R.id.et_login_phone) EditText et_phone;
    @BindView(R.id.et_login_verify_code) EditText et_code;
    // input state binder
    private InputStateBinder inputWatcher;

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Runs on every resume and registers both input fields again each time.
        checkInputs();
    }

    public static UserLoginPhoneFragment newInstance() {
        return new UserLoginPhoneFragment();
    }

    @OnClick({R.id.tv_login_get_code, R.id.btn_login_login})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_get_code:
                // The typed number is validated inside requestVerifyCode, not here.
                requestVerifyCode(getInputText(et_phone));
                break;
            case R.id.btn_login_login:
                // Phone login passes an empty password and the typed code; login validates the
                // number before any request goes out.
                login(getInputText(et_phone), "", getInputText(et_code));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        // The null check keeps a single binder even if initView runs again.
        if (this.inputWatcher == null) {
            this.inputWatcher = new InputStateBinder(btn_login, true);
            this.inputWatcher.addViews(et_phone, et_code);
        }
    }

    @Override
    protected void initData() {
        // The listener is set on the code field, so Done or Enter there triggers login.
        et_code.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is what the Enter key of a hardware keyboard reports, and returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            login(getInputText(et_phone), "", getInputText(et_code));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.inputWatcher != null) {
            this.inputWatcher.release();
        }
    }

    private void requestVerifyCode(String phone) {
        // An invalid number stops here with a toast and a countdown reset, so no request is sent.
        if (!RegexUtils.isMobileExact(phone)) {
            toast(R.string.input_right_phone);
            tv_get_code.resetState();
            return;
        }
        HttpParams params = new HttpParams();
        // The number is encoded with TextCodec.encode, the same encoding login applies to its
        // fields.
        params.put("mobile", TextCodec.encode(phone));
        HttpClient.request(getContext(), URLConstant.URL.USER_GET_VERIFY_CODE, params, new HttpCallback() {
            @Override
            public void onError() {
                // A failed request only hides the loading indicator.
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Unlike login, success here is tested as result equal to 1; any other value shows
                // desc and calls resetState() on the countdown.
                if (response.getInt("result") == 1) {
                    toast(R.string.verify_code_send_success);
                } else {
                    toast(response.getString("desc"));
                    tv_get_code.resetState();
                }
            }
        });
    }

    private void login(String phone, String psw, String verify_code) {
        if (!RegexUtils.isMobileExact(phone)) {
            toast(R.string.input_right_phone);
            // A bad number at login also resets the countdown button, the same way
            // requestVerifyCode does.
            tv_get_code.resetState();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("account", TextCodec.encode(phone));
        // The empty password still goes through encodePassword and encode, so the password
        // parameter is always present in the request.
        params.put("password", TextCodec.encode(TextCodec.encodePassword(psw)));
        params.put("verifycode", TextCodec.encode(verify_code));
        HttpClient.request(getContext(), URLConstant.URL.USER_ACCOUNT_LOGIN, params, new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
                // Unlike the account fragment, a failed login here also shows a generic
                // request-error toast.
                toast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                hideLoading();
                // A result of 0 rejects the login: desc is shown and AppData is cleared.
                if (response.getInt("result") == 0) {
                    toast(response.getString("desc"));
                    AppData.clearInstance();
                } else {
                    toast(response.getString("desc"));
                    // Only an accepted login goes on to the profile request; only its own success
                    // closes the screen.
                    handleLoginResult(new LoginJSONResultEntity(response));
                }
            }
        });
    }

    private void handleLoginResult(LoginJSONResultEntity result) {
        // These are the same three conditions as account login: a present result, isSuccess, and
        // verify equal to the string "1". Otherwise desc is shown.
        if (EntityValidator.isPresent(result) && result.isSuccess() && "1".equals(result.getVerify())) {
            // keep user info
            AppData.getInstance().setUserinfo(result);
            ImageLoader.load(result.getUserId());
            fetchUserInfo();
        } else {
            // toast error info
            toast(result.getDesc());
        }
    }

    private void checkInputs() {
        // Registers both fields with the base fragment each time it is called.
        registerInputViews(et_phone, et_code);
    }

    private void fetchUserInfo() {
        HttpClient.request(getContext(), URLConstant.URL.USER_INFO, null, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A refused profile request shows desc and keeps the screen open, and the login
                // result already stored in AppData stays in place.
                if (response.getInt("result") == 0) {
                    toast(response.getString("desc"));
                } else {
                    UserEntity userEntity = JsonParser.fromJson(response.toString(), UserEntity.class);
                    // keep user info
                    AppData.getInstance().setUserId(userEntity.getData().getUserId());
                    AppData.getInstance().setNickname(userEntity.getData().getNick_name());
                    AppData.getInstance().setMobile(userEntity.getData().getMobile());
                    AppData.getInstance().setAvatar(userEntity.getData().getHead_img());
                    AppData.getInstance().setIs_read(userEntity.getIs_read());
                    AppData.getInstance().setIs_gift(userEntity.getIs_gift());

                    // The sticky post lets subscribers that register later still receive the
                    // latest RefreshUserInfo, and finish() then closes the activity.
                    EventBus.getDefault().postSticky(new RefreshUserInfo());
                    finish();
                }
            }
        });
    }
}
