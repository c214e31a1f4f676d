/*
 * Hands the same jsonData to one of two page functions, initTable or initBody, by posting
 * javascript: URLs through the handler. No constructor sets jsonData, so setJsonData must run
 * before the posted task, because the field is read only then.
 */
package com.dorlalia.script.score;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

public class XueyejinzhanScript {
	private Context context;
	private WebView webview;
	private Handler handler;
	private String jsonData;
	public void showXueyeJinzhan(){
		try{
			handler.post(new Runnable(){
				public void run(){
					webview.loadUrl("javascript:initTable("+jsString(XueyejinzhanScript.this.jsonData)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Differs from showXueyeJinzhan only in the page function it calls; both send the whole
	 * jsonData string.
	 */
	public void showChongxiuKC(){
		try{
			handler.post(new Runnable(){
				public void run(){
					webview.loadUrl("javascript:initBody("+jsString(XueyejinzhanScript.this.jsonData)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public WebView getWebview() {
		return webview;
	}
	public void setWebview(WebView webview) {
		this.webview = webview;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public String getJsonData() {
		return jsonData;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public XueyejinzhanScript(Context context, WebView webview, Handler handler) {
		this.context = context;
		this.webview = webview;
		this.handler = handler;
	}
	
	public XueyejinzhanScript(){}
	
}
