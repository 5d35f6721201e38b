/*
 * Holds one game's detail record, parsed from JSON text or from a JSONObject. parseJson maps each
 * snake_case key onto a String field, and the getters return the fields either raw or, for image
 * fields, as full addresses. All image getters share one rule: a non-empty path that lacks the
 * image host gets the host prepended; a value that already contains the host is only trimmed; an
 * empty value gives an empty string. toString prints a subset of fields, using the resolved icon
 * and banner addresses.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

/**
 * 游戏详细信息
 */
@SuppressWarnings("WeakerAccess")
public class GameDetailEntity extends BaseEntity {

	private String id;

	private String gameName;

	private String gameIcon;

	private String isGift;

	private String gameTitle;

	private String version;

	private String downUrl;

	private String apkName;

	private String apkSize;

	private String gameBanner;

	private String downNum;

	private String addTime;

	private String deleted;
	
	private String img1;
	
	private String img2;
	
	private String img3;
	
	private String img4;
	
	private String tag;
	
	
	private String updateTime;
	
	private String language;
	
	private String system;
	
	private String desc;
	
	private String remark;
	
	private String picture;
	
	private String url;
	
	private String type;
	
	private String gameId;
	


	public GameDetailEntity() {
	}

	/**
	 * Text that cannot be parsed is caught and printed, and all fields stay null. parseJson itself
	 * does not throw, because it uses only optString.
	 */
	public GameDetailEntity(String json) {
		try {
			parseJson(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GameDetailEntity(JSONObject json) {
		parseJson(json);
	}

	public String getDesc() {
		return desc;
	}	

	public void parseJson(JSONObject json) {
		// Fields are assigned only when this check passes. A key missing from the object becomes
		// an empty string through optString. If the object is rejected, the earlier values are
		// left untouched.
		if (CommonUtils.isNotEmpty(json)) {
			this.id = json.optString("id");
			this.gameName = json.optString("game_name");
			this.gameIcon = json.optString("game_icon");
			this.isGift = json.optString("is_gift");
			this.gameTitle = json.optString("game_title");
			this.version = json.optString("version");
			this.downUrl = json.optString("down_url");
			this.apkName = json.optString("apk_name");
			this.apkSize = json.optString("apk_size");
			this.gameBanner = json.optString("game_banner");
			this.downNum = json.optString("down_num");
			this.addTime = json.optString("add_time");
			this.deleted = json.optString("is_del");
			this.img1 = json.optString("img1");
			this.img2 = json.optString("img2");
			this.img3 = json.optString("img3");
			this.img4 = json.optString("img4");
			this.tag = json.optString("tag");
			this.updateTime = json.optString("update_time");
			this.language = json.optString("language");
			this.system = json.optString("system");
			// The description comes from the game_desc key, not desc.
			this.desc = json.optString("game_desc");
			this.remark = json.optString("remark");
			this.picture = json.optString("picture");
			this.url = json.optString("url");
			this.type = json.optString("type");
			this.gameId = json.optString("game_id");
			
		}
	}

	public String getId() {
		return id;
	}

	public String getDownNum() {
		return downNum;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getGameName() {
		return gameName;
	}

	public String getApkName() {
		return apkName;
	}

	public String getApkSize() {
		return apkSize;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public String getVersion() {
		return version;
	}

	public String getIsGift() {
		return isGift;
	}

	/**
	 * Example: "b/1.jpg" becomes the image host followed by b/1.jpg. A value that contains the
	 * host anywhere is returned trimmed but otherwise unchanged. A value that
	 * CommonUtils.isNotEmpty rejects returns an empty string.
	 */
	public String getBannerUrl() {
		if (CommonUtils.isNotNull(gameBanner) && CommonUtils.isNotEmpty(gameBanner) && (!gameBanner.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameBanner).trim();
		} else {
			return CommonUtils.isNotEmpty(gameBanner) ? gameBanner.trim() : "";
		}
	}
	public String getIconUrl() {
		// Applies the same rule as getBannerUrl, to gameIcon.
		if (CommonUtils.isNotNull(gameIcon) && CommonUtils.isNotEmpty(gameIcon) && (!gameIcon.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameIcon).trim();
		} else {
			return CommonUtils.isNotEmpty(gameIcon) ? gameIcon.trim() : "";
		}
	}
	
	/**
	 * img1 through img4 each follow this same prefix rule, each on its own field.
	 */
	public String getImg1Url() {
		if (CommonUtils.isNotNull(img1) && CommonUtils.isNotEmpty(img1) && (!img1.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + img1).trim();
		} else {
			return CommonUtils.isNotEmpty(img1) ? img1.trim() : "";
		}
	}
	
	public String getImg2Url() {
		if (CommonUtils.isNotNull(img2) && CommonUtils.isNotEmpty(img2) && (!img2.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + img2).trim();
		} else {
			return CommonUtils.isNotEmpty(img2) ? img2.trim() : "";
		}
	}
	
	public String getImg3Url() {
		if (CommonUtils.isNotNull(img3) && CommonUtils.isNotEmpty(img3) && (!img3.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + img3).trim();
		} else {
			return CommonUtils.isNotEmpty(img3) ? img3.trim() : "";
		}
	}
	
	public String getImg4Url() {
		if (CommonUtils.isNotNull(img4) && CommonUtils.isNotEmpty(img4) && (!img4.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + img4).trim();
		} else {
			return CommonUtils.isNotEmpty(img4) ? img4.trim() : "";
		}
	}

	public String getLanguage() {
		return language;
	}

	public String getSystem() {
		return system;
	}

	public String getTag() {
		return tag;
	}

	public String getUpdateTime() {
		return updateTime;
	}


	@Override
	public String toString() {
		// Shows only id, name, icon, gift flag, title, version, download address, apk name and
		// size, and banner. Icon and banner go through their URL getters, so the output shows
		// resolved addresses.
		return "{" + "id = " + getId() + "" + "\ngame_name= " + getGameName()
				+ "" + "\ngame_icon= " + getIconUrl() + "" + "\nis_gift= "
				+ getIsGift() + "" + "\ngame_title= "
				+ getGameTitle() + "" + "\nversion= " + getVersion() + ""
				+ "\ndown_url= " + getDownUrl() + "" + "\napk_name= "
				+ getApkName() + "" + "\napk_size= " + getApkSize()+ ""
				+ "\ngame_banner= " + getBannerUrl() + "" + "}";
	}
}
