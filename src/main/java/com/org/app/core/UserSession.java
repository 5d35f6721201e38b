/*
 * Keeps one process-wide session object, created lazily by getInstance. It holds login flags,
 * credentials, a rate, a limit, a balance and a UserInfo. resetSession swaps in a fresh instance
 * but carries over login type, token, username, enabled flag, password, rate and limit; verified,
 * balance and user info go back to their defaults. The user getters read through userInfo and
 * return an empty string when userInfo or the wanted value is null. channel is static and survives
 * resets.
 */
package com.org.app.core;

import com.org.api.response.UserInfo;
import com.org.app.util.CommonUtils;

/**
 * 用户缓存信息
 */
public class UserSession {
	private static final String tag = UserSession.class.getSimpleName();

	private boolean loggedIn = false;

	private boolean verified = false;

	private double exchangeRate = 1;

	private static UserSession instance;

	// 游戏渠道编号
	private static String channel = "";

	public static void setChannel(String channel) {
		UserSession.channel = channel;
	}

	/**
	 * Creates the instance on the first call and returns that same one until resetSession clears
	 * it.
	 */
	public static UserSession getInstance() {
		if (CommonUtils.isNull(instance)) {
			instance = new UserSession();
		}
		return instance;
	}

	public static void resetSession() {
		// When no session exists, these defaults are copied into the new one. So limit becomes 1,
		// not the field initializer's 10.
		int loginType = 0;
		String token = null;
		String username = "";
		boolean enabled = false;
		String password = "";
		double exchangeRate = 1;
		double limit = 1;
		if (instance != null) {
			loginType = instance.getLoginType();
			token = instance.getToken();
			username = instance.getUsername();
			enabled = instance.isEnabled();
			password = instance.getPassword();
			exchangeRate = instance.getExchangeRate();
			limit = instance.getLimit();
		}
		// The old instance must be dropped before the setters run. Otherwise getInstance would
		// return it and nothing would be reset.
		instance = null;
		getInstance().setLoginType(loginType);
		getInstance().setToken(token);
		getInstance().setUsername(username);
		getInstance().setEnabled(enabled);
		getInstance().setPassword(password);
		getInstance().setExchangeRate(exchangeRate);
		getInstance().setLimit(limit);
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private int loginType;

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private double limit = 10;

	public void setLimit(double limit) {
		this.limit = limit;
	}

	private String username;

	private String password = "";

	private String nnbBalance;

	private UserInfo userInfo;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public int getLoginType() {
		return loginType;
	}

	private String token;

	public String getToken() {
		return token;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setNnbBalance(String nnbBalance) {
		this.nnbBalance = nnbBalance;
	}

	public boolean isEnabled() {
		return enabled;

	}

	/**
	 * Returns the nickname only when both userInfo and its nickname are non-null, otherwise an
	 * empty string. getUserMobile and getUserId follow the same pattern.
	 */
	public String getUserNickname() {
		return CommonUtils.isNotNull(getUserInfo())
				&& CommonUtils.isNotNull(getUserInfo().getNickname()) ? getUserInfo()
				.getNickname() : "";
	}

	public String getUserMobile() {
		return CommonUtils.isNotNull(getUserInfo())
				&& CommonUtils.isNotNull(getUserInfo().getMobile()) ? getUserInfo()
				.getMobile() : "";
	}

	public String getNnbBalance() {
		return nnbBalance;
	}

	public double getLimit() {
		return limit;
	}

	public boolean isVerified() {
		return verified;
	}

	public String getUserId() {
		return CommonUtils.isNotNull(getUserInfo())
				&& CommonUtils.isNotNull(getUserInfo().getUserId()) ? getUserInfo()
				.getUserId() : "";
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Reads the token stored inside userInfo. This is separate from the token field that setToken
	 * sets and that resets carry over.
	 */
	public String getUserToken() {
		return CommonUtils.isNotNull(getUserInfo())
				&& CommonUtils.isNotNull(getUserInfo().getToken()) ? getUserInfo()
						.getToken() : "";
	}

	// 当前用户信息带有用户编号时为 true
	public boolean hasUserId() {
		return CommonUtils.isNotEmpty(getUserId());
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

}
