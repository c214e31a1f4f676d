/*
 * Drives a sign-up page. showDengjikaoshi hands jsonData to the page, tijiaoShenqing sends the
 * chosen items to the server and then reloads the activity's page, and showError warns with a
 * dialog. The context must be a DengjiKaoshiActivity for the reload. No constructor takes
 * jsonData, so it comes only from setJsonData.
 */
package com.dorlalia.script.score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.score.DengjiKaoshiActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DengjiKaoshiScript {
	private Context context;
	private WebView webview;
	private Handler handler;
	
	private String jsonData;
	public void showDengjikaoshi(){
		try{
			handler.post(new Runnable(){
				public void run(){
					// The field is read when the task runs, so a setJsonData made after this call
					// but before the task runs is what the page receives.
					webview.loadUrl("javascript:loadBaomingInfo("+jsString(DengjiKaoshiScript.this.jsonData)+")");
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void tijiaoShenqing(String params){
		try{
			// params is appended unchanged after the question mark, so the caller must supply it
			// already in query-string form.
			String url = InternetTool.SERVERURL+"/wap/DjKsBm.aspx"
					+"?"+params;
			Map<String,String> parMap = new HashMap<String,String>();
			parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			// The reload is posted only after this call returns; if building or sending the
			// request throws, the catch skips the reload.
			RequestServerTool.sendRequestToServer(url,parMap);
			handler.post(new Runnable(){
				public void run(){
					((DengjiKaoshiActivity)context).loadWebView();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void showError(){
		try{
			handler.post(new Runnable(){
				public void run(){
					// With setCancelable(false), the back key and outside taps do not close the
					// dialog; its single button only dismisses it.
					new AlertDialog.Builder(context).setTitle("选择错误")
					.setMessage("你没有选择任何考试项！")
					.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
						}
					}).show();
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
	public DengjiKaoshiScript(Context context, WebView webview, Handler handler) {
		this.context = context;
		this.webview = webview;
		this.handler = handler;
	}
	public DengjiKaoshiScript(){}
	
}
