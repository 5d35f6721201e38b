/*
 * Empty lifecycle hooks for one request. Subclasses override only the ones they need, and
 * HttpClient calls them in a fixed order.
 */
package com.nn66173.nnsdk.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调（主线程），按需重写：
 * onStart → onSuccess/onResponse（请求成功）或 onError/onFailure（请求失败） → onFinish
 */
public class HttpCallback {

	public void onStart() {
	}

	public void onSuccess(JSONObject json) throws JSONException {
	}

	public void onResponse(JSONObject json) throws JSONException {
	}

	public void onError() {
	}

	public void onFailure() {
	}

	public void onFinish() {
	}
}
