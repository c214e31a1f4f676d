/*
 * Serves a WebView page for student status-change requests. showYidongInfo pushes the text set by
 * setJsonString into the page's bodyLoad function. tijiaoyidong and quxiaoyidong post form
 * parameters to /wap/YdSq.aspx, using the user name and password from the static
 * UserLoginInfoBean.userLoginBean. Both then ask the hosting StuYidongActivity to reload its page.
 * The context passed in must therefore be a StuYidongActivity.
 */
package com.dorlalia.script.stuyidong;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.dorlalia.activity.yidong.StuYidongActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StuyidongScript {

	private Context context;
	private WebView webview;
	private Handler handler;
	private String jsonString;

	public StuyidongScript(Context context, WebView webview, Handler handler) {
		super();
		this.context = context;
		this.webview = webview;  
		this.handler = handler;
	}

	/**
	 * setJsonString must be called first; the string is read only when the posted runnable runs,
	 * not when this method is called.
	 */
	public void showYidongInfo() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("jsonStr", jsonString);
					webview.loadUrl("javascript:bodyLoad(" + JSONObject.quote(jsonString)
							+ ")");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 提交了异动申请信息。
	public void tijiaoyidong(String jsonStr) {
		Map<String, String> paras = new HashMap<String, String>();
		try {
			// Every key from xnxq to cz is read with getString, so a single missing key throws and
			// the request is never sent; the error is only logged.
			JSONObject parasObj = new JSONObject(jsonStr);
			String xnxq = parasObj.getString("xnxq");
			String ydlb = parasObj.getString("ydlb");
			String ydyy = parasObj.getString("ydyy");
			String bz = parasObj.getString("bz");
			String cz = parasObj.getString("cz");
			paras.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			paras.put("xnxq", xnxq);
			paras.put("ydlb", ydlb);
			paras.put("ydyy", ydyy);
			paras.put("bz", bz);
			paras.put("cz", cz);
			// The server's reply is ignored, so the page reloads whether or not the server
			// accepted the request.
			RequestServerTool.sendRequestToServer(InternetTool.SERVERURL
					+ "/wap/YdSq.aspx", paras);
			// The reload runs on the Handler's thread after the blocking request returns, and the
			// cast there happens outside this try block.
			handler.post(new Runnable() {
				@Override
				public void run() {
					((StuYidongActivity) context).loadWebView();
				}
			});
		} catch (Exception e) {
			Log.i("errorInfo", e.toString());
		}

	}

	// 取消了异动申请信息。
	public void quxiaoyidong(String ydlb, String xnxq) {
		Map<String, String> paras = new HashMap<String, String>();
		try {
			paras.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			paras.put("ydlb", ydlb);
			paras.put("xnxq", xnxq);
			// The same endpoint handles both submit and cancel; a cz of "del" selects
			// cancellation, while tijiaoyidong passes whatever cz the page sent.
			paras.put("cz", "del");
			RequestServerTool.sendRequestToServer(InternetTool.SERVERURL
					+ "/wap/YdSq.aspx", paras);
			handler.post(new Runnable() {
				@Override
				public void run() {
					((StuYidongActivity) context).loadWebView();
				}
			});
		} catch (Exception e) {
			Log.i("errorInfo", e.toString());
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

	public String getJsonString() {
		return jsonString;
	}

	/**
	 * This is the value showYidongInfo later quotes into the page.
	 */
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
