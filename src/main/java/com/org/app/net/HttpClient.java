/*
 * Sends GET and POST requests through OkGo, each with an encrypted header and the caller's params,
 * and reports results to an HttpCallback on the Android main thread. Connectivity is checked
 * first. When offline, onError is called at once and a toast is shown. A received body goes
 * through decodeResponse, which parses it either as plain JSON or through ParamCodec, depending on
 * the static flags. An empty or undecodable body becomes an error JSON, so onSuccess can receive a
 * failure. Transport exceptions reach onError.
 */
package com.org.app.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;
import com.org.api.response.ApiResult;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.NetworkUtil;
import com.org.app.util.ParamCodec;
import com.org.app.util.RequestParams;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class HttpClient {

	/**
	 * When true, responses are decoded by ParamCodec using responsePrefix and randomLength. When
	 * false, they are parsed as plain JSON.
	 */
	static boolean encryptEnabled = true;
	static String responsePrefix = "0";
	static int randomLength = 0;

	public static void get(Context context, String url,HttpParams params, final HttpCallback callback) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Clearing headers and params first means only the encrypted header and the given
			// params are sent.
			GetRequest request = OkGo.get(url)
					.removeAllHeaders()
					.removeAllParams()
					.headers("User-Agent1",
							RequestParams.getEncryptedParams())
					.params(params);
			// observeOn moves both result callbacks to the main thread, so HttpCallback
			// implementations may update views directly.
			request.getCall(StringConvert.create(), RxAdapter.<String>create())
					.doOnSubscribe(new Action0() {
						@Override
						public void call() {
						}
					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<String>() {
						@Override
						public void call(String data) {
							JSONObject jsonObject = decodeResponse(data);
							callback.onSuccess(jsonObject);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
							callback.onError();
						}
					});
		} else {
			// In the offline path, onError runs synchronously on the caller's thread, before the
			// toast.
			callback.onError();
			AppUtil.toast(AppUtil
					.getStringByName("app_please_connect_internet"));
		}
	}

	private static JSONObject errorJson(String error) {
		return new ApiResult(0, error).toJson();
	}

	public static void post(Context context, String url, HttpParams params,
			final HttpCallback callback) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			PostRequest request = OkGo.post(url)
					.removeAllHeaders()
					.removeAllParams()
					.headers("User-Agent1",
							RequestParams.getEncryptedParams())
					.params(params);
			request.getCall(StringConvert.create(), RxAdapter.<String>create())
					.doOnSubscribe(new Action0() {
						@Override
						public void call() {
						}
					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<String>() {
						@Override
						public void call(String data) {
							JSONObject jsonObject = decodeResponse(data);
							callback.onSuccess(jsonObject);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
							callback.onError();
						}
					});
		} else {
			callback.onError();
			AppUtil.toast(AppUtil
					.getStringByName("app_please_connect_internet"));
		}
	}

	/**
	 * An empty body, a JSON parse failure, or a null ParamCodec result each yield an ApiResult
	 * with code 0 and a localized failure message, never null.
	 */
	private static JSONObject decodeResponse(String content) {
		if (CommonUtils.isNull(content)) {
			return errorJson(AppUtil.getString(AppUtil
					.getStringId("app_hint_http_request_fail")));
		}
		if (!encryptEnabled) {
			try {
				return new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
				return errorJson(AppUtil.getString(AppUtil
						.getStringId("app_hint_http_request_fail")));
			}
		} else {
			JSONObject result = ParamCodec.decodeToJson(responsePrefix,
					randomLength, content);
			if (CommonUtils.isNull(result)) {
				result = errorJson(AppUtil.getString(AppUtil
						.getStringId("app_hint_http_request_fail")));
			}
			return result;
		}
	}
}
