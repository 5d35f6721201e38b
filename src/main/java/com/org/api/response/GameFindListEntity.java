/*
 * Parses a discovery list response that carries theme header fields beside its items. After the
 * base class reads its part, count and the three theme fields are stored. Each data element is
 * then reparsed from text into a GameFindDetailEntity and appended to list. toJson writes count
 * and the theme fields back on top of the base output, but not the items.
 */
package com.org.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.AppLogger;
import com.org.app.util.CommonUtils;

/**
 * 游戏发现列表
 */
public class GameFindListEntity extends ApiResult {

	ArrayList<GameFindDetailEntity> list;

	private String count;

	private String themePicture;
	
	private String themeTitle;
	
	private String themeDesc;
	

	public GameFindListEntity() {
		this.list = new ArrayList<>();
	}

	public GameFindListEntity(JSONObject json) {
		this.list = new ArrayList<>();
		this.parseJson(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("count", count);
			json.put("theme_picture", themePicture);
			json.put("theme_title", themeTitle);
			json.put("theme_desc", themeDesc);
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
				this.themePicture = json.optString("theme_picture");
				this.themeTitle = json.optString("theme_title");
				this.themeDesc = json.optString("theme_desc");
				AppLogger.debug("GameFindInfoJSONResultEntity某列表请求count",
						"haha" + count);
				JSONArray dataList = null;
				// A null or absent data key is replaced by an empty array. The loop then runs zero
				// times and list stays empty, with no exception thrown.
				if (!json.isNull("data")) {
					dataList = json.getJSONArray("data");
				} else {
					dataList = new JSONArray("[]");
					AppLogger.debug("GameFindInfoJSONResultEntity某列表请求无data",
							dataList + "");
				}
				for (int i = 0; i < dataList.length(); i++) {
					// Each element is converted to text and parsed again by the String
					// constructor. A non-object element therefore becomes an entity with null
					// fields instead of stopping the loop.
					GameFindDetailEntity item = new GameFindDetailEntity(dataList
							.get(i).toString());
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

	public String getThemePictureUrl() {
		// Applies the same image-host prefix rule as the item getters.
		if (CommonUtils.isNotNull(themePicture) && CommonUtils.isNotEmpty(themePicture) && (!themePicture.contains("http://cdn.gameportal.example/"))) {
			return ("http://cdn.gameportal.example/" + themePicture).trim();
		} else {
			return CommonUtils.isNotEmpty(themePicture) ? themePicture.trim() : "";
		}
	}	

	public String getThemeTitle() {
		return themeTitle;
	}


	public String getThemeDesc() {
		return themeDesc;
	}


	public ArrayList<GameFindDetailEntity> getList() {
		return list;
	}
}
