/*
 * Holds one discovery record that mixes game, theme and article fields in one flat JSON object,
 * parsed from text or from a JSONObject. parseJson copies snake_case keys into String fields, and
 * the getters return them raw or as resolved addresses. The image getters prepend the image host
 * to a non-empty path that lacks it; otherwise they return the trimmed value or an empty string.
 * getArticleUrl does the same with the app host. toString summarizes only the game fields.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

/**
 * 游戏发现详细信息
 */
public class GameFindDetailEntity extends BaseEntity {

	private String id;

	private String gameName;

	private String gameIcon;

	private String isGift;

	private String gameTitle;

	private String version;

	private String gameUrl;

	private String packName;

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

	private String gameDesc;

	private String remark;

	private String picture;

	private String url;

	private String type;

	private String gameId;

	private String gameSubtitle;

	private String gameImg1;

	private String gameImg2;
	
	private String gameImg3;
	
	private String gameLabel;

	private String themeId;

	private String themeTitle;
	
	private String themeSubtitle;
	
	private String themeDesc;
	
	private String themePicture;
	
	private String articleUrl;

	public GameFindDetailEntity() {
	}

	/**
	 * Text that cannot be parsed is caught and printed, and all fields stay null.
	 */
	public GameFindDetailEntity(String json) {
		try {
			parseJson(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes an already parsed object and passes it straight to parseJson.
	 */
	public GameFindDetailEntity(JSONObject json) {
		parseJson(json);
	}

	public String getGameId() {
		return gameId;
	}

	public void parseJson(JSONObject json) {
		// Fields change only when the check passes, and absent keys become empty strings through
		// optString. packName is read from game_packname and gameDesc from game_desc.
		if (CommonUtils.isNotEmpty(json)) {
			this.id = json.optString("id");
			this.gameName = json.optString("game_name");
			this.gameIcon = json.optString("game_icon");
			this.isGift = json.optString("is_gift");
			this.gameTitle = json.optString("game_title");
			this.version = json.optString("version");
			this.gameUrl = json.optString("game_url");
			this.packName = json.optString("game_packname");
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
			this.gameDesc = json.optString("game_desc");
			this.remark = json.optString("remark");
			this.picture = json.optString("picture");
			this.url = json.optString("url");
			this.type = json.optString("type");
			this.gameId = json.optString("game_id");
			// The theme keys and the extra game keys are read from the same flat object, not from
			// a nested one.
			this.themeId = json.optString("theme_id");
			this.themeTitle = json.optString("theme_title");
			this.themeSubtitle = json.optString("theme_subtitle");
			this.themeDesc = json.optString("theme_desc");
			this.themePicture = json.optString("theme_picture");
			this.gameSubtitle = json.optString("game_subtitle");
			this.gameImg1 = json.optString("game_img1");
			this.gameImg2 = json.optString("game_img2");
			this.gameImg3 = json.optString("game_img3");
			this.gameLabel = json.optString("game_label");
			// article_url holds either a path or a full address; getArticleUrl resolves it against
			// the app host.
			this.articleUrl = json.optString("article_url");

		}
	}

	public String getId() {
		return id;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPackName() {
		return packName;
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

	public String getGameBannerUrl() {
		// Example: "g/b.png" becomes the image host followed by g/b.png. A value that contains the
		// host anywhere is trimmed and returned unchanged.
		if (CommonUtils.isNotNull(gameBanner) && CommonUtils.isNotEmpty(gameBanner) && (!gameBanner.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameBanner).trim();
		} else {
			return CommonUtils.isNotEmpty(gameBanner) ? gameBanner.trim() : "";
		}
	}

	public String getGameIconUrl() {
		// Applies the same prefix rule as getGameBannerUrl, to gameIcon.
		if (CommonUtils.isNotNull(gameIcon) && CommonUtils.isNotEmpty(gameIcon) && (!gameIcon.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameIcon).trim();
		} else {
			return CommonUtils.isNotEmpty(gameIcon) ? gameIcon.trim() : "";
		}
	}

	public String getThemeId() {
		return themeId;
	}

	public String getThemeTitle() {
		return themeTitle;
	}

	public String getThemeSubtitle() {
		return themeSubtitle;
	}

	public String getThemeDesc() {
		return themeDesc;
	}

	/** 文章图片（picture） */
	public String getGameImageUrl() {
		// Applies the same prefix rule, to picture.
		if (CommonUtils.isNotNull(picture) && CommonUtils.isNotEmpty(picture) && (!picture.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + picture).trim();
		} else {
			return CommonUtils.isNotEmpty(picture) ? picture.trim() : "";
		}
	}

	public String getThemePictureUrl() {
		// Resolves themePicture with the same rule, so the caller gets one address form whether
		// the server sent a path or a full address.
		if (CommonUtils.isNotNull(themePicture) && CommonUtils.isNotEmpty(themePicture) && (!themePicture.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + themePicture).trim();
		} else {
			return CommonUtils.isNotEmpty(themePicture) ? themePicture.trim() : "";
		}
	}

	public String getGameSubtitle() {
		return gameSubtitle;
	}

	public String getGameImg1Url() {
		// gameImg1, gameImg2 and gameImg3 each resolve with this same rule on their own field.
		if (CommonUtils.isNotNull(gameImg1) && CommonUtils.isNotEmpty(gameImg1) && (!gameImg1.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameImg1).trim();
		} else {
			return CommonUtils.isNotEmpty(gameImg1) ? gameImg1.trim() : "";
		}
	}

	public String getGameImg2Url() {
		if (CommonUtils.isNotNull(gameImg2) && CommonUtils.isNotEmpty(gameImg2) && (!gameImg2.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameImg2).trim();
		} else {
			return CommonUtils.isNotEmpty(gameImg2) ? gameImg2.trim() : "";
		}
	}

	public String getGameImg3Url() {
		if (CommonUtils.isNotNull(gameImg3) && CommonUtils.isNotEmpty(gameImg3) && (!gameImg3.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + gameImg3).trim();
		} else {
			return CommonUtils.isNotEmpty(gameImg3) ? gameImg3.trim() : "";
		}
	}

	public String getGameLabel() {
		return gameLabel;
	}

	@Override
	public String toString() {
		// Summarizes only the game fields. The apk_name label shows packName and the game_url line
		// shows gameUrl. Theme and article fields are left out.
		return "{" + "id = " + getId() + "" + "\ngame_name= " + getGameName()
				+ "" + "\ngame_icon= " + getGameIconUrl() + "" + "\nis_gift= "
				+ getIsGift() + "" + "\ngame_title= "
				+ getGameTitle() + "" + "\nversion= " + getVersion() + ""
				+ "\ngame_url= " + getGameUrl() + "" + "\napk_name= "
				+ getPackName() + "" + "\napk_size= " + getApkSize()+ ""
				+ "\ngame_banner= " + getGameBannerUrl() + "" + "}";
	}

	public String getArticleUrl() {
		if (CommonUtils.isNotNull(articleUrl) && CommonUtils.isNotEmpty(articleUrl) && (!articleUrl.contains("http://app.gameportal.example"))) {
			// Uses the app host instead of the image host, and no slash is inserted between them.
			// So "/a/1.html" yields the host followed by /a/1.html, while "a/1.html" would be
			// joined directly onto the host name.
			return ("http://app.gameportal.example" + articleUrl).trim();
		} else {
			// Reached both for values that already contain the app host and for values that
			// CommonUtils.isNotEmpty rejects. The latter return an empty string, not null.
			return CommonUtils.isNotEmpty(articleUrl) ? articleUrl.trim() : "";
		}
	}
}
