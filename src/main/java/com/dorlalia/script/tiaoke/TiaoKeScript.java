/*
 * Connects a WebView page to the class-rescheduling flow. Course data set with setJsonObject is
 * pushed into the page's addRow function. The page's selected lesson is copied into static
 * TiaoKeInfoBean fields before TiaoKeInfoActivity is opened. Cancel requests go to
 * AdjustSchedulePost.aspx, and the reply code picks one of three dialogs. Query parameters and
 * stored JSON text are also passed to the page for display. All WebView calls are posted through
 * the Handler.
 */
package com.dorlalia.script.tiaoke;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.dorlalia.activity.tiaoke.TiaoKeInfoActivity;
import com.dorlalia.beans.TiaoKeInfoBean;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.service.TiaoKeService;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TiaoKeScript {

	private Context context;  
	private WebView webview;
	/**
	 * Set through setJsonObject; loadKechengInfo needs it before its runnable runs, since getData
	 * dereferences it there.
	 */
	private JSONObject jsonObject;
	private Handler handler; 
	private String jsonString;

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public TiaoKeScript(Context context, WebView webview, Handler handler) {
		super();
		this.context = context;
		this.webview = webview;
		this.handler = handler; 
	}

	public void loadKechengInfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the other page calls, the object text is inserted unquoted, so addRow
				// receives a JavaScript object literal.
				webview.loadUrl("javascript:addRow(" + getData() + ")");
			}
		});
	}

	public String getData() {
		return jsonObject.toString();
	}

	public void sendTiaoKeRequest(String jsonStr) {
		try {
			JSONObject sendJson = new JSONObject(jsonStr);
			// The academic year and term are joined with no separator; xn "A" and xq "2" give
			// "A2".
			TiaoKeInfoBean.xnxueqi = sendJson.getString("xn")
					+ sendJson.getString("xq");
			TiaoKeInfoBean.banji = sendJson.getString("skbj");
			TiaoKeInfoBean.kecheng = sendJson.getString("kcmc");
			TiaoKeInfoBean.tiaokeqiandidian = sendJson.getString("skdd");
			TiaoKeInfoBean.tiaokeqianzhouci = sendJson.getString("zc");
			TiaoKeInfoBean.tiaokeqianjiaoshi = sendJson.getString("jsxm");
			TiaoKeInfoBean.tiaokeqianjiaoshidm = sendJson.getString("jsdm");
			TiaoKeInfoBean.tiaokeqianjieci = sendJson.getString("jc");
			TiaoKeInfoBean.tiaokeqianjiecixx = sendJson.getString("jcxx");
			TiaoKeInfoBean.tiaokeqiandidiandm = sendJson.getString("skdddm");
			TiaoKeInfoBean.yuanxinqi = sendJson.getString("jcz");
			TiaoKeInfoBean.tiaokeqianjsdm = sendJson.getString("skdddm");
			// The Intent carries no extras; the static TiaoKeInfoBean fields set above are how the
			// chosen lesson reaches the new screen. A missing key throws before this line, so the
			// screen is not opened.
			Intent intent = new Intent(context, TiaoKeInfoActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendCancelTiaoKeRequest(String jsonStr) {
		try {
			Log.i("SEND", jsonStr);
			JSONObject jsonObj = new JSONObject(jsonStr);
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", jsonObj.getString("type"));
			params.put("xnxq", jsonObj.getString("xnxq"));
			params.put("skbj", jsonObj.getString("skbj"));
			params.put("y_zc", jsonObj.getString("y_zc"));
			params.put("y_jc", jsonObj.getString("y_jc"));
			params.put("y_jcz", jsonObj.getString("y_jcz")); 
			params.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			params.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			// The request blocks until the server answers, and its reply string selects the dialog
			// below.
			String info = RequestServerTool.sendRequestToServer(
					InternetTool.SERVERURL
							+ "/wap/AdjustSchedulePost.aspx", params);
			// A reply of "1" means success, "0" failure and "-1" already approved; any other
			// reply, including null, shows nothing because each test calls equals on the literal.
			if ("1".equals(info)) {
				new AlertDialog.Builder(context).setTitle("服务器信息")
						.setMessage("服务器已成功收到你的取消调课信息！")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {

							}
						}).show();
			} else if ("0".equals(info)) {
				new AlertDialog.Builder(context).setTitle("服务器信息")
						.setMessage("取消调课信息失败！").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {

							}
						}).show();
			}else if("-1".equals(info))
			{
				new AlertDialog.Builder(context).setTitle("服务器信息").setMessage("你的调课信息已审批不能取消！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface,
							int i) {

					}
				}).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void loadTiaoKeInfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The URL and parameters are built when the runnable runs, so they use
				// TiaoKeService.tiaokequeryxnxq and the login values current at that time.
				String queryUrl = InternetTool.SERVERURL
						+ "/wap/AdjustScheduleView.aspx";
				String params = "xnxq="
						+ Uri.encode(TiaoKeService.tiaokequeryxnxq)
						+ "&userid="
						+ Uri.encode(UserLoginInfoBean.userLoginBean.getUserName())
						+ "&passWD="
						+ UserLoginInfoBean.userLoginBean.getPassWorld();
				// Both values go to the page as quoted string literals, and loadTiaoKeInfoPage is
				// left to make the request itself.
				webview.loadUrl("javascript:loadTiaoKeInfoPage(" + JSONObject.quote(queryUrl)
						+ "," + JSONObject.quote(params) + ")");
			}
		});
	}

	public void loadStuTiaokeInfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This reads the value from the last setJsonString call made before the runnable
				// runs.
				String jsonStr = getJsonString();
				webview.loadUrl("javascript:loadTiaokeInfo(" + JSONObject.quote(jsonStr) + ")");
			}
		});
	}

}
