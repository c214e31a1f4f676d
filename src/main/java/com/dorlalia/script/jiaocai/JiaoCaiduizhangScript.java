/*
 * Sends the stored jsonData string to the page in a WebView by calling its initTableBody function.
 * Unlike WorkloadScript, the data is not parsed, only escaped, and the loadUrl call is posted to
 * the handler so it runs on that handler's thread.
 */
package com.dorlalia.script.jiaocai;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public class JiaoCaiduizhangScript {

	private Context context;

	private WebView webview;

	private Handler handler;

	private String jsonData;

	public JiaoCaiduizhangScript() {

	}

	public JiaoCaiduizhangScript(Context context, WebView webview, Handler handler, String jsonData) {
		this.context = context;
		this.webview = webview;
		this.handler = handler;
		this.jsonData = jsonData;
	}

	public void showJiaoCaiDZ() {
		try {

			// jsonData is read when the Runnable runs, not when it is posted, so a setJsonData
			// call in between changes what is sent; a null value becomes the text null through
			// String.valueOf.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// escape for a single-quoted JavaScript string literal
					String jsonStr = String.valueOf(jsonData).replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					webview.loadUrl("javascript:initTableBody('" + jsonStr + "')");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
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

}
