/*
 * Holds the details of an available app update, read from the data object of an update response:
 * content, title, url, a force flag and the app version, all as strings.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class UpdateInfo extends BaseEntity {
	private String content;
	private String title;
	private String url;
	private String forceUpdate;
	private String appVersion;
	
	public UpdateInfo() {
	}
	
	public UpdateInfo(JSONObject json) {	
		parseJson(json);
	}
	
	public String getContent() {
		return content;
	}
	
	public void parseJson(JSONObject json) {		
		if (CommonUtils.isNotEmpty(json)) {
			content = json.optString("content");
			title = json.optString("title");
			url = json.optString("url");
			// Read from forceupdate and appver, keys without underscores. The flag stays a string
			// for callers to compare.
			forceUpdate = json.optString("forceupdate");
			appVersion = json.optString("appver");
		}
	}
	
	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}
}
