/*
 * Runs a login and registration dialog with three panels: password login, verification-code login,
 * and sign-up. Every click is turned into a message code and posted to a ProgressHandler, whose
 * listener calls the matching method on the handler's thread. Those methods check the inputs, sign
 * each parameter with CodecUtil and send a GET request through HttpClient. The JSON reply comes
 * back through the same handler as MSG_LOGIN_RESULT or code 125. A successful login stores the
 * user in UserSession, posts bus events and closes the dialog, and one shared countdown timer
 * locks both get-code buttons between requests.
 */
package com.org.jcbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.activity.AppShowWebViewActivity;
import com.weltatra.market.activity.AppVerifyPhoneActivity;
import com.org.api.response.ApiResult;
import com.org.api.response.UserInfo;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CodecUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.MessageHelper;
import com.org.app.util.NetworkUtil;
import com.org.app.util.ProgressHandler;

import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LoginListener listener;
	Button btnAccountLogin, btnVerifyCodeLogin;
	LinearLayout linLoginByAccount, linLoginByVerifyCode,linLoginView;
	Button btnGotoRegister, btnLoginByAccount, btnForgetPassword;
	EditText etAccount, etPassword;

	Button btnGetVerifyCode, btnLoginByVerifyCode;
	EditText etPhone, etVerifyCode;
	
	
	//***************注册模块***************
	LinearLayout linRegisterView;
	EditText etRegisterPhone,etRegisterVerifyCode,etRegisterPassword,etRegisterPasswordAgain;
	Button btnRegister,btnRegisterGetCode;
	TextView txvAgreement;
	CheckBox chbAgreeProtocol;
	
	//***************消息处理****************
	private CodeCountDownTimer countDownTimer;
	
	/**
	 * Message codes with distinct values; onClick posts them and the handler listener below checks
	 * them, so each value must stay unique.
	 */
	int MSG_ACCOUNT_LOGIN = 66173000;
	int MSG_VERIFYCODE_LOGIN = 66173001;
	int MSG_GOTO_REGISTER = 66173002;
	int MSG_LOGIN_BY_ACCOUNT = 66173003;
	int MSG_LOGIN_BY_VERIFYCODE = 66173004;
	int MSG_FORGET_PASSWORD = 66173005;
	int MSG_DO_REGISTER = 66173006;
	int MSG_LOGIN_RESULT = 66173007;
	int MSG_GET_VERIFY_CODE = 66173008;
	int MSG_OPEN_AGREEMENT = 66173009;
	int MSG_GET_VERIFY_CODE_REGISTER = 66173010;

	/**
	 * All user actions and HTTP results pass through this handler. The checks are separate ifs
	 * rather than else-ifs, but because the codes are distinct, each message runs at most one
	 * branch.
	 */
	ProgressHandler handler = new ProgressHandler(context, new ProgressHandler.ProgressListener() {

		@Override
		public void onMessage(Message msg) {
			if (msg.what == MSG_ACCOUNT_LOGIN) {
				showAccountLoginTab();
			}

			if (msg.what == MSG_VERIFYCODE_LOGIN) {
				showVerifyCodeLoginTab();
			}

			if (msg.what == MSG_GOTO_REGISTER) {
				showRegisterView();
			}

			if (msg.what == MSG_LOGIN_BY_ACCOUNT) {
				onLoginByAccountClick();
			}

			if (msg.what == MSG_FORGET_PASSWORD) {
				gotoVerifyPhone();
			}

			if (msg.what == MSG_LOGIN_RESULT) {
				// Both sendLoginRequest and sendRegister post their raw reply under this code, so
				// login and registration share one result path.
				handleLoginResult(new UserInfo((JSONObject) msg.obj));
			}
			if (msg.what == MSG_GET_VERIFY_CODE) {
				requestVerifyCode(1);
			}
			
			// 125 is the code that sendVerifyCodeRequest's success callback uses for the server
			// reply.
			if (msg.what == 125) {// 获取验证码成功
				showVerifyCodeResult(new ApiResult((JSONObject) msg.obj));
			}
			
			if (msg.what == MSG_LOGIN_BY_VERIFYCODE) {
				onLoginByVerifyCodeClick();
			}
			
			if (msg.what == MSG_GET_VERIFY_CODE_REGISTER) {
				requestVerifyCode(2);
			}
			
			if (msg.what == MSG_OPEN_AGREEMENT) {
				openAgreement();
			}
			
			if (msg.what == MSG_DO_REGISTER) {
				onRegisterClick();
			}
		}
	});

	/**
	 * Views are only looked up in onCreate, which the dialog runs on first show, so every
	 * view-based method needs the dialog shown first.
	 */
	public LoginDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.listener = null;
	}

	//完成注册动作
	private void onRegisterClick() {
		// All four fields are trimmed, so surrounding spaces never count toward the password
		// length or the match check.
		String phone = etRegisterPhone.getText().toString().trim();
		String verifyCode = etRegisterVerifyCode.getText().toString().trim();
		String password = etRegisterPassword.getText().toString().trim();	
		String passwordAgain = etRegisterPasswordAgain.getText().toString().trim();	
		
		// The checks run in a fixed order, and the first one that fails shows its message and
		// returns without sending anything.
		if (CommonUtils.isNull(phone) || CommonUtils.isEmpty(phone)) {
			showMessage(AppUtil.getStringByName("app_please_input_phone"));
			return;
		}

		if (!CommonUtils.isMobileNumber(phone)) {
			showMessage(AppUtil.getStringByName("app_please_input_true_phone"));
			return;
		}
		
		if (CommonUtils.isNull(verifyCode) || CommonUtils.isEmpty(verifyCode)) {
			showMessage(AppUtil.getStringByName("app_please_input_verify_code"));
			return;
		}
		
		if (CommonUtils.isNull(password) || CommonUtils.isEmpty(password)) {
			showMessage(AppUtil.getStringByName("app_please_input_password"));
			return;
		}
		
		// The trimmed length must be 6 to 12 characters; for example "abc12" (5) is rejected and
		// "abcdef" (6) passes.
		if (password.length() < 6 || password.length() > 12) {
			showMessage(AppUtil.getStringByName("app_please_input_true_password"));
			return;
		}
		
		if (!password.equals(passwordAgain)) {
			showMessage(AppUtil.getStringByName("app_please_input_differen_pwd"));
			return;
		}
		
		// The agreement checkbox is checked after every field is valid, so an unchecked box is
		// reported last.
		if (!chbAgreeProtocol.isChecked()) {
			showMessage(AppUtil.getStringByName("app_please_select_agree_deal"));
			return;
		}
		
		if (!NetworkUtil.isNetworkAvailable(context)) {
			showMessage(AppUtil.getStringByName("app_please_connect_internet"));
			return;
		}
		
		sendRegister(phone, verifyCode,password);
	}
	
	//请求验证码发送
	private void requestVerifyCode(int stype) {
		// stype 1 reads the login phone field and 2 reads the registration phone field; any other
		// value leaves phone empty, so the empty check below rejects it.
		String phone = "";
		
		if (stype ==1) {
			phone = etPhone.getText().toString().trim();
		}else if (stype==2) {
			phone = etRegisterPhone.getText().toString().trim();	
		}
		
		if (CommonUtils.isNull(phone) || CommonUtils.isEmpty(phone)) {
			showMessage(AppUtil.getStringByName("app_please_input_phone"));
			return;
		}

		if (!CommonUtils.isMobileNumber(phone)) {
			showMessage(AppUtil.getStringByName("app_please_input_true_phone"));
			return;
		}
		
		if (!NetworkUtil.isNetworkAvailable(context)) {
			showMessage(AppUtil.getStringByName("app_please_connect_internet"));
			return;
		}
		
		sendVerifyCodeRequest(phone);
	}
	
	//获取验证码结果
	private void showVerifyCodeResult(ApiResult result) {
		// The generic success text is shown only when the request succeeded and the server gave no
		// description; otherwise the server's description is shown, even on success.
		if (result.isSuccess() && CommonUtils.isEmpty(result.getDesc())) {
			showMessage(AppUtil.getString(AppUtil.getStringId("app_get_verify_code_success")));
		}else {
			showMessage(result.getDesc());	
		}
	}
	
	//登陆结果
	private void handleLoginResult(UserInfo user) {
		// A login counts only when the reply succeeds and its verify value is exactly "1"; any
		// other verify value shows the user description instead.
		if (CommonUtils.isNotNull(user) && user.isSuccess()) {
			if (!"1".equals(user.getVerify())) {
				MessageHelper.sendMessage(handler, 101, user.getUserDesc());
			}else {
				// The session is stored before the bus events are posted, so subscribers reacting
				// to them read the new user.
				UserSession.getInstance().setUserInfo(user);
				AppUtil.saveUserId(user.getUserId());
				BusHelper.post("REFREASH_USERINFO", "DIALOG_LOGIN");
				BusHelper.post("EVENT_REQUEST_NNB", "EVENT_REQUEST_NNB");
				dismiss();	
			}
		}else {
			MessageHelper.sendMessage(handler, 101, user.getUserDesc());	
		}
	}
	
	//显示一个消息
	private void showMessage(String message) {
		// Nothing is drawn directly here; the text is posted to the handler under code 101.
		MessageHelper.sendMessage(handler, 101, message);	
	}
	
	//完成注册请求
	private void sendRegister(String phone, String verifyCode,String password) {
		// The button stays disabled until a callback re-enables it, so a second register request
		// cannot start while one is pending.
		btnRegister.setEnabled(false);
		btnRegister.setText(AppUtil.getStringByName("app_btn_register_ing"));
		
		HttpParams params = new HttpParams();
		params.put("account", CodecUtil.signRequest(phone));		
		params.put("verifycode", CodecUtil.signRequest(verifyCode));
		// The password is MD5-hashed before it is signed, the same way sendLoginRequest sends it.
		params.put("password", CodecUtil.signRequest(CodecUtil.toMd5(password)));
		
		HttpClient.get(context, ApiConfig.Urls.registerUrl, params,
				new HttpCallback() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				// Registration marks the session verified, while sendLoginRequest sets it to
				// false.
				UserSession.getInstance().setVerified(true);
				Message msg = handler.obtainMessage();
				msg.obj = obj;
				msg.what = MSG_LOGIN_RESULT;
				handler.sendMessage(msg);
				btnRegister.setEnabled(true);
				btnRegister.setText(AppUtil.getStringByName("app_btn_register_now"));
			}

			@Override
			public void onError() {
				btnRegister.setEnabled(true);
				btnRegister.setText(AppUtil.getStringByName("app_btn_register_now"));
			}
		});
	}

	// 显示某个正在登陆的状态
	private void setLoginLoading(boolean isLoading) {
		// Both login buttons change together, so neither login mode can start a request while
		// another is in flight.
		if (isLoading) {
			btnLoginByAccount.setText(AppUtil.getStringByName("app_btn_login_ing"));
			btnLoginByAccount.setEnabled(false);

			btnLoginByVerifyCode.setText(AppUtil.getStringByName("app_btn_login_ing"));
			btnLoginByVerifyCode.setEnabled(false);
		} else {
			btnLoginByAccount.setText(AppUtil.getStringByName("app_btn_login"));
			btnLoginByAccount.setEnabled(true);

			btnLoginByVerifyCode.setText(AppUtil.getStringByName("app_btn_login"));
			btnLoginByVerifyCode.setEnabled(true);
		}
	}

	// 显示或隐藏输入框
	private void setTabVisibility(boolean account, boolean verifyCode) {
		if (account) {
			linLoginByAccount.setVisibility(View.VISIBLE);
		} else {
			linLoginByAccount.setVisibility(View.GONE);
		}

		if (verifyCode) {
			linLoginByVerifyCode.setVisibility(View.VISIBLE);
		} else {
			linLoginByVerifyCode.setVisibility(View.GONE);
		}
	}

	/**
	 * Forgot-password opens the phone verification screen and closes this dialog.
	 */
	private void gotoVerifyPhone() {
		Intent intent = new Intent(context, AppVerifyPhoneActivity.class);
		context.startActivity(intent);
		dismiss();
	}

	// 发送一个验证码请求
	private void sendVerifyCodeRequest(String phone) {
		// A new 120-second timer ticking every second starts before the request is sent, so the
		// get-code buttons stay locked even if onError fires.
		countDownTimer = new CodeCountDownTimer(120000, 1000);
		countDownTimer.start();

		HttpParams params = new HttpParams();
		params.put("mobile", CodecUtil.signRequest(phone));

		HttpClient.get(context, ApiConfig.Urls.phoneCodeUrl, params, new HttpCallback() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				Message msg = handler.obtainMessage();
				msg.what = 125;
				msg.obj = obj;
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
			}
		});
	}

	// 发送登陆请求
	private void sendLoginRequest(String account, String password, String code) {
		// Password login passes an empty code and code login passes an empty password; the empty
		// password is still MD5-hashed and signed below.
		setLoginLoading(true);

		HttpParams params = new HttpParams();
		params.put("account", CodecUtil.signRequest(account));
		params.put("password", CodecUtil.signRequest(CodecUtil.toMd5(password)));
		params.put("verifycode", CodecUtil.signRequest(code));

		HttpClient.get(context, ApiConfig.Urls.loginUrl, params, new HttpCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				// Login marks the session unverified; handleLoginResult then checks the reply's
				// own verify value.
				UserSession.getInstance().setVerified(false);
				Message msg = handler.obtainMessage();
				msg.obj = obj;
				msg.what = MSG_LOGIN_RESULT;
				handler.sendMessage(msg);
				setLoginLoading(false);
			}

			@Override
			public void onError() {
				setLoginLoading(false);
			}
		});
	}

	/**
	 * Opens the agreement page with an empty title and closes the dialog.
	 */
	private void openAgreement() {
		Intent it = new Intent(context,AppShowWebViewActivity.class);
		it.putExtra("app_title", "");
		it.putExtra("app_url", ApiConfig.Urls.nnAgreementUrl);
		context.startActivity(it);
		dismiss();	
	}
	
	
	
	// 点击了通过密码登陆按钮
	private void onLoginByAccountClick() {
		String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString().trim();

		if (CommonUtils.isNull(account) || CommonUtils.isEmpty(account)) {
			showMessage(AppUtil.getStringByName("app_please_input_phone"));
			return;
		}

		if (!CommonUtils.isMobileNumber(account)) {
			showMessage(AppUtil.getStringByName("app_please_input_true_phone"));
			return;
		}

		if (CommonUtils.isNull(password) || CommonUtils.isEmpty(password)) {
			showMessage(AppUtil.getStringByName("app_please_input_password"));
			return;
		}

		if (password.length() < 6 || password.length() > 12) {
			showMessage(AppUtil.getStringByName("app_please_input_true_password"));
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			showMessage(AppUtil.getStringByName("app_please_connect_internet"));
			return;
		}

		// Password login always sends an empty verification code.
		sendLoginRequest(account, password, "");
	}

	// 点击了通过验证码登陆按钮
	private void onLoginByVerifyCodeClick() {
		String phone = etPhone.getText().toString().trim();
		String code = etVerifyCode.getText().toString().trim();

		if (CommonUtils.isNull(phone) || CommonUtils.isEmpty(phone)) {
			showMessage(AppUtil.getStringByName("app_please_input_phone"));
			return;
		}

		if (!CommonUtils.isMobileNumber(phone)) {
			showMessage(AppUtil.getStringByName("app_please_input_true_phone"));
			return;
		}

		if (CommonUtils.isNull(code) || CommonUtils.isEmpty(code)) {
			showMessage(AppUtil.getStringByName("app_please_input_verify_code"));
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			showMessage(AppUtil.getStringByName("app_please_connect_internet"));
			return;
		}

		// Code login sends the phone number as the account and an empty password.
		sendLoginRequest(phone, "", code);
	}

	// 显示账号登陆界面
	private void showAccountLoginTab() {
		// The selected tab gets the red background and white text, and the other tab gets
		// null_drawable and black_slight; showVerifyCodeLoginTab applies the mirror image.
		btnAccountLogin.setBackgroundResource(AppUtil.getAnimId("bg_btn_red"));
		btnVerifyCodeLogin.setBackgroundResource(AppUtil.getAnimId("null_drawable"));

		btnAccountLogin.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("white")));
		btnVerifyCodeLogin.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("black_slight")));

		setTabVisibility(true, false);
	}

	// 显示验证码登陆界面
	private void showVerifyCodeLoginTab() {
		btnAccountLogin.setBackgroundResource(AppUtil.getAnimId("null_drawable"));
		btnVerifyCodeLogin.setBackgroundResource(AppUtil.getAnimId("bg_btn_red"));

		btnAccountLogin.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("black_slight")));
		btnVerifyCodeLogin.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("white")));

		setTabVisibility(false, true);
	}
	
	//进入用户注册界面
	private void showRegisterView() {
		// Only the outer login container is hidden here, so the account and code panels keep
		// whatever visibility they had.
		linRegisterView.setVisibility(View.VISIBLE);
		linLoginView.setVisibility(View.GONE);
	}

	@Override
	public void dismiss() {
		// CountDownTimer.cancel does not call onFinish, so onFinish is called first to re-enable
		// the get-code buttons before the timer stops.
		if (CommonUtils.isNotNull(countDownTimer)) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Each case only posts a code; the real work happens in the handler listener.
		switch (v.getId()) {
		case R.id.app_btn_get_verify_code:
			MessageHelper.sendMessage(handler, MSG_GET_VERIFY_CODE);
			break;

		case R.id.app_btn_account_login:
			MessageHelper.sendMessage(handler, MSG_ACCOUNT_LOGIN);
			break;

		case R.id.app_btn_verifycode_login:
			MessageHelper.sendMessage(handler, MSG_VERIFYCODE_LOGIN);
			break;

		case R.id.app_btn_goto_register:
			MessageHelper.sendMessage(handler, MSG_GOTO_REGISTER);
			break;

		case R.id.app_btn_login_by_account:
			MessageHelper.sendMessage(handler, MSG_LOGIN_BY_ACCOUNT);
			break;

		case R.id.app_btn_forget_password:
			MessageHelper.sendMessage(handler, MSG_FORGET_PASSWORD);
			break;

		case R.id.app_btn_login_by_verifycode:
			MessageHelper.sendMessage(handler, MSG_LOGIN_BY_VERIFYCODE);
			break;
		case R.id.app_btn_get_verify_code_register:
			MessageHelper.sendMessage(handler, MSG_GET_VERIFY_CODE_REGISTER);
			break;
		case R.id.app_txv_goto_agreement:
			MessageHelper.sendMessage(handler, MSG_OPEN_AGREEMENT);
			break;
		case R.id.app_btn_do_register:
			MessageHelper.sendMessage(handler, MSG_DO_REGISTER);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		// Touching outside the dialog closes it, which goes through the dismiss override and stops
		// the timer.
		setCanceledOnTouchOutside(true);

		btnAccountLogin = (Button) findViewById(R.id.app_btn_account_login);
		btnVerifyCodeLogin = (Button) findViewById(R.id.app_btn_verifycode_login);

		linLoginByAccount = (LinearLayout) findViewById(R.id.app_lin_login_by_account);
		linLoginByVerifyCode = (LinearLayout) findViewById(R.id.app_lin_login_by_verifycode);
		linLoginView = (LinearLayout) findViewById(R.id.app_lin_login_view);
		
		//登录注册切换
		linRegisterView = (LinearLayout) findViewById(R.id.app_lin_reigster_view);
		btnGotoRegister = (Button) findViewById(R.id.app_btn_goto_register);
		
		etAccount = (EditText) findViewById(R.id.app_edt_input_account);
		etPassword = (EditText) findViewById(R.id.app_edt_input_password);

		btnLoginByAccount = (Button) findViewById(R.id.app_btn_login_by_account);
		btnForgetPassword = (Button) findViewById(R.id.app_btn_forget_password);

		btnGetVerifyCode = (Button) findViewById(R.id.app_btn_get_verify_code);
		etPhone = (EditText) findViewById(R.id.app_edt_input_phone);
		etVerifyCode = (EditText) findViewById(R.id.app_edt_input_verifycode);
		btnLoginByVerifyCode = (Button) findViewById(R.id.app_btn_login_by_verifycode);
		
		//注册提交模块
		txvAgreement = (TextView) findViewById(R.id.app_txv_goto_agreement);
		btnRegister = (Button) findViewById(R.id.app_btn_do_register);
		etRegisterPhone = (EditText) findViewById(R.id.app_edt_input_phone_register);
		etRegisterVerifyCode = (EditText) findViewById(R.id.app_edt_input_verifycode_register);
		etRegisterPassword = (EditText) findViewById(R.id.app_edt_input_password_register);
		etRegisterPasswordAgain = (EditText) findViewById(R.id.app_edt_input_password_again_register);
		btnRegisterGetCode  = (Button) findViewById(R.id.app_btn_get_verify_code_register);
		chbAgreeProtocol = (CheckBox) findViewById(R.id.app_chb_agree_protocol);

		//*************监听动作*************
		btnAccountLogin.setOnClickListener(this);
		btnVerifyCodeLogin.setOnClickListener(this);
		btnGotoRegister.setOnClickListener(this);
		btnLoginByAccount.setOnClickListener(this);
		btnForgetPassword.setOnClickListener(this);
		btnGetVerifyCode.setOnClickListener(this);
		btnLoginByVerifyCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		txvAgreement.setOnClickListener(this);
		btnRegisterGetCode.setOnClickListener(this);
	}

	// 倒计时的定义
	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * Built in sendVerifyCodeRequest as 120000 ms total with 1000 ms ticks.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores both get-code buttons, since the login and registration panels share this
			// timer.
			btnGetVerifyCode.setEnabled(true);
			btnGetVerifyCode.setText(AppUtil.getStringByName("app_get_verify_code"));
			btnGetVerifyCode.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("orangered")));
			
			btnRegisterGetCode.setEnabled(true);
			btnRegisterGetCode.setText(AppUtil.getStringByName("app_get_verify_code"));
			btnRegisterGetCode.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("orangered")));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label shows whole seconds left; for example, 119500 ms gives 119500 / 1000 =
			// 119, which reads "119s重新发送".
			btnGetVerifyCode.setText(millisUntilFinished / 1000 + "s重新发送");
			btnGetVerifyCode.setEnabled(false);
			btnGetVerifyCode.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("alpha_3")));
			
			btnRegisterGetCode.setText(millisUntilFinished / 1000 + "s重新发送");
			btnRegisterGetCode.setEnabled(false);
			btnRegisterGetCode.setTextColor(context.getResources().getColor(AppUtil.getDrawableId("alpha_3")));
		}
	}

	public interface LoginListener {
	}
}
