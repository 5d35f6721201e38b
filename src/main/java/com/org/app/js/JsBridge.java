/*
 * Exposes methods to a WebView page's script and forwards each call to a JsCallback given at
 * construction, passing the string arguments unchanged. Each bridge method does nothing when that
 * callback is null.
 */
package com.org.app.js;

import android.webkit.JavascriptInterface;

public class JsBridge {

	private JsCallback callback;
	
	public JsBridge(JsCallback callback){
		this.callback = callback;
	}
	
	/**
	 * The annotation makes the method callable from page script. The WebView runs such calls on a
	 * background thread, not the UI thread, so callbacks that touch views must post to the main
	 * thread.
	 */
	@JavascriptInterface
	public void goto_login(){
		if(callback != null)
		callback.onLogin();
	}
	
	@JavascriptInterface
	public void goto_game_detail(String gameId){
		if(callback != null)
		callback.onGameDetail(gameId);
	}
	@JavascriptInterface
	public void goto_down_game(String down_url,String gameid,String gamepackagename,String icon,String gamename){
		if(callback != null)
			callback.onDownGame(down_url, gameid, gamepackagename, icon, gamename);
	}
	
	@JavascriptInterface
	public void goto_qb_recharge(){ 
		if(callback != null)
		callback.onQbRecharge();
	}
	@JavascriptInterface
	public void goto_nnb_recharge(){
		if(callback != null)
		callback.onNnbRecharge();
	}
	/**
	 * Implemented by the host screen. Each method receives exactly the arguments the page
	 * supplied, including nulls.
	 */
	public static interface JsCallback{
		
		public void onLogin();
		
		public void onGameDetail(String game_id);
		
		public void onDownGame(String url, String game_id,String game_pkg,String game_icon,String game_name);
		
		public void onQbRecharge();
		
		public void onNnbRecharge();
		
	}
}
