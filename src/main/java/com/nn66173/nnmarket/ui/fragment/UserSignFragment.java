/*
 * Registers a new account by phone. A tap on the get-code view checks the number's format and asks
 * the server whether the number is free. Only an unregistered number goes on to request an SMS
 * code. A tap on the sign button needs the agreement box checked and the two passwords to match,
 * then posts account, code and password. A tap on the agreement link stores a disk-cache entry and
 * opens WebViewActivity. Each tap first copies the four inputs into fields that the later steps
 * read. Replies come back through HttpCallback. The InputStateBinder built in setup is released in
 * onDestroy.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.widget.CountdownView;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.util.InputStateBinder;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.activity.WebViewActivity;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.util.TextCodec;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSignFragment extends BaseFragment<LoginActivity> {

    /**
     * Found in initData. A successful registration turns it back to page 0.
     */
    private ViewPager viewPager;

    @BindView(R.id.et_login_phone)
    EditText et_phone;
    @BindView(R.id.tv_login_get_code)
    CountdownView tv_get_code;
    @BindView(R.id.et_login_verify_code)
    EditText et_code;
    @BindView(R.id.et_sign_password)
    EditText et_password;
    @BindView(R.id.et_reset_password_confirm)
    EditText et_confirm;
    @BindView(R.id.tv_login_agreement_link)
    TextView tv_agreement;
    @BindView(R.id.cb_login_agreement)
    CheckBox cb_agree;
    @BindView(R.id.btn_sign_sign)
    Button btn_commit;

    private InputStateBinder inputBinder;
    /**
     * Snapshot of the inputs, overwritten by readInputs on every tap.
     */
    private String phone,code,password,confirmPassword;

    /**
     * This is the reverse of the reset check: only result 2 continues to requestVerifyCode. Any
     * other result cancels the countdown and shows a fixed account-exists message instead of the
     * server's desc.
     */
    private void checkPhoneAvailable(String phone) {

        HttpParams params=new HttpParams();
        params.put("mobile",TextCodec.encode(phone));

        HttpClient.request(getContext(), URLConstant.URL.VERIFY_PHONE, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // result 2: the phone number is not registered
                if(response.getInt("result") == 2){
                    requestVerifyCode(UserSignFragment.this.phone);
                }else{
                    tv_get_code.resetState();
                    toast(R.string.account_already_exits);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The phone number is sent under the key "account".
     */
    private void register(String account, String code, String password){
        HttpParams params=new HttpParams();
        params.put("account",TextCodec.encode(account));
        params.put("verifycode",TextCodec.encode(code));
        params.put("password",TextCodec.encode(TextCodec.encodePassword(password)));

        HttpClient.request(getContext(), URLConstant.URL.USER_ACCOUNT_REGISTER, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                hideLoading();
                // The button is re-enabled on every reply that is handled, whatever the result.
                btn_commit.setEnabled(true);
                if(response.getInt("result")==1){
                    viewPager.setCurrentItem(0,false);
                }
                // desc is shown for both outcomes, so on success the user sees the server's
                // message after the page switch.
                toast(response.getString("desc"));
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    private void requestVerifyCode(String phone){
        HttpParams params=new HttpParams();
        params.put("mobile",TextCodec.encode(phone));
        HttpClient.request(getContext(), URLConstant.URL.USER_GET_VERIFY_CODE, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Result 1 means the code was sent. Any other result shows desc and resets the
                // countdown so the user can request again.
                if(response.getInt("result")==1){
                    toast(R.string.verify_code_send_success);
                }else{
                    toast(response.getString("desc"));
                    tv_get_code.resetState();
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    public static UserSignFragment newInstance() {
        return new UserSignFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign;
    }

    @Override
    protected void initData() {
        initInputBinder();

        viewPager = (ViewPager) findViewById(R.id.vp_login_pager);
    }

    private void initInputBinder(){
        // registerInputViews is called on every setup call, but the binder is created and given
        // its views only once, guarded by the null check.
        registerInputViews(et_phone,et_code,et_password,et_confirm);
        if (inputBinder == null) {
            inputBinder = new InputStateBinder(btn_commit, true);
            inputBinder.addViews(et_phone,et_code,et_password,et_confirm);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        initInputBinder();
    }

    @OnClick({R.id.tv_login_get_code,R.id.tv_login_agreement_link,R.id.btn_sign_sign})
    public void OnClick(View v){

        // Runs before the switch, so the get-code branch validates the text as it is now.
        readInputs();

        switch (v.getId()){
            case R.id.tv_login_get_code:
                requestCodeIfPhoneValid();
                break;
            case R.id.tv_login_agreement_link:
                // The key "web_key" is set to "user_agreement" in the disk cache just before
                // WebViewActivity starts.
                CacheDiskStaticUtils.put("web_key","user_agreement");startActivity(WebViewActivity.class);
                break;
            case R.id.btn_sign_sign:
                // An unchecked agreement stops here, before any password check or request, and it
                // only shows a toast.
                if (!cb_agree.isChecked()) {
                    toast(R.string.agree_user_agreement);
                    return;
                }

                readInputs();

                if (!checkPasswordMatch()) {
                    break;
                }
                register(phone,code,password);
                break;
        }
    }

    private void readInputs() {
        phone = getInputText(et_phone);
        code = getInputText(et_code);
        password = getInputText(et_password);
        confirmPassword = getInputText(et_confirm);
    }

    private void requestCodeIfPhoneValid() {
        if(!RegexUtils.isMobileExact(phone)){
            toast(R.string.input_right_phone);
            tv_get_code.resetState();
        }else{
            checkPhoneAvailable(phone);
        }
    }

    /**
     * StringUtils.equals compares by content, so two empty entries count as matching.
     */
    private boolean checkPasswordMatch() {
        if(!StringUtils.equals(password,confirmPassword)){
            toast(R.string.password_different);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData or initView created the binder.
        if(null != inputBinder) {
            inputBinder.release();
        }
    }
}
