/*
 * Links pages in a WebView to two activities. The show and load methods post javascript: URLs that
 * hand jsonData to page functions, and two of them also pass kcmc and jsmc. The other methods call
 * the context directly and cast it to NetworkPJKCActivity or NetworkPJTJ, so one instance serves
 * only the methods that match its context's type.
 */
package com.dorlalia.script.score;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.wspj.NetworkPJKCActivity;
import com.dorlalia.activity.wspj.NetworkPJTJ;

import org.json.JSONObject;

public class WspjScript {
	private Context context;
	private WebView webview;
	private Handler handler;
	private String jsonData;
	/**
	 * The caller sets these before showJiaoxuePingjiaDengji or showPingjiaKechengDeFeng. They are
	 * read when the posted task runs, and a null arrives as the string "null".
	 */
	public String kcmc;
	public String jsmc;
	public WspjScript(){}
	public WspjScript(Context context,WebView webview,Handler handler,String jsonData){
		this.context=context;
		this.webview=webview;
		this.handler=handler;
		this.jsonData=jsonData;
	}
	public void loadPingjiaoJieGuo(){
		try{
			handler.post(new Runnable(){
				public void run(){
					webview.loadUrl("javascript:loadJiaoxuepingjia("+jsString(jsonData)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void loadJiaoxuePingjiaKC(){
		try{
			handler.post(new Runnable(){

				@Override
				public void run() {
					webview.loadUrl("javascript:loadwspjkc("+jsString(jsonData)+")");
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs on the caller's thread without the handler; the nine values go to the activity
	 * unchanged.
	 */
	public void loadJiaoxuePingjiaBiao(final String jsdm,final String jsxm,final String kcdm,final String kcmc,final String kclx,final String kclb,final String zj_flag,final String pjztdm,final String pjlc){
		((NetworkPJKCActivity)context).loadJXPJB(jsdm, jsxm, kcdm, kcmc, kclx, kclb, zj_flag, pjztdm, pjlc);
	}
	
	public void showJiaoxuePingjiaDengji(){
		try{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The argument order is data, kcmc, jsmc, the same order loadMyJXPJ receives
					// below.
					webview.loadUrl("javascript:loadBody("+jsString(jsonData)+","+jsString(kcmc)+","+jsString(jsmc)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void submitPJB(String score,String item,String item_dm,String cj,String djdm){
		((NetworkPJTJ)context).submitJiaoxuePingjiaBiao(score, item, item_dm, cj, djdm);
	}
	
	public void loadPingjiaKechengDeFeng(String jsdm,String kcdm,String kclb,String pjztdm,String pjlc){
		((NetworkPJKCActivity)context).loadKaoPingJieGuo(jsdm, kcdm, kclb, pjztdm, pjlc);
	}
	
	public void showPingjiaKechengDeFeng(){
		try{
			handler.post(new Runnable(){
				public void run(){
					webview.loadUrl("javascript:loadMyJXPJ("+jsString(jsonData)+","+jsString(kcmc)+","+jsString(jsmc)+")");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Like submitPJB and showMessageBox, this is a direct call on the calling thread and needs the
	 * context to be a NetworkPJTJ.
	 */
	public void back(){
		((NetworkPJTJ)context).back();
	}
	
	public void showMessageBox(){
		((NetworkPJTJ)context).showMessageBox();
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
	
	
}
