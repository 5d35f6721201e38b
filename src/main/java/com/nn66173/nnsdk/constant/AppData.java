/*
 * Holds SDK-wide state in one lazily created instance: the current user's record, the app id, key
 * and channel, the log switch, the user IP and two rates. Callers reach everything through
 * getInstance(). The user getters and setters work through the stored LoginJSONResultEntity, so
 * until setUserinfo supplies one they return "" and drop writes. clearInstance() throws the
 * instance away and builds a new one that carries over the configuration values, so code must call
 * getInstance() again afterwards instead of keeping an old reference.
 */
package com.nn66173.nnsdk.constant;

import com.nn66173.nnsdk.util.EntityValidator;
import com.nn66173.nnsdk.entity.LoginJSONResultEntity;

/**
 * 全局信息类（如：登录信息等）
 */
public class AppData {
	private static final String TAG = AppData.class.getSimpleName();
	/**
	 * Created on the first getInstance() call and replaced by clearInstance(), so a reference kept
	 * from before a clear still points at the discarded object.
	 */
	private static AppData sInstance;
	
	// 是否登录
	private boolean isLogin = false;
	// 是否首次登录
	private boolean isFirstCome = false;
	private static String package_name = "";
	/**
	 * Source for nickname, user ID, avatar, mobile and token; while it is null those getters
	 * return "" and isLogin() is false.
	 */
	private LoginJSONResultEntity userinfo;
	private int is_gift;
	private int is_read;
	private String userIP = "";
	/**
	 * Both rates start at 1 and 10 and are copied across clearInstance().
	 */
	private double nnb_rate = 1;
	private double qb_rate = 10;
	
	private int appId;
	private String appKey;
	private String channel;
	
	// 是否显示日志
	private boolean isShowLog = true;

	/**
	 * 获取单例{@link AppData}
	 * 
	 * @return {@link AppData}
	 */
	public static AppData getInstance() {
		// Lazy creation: the first caller builds the instance, and later callers get the same
		// object until clearInstance() runs.
		if (EntityValidator.isNull(sInstance)) {
			sInstance = new AppData();
		}
		return sInstance;
	}
	
	/**
	 * 清除缓存单例{@link AppData}，保留应用配置
	 */
	public static void clearInstance() {
		// Defaults apply only when no instance exists yet; otherwise each value is taken from the
		// current instance just below.
		double t_nnb_rate = 1, t_qb_rate = 1;
		int t_appId = 0;
		String t_appKey = null;
		String t_channel = "";
		String t_userIP = "";
		boolean t_isShowLog = false;
		if(sInstance != null) {
			t_appId = sInstance.getAppId();
			t_appKey = sInstance.getAppKey();
			t_channel = sInstance.getChannel();
			t_isShowLog = sInstance.isShowLog();
			t_userIP = sInstance.getUserIP();
			t_nnb_rate = sInstance.getNnb_rate();
			t_qb_rate = sInstance.getQb_rate();
		}
		// Dropping the reference first makes the next getInstance() build a fresh object, so
		// userinfo, is_gift and is_read go back to their defaults while the copied values are
		// written into the new instance.
		sInstance = null;
		AppData.getInstance().setAppId(t_appId);
		AppData.getInstance().setAppKey(t_appKey);
		AppData.getInstance().setChannel(t_channel);
		AppData.getInstance().setShowLog(t_isShowLog);
		AppData.getInstance().setUserIP(t_userIP);
		AppData.getInstance().setNnb_rate(t_nnb_rate);
		AppData.getInstance().setQb_rate(t_qb_rate);
	}
	
	/**
	 * 设置程序包名
	 */
	public static void setPackage_name(String name) {
		package_name = name;
	}
	
	/**
	 * 获取用户昵称，未登录显示EMPTY
	 */
	public String getNickname() {
		// Example: with a record whose nickname is "A" this returns "A"; with no record it returns
		// "" and never touches the entity.
		return EntityValidator.isPresent(userinfo) && EntityValidator.isPresent(userinfo.getNickName()) ? getUserinfo().getNickName() : "";
	}
	/**
	 * 获取用户ID，未登录显示EMPTY
	 */
	public String getUserId() {
		// isLogin() relies on this result, so an empty user ID in the record counts as not logged
		// in.
		return (EntityValidator.isPresent(getUserinfo()) && EntityValidator.isPresent(getUserinfo().getUserId())) ? getUserinfo().getUserId() : ""; 
	}
	/**
	 * 获取用户头像，未登录显示EMPTY
	 */
	public String getAvatar() {
		return EntityValidator.isPresent(userinfo) && EntityValidator.isPresent(userinfo.getAvatarurl()) ? userinfo.getAvatarurl() : "";
	}
	/**
	 * 获取用户手机号，未登录显示EMPTY
	 */
	public String getMobile() {
		return EntityValidator.isPresent(userinfo) && EntityValidator.isPresent(userinfo.getMobile()) ? getUserinfo().getMobile() : "";
	}
	
	public String getUserToken() {
		return (EntityValidator.isPresent(getUserinfo()) && EntityValidator.isPresent(getUserinfo().getToken())) ? getUserinfo().getToken() : "";
	}
	
	
	public void setUserinfo(LoginJSONResultEntity userinfo) {
		this.userinfo = userinfo;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannel() {
		return channel;
	}
	// 以用户ID判断是否已登录
	public boolean isLogin() {
		// Login is derived from getUserId(): no record, or a record with a blank user ID, gives ""
		// and so false.
		return EntityValidator.isNotEmpty(getUserId());
	}
	
	public boolean isShowLog() {
		return isShowLog;
	}
	
	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAvatar(String avatar) {
		// Writes go through to the current record; with no record the value is silently dropped,
		// as it is in setMobile, setNickname and setUserId.
		if(EntityValidator.isPresent(userinfo))
			userinfo.setAvatarurl(avatar);
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setIs_gift(int is_gift) {
		this.is_gift = is_gift;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public void setMobile(String mobile) {
		if(EntityValidator.isPresent(userinfo))
			userinfo.setMobile(mobile);
	}
	public void setNickname(String nickname) {
		if(EntityValidator.isPresent(userinfo))
			userinfo.setNickName(nickname);
	}
	
	public void setShowLog(boolean isShowLog) {
		this.isShowLog = isShowLog;
	}
	public void setUserId(String userId) {
		if(EntityValidator.isPresent(userinfo))
			userinfo.setUserId(userId);
	}
	public int getIs_gift() {
		return is_gift;
	}

	public int getIs_read() {
		return is_read;
	}
	public LoginJSONResultEntity getUserinfo() {
		return userinfo;
	}
	/**
	 * @return the userIP
	 */
	public String getUserIP() {
		return userIP;
	}
	/**
	 * @param userIP the userIP to set
	 */
	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	/**
	 * @return the nnb_rate
	 */
	public double getNnb_rate() {
		return nnb_rate;
	}

	/**
	 * @param nnb_rate the nnb_rate to set
	 */
	public void setNnb_rate(double nnb_rate) {
		this.nnb_rate = nnb_rate;
	}

	/**
	 * @return the qb_rate
	 */
	public double getQb_rate() {
		return qb_rate;
	}

	/**
	 * @param qb_rate the qb_rate to set
	 */
	public void setQb_rate(double qb_rate) {
		this.qb_rate = qb_rate;
	}
	
}
