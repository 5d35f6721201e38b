/*
 * Holds the status code and description shared by API responses. It reads them from a JSON object
 * with optInt and optString and writes them back under the same keys. Subclasses extend both
 * directions and call this parseJson first.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class ApiResult extends BaseEntity {	
	private int result;
	private String desc;
	
	public ApiResult() {
	}
	
	public ApiResult(int result, String desc) {	
		this.result = result;
		this.desc = desc;
	}

	public ApiResult(JSONObject json) {
		parseJson(json);
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result).put("desc", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public void parseJson(JSONObject json) {		
		if (CommonUtils.isNotEmpty(json)) {
			result = json.optInt("result");
			desc = json.optString("desc");
		}
	}

	public int getResult() {
		return result;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * A missing or non-numeric result parses as 0, so only an explicit 1 counts as success.
	 */
	public boolean isSuccess() {
		return getResult() == 1;
	}
}
