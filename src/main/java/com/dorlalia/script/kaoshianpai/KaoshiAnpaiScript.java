/*
 * Connects pages in a WebView with the exam-arrangement activities. Each method either posts a
 * javascript: URL that hands jsonData, or the type and info fields, to a page function, or posts
 * work that starts an activity or calls the context. In the second case the context must be the
 * activity type that method casts to. Every value handed to the page goes through jsString, so the
 * page receives a quoted string literal. Each try block surrounds only the post itself, so an
 * exception thrown later inside a posted task is not caught there.
 */
package com.dorlalia.script.kaoshianpai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.kaoshi.KaoChangInfoActivity;
import com.dorlalia.activity.kaoshi.KaochangInfoLuruActivity;
import com.dorlalia.activity.kaoshi.KaoshengMingceActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class KaoshiAnpaiScript {
	private WebView webview;
	private Handler handler;
	private Context context;
	private String jsonData;
	/**
	 * These are static, so every instance shares them; showTimeDialog overwrites all three on each
	 * call before it asks the activity for its picker dialog.
	 */
	public static String tid;
	public static String tvalue;
	public static String kaoshishijian;
	public String type;
	public String info;
	public KaoshiAnpaiScript(){}
	public KaoshiAnpaiScript(Context context,WebView webview,Handler handler,String jsonData){
		this.context = context;
		this.webview = webview;
		this.handler = handler;
		this.jsonData = jsonData;
	}
	public void showAllKaoshiAnpaiInfo(){
		try{
			// Parsing happens at call time, so malformed jsonData throws here and is caught below,
			// and nothing is posted to the page.
			final JSONArray jsonArray = new JSONArray(jsonData);
			handler.post(new Runnable(){

				@Override
				public void run() {
					String jsonStr = jsonArray.toString();
					webview.loadUrl("javascript:loadKaoshiAnPai("+jsString(jsonStr)+")");
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void showJianKaoAnpaiInfo(){
		try{
			final JSONArray jsonArray = new JSONArray(jsonData);
			handler.post(new Runnable(){

				@Override
				public void run() {
					String jsonStr = jsonArray.toString();
					webview.loadUrl("javascript:loadKaochangInfo("+jsString(jsonStr)+")");
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Passes the four codes as bundle extras under their own names, then finishes the current
	 * activity.
	 */
	public void lurukcxx(String kslc, String pcdm, String jsdm,
			String kcdm) {
		try{
			handler.post(new Runnable(){
				public void run(){
					Intent intent = new Intent(context,KaochangInfoLuruActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("kslc", kslc);
					bundle.putString("pcdm", pcdm);
					bundle.putString("jsdm", jsdm);
					bundle.putString("kcdm", kcdm);
					intent.putExtras(bundle);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadKcxx(){
		try{
			handler.post(new Runnable(){
				public void run(){
					// type, info and jsonData are read when the task runs. If type and info are
					// both null, only the data goes to kaochangxinxiluru. Otherwise
					// kaochangxinxiluru2 gets all three, and a single null field arrives as the
					// string "null" because String.valueOf turns null into that text before
					// quoting.
					if(type==null&&info==null){
						webview.loadUrl("javascript:kaochangxinxiluru("+jsString(jsonData)+")");
					}
					else
						webview.loadUrl("javascript:kaochangxinxiluru2("+jsString(jsonData)+","+jsString(type)+","+jsString(info)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadKsxx(final String selectedXs,final String excludeXs,final String op){
		try{
			handler.post(new Runnable(){
				public void run(){
					((KaochangInfoLuruActivity)context).loadKSXX(selectedXs,excludeXs,op);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadKsxxInfo(){
		try{
			handler.post(new Runnable(){
				public void run(){
					webview.loadUrl("javascript:loadKsmc("+jsString(jsonData)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void jumpKaochangInfo(){
		try{
			handler.post(new Runnable(){
				public void run(){
					Intent intent = new Intent(context,KaochangInfoLuruActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void showTimeDialog(final String tid,final String tvalue,final String kaoshishijian){
		try{
			handler.post(new Runnable(){
				public void run(){
					KaoshiAnpaiScript.tid = tid;
					KaoshiAnpaiScript.tvalue = tvalue;
					KaoshiAnpaiScript.kaoshishijian = kaoshishijian;
					((KaochangInfoLuruActivity)context).showTimeDialog(KaochangInfoLuruActivity.TIMER_PICKER_ID);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void submitSelectStu(final String selectXSInfo){
		try{
			handler.post(new Runnable(){
				public void run(){
					((KaoshengMingceActivity)context).submitSelectXS(selectXSInfo);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void backToKaochangInfo(){
		try{
			handler.post(new Runnable(){
				public void run(){
					Intent intent = new Intent(context,KaoChangInfoActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs on the calling thread, not through the handler, and forwards all thirteen values
	 * unchanged to the activity.
	 */
	public void submitKaochangInfo(String ykrs,String skrs,String SJNO1,String zzjjxs,String sjall,String SJNO1JZ,String SJNO15JZ,String kcjl,String wbxs,String wbxh,String qkxs,String qkxh,String bz){
		((KaochangInfoLuruActivity)context).submitKaochanginfo(ykrs, skrs, SJNO1, zzjjxs, sjall, SJNO1JZ, SJNO15JZ, kcjl, wbxs, wbxh, qkxs, qkxh, bz);
	}
	
	
	/**
	 * String.valueOf then JSONObject.quote escape quotes and backslashes and wrap the value in
	 * double quotes, so a"b becomes "a\"b". The result is a valid JavaScript string literal inside
	 * the URL.
	 */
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
	
}
