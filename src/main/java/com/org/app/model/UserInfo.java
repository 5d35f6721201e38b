/*
 * Serializable holder for a user's id, nickname, token, avatar and sign strings. Each field starts
 * as an empty string rather than null, so a getter returns "" until its setter runs.
 */
package com.org.app.model;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 2072893447591548402L;
	private String userId = "";
	private String nickname = "";
	private String token = "";
	private String avatar = "";
	private String sign = "";
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSign() {
		return sign;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
