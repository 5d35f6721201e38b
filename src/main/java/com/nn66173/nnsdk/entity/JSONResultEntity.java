/*
 * Carries the result code and description common to the server's JSON replies. fromJSON fills
 * them, toJSON writes them back, and isSuccess treats only code 1 as success.
 */
package com.nn66173.nnsdk.entity;

import com.nn66173.nnsdk.util.EntityValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONResultEntity <br>
 * Definition:{"result":"","desc":""}
 * <p>
 * Desc: <b>JSONResultEntity基础实体</b>
 * <p>
 * 提供了最简单的判断解息是否成功的方法：{@link #isSuccess()}
 */
public class JSONResultEntity extends BaseJSONEntity {
	/** 解息结果 */
	private int result; // 1：成功
	/** 解息描述 */
	private String desc;

	public JSONResultEntity() {
		super();
	}

	public JSONResultEntity(int result, String desc) {
		this();
		this.result = result;
		this.desc = desc;
	}

	public void fromJSON(JSONObject json) {
		// A missing "result" key reads as 0 through optInt, which makes isSuccess() false; a
		// missing "desc" key reads as "".
		if (EntityValidator.isNotEmpty(json)) {
			this.result = json.optInt("result");
			this.desc = json.optString("desc");
		}
	}

	public String getDesc() {
		return desc;
	}

	public int getResult() {
		return result;
	}

	/**
	 * 判断解析结果是否成功
	 * 
	 * @return true:result为1
	 */
	public boolean isSuccess() {
		return getResult() == 1;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result).put("desc", desc);
		} catch (JSONException e) {
			// A failed put is only printed, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
