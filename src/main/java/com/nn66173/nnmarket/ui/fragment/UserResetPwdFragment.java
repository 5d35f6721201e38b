/*
 * Resets a forgotten password by phone. A tap on the get-code view checks the number's format and
 * then asks the server whether that number is registered. Only a registered number goes on to
 * request an SMS code. A tap on the commit button checks that the two password entries match, then
 * posts the phone, code and new password. Before choosing a branch, each tap copies all four
 * inputs into string fields, and later steps read those fields instead of the views. Server
 * replies come back through HttpCallback. An InputStateBinder is built with the commit button and
 * the inputs, and it is released in onDestroy.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.widget.CountdownView;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.util.InputStateBinder;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.util.TextCodec;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserResetPwdFragment extends BaseFragment<LoginActivity> {

    /**
     * Found in initData. After a successful reset it is turned back to its first page.
     */
    private ViewPager viewPager;

    @BindView(R.id.tv_reset_get_code)
    CountdownView tv_get_code;
    @BindView(R.id.et_reset_phone)
    EditText et_phone;
    @BindView(R.id.et_reset_verify_code)
    EditText et_code;
    @BindView(R.id.et_reset_password)
    EditText et_password;
    @BindView(R.id.et_reset_password_confirm)
    EditText et_confirm;
    @BindView(R.id.btn_reset_password)
    Button btn_commit;

    /**
     * Created at most once, even though both initData and initView run setup.
     */
    private InputStateBinder inputBinder;
    /**
     * Snapshot taken by readInputs at the start of each tap; the async steps use these values.
     */
    private String phone,code,password,confirmPassword;

    /**
     * A reset needs an existing account, so the flow continues on any result except 2. Result 2
     * cancels the countdown and shows the server's desc text, so the user can fix the number and
     * tap again.
     */
    private void checkPhoneRegistered(String phone) {
        HttpParams params=new HttpParams();
        params.put("mobile",TextCodec.encode(phone));

        HttpClient.request(getContext(), URLConstant.URL.VERIFY_PHONE, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // result 2: the phone number is not registered
                if(response.getInt("result")!=2){
                    // Reads the phone field as last set by readInputs, not the method parameter.
                    requestVerifyCode(UserResetPwdFragment.this.phone);
                }else{
                    tv_get_code.resetState();
                    toast(response.getString("desc"));
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void resetPassword(String phone, String code, String password){
        HttpParams params=new HttpParams();
        params.put("mobile",TextCodec.encode(phone));
        // The password goes through TextCodec.encodePassword before the same TextCodec.encode that
        // is applied to every other parameter.
        params.put("password",TextCodec.encode(TextCodec.encodePassword(password)));
        params.put("verifycode",TextCodec.encode(code));

        HttpClient.request(getContext(), URLConstant.URL.USER_FORGET_PASSWORD_WITH_OLD, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                hideLoading();
                // Only result 1 counts as success. Any other value shows the server's desc and
                // leaves the page in place.
                if(response.getInt("result")==1){
                    toast(R.string.modify_success);
                    // false switches pages without animation.
                    viewPager.setCurrentItem(0,false);
                }else{
                    toast(response.getString("desc"));
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    /**
     * The code counts as sent only on result 1. Any other result calls resetState on the countdown
     * so another request can start at once.
     */
    private void requestVerifyCode(String phone){
        HttpParams params=new HttpParams();
        params.put("mobile",TextCodec.encode(phone));

        HttpClient.request(getContext(), URLConstant.URL.USER_GET_VERIFY_CODE, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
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

    public static UserResetPwdFragment newInstance() {
        return new UserResetPwdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    protected void initData() {
        initInputBinder();

        viewPager = (ViewPager) findViewById(R.id.vp_login_pager);
    }

    /**
     * Called from both initData and initView. The null check keeps a single binder, so inputs
     * are not added twice.
     */
    private void initInputBinder(){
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

    /**
     * readInputs runs before the switch so both branches see the text as it is at tap time.
     */
    @OnClick({R.id.tv_reset_get_code,R.id.btn_reset_password})
    public void OnClick(View v){

        readInputs();

        switch (v.getId()){
            case R.id.tv_reset_get_code:
                requestCodeIfPhoneValid();
                break;
            // This branch checks only that the two passwords match. The phone and code are sent as
            // typed.
            case R.id.btn_reset_password:
                if (!checkPasswordMatch()) {
                    break;
                }
                resetPassword(phone,code,password);
                break;
        }
    }

    private void requestCodeIfPhoneValid() {
        // A phone number that fails RegexUtils.isMobileExact never reaches the server, and the countdown started by the
        // tap is cancelled.
        if(!RegexUtils.isMobileExact(phone)){
            toast(R.string.input_right_phone);
            tv_get_code.resetState();
        }else{
            checkPhoneRegistered(phone);
        }
    }

    /**
     * StringUtils.equals compares by content and treats two nulls as equal, so two empty entries
     * also pass.
     */
    private boolean checkPasswordMatch() {
        if(!StringUtils.equals(password,confirmPassword)){
            toast(R.string.password_different);
            return false;
        }
        return true;
    }

    private void readInputs(){
        phone = getInputText(et_phone);
        code = getInputText(et_code);
        password = getInputText(et_password);
        confirmPassword = getInputText(et_confirm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before either setup method ran.
        if(null != inputBinder) {
            inputBinder.release();
        }
    }
}
