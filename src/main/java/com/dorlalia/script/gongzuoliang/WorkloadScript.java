/*
 * Parses a JSON string and passes it to the page in a WebView by calling the page's
 * initWorkloadInfo function. Parsing runs on the calling thread, while the loadUrl call is posted
 * to the handler, so the WebView is used on that handler's thread. If jsonData is not a JSON
 * object, the exception is caught and printed and nothing is posted.
 */
package com.dorlalia.script.gongzuoliang;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

public class WorkloadScript {

	private Context context;

	private WebView webview;

	private Handler handler;

	private String jsonData;

	public WorkloadScript() {

	}

	public WorkloadScript(Context context, WebView webview, Handler handler, String jsonData) {
		this.context = context;
		this.webview = webview;
		this.handler = handler;
		this.jsonData = jsonData;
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

	public void showWorkload() {
		try {
			// The page receives jsonObj.toString(), a compact re-serialization of the parsed
			// object rather than the original text.
			final JSONObject jsonObj = new JSONObject(jsonData);
			handler.post(new Runnable() {

				@Override
				public void run() {
					// escape for a single-quoted JavaScript string literal
					String jsonStr = jsonObj.toString().replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					webview.loadUrl("javascript:initWorkloadInfo('" + jsonStr + "')");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
