/*
 * Receives callbacks from the WeChat Open SDK. On creation and on each new intent, the activity
 * passes the intent to IWXAPI, which calls back onReq or onResp. A response is forwarded to the
 * event bus as its error code, and the activity then closes. Requests only show a toast.
 */
package com.weltatra.market.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.org.app.bus.BusHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so that the later onNewIntent calls have an API object to use.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Other request types leave the text empty, and the toast is still shown.
		String s = "";
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				s = "11111";
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				s = "2222222";
				break;
			default:
				break;
		}
		Toast.makeText(this, s,Toast.LENGTH_LONG).show();

	}

	@Override
	public void onResp(BaseResp resp) {
		// Subscribers to this tag get the raw errCode and decide the outcome. finish follows at
		// once, since the activity never sets a layout.
		BusHelper.post(resp.errCode, "EVENT_WXPAY_NNB");
		finish();
	}





}
