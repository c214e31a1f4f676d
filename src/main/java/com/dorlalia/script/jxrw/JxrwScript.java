/*
 * Feeds a page in a WebView with the array stored in jsonData. show posts a task to the handler,
 * and that task re-serializes the array through getData and passes it as a quoted string to the
 * page's load function. jsonData is read only when the task runs, so it must be assigned before
 * then.
 */
package com.dorlalia.script.jxrw;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JxrwScript {
	protected Activity context;
	protected Handler handler;
	protected WebView webview;
	public String jsonData;
	public JxrwScript(Activity context,WebView webview,Handler handler){
		this.context = context;
		this.webview = webview;
		this.handler = handler;
	}
	
	public String getData() throws JSONException{
		JSONArray jsonArray = new JSONArray(jsonData);
		
		return jsonArray.toString();
	}
	
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	public void goJfxxDetail(String xn, String xh) {
		
	}
	
	public void show(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// A JSONException from getData is caught and printed, so the page is not
					// updated when jsonData is not a valid array.
					webview.loadUrl("javascript:load("+jsString(getData())+")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
