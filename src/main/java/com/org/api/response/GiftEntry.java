/*
 * Maps one gift record from snake_case JSON keys onto string fields and builds a display icon URL
 * from the stored icon value. Instances come either from JSON text, as GiftListResult passes each
 * array element, or from a JSONObject through parseJson.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class GiftEntry extends BaseEntity {
	private String id;
	private String title;
	private String content;
	private String endTime;
	private String getWay;
	private String num;
    private String remain;
    private String giftName;
    private String giftState;
    private String giftId;
    private String batchId;
    private String code;
    private String gameIcon;
    private String gameName;
    
	public GiftEntry() {
	}
	
	/**
	 * Text that is not a JSON object throws inside the try and is caught, leaving every field null
	 * rather than empty. A non-object array element therefore still yields an entry.
	 */
	public GiftEntry(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			parseJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getCode() {
		return code;
	}
	
	public void parseJson(JSONObject json) {
		// Every key is read with optString, so an absent key gives an empty string, and numeric
		// values are kept as text: for example {"num":5} stores "5" in num. The field names differ
		// from the keys, e.g. endTime comes from end_time, so the key strings alone decide what is
		// read.
		if (CommonUtils.isNotEmpty(json)) {
			id = json.optString("id");
			title = json.optString("title");
			content = json.optString("content");
			endTime = json.optString("end_time");
			getWay = json.optString("get_way");
			remain = json.optString("remain");
			giftName = json.optString("gift_name");
			giftState = json.optString("gift_state");
			num = json.optString("num");
			giftId = json.optString("gift_id");
			batchId = json.optString("batch_id");
			code = json.optString("code");
			gameIcon = json.optString("game_icon");
			gameName = json.optString("game_name");
		}
	}

	// Prefixes the CDN host to a relative icon path; an empty value yields an empty string
	public String getGameIconUrl() {
		// A value already holding the host is returned as is.
		return CommonUtils.isNotNull(gameIcon) && CommonUtils.isNotEmpty(gameIcon) && !gameIcon.contains("http://cdn.gameportal.example/") ? ("http://cdn.gameportal.example/" + gameIcon).trim() : CommonUtils.isNotEmpty(gameIcon) ? gameIcon.trim() : "";
	}

	public String getNum() {
		return num;
	}

	public String getContent() {
		return content;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getGetWay() {
		return getWay;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftState() {
		return giftState;
	}

	public String getId() {
		return id;
	}

	public String getRemain() {
		return remain;
	}

	public String getTitle() {
		return title;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getBatchId() {
		return batchId;
	}

	public String getGameName() {
		return gameName;
	}
}
