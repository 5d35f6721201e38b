/*
 * Parses a notice list response. After the base class reads its part, count is stored, and each
 * data element is reparsed from text into a NoticeEntity that is appended to list.
 */
package com.org.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

/**
 * 消息列表
 */
@SuppressWarnings("WeakerAccess")
public class NoticeListEntity extends ApiResult {

	String count;

	ArrayList<NoticeEntity> list;

	public NoticeListEntity() {
		this.list = new ArrayList<NoticeEntity>();
	}

	public NoticeListEntity(JSONObject json) {
		this.list = new ArrayList<NoticeEntity>();
		this.parseJson(json);
	}

	@Override
	public JSONObject toJson() {
		// Starts from a new object rather than from the base class output, so the result carries
		// only count.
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
				this.count = json.optString("count");
				// A missing or non-array data key throws here. count has already been set by then,
				// and list gets no new items.
				JSONArray dataList = json.getJSONArray("data");
				for (int i = 0; i < dataList.length(); i++) {
					NoticeEntity item = new NoticeEntity(dataList.get(i)
							.toString());
					this.list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String getCount() {
		return count;
	}


	public ArrayList<NoticeEntity> getList() {
		return list;
	}
}
