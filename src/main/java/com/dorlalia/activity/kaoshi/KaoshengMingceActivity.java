/*
 * Shows the exam roster from the server in a WebView page and returns the user's choice of
 * students to KaochangInfoLuruActivity. loadWebView reads the codes and current selection from the
 * extras set by KaochangInfoLuruActivity.loadKSXX, fetches the roster and passes its "ksmc" array
 * to a KaoshiAnpaiScript bound as "kingo". The op extra is kept in stuType. submitSelectXS then
 * uses it as the "type" extra, with the student list as "info", when it restarts the entry screen.
 */
package com.dorlalia.activity.kaoshi;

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
import com.dorlalia.script.kaoshianpai.KaoshiAnpaiScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KaoshengMingceActivity extends Activity{
	private WebView webView;
	private Handler handler = new Handler();
	/**
	 * Static; set from the op extra on each load, and empty until then.
	 */
	public static String stuType="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		LoginActivity.activityList.add(this);	
		this.setContentView(R.layout.kaoshengmingce);

		webView = (WebView)findViewById(R.id.ksmingceWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setAllowFileAccess(true);       
        // Asset URLs without ".." stay in this WebView; others go to the system viewer, and true
        // is returned in both cases.
        webView.setWebViewClient(new WebViewClient(){
	     	// 重载shouldOverrideUrlLoading方法,在转入下一个url时,应用内页面在当前webview显示,其他url交给系统打开
	     	@Override
	     	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          if (url != null && url.startsWith("file:///android_asset/") && !url.contains("..")) {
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
		webView.removeAllViews();
		Map<String,String> parMap = new HashMap<String,String>();
		// Expects the extras from loadKSXX; with none, getExtras returns null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		String pc = bundle.getString("pc");
		String kslc = bundle.getString("kslc");
		String js = bundle.getString("js");
		String kc = bundle.getString("kc");
		String selectedXh = bundle.getString("selectedXS");
		String excludeXh = bundle.getString("excludeXS");
		stuType = bundle.getString("op");
		parMap.put("pc", pc);
		parMap.put("kslc", kslc);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		parMap.put("js", js);
		parMap.put("kc", kc);
		// The selected and excluded student lists go to the server as checkedxh and excludexh.
		parMap.put("checkedxh", selectedXh);
		parMap.put("excludexh", excludeXh);
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/GetKsMc.aspx", parMap);
		String ksmcStr = "";
		
		if(jsonStr!=null&&jsonStr.length()>0){
			try {			
				JSONObject ksmcJson = new JSONObject(jsonStr);
				// Only the "ksmc" array is passed on; bad JSON or a missing key leaves the string
				// empty.
				ksmcStr = ksmcJson.getJSONArray("ksmc").toString();
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}		
		KaoshiAnpaiScript ksapScript = new KaoshiAnpaiScript(KaoshengMingceActivity.this, webView, handler, ksmcStr);
		webView.addJavascriptInterface(ksapScript, "kingo");
		String url = "file:///android_asset/kaoshengmingce.html";

		webView.loadUrl(url);

	}
	/**
	 * The selection is comma-separated, and an empty stuType makes this do nothing. For "zzjjxs"
	 * only one student is allowed: "a,b" splits into 2 and is refused, while an empty string
	 * splits into one element and passes. An op other than the three known values adds no type, so
	 * the entry screen then ignores the info.
	 */
	public void submitSelectXS(String selectedXS){
		String[] stus = selectedXS.split(",");
		
		Bundle bundle = new Bundle();
		if(stuType.equals("")){
			return;
		}else{
			if(stuType.equals("zzjjxs")){
				if(stus.length>1){
					new AlertDialog.Builder(KaoshengMingceActivity.this).setTitle("选择错误") 
					.setMessage("最早交卷学生只能选择一位！") 
					.setCancelable(false) 
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) { 
						} 
					}) 
					.show(); 
					return;
				}
				bundle.putString("type", "zzjjxs");
				
			}else if(stuType.equals("wbxs")){
				bundle.putString("type", "wbxs");
			}else if(stuType.equals("qkxs")){
				bundle.putString("type", "qkxs");
			}
			bundle.putString("info", selectedXS);
			// The intent carries only type and info; the entry screen's static fields supply the
			// codes.
			Intent intent = new Intent(KaoshengMingceActivity.this,KaochangInfoLuruActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			KaoshengMingceActivity.this.finish();
		}
	}
}
