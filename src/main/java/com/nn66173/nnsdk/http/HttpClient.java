/*
 * Sends GET or POST requests through OkGo, adds the logged-in user's user_id and token to the
 * parameters, and turns the string reply into a JSONObject for an HttpCallback. request and
 * requestList both go to post, and get and post both go to execute. execute calls onStart before
 * sending. A parsed reply then goes to onSuccess and onResponse. A network error or an unparseable
 * body goes to onError and onFailure. onFinish comes last in each case.
 */
package com.nn66173.nnsdk.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.nn66173.nnsdk.constant.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求：请求参数之外自动带上已登录用户的 user_id 与 token，结果以 JSON 回调（主线程）
 */
public class HttpClient {

	/**
	 * 默认请求（POST）
	 */
	public static void request(Context context, String url, HttpParams params, HttpCallback callback) {
		post(context, url, params, callback);
	}

	/**
	 * 列表请求（POST）
	 */
	public static void requestList(Context context, String url, HttpParams params, HttpCallback callback) {
		post(context, url, params, callback);
	}

	public static void get(Context context, String url, HttpParams params, HttpCallback callback) {
		execute(OkGo.get(url), context, params, callback);
	}

	public static void post(Context context, String url, HttpParams params, HttpCallback callback) {
		execute(OkGo.post(url), context, params, callback);
	}

	private static void execute(BaseRequest request, Context context, HttpParams params,
			final HttpCallback callback) {
		// A null params gets a fresh object. A caller's own object is changed in place, so the
		// login fields stay in it afterwards.
		HttpParams httpParams = params == null ? new HttpParams() : params;
		if (AppData.getInstance().isLogin()) {
			httpParams.put("user_id", AppData.getInstance().getUserId());
			httpParams.put("token", AppData.getInstance().getUserToken());
		}
		callback.onStart();
		// Tagging the request with the context lets OkGo.cancelTag(context) cancel it, as
		// LogoutHelper does for an activity.
		request.tag(context).params(httpParams).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject json = new JSONObject(s);
					callback.onSuccess(json);
					callback.onResponse(json);
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSONException thrown by the callback's own onSuccess or onResponse also
					// lands here, so onError and onFailure can follow an onSuccess that already
					// ran.
					onFailed();
				}
				callback.onFinish();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				onFailed();
				callback.onFinish();
			}

			private void onFailed() {
				callback.onError();
				callback.onFailure();
			}
		});
	}
}
