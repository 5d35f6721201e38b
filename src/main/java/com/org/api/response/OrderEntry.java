/*
 * Maps one order record from snake_case JSON keys onto string fields covering amounts, time
 * stamps, channels and payment identifiers. OrderListResult builds one per element of its data
 * array. All values, amounts and times included, are held as text.
 */
package com.org.api.response;

import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class OrderEntry extends BaseEntity {
	private String id;
	private String title;
	private String orderId;
	private String buyerId;
	private String appId;
	private String payMoney;
	private String rate;
	private String nnbNum;
	private String channel;
	private String status;
	private String buyTime;
	private String payTime;
	private String chargeTime;
	private String payChannel;
	private String payOrderId;
	private String bankOrderId;
	private String payer;
	private String ip;
	private String payFrom;
	private String regChannel;
	private String chargeQq;
	
	public OrderEntry() {
	}
	
	/**
	 * If the text is not a JSON object, the exception is caught and every field stays null. A
	 * parsed object with missing keys gives empty strings instead.
	 */
	public OrderEntry(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			parseJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getChargeQq() {
		return chargeQq;
	}

	public void parseJson(JSONObject json) {
		// Field names differ from keys in case and underscores, e.g. orderId comes from order_id
		// and nnbNum from nnb_num, so only the key strings decide what is read. A numeric
		// pay_money such as 30 is stored as the string "30".
		if (CommonUtils.isNotEmpty(json)) {
			id = json.optString("id");
			title = json.optString("title");
			orderId = json.optString("order_id");
			buyerId = json.optString("buyer_id");
			appId = json.optString("app_id");
			payMoney = json.optString("pay_money");
			nnbNum = json.optString("nnb_num");
			rate = json.optString("rate");
			channel = json.optString("channel");
			status = json.optString("status");
			buyTime = json.optString("buy_time");
			payTime = json.optString("pay_time");
			chargeTime = json.optString("charge_time");
			payChannel = json.optString("pay_channel");
			payOrderId = json.optString("pay_order_id");
			bankOrderId = json.optString("bank_order_id");
			payer = json.optString("payer");
			ip = json.optString("ip");
			payFrom = json.optString("pay_from");
			regChannel = json.optString("reg_channel");
			chargeQq = json.optString("charge_qq");
		}
	}

	public String getBuyTime() {
		return buyTime;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}
