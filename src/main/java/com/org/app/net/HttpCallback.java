/*
 * Result contract for HttpClient: onSuccess receives a JSONObject, which may itself be an error
 * result, and onError reports a failure without details.
 */
package com.org.app.net;

import org.json.JSONObject;

public interface HttpCallback {
	
	public void onError();

	public void onSuccess(JSONObject rs);
}
