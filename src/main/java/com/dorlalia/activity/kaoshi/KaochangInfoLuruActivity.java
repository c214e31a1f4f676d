/*
 * Hosts an exam-room record entry form: a bundled HTML page in a WebView, with a KaoshiAnpaiScript
 * bound as "kingo" as the bridge between page and Java. On creation it takes the pc, kslc, js and
 * kc codes from the intent extras, fetches the existing record from the server and hands it to the
 * script before the page loads. Native date and time pickers write their result back into the page
 * through setTimeValue, and a picked time is checked against the exam window held by
 * KaoshiAnpaiScript. Picking students switches to KaoshengMingceActivity and back: the returned
 * selection rides in the "type" and "info" extras, while the codes survive in static fields.
 * Submission posts the form fields to the server and reports the outcome in a dialog.
 */
package com.dorlalia.activity.kaoshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.kaoshianpai.KaoshiAnpaiScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KaochangInfoLuruActivity extends Activity{
	private WebView webView;
	private Handler handler = new Handler();
	private DisplayMetrics dm;

	Bundle bundle;
	/**
	 * Static so the codes outlive this instance: when KaoshengMingceActivity restarts this screen
	 * with only type and info extras, onCreate finds these keys missing and keeps the values
	 * stored here.
	 */
	public static String pc="";
	public static String kslc="";
	public static String js="";
	public static String kc="";
	public static String timeValue;
	
	KaoshiAnpaiScript ksapScript;
	
	private static final int DATE_PICKER_ID = 1;
	public static final int TIMER_PICKER_ID = 2;

	/**
	 * Shows the managed dialog for DATE_PICKER_ID or TIMER_PICKER_ID, which onCreateDialog builds;
	 * Activity keeps managed dialogs per id, so a dialog built on first show is reused on later
	 * calls with the same id.
	 */
	public void showTimeDialog(int id){
		this.showDialog(id);
	}

	private static String jsString(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DATE_PICKER_ID:
			dialog = new DatePickerDialog(this, 
					onDateSetListener,
					2011, 3, 22); 
			break;
		case TIMER_PICKER_ID:
			// The time picker opens at KaoshiAnpaiScript.tvalue, read as "HH:mm"; a null or empty
			// value keeps the 10:30 defaults.
			String timeStr = KaoshiAnpaiScript.tvalue;
			int hour = 10;
			int min = 30;
			if(timeStr!=null&&!"".equals(timeStr)){
				try {
					hour = Integer.parseInt(timeStr.split(":")[0]);
					min = Integer.parseInt(timeStr.split(":")[1]);
				} catch (Exception e) {
					// Only hour is reset here, so min keeps anything already parsed. Example: "9"
					// parses hour 9, then split(":")[1] throws and the picker opens at 10:30;
					// "09:xx" also ends at 10:30.
					hour = 10;
				}
			}
			dialog = new TimePickerDialog(this,
					onTimeSetListener, hour,
					min, true);
			break;
		default:
			// Any other id is left to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// 时间框时间选择事件
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Accepts the pick only if it lies within KaoshiAnpaiScript.kaoshishijian, read as
		// "start-end" in HH:mm. Both ends count as inside, since only before and after are
		// rejected. Example: with window "08:00-10:00", 10:00 passes, while 10:01 shows the error
		// dialog and returns without touching the page.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			SimpleDateFormat sim = new SimpleDateFormat("HH:mm");
			Date startDate;
			try {
				startDate = sim.parse(KaoshiAnpaiScript.kaoshishijian.split("-")[0]);
				Date endDate = sim.parse(KaoshiAnpaiScript.kaoshishijian.split("-")[1]);
				Date selectDate = sim.parse(hourOfDay + ":" + minute);
				if(selectDate.before(startDate)||selectDate.after(endDate)){
					//判断时间范围
					new AlertDialog.Builder(KaochangInfoLuruActivity.this).setTitle("时间选择错误") 
					.setMessage("请选择在考试开始之后且在考试结束之前的时间！") 
					.setCancelable(false) 
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialogInterface, int i) { 
						}
					}) 
					.show();
					return;
				}
			} catch (ParseException e) {
				// If the window cannot be parsed the range check is skipped, and the pick is still
				// written to the page below.
				e.printStackTrace();
			}
			// Zero-pads both parts, so hour 9 and minute 5 give "09:05".
			String timeVal = (hourOfDay<10?("0"+hourOfDay):hourOfDay) + ":" + (minute<10?("0"+minute):minute);
			// KaoshiAnpaiScript.tid names the page field that receives the value.
			webView.loadUrl("javascript:setTimeValue(" + jsString(KaoshiAnpaiScript.tid) + ","
					+ jsString(timeVal) + ")");
		}
	};

	//日期选择事件
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// monthOfYear is zero-based, so one is added and padding applies below 9: 8 gives "09" and
		// 9 gives "10". The result has the form year-MM-dd.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String dateVal = year + "-" + (monthOfYear<9?("0"+(monthOfYear+1)):(monthOfYear+1)) + "-" + (dayOfMonth<10?("0"+dayOfMonth):dayOfMonth);
			webView.loadUrl("javascript:setTimeValue(" + jsString(KaoshiAnpaiScript.tid) + ","
					+ jsString(dateVal) + ")");

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Registers this screen in LoginActivity.activityList.
		LoginActivity.activityList.add(this);	
		this.setContentView(R.layout.kaochanginfoluru);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// Each code is replaced only when its extra is present; otherwise the static value from an
		// earlier visit remains.
		if (bundle != null) {
			pc=(bundle.getString("pcdm")!=null) ? bundle.getString("pcdm") : pc;
			kslc=(bundle.getString("kslc")!=null) ? bundle.getString("kslc") : kslc;
			js=(bundle.getString("jsdm")!=null) ?bundle.getString("jsdm") : js;
			kc=(bundle.getString("kcdm")!=null) ? bundle.getString("kcdm") : kc;
		}

	    webView = (WebView)findViewById(R.id.kcinfolrWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setAllowFileAccess(true);       
        // Asset URLs without ".." open in this WebView, and anything else goes to the system
        // through ACTION_VIEW. Returning true means the WebView itself never loads the URL, and a
        // missing handler is only logged.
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
	
	@Override
	public void onResume(){ 
		super.onResume();
	}
	
	/**
	 * Calls the page's changeSelectXS with both arguments escaped by jsString.
	 */
	private void changeSelectXS(String type,String info) {
		webView.loadUrl("javascript:changeSelectXS("
				+ jsString(type) + ","
				+ jsString(info) + ")");
	}
	// 加载考生名册信息：
	public void loadKSXX(String selectedXS,String excludeXS,String op){ 
		// Passes the four codes, the current selection, the excluded students and op to the roster
		// screen, then finishes this one; the roster later restarts this activity with the chosen
		// students.
		Bundle bundle = new Bundle();
		bundle.putString("kslc", kslc);
		bundle.putString("pc", pc);
		bundle.putString("kc", kc);
		bundle.putString("js", js);
		bundle.putString("selectedXS", selectedXS);
		bundle.putString("excludeXS", excludeXS);
		bundle.putString("op", op);
		Intent i = new Intent(KaochangInfoLuruActivity.this,KaoshengMingceActivity.class);
		
		i.putExtras(bundle);
		this.startActivity(i);
		KaochangInfoLuruActivity.this.finish();
		}
	
	/**
	 * Blocks on RequestServerTool for the record. A null, empty or non-JSON reply leaves kcjlStr
	 * empty; a valid reply is parsed and reserialized as a JSON object.
	 */
	private void loadWebView(){
		 webView.removeAllViews();
		Map<String,String> parMap = new HashMap<String,String>();
		parMap.put("pc", pc);
		parMap.put("kslc",kslc);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("js", js);
		parMap.put("kc", kc);
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/MyKCJL.aspx", parMap);
		String kcjlStr = "";
		
		if(jsonStr!=null&&jsonStr.length()>0){
			try {			
				JSONObject kcjlJson = new JSONObject(jsonStr);
				kcjlStr = kcjlJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		ksapScript = new KaoshiAnpaiScript(KaochangInfoLuruActivity.this,
				webView, handler, kcjlStr);
		// The bundle field holds the extras from onCreate; type and info, set by
		// KaoshengMingceActivity, reach the script only when both are present.
		if(bundle!=null){
			String type = bundle.getString("type");
			if(type!=null){
				String info = bundle.getString("info");
				if(info!=null){
					ksapScript.type = type;
					ksapScript.info = info;
				}
			}
			
		}		
		// Added before loadUrl so the page's scripts find "kingo" when they run.
		webView.addJavascriptInterface(ksapScript, "kingo");
		String url = "file:///android_asset/kaochanginfoluru.html";

		webView.loadUrl(url);

	}
	/**
	 * Sends the codes under the server's names (kc as kcdm, js as jsdm, kslc as ksdm), along with
	 * the form values and the user's credentials.
	 */
	public void submitKaochanginfo(String ykrs,String skrs,String SJNO1,String zzjjxs,String sjall,String SJNO1JZ,String SJNO15JZ,String kcjl,String wbxs,String wbxh,String qkxs,String qkxh,String bz){
		HashMap<String,String> paras = new HashMap<String,String>();
		paras.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("kcdm", kc);
		paras.put("jsdm", js);
		paras.put("pc", pc);
		paras.put("ksdm", kslc);
		paras.put("ykrs", ykrs);
		paras.put("skrs", skrs);
		paras.put("SJNO1", SJNO1);
		paras.put("zzjjxs", zzjjxs);
		paras.put("sjall", sjall);
		paras.put("SJNO1JZ", SJNO1JZ);
		paras.put("SJNO15JZ", SJNO15JZ);
		paras.put("kcjl", kcjl);
		paras.put("wbxs", wbxs);
		paras.put("wbxh", wbxh);
		paras.put("qkxs", qkxs);
		paras.put("qkxh", qkxh);
		paras.put("bz", bz);
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		try{
			String result = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/TJKCJL.aspx", paras);
			// Only a reply of "1" after trimming counts as success. A null reply throws at trim
			// and lands in the catch, which shows the same failure dialog as any other reply.
			if("1".equals(result.trim())){
				new AlertDialog.Builder(KaochangInfoLuruActivity.this).setTitle("提交成功") 
				.setMessage("考场信息录入成功！") 
				.setCancelable(false) 
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialogInterface, int i) { 
					} 
				}) 
				.show(); 
			 }else{
				 new AlertDialog.Builder(KaochangInfoLuruActivity.this).setTitle("提交失败") 
				 .setMessage("考场信息录入失败！") 
				 .setCancelable(false) 
				 .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					 public void onClick(DialogInterface dialogInterface, int i) { 
					 } 
					 }) 
					 .show(); 
			 }
			}catch (Exception e) { 
				new AlertDialog.Builder(KaochangInfoLuruActivity.this).setTitle("提交失败") 
				.setMessage("考场信息录入失败！") 
				.setCancelable(false) 
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialogInterface, int i) { 
					} 
					}) 
					.show(); 
			 }
		
	}
	
}
