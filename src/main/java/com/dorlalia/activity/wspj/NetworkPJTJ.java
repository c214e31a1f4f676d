/*
 * Shows an evaluation form for one course and teacher and submits the answers. onCreate reads the
 * course, teacher and round values from the Intent, keeps asset links inside the WebView, and
 * calls loadWebView. loadWebView fetches the form items from GetJxPjZbDj.aspx and binds them, with
 * the teacher and course names, to a WspjScript under "kingo" before loading the local form page.
 * submitJiaoxuePingjiaBiao posts the answers to TjJxPj.aspx and shows a result dialog; on success
 * its OK button calls back, which reopens NetworkPJKCActivity with the four list filters.
 */
package com.dorlalia.activity.wspj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.score.WspjScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：网上评教 提交
 */
public class NetworkPJTJ extends Activity {
	private WebView webView;
	private Handler handler = new Handler();
	/**
	 * Values from the launching Intent. kclx and kclb shape the form request; kcdm, jsdm and
	 * zj_flag go into the submission; jsxm and kcmc are only handed to the script.
	 */
	String xnxq = "";
	String pjlc = "";
	String pjlx = "";
	String pjzt = "";
	String kclx = "";
	String kclb = "";
	String jsdm = "";
	String jsxm = "";
	String kcmc = "";
	String kcdm = "";
	String zj_flag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.networkpjtj);
		Intent intent = getIntent();
		// There is no null check here, so an Intent without extras makes this first getString
		// throw and onCreate fail.
		Bundle bundle = intent.getExtras();
		xnxq = bundle.getString("xnxq");
		pjlc = bundle.getString("pjlc");
		pjlx = bundle.getString("pjlx");
		pjzt = bundle.getString("pjzt");
		kclx = bundle.getString("kclx");
		kclb = bundle.getString("kclb");
		jsdm = bundle.getString("jsdm");
		jsxm = bundle.getString("jsxm");
		kcdm = bundle.getString("kcdm");
		kcmc = bundle.getString("kcmc");
		zj_flag = bundle.getString("zj_flag");
		
		webView = (WebView) findViewById(R.id.wspjtjWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);

		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               if (url != null && url.startsWith("file:///android_asset/")) {
                  view.loadUrl(url);
               } else if (url != null) {
                  try {
                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                  } catch (ActivityNotFoundException e) {
                     e.printStackTrace();
                  }
               }
               return true;
            }
        });
		
		loadWebView();
	}
	
	private void loadWebView(){
		// 移除其中所有view
		webView.removeAllViews();
		Map<String, String> parMap = new HashMap<String,String>();
		parMap.put("xnxq", xnxq);
		parMap.put("pjzt", pjzt);
		parMap.put("kclx", kclx);
		parMap.put("kclb", kclb);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/GetJxPjZbDj.aspx", parMap);
		// Stays "" when the reply is null, empty, not JSON, or has no "jxpjzb"; the form page is
		// loaded either way.
		String jxpjArrayStr = "";
		if(jsonStr!=null&&jsonStr.length()>0){				
			try {
				JSONObject rtnJson = new JSONObject(jsonStr);
				jxpjArrayStr = rtnJson.getJSONArray("jxpjzb").toString();
			} catch (JSONException e) {				
				e.printStackTrace();
			}		
		}
		WspjScript wspjScript = new WspjScript(NetworkPJTJ.this,webView,handler,jxpjArrayStr);
		// The names are set on the script before it is registered and the page is loaded, so they
		// are in place before the page can use the script.
		wspjScript.jsmc = jsxm;
		wspjScript.kcmc = kcmc;
		webView.addJavascriptInterface(wspjScript, "kingo");
		String url = "file:///android_asset/networkpjtj.html";
		webView.loadUrl(url);
	}
	/**
	 * 提交教学评价表
	 * 
	 * @param score  测评项目总分数字符串
	 * 
	 */
	public void submitJiaoxuePingjiaBiao(String score,String item,String item_dm,String cj,String djdm) {

		String userid = UserLoginInfoBean.userLoginBean.getUserName();		
		Map<String, String> parMap = new HashMap<String,String>();
		parMap.put("userid", userid);
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// The course and teacher codes go out under the keys kc and js, the same keys
		// NetworkPJKCDFCK uses for its result query.
		parMap.put("kc", kcdm);
		parMap.put("js", jsdm);
		parMap.put("pjlc", pjlc);	
		parMap.put("zj_flag", zj_flag);
		parMap.put("pjzt", pjzt);
		parMap.put("score", score);
		parMap.put("item", item);
		parMap.put("item_dm", item_dm);
		parMap.put("cj", cj);
		parMap.put("djdm", djdm);
		parMap.put("xnxq", xnxq);
		
		// The success dialog is shown only when the server answers 1. Any other answer, or a call
		// that throws, shows the failure dialog.
		try {
			
			// A null reply makes trim() throw a NullPointerException, which also lands in the
			// failure branch. The IllegalStateException only moves control there, and its message
			// is never shown.
			if (!"1".equals(RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/TjJxPj.aspx", parMap).trim()))
				throw new IllegalStateException("教学评价表提交失败");
			new AlertDialog.Builder(this)		
			.setTitle("提交成功")
			.setMessage("教学评价表提交成功！")
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 返回你的网上评教课程列表界面											
					back();
				}
			}).show();
		} catch (Exception e) {
			new AlertDialog.Builder(this)
			.setTitle("提交失败")
			.setMessage("教学评价表提交失败！")
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {					
				}
			}).show();
		}
	}
	
	public void back(){
		// Passes back only the list filters xnxq, pjlc, pjzt and pjlx. finish() drops this form
		// from the back stack.
		Intent intent = new Intent(NetworkPJTJ.this,NetworkPJKCActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("xnxq", xnxq);
		bundle.putString("pjlc", pjlc);
		bundle.putString("pjzt", pjzt);						
		bundle.putString("pjlx",pjlx);	
		intent.putExtras(bundle);
		startActivity(intent);			
		finish();
	}
	/******************************************************
	 * Function : 显示一个消息对话框-信息未填完整时调用 
	 * Parameter： None 
	 * Return : None
	 ******************************************************/
	public void showMessageBox() {

		// Warns that every item must be rated. OK only closes the dialog and sends nothing.
		new AlertDialog.Builder(this)

		.setTitle("评价不完全")
		
		.setMessage("必须对所有的项目进行评价！")
		
		.setCancelable(false)
		
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			
			public void onClick(DialogInterface dialog, int which) {				
			}
		}).show();
	}
		
}
