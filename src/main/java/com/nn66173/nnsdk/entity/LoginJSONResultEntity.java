/*
 * Adds to the base result the user record returned after login, read from and written to JSON
 * under fixed keys. fromJSON lets the parent read result and desc first, then fills the user
 * fields. toJSON starts from the parent's object and adds the same keys, so a value written by
 * toJSON and parsed back by fromJSON keeps its non-null fields. AppData keeps one instance as the
 * current user and reads nickname, user ID, avatar, mobile and token from it.
 */
package com.nn66173.nnsdk.entity;

import com.nn66173.nnsdk.util.EntityValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后所获取用户信息扩展
 */
public class LoginJSONResultEntity extends JSONResultEntity {
	/**
	 * Several JSON keys differ from the field names, for example userId is "userid", loginname is
	 * "login_name" and flag_updatePassword is "flag_updatepassword"; fromJSON and toJSON must be
	 * changed together.
	 */
	private String userId;// 用户ID
	private String usercode;
	private String userDesc;
	private String token;// 用户Token
	private String nickName;// 昵称
	private String avatarurl;// 头像
	private String loginKey;
	private String loginType;
	private String clearPasswordFlg;
	private String verify;
	private String ispwd;
	private String mobile;// 手机
	private String loginname;
	private String password;
	private long updatetime;
	private String isdelete;
	private String isAutoAssign;
	private String flag_updatePassword;
	private String flag_updateEmail;
	private String isidverify;
	
	/**
	 * Sets the main string fields to "" so their getters return "" rather than null before any
	 * parse; clearPasswordFlg, password and the flag fields stay null until fromJSON runs.
	 */
	public LoginJSONResultEntity() {
		super();
		this.userId = "";
		this.usercode = "";
		this.userDesc = "";
		this.token = "";
		this.nickName = "";
		this.avatarurl = "";
		this.loginKey = "";
		this.loginType = "";
		this.verify = "";
		this.ispwd = "";
		this.mobile = "";
		this.loginname = "";
	}
	
	/**
	 * Parses at construction, so the fields hold the reply's values when the object is returned.
	 */
	public LoginJSONResultEntity(JSONObject json) {
		this();
		fromJSON(json);
	}

	@Override
	public void fromJSON(JSONObject json) {
		// The parent reads result and desc under the same emptiness check, so an empty object
		// leaves both the parent's values and the constructor's defaults unchanged.
		super.fromJSON(json);
		if (EntityValidator.isNotEmpty(json)) {
			// optString gives "" for a missing key, so after a parse none of these string fields
			// is null, even the ones the constructor left null.
			this.userId = json.optString("userid");
			this.usercode = json.optString("usercode");
			this.userDesc = json.optString("userdesc");
			this.token = json.optString("token");
			this.nickName = json.optString("nickname");
			this.avatarurl = json.optString("avatarurl");
			this.loginKey = json.optString("loginkey");
			this.loginType = json.optString("logintype");
			this.clearPasswordFlg = json.optString("clearPasswordFlg");
			this.verify = json.optString("verify");
			this.ispwd = json.optString("ispwd");
			this.mobile = json.optString("mobile");
			this.loginname = json.optString("login_name");
			// Read as long, like the field, so a value in milliseconds survives.
			this.updatetime = json.optLong("updatetime");
			this.isdelete = json.optString("isdelete");
			this.isAutoAssign = json.optString("isAutoAssign");
			this.password = json.optString("password");
			this.flag_updatePassword = json.optString("flag_updatepassword");
			this.flag_updateEmail = json.optString("flag_updateemail");
			this.isidverify = json.optString("isidverify");
		}
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getVerify() {
		return verify;
	}

	/**
	 * 获取用户信息扩展解析是否成功
	 * 
	 * @return true：result为1
	 */
	@Override
	public boolean isSuccess() {
		// Same rule as the parent: only result code 1 counts as success.
		return getResult() == 1;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			// The keys mirror fromJSON so the output parses back; a null field, such as
			// clearPasswordFlg before any parse, is left out by put.
			json.put("userid", userId);
			json.put("usercode", usercode);
			json.put("userdesc", userDesc);
			json.put("token", token);
			json.put("nickname", nickName);
			json.put("avatarurl", avatarurl);
			json.put("loginkey", loginKey);
			json.put("logintype", loginType);
			json.put("clearPasswordFlg", clearPasswordFlg);
			json.put("verify", verify);
			json.put("ispwd", ispwd);
			json.put("mobile", mobile);
			json.put("login_name", loginname);
			json.put("updatetime", updatetime);
			json.put("isdelete", isdelete);
			json.put("isAutoAssign", isAutoAssign);
			json.put("password", password);
			json.put("flag_updatepassword", flag_updatePassword);
			json.put("flag_updateemail", flag_updateEmail);
			json.put("isidverify", isidverify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		// Gives the full JSON text, so printing an entity shows every field that toJSON writes.
		return toJSON().toString();
	}
}
