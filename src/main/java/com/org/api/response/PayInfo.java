/*
 * Carries a payment order response: base status, order and goods details, a notify URL, a
 * signature and a group of req_ fields for a prepay request. parseJson and toJson use the same key
 * for each field, so parsing the output of toJson restores every non-null field. Everything is
 * stored as a string, fee, timestamp and nonce included.
 */
package com.org.api.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.CommonUtils;

public class PayInfo extends ApiResult {
	private String msg;
	private String errCode;
	private String success;
	private String orderId;
	private String goodsId;
	private String goodsName;
	private String goodsDesc;
	private String goodsFee;
	private String notifyUrl;
	private String info;
	private String merchantId;
	private String cpOrderId;
	private String sign;
	private String reqAppId;
	private String reqPartnerId;
	private String reqPrepayId;
	private String reqPackage;
	private String reqNoncestr;
	private String reqTimestamp;
	private String version;
	private String reqSign;
	
	public PayInfo() {
	}
	
	public PayInfo(JSONObject json) {
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// org.json's put with a null value removes the key. A field never parsed is therefore
			// left out of the output and reads back as an empty string after a round trip.
			json.put("msg", msg);
			json.put("errcode", errCode);
			json.put("success", success);
			json.put("orderid", orderId);
			json.put("goodsid", goodsId);
			json.put("goodsname", goodsName);
			json.put("goodsdesc", goodsDesc);
			json.put("goodsfee", goodsFee);
			json.put("notifyurl", notifyUrl);
			json.put("info", info);
			// Unlike the other lowercase keys, this one is camel case; reading and writing must
			// keep the same spelling or the value is lost on a round trip.
			json.put("merchantId", merchantId);
			json.put("cporderid", cpOrderId);
			json.put("sign", sign);
			json.put("req_appid", reqAppId);
			json.put("req_partnerid", reqPartnerId);
			json.put("req_prepayid", reqPrepayId);
			json.put("req_package", reqPackage);
			json.put("req_noncestr", reqNoncestr);
			json.put("req_timestamp", reqTimestamp);
			json.put("version", version);
			json.put("req_sign", reqSign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		// The base call fills result and desc first, and isSuccess depends on result.
		super.parseJson(json);
		// Every key goes through optString, so after a parse of a non-empty object an absent key
		// gives an empty string and the getters return non-null values.
		if (CommonUtils.isNotEmpty(json)) {
			msg = json.optString("msg");
			errCode = json.optString("errcode");
			success = json.optString("success");
			orderId = json.optString("orderid");
			goodsId = json.optString("goodsid");
			goodsName = json.optString("goodsname");
			goodsDesc = json.optString("goodsdesc");
			goodsFee = json.optString("goodsfee");
			notifyUrl = json.optString("notifyurl");
			info = json.optString("info");
			merchantId = json.optString("merchantId");
			cpOrderId = json.optString("cporderid");
			sign = json.optString("sign");
			reqAppId = json.optString("req_appid");
			reqPartnerId = json.optString("req_partnerid");
			reqPrepayId = json.optString("req_prepayid");
			reqPackage = json.optString("req_package");
			reqNoncestr = json.optString("req_noncestr");
			reqTimestamp = json.optString("req_timestamp");
			version = json.optString("version");
			reqSign = json.optString("req_sign");
		}
	}

	public String getOrderId() {
		return orderId;
	}
	
	public String getGoodsName() {
		return goodsName;
	}
	
	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getGoodsFee() {
		return goodsFee;
	}
	
	public String getNotifyUrl() {
		return notifyUrl;
	}
	
	@Override
	public boolean isSuccess() {
		return getResult() == 1;
	}

	public String getMsg() {
		return msg;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getSign() {
		return sign;
	}

	public String getReqNoncestr() {
		return reqNoncestr;
	}

	public String getReqPackage() {
		return reqPackage;
	}

	public String getReqPartnerId() {
		return reqPartnerId;
	}

	public String getReqPrepayId() {
		return reqPrepayId;
	}

	public String getReqTimestamp() {
		return reqTimestamp;
	}

	public String getReqSign() {
		return reqSign;
	}
}
