/*
 * Holds one notice parsed from JSON text. The String constructor builds a JSONObject and passes it
 * to parse, which copies snake_case keys into String fields. The getters return those fields, and
 * getBannerUrl resolves the banner path against the image host.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

/**
 *	消息实体
 */
public class NoticeEntity extends BaseEntity {

	private String id;
	
	private String title;
	
	private String content;
	
	private String startTime;
	
	private String endTime;
	
	private String banner;
	
	private String url;
	
	private String type;	
	
	private String deleted;
	
	private String addTime;
	
	private String status;
	
	
	
	public String getEndTime() {
		return endTime;
	}


	public NoticeEntity(){}
	 

	
	/**
	 * Named parse rather than parseJson. Fields change only when the check passes, and absent keys
	 * become empty strings.
	 */
	public void parse(JSONObject json) {
		if (CommonUtils.isNotEmpty(json)) {			
			this.id = json.optString("id");
			this.title = json.optString("title");
			this.content = json.optString("content");
			this.startTime = json.optString("start_time");
			this.endTime = json.optString("end_time");
			this.banner = json.optString("banner");
			this.url = json.optString("url");
			this.type = json.optString("type");
			this.deleted = json.optString("is_del");
			this.addTime = json.optString("add_time");
			this.status = json.optString("status");
		}
	}

	public NoticeEntity(String json) {
		try {
			// A parse failure is printed and swallowed, and the fields stay null.
			parse(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	

	public String getId() {
		return id;
	}


	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}


	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getBannerUrl() {
		// Example: "n/1.jpg" gets the image host prepended. A value that already contains the host
		// is only trimmed.
		if (CommonUtils.isNotNull(banner) && CommonUtils.isNotEmpty(banner) && (!banner.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/"+ banner).trim();
		} else {
			return CommonUtils.isNotEmpty(banner) ? banner.trim() : "";
		}
	}
}
