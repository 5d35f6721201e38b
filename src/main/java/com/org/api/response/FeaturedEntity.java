/*
 * Holds one featured item read from JSON. The String constructor parses the text and passes the
 * result to parseJson, which copies snake_case keys into fields. The getters expose those fields,
 * and the picture path is prefixed with the fixed image host.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

/**
 *	精选Featured实体
 */
public class FeaturedEntity extends BaseEntity {
	
	private String id;
	
	private String remark;
	
	private String picture;
	
	private String url;
	
	private String addTime;
	
	private String deleted;
	
	private String type;
	
	private String gameId;
	
	private String title;
	
	private String themeId;
	
	public String getGameId() {
		return gameId;
	}


	public FeaturedEntity(){}
	
	/**
	 * If the string cannot be parsed, the error is printed and swallowed, and every field stays
	 * null.
	 */
	public FeaturedEntity(String json){
		try {
			parseJson(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseJson(JSONObject json){
		if(CommonUtils.isNotEmpty(json)){
			this.id = json.optString("id");
			this.remark = json.optString("remark");
			this.picture = json.optString("picture");
			this.url = json.optString("url");
			this.addTime = json.optString("add_time");
			this.deleted = json.optString("is_del");
			this.type = json.optString("type");
			this.gameId = json.optString("game_id");
			this.title = json.optString("title");
			this.themeId = json.optString("theme_id");
		}
	}
	
	
	/**
	 * The host is always prepended, with no check for a full address, and the joined string is
	 * then trimmed. For example, img/a.png becomes the host followed by img/a.png.
	 */
	public String getPictureUrl(){
		return ("http://cdn.gameportal.example/"+picture).trim();
	}


	public String getTitle() {
		return title;
	}
	
	public String getType() {
		return type;
	}
	
	public String getUrl() {
		return url.trim();
	}


	public String getThemeId() {
		return themeId;
	}
	
}
