/*
 * Reads a status result plus a count string, handing the status keys to ApiResult; its toJson
 * writes only the count key.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CountResult extends ApiResult {
	String count;

	public CountResult() {
	}
	
	public CountResult(JSONObject json) {
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		super.parseJson(json);
		try {
			 // optString gives an empty string when count is absent, and a numeric count is kept
			 // as its text.
			 count = json.optString("count");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCount() {
		return count;
	}
}
