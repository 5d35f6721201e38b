/*
 * Handles password login on the login screen. The login button, or the keyboard's Done action,
 * runs submitLogin, which validates the phone number and passes encoded credentials to login. Each
 * later step (handleLoginResult, then fetchUserInfo) runs only when the previous one succeeds. The
 * profile ends up in the shared AppData singleton and is announced with a sticky RefreshUserInfo
 * event before the activity finishes. The sign-up and forgot-password links switch the ViewPager
 * to other pages instead of opening new screens.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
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
 * 账号登录
 */

public final class UserLoginAccountFragment extends BaseFragment<LoginActivity> implements TextView.OnEditorActionListener {

    /**
     * Found with findViewById in initView rather than bound, so it stays null until initView has
     * run.
     */
    private ViewPager pager;
    @BindView(R.id.btn_login_sign) Button btn_sign;
    @BindView(R.id.btn_login_login) Button btn_login;
    @BindView(R.id.tv_login_forget) TextView tv_forget;

    @BindView(R.id.et_login_phone) EditText et_phone;
    @BindView(R.id.et_login_password) EditText et_pwd;

    /**
     * Holds the last submitted input; submitLogin overwrites both on each run.
     */
    private String phoneText, pwdText;

    // 输入状态监听
    private InputStateBinder inputWatcher;

    public static UserLoginAccountFragment newInstance() {
        return new UserLoginAccountFragment();
    }

    @OnClick({R.id.btn_login_sign, R.id.btn_login_login, R.id.tv_login_forget})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_sign:
                // Switches pages without smooth scrolling: page 2 for the sign-up button, page 3
                // for the forgot-password link below.
                pager.setCurrentItem(2, false);
                break;
            case R.id.btn_login_login:
                submitLogin();
                break;
            case R.id.tv_login_forget:
                pager.setCurrentItem(3, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Runs again on every resume. InputStateBinder is created only once because of the null
        // check, but registerInputViews is called again each time.
        setupInputWatcher();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_account;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.vp_login_pager);
        setupInputWatcher();
    }

    @Override
    protected void initData() {
        // The listener is set on the password field, so Done or Enter there submits the login.
        et_pwd.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is what the Enter key of a hardware keyboard reports. Returning true consumes
        // the event so the keyboard does nothing more with it.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            submitLogin();
            return true;
        }
        return false;
    }

    private void submitLogin() {
        phoneText = getInputText(et_phone);
        pwdText = getInputText(et_pwd);
        // Only the phone format is checked here. A value such as 12345 stops with a toast and no
        // request is sent.
        if (!RegexUtils.isMobileExact(phoneText)) {
            toast(R.string.input_right_phone);
            return;
        }
        // Password login sends an empty verification code.
        login(phoneText, pwdText, "");
    }

    // 判断是否输入正确
    private void setupInputWatcher() {
        registerInputViews(et_phone, et_pwd);
        if (inputWatcher == null) {
            inputWatcher = new InputStateBinder(btn_login, true);
            inputWatcher.addViews(et_phone, et_pwd);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.inputWatcher != null) {
            // Releases the binder that was given the login button and both input fields.
            this.inputWatcher.release();
        }
    }

    private void login(String phone, String psw, String verify_code) {
        HttpParams params = new HttpParams();
        // The password goes through encodePassword and then the same encode as the other fields,
        // so it is encoded twice.
        params.put("account", TextCodec.encode(phone));
        params.put("password", TextCodec.encode(TextCodec.encodePassword(psw)));
        params.put("verifycode", TextCodec.encode(verify_code));
        HttpClient.request(getContext(), URLConstant.URL.USER_ACCOUNT_LOGIN, params, new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                hideLoading();
                // A result of 0 is a rejection: desc is shown and the AppData instance is cleared.
                if (response.getInt("result") == 0) {
                    toast(response.getString("desc"));
                    AppData.clearInstance();
                } else {
                    toast(response.getString("desc"));
                    // Only an accepted result goes on to fetch the profile, which saves it and
                    // closes the screen if that request also succeeds.
                    handleLoginResult(new LoginJSONResultEntity(response));
                }
            }
        });
    }

    private void handleLoginResult(LoginJSONResultEntity result) {
        // Three checks must all pass: a present result, isSuccess, and a verify value equal to the
        // string "1". If any fails, desc is shown instead.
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

    private void fetchUserInfo() {
        // The profile request is sent with null params, after the login result has already been
        // stored in AppData.
        HttpClient.request(getContext(), URLConstant.URL.USER_INFO, null, new HttpCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A result of 0 shows desc and leaves the screen open, and the login result
                // already saved in AppData stays in place.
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

                    // The event is posted sticky, so subscribers that register after this point
                    // still receive it. finish() then closes the hosting activity.
                    EventBus.getDefault().postSticky(new RefreshUserInfo());
                    finish();
                }
            }
        });
    }
}
