/*
 * Parses an order list response into the base status, a count string and one OrderEntry for each
 * element of the data array. toJson writes only the count key, not the status fields or the
 * orders.
 */
package com.org.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class OrderListResult extends ApiResult {
	String count;
	/**
	 * Filled by parseJson and returned directly by getOrders; each parse appends.
	 */
	ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();

	public OrderListResult() {
	}
	
	public OrderListResult(JSONObject json) {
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
		if (CommonUtils.isNotEmpty(json)) {
			try {
				count = json.optString("count");
				// A missing or non-array data key throws JSONException here; the catch leaves
				// orders empty but count already set.
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
                    OrderEntry order = new OrderEntry(jsonArray.get(i).toString());
                    orders.add(order);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCount() {
		return count;
	}

	public ArrayList<OrderEntry> getOrders() {
		return orders;
	}
}
