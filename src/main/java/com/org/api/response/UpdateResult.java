/*
 * Parses an update check response into the base status, a type string and an is_notice flag. Only
 * when type is "2" does it also build an UpdateInfo from the data object; toJson follows the same
 * rule for data.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class UpdateResult extends ApiResult {
	private String type;
	UpdateInfo updateInfo;
	private String noticeFlag;

	public UpdateResult() {
	}
	
	public UpdateResult(JSONObject json) {
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("type", type);
			json.put("is_notice", noticeFlag);
			if ("2".equals(type)) {
				json.put("data", updateInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {
			type = json.optString("type");
			noticeFlag = json.optString("is_notice");
			// Calling equals on the literal avoids a NullPointerException when type is null. For
			// any other type, or when data is missing or not an object (getJSONObject throws and
			// the catch runs), updateInfo stays null, so callers of getUpdateInfo must check for
			// null.
			if ("2".equals(type)) {
				try {
					updateInfo = new UpdateInfo(json.getJSONObject("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getType() {
		return type;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	
	@Override
	public boolean isSuccess() {
		return getResult() == 1;
	}
}
