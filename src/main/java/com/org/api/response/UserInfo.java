/*
 * Holds a user's profile and session data from the response: ids, token, nickname, avatar, login
 * key and type, several flags and a password field. parseJson and toJson mirror each other key for
 * key on top of the base status, and toString returns the toJson text.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class UserInfo extends ApiResult {
	/**
	 * Fields given an empty-string initializer read non-null on a default-constructed instance.
	 * The fields without one read null until parseJson runs, which sets every string field to at
	 * least an empty string.
	 */
	private String userId = "";
	private String userCode = "";
	private String userDesc = "";
	private String token = "";
	private String nickname = "";
	private String avatarUrl = "";
	private String loginKey = "";
	private String loginType = "";
	private String clearPasswordFlag;
	private String verify = "";
	private String isPwd = "";
	private String mobile = "";
	private String loginName = "";
	private long updateTime;
	private String isDelete;
	private String autoAssign;
	private String password;
	private String updatePasswordFlag;
	private String updateEmailFlag;

	public UserInfo() {
	}
	
	public UserInfo(JSONObject json) {	
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("userid", userId);
			json.put("usercode", userCode);
			json.put("userdesc", userDesc);
			json.put("token", token);
			json.put("nickname", nickname);
			json.put("avatarurl", avatarUrl);
			json.put("loginkey", loginKey);
			json.put("logintype", loginType);
			// The key is spelled clearPasswordFlg, camel case like isAutoAssign, and must match in
			// parseJson and toJson.
			json.put("clearPasswordFlg", clearPasswordFlag);
			json.put("verify", verify);
			json.put("ispwd", isPwd);
			json.put("mobile", mobile);
			json.put("login_name", loginName);
			json.put("updatetime", updateTime);
			json.put("isdelete", isDelete);
			json.put("isAutoAssign", autoAssign);
			json.put("password", password);
			json.put("flag_updatepassword", updatePasswordFlag);
			json.put("flag_updateemail", updateEmailFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {
			userId = json.optString("userid");
			userCode = json.optString("usercode");
			userDesc = json.optString("userdesc");
			token = json.optString("token");
			nickname = json.optString("nickname");
			avatarUrl = json.optString("avatarurl");
			loginKey = json.optString("loginkey");
			loginType = json.optString("logintype");
			clearPasswordFlag = json.optString("clearPasswordFlg");
			verify = json.optString("verify");
			isPwd = json.optString("ispwd");
			mobile = json.optString("mobile");
			loginName = json.optString("login_name");
			// Read with optInt into a long, so a missing or non-numeric value gives 0.
			updateTime = json.optInt("updatetime");
			isDelete = json.optString("isdelete");
			autoAssign = json.optString("isAutoAssign");
			password = json.optString("password");
			updatePasswordFlag = json.optString("flag_updatepassword");
			updateEmailFlag = json.optString("flag_updateemail");
		}
	}
	
	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
	
	public String getNickname() {
		return nickname;
	}

	public String getVerify() {
		return verify;
	}
	
	public String getMobile() {
		return mobile;
	}

	public String getUserDesc() {
		return userDesc;
	}
	
	@Override
	public boolean isSuccess() {
		return getResult() == 1;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
