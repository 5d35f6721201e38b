/*
 * Parses a list response. After the base class reads its own part, each element of the data array
 * is turned back into text and parsed into a FeaturedEntity that is appended to list.
 */
package com.org.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

/**
 * 精选列表
 */
public class FeaturedListEntity extends ApiResult {
	
	
	ArrayList<FeaturedEntity> list;

	public FeaturedListEntity() {
		this.list = new ArrayList<FeaturedEntity>();
	}

	public FeaturedListEntity(JSONObject json) {
		this.list = new ArrayList<FeaturedEntity>();
		this.parseJson(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {
			try {
				// getJSONArray throws when data is missing or is not an array. The catch prints
				// the error, and list stays empty.
				JSONArray dataList = json.getJSONArray("data");
				for (int i = 0; i < dataList.length(); i++) {
					FeaturedEntity item = new FeaturedEntity(dataList.get(i)
							.toString());
					this.list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}


	public ArrayList<FeaturedEntity> getList() {
		return list;
	}
}
