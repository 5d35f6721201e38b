/*
 * Parses a gift list response into the base status, count, gift_number and a list of GiftEntry
 * objects built from the data array. toJson writes back everything but the list.
 */
package com.org.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class GiftListResult extends ApiResult {
	private String count;
	private String giftNumber;
	/**
	 * Filled by parseJson and returned directly by getGifts; each parse appends, so the list grows
	 * with every call.
	 */
	ArrayList<GiftEntry> gifts = new ArrayList<GiftEntry>();

	public GiftListResult() {
	}
	
	public GiftListResult(JSONObject json) {
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("count", count);
			json.put("gift_number", giftNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {
			try {
				count = json.optString("count");
				giftNumber = json.optString("gift_number");
				// A missing or non-array data key throws here, so gifts stays empty while count
				// and giftNumber, read just above, remain set.
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
                    // GiftEntry catches its own parse failures, so an element that is not an
                    // object still adds an entry, with all fields null.
                    GiftEntry gift = new GiftEntry(jsonArray.get(i).toString());
                    gifts.add(gift);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCount() {
		return count;
	}
	
	public String getGiftNumber() {
		return giftNumber;
	}

	public ArrayList<GiftEntry> getGifts() {
		return gifts;
	}
}
