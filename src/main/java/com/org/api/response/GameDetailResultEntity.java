/*
 * Wraps a single game detail response. parseJson lets the base class read its part, stores count,
 * and builds detail from the data object. When data is null or absent, an empty object is used
 * instead, so detail is still created.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.AppLogger;
import com.org.app.util.CommonUtils;

public class GameDetailResultEntity extends ApiResult {

	GameDetailEntity detail;

	private String count;

	public GameDetailResultEntity() {

	}

	public GameDetailResultEntity(JSONObject json) {

		this.parseJson(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Adds count on top of what the base class serializes. detail is not written back.
			json.put("count", count);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {// 进入解析前，解析结果不能是空
			try {
				this.count = json.optString("count");
				AppLogger.debug("GameDetialInfoResultEntity某列表请求count",
						"haha" + count);
				JSONObject data = null;
				if (!json.isNull("data")) {
					// If data is present but is not an object, this throws and detail is not
					// assigned.
					data = json.getJSONObject("data");
				} else {
					data = new JSONObject("{}");
					AppLogger.debug("GameDetialInfoResultEntity某列表请求无data",
							data + "");
				}
				detail = new GameDetailEntity(data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public GameDetailEntity getDetail() {
		return detail;
	}
}
