/*
 * Reads a status response carrying a rate string and writes it back alongside the base status
 * keys.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class RateResult extends ApiResult {
	/**
	 * Starts as an empty string, so getRate returns non-null even before parsing. optString keeps
	 * it non-null afterwards, empty when rate is absent.
	 */
	private String rate = "";

	public RateResult() {
	}
	
	public RateResult(JSONObject json) {
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("rate", rate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {
			try{
				rate =  json.optString("rate");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public String getRate() {
		return rate;
	}
}
