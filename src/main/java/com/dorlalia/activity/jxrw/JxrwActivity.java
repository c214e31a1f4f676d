/*
 * Shows a query screen with a year-range spinner and a term spinner. On search it builds a term
 * code from the two choices and stores it in the static JxrwService.xnxq, then takes
 * JxrwService.loadData's result as the script's jsonData. It exposes the script to the page as
 * "kingo" and loads a bundled HTML asset. The gallery's single back item opens the teacher main
 * screen without finishing this one.
 */
package com.dorlalia.activity.jxrw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.TeaMainActivity;
import com.dorlalia.script.jxrw.JxrwScript;
import com.dorlalia.service.jxrw.JxrwService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 教学任务
 */
public class JxrwActivity extends Activity{

	WebView webView;
	Spinner xnSpinner;
	Spinner xqSpinner;
	Handler handler = new Handler();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.jxrw);
		
		xnSpinner = (Spinner) findViewById(R.id.jxrwxn);
		xqSpinner = (Spinner) findViewById(R.id.jxrwxq);
		
		ArrayAdapter<String> xnadapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line);
		// Offers six year ranges counting back from the current calendar year: if the year is Y,
		// the list runs from "Y-(Y+1)" down to "(Y-5)-(Y-4)".
		int year = Calendar.getInstance().get(Calendar.YEAR);
		xnadapter.add(year+"-"+(year+1));
		xnadapter.add((year-1)+"-"+year);
		xnadapter.add((year-2)+"-"+(year-1));
		xnadapter.add((year-3)+"-"+(year-2));
		xnadapter.add((year-4)+"-"+(year-3));
		xnadapter.add((year-5)+"-"+(year-4));
		xnSpinner.setAdapter(xnadapter);
		
		ArrayAdapter<String> xqadapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line);
		// These labels must match loadWebView, which maps "一期" to "0" and any other label to "1".
		xqadapter.add("一期");
		xqadapter.add("二期");
		xqSpinner.setAdapter(xqadapter);
		
		webView = (WebView)findViewById(R.id.jxrwWeb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false); //不设置缓存
		webView.getSettings().setAllowFileAccess(true);
		Button search = (Button) findViewById(R.id.kechenginfoquerybutton);
		search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadWebView();
			}
		});
		
		GridView gridview = (GridView) findViewById(R.id.jxrwgridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
        itemBack.put("ItemImage", R.drawable.back);
        itemBack.put("ItemText", "返回");
        lstImageItem.add(itemBack);
        SimpleAdapter simadapter = new SimpleAdapter(this,lstImageItem, 
    			R.layout.menu_item,new String[]{"ItemImage","ItemText"}, 
    			new int[]{R.id.ItemImage,R.id.ItemText});
    	gridview.setAdapter(simadapter);
    	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Any tapped position goes back, and without finish() this activity stays on the
				// stack.
				Intent intent = new Intent(JxrwActivity.this,TeaMainActivity.class);
				JxrwActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * 读取js，加载webview
	 */
	public void loadWebView(){
		webView.removeAllViews();
		// Both spinners always hold items from onCreate, so getSelectedItem has a value here.
		String strXn = this.xnSpinner.getSelectedItem().toString();
		String strXq = this.xqSpinner.getSelectedItem().toString();
		// Takes the first four characters of the year range and appends the term digit. For
		// example, "XXXX-YYYY" with "二期" gives "XXXX1", so a range must start with a
		// four-character year.
		String xnxq = strXn.substring(0,4) + (strXq.equals("一期")?"0":"1");
	   
        JxrwScript jxrwScript = new JxrwScript(this,webView,handler);
        // The selection reaches the service only through this static field, which is assigned
        // before loadData is called.
        JxrwService.xnxq = xnxq;
        jxrwScript.jsonData = JxrwService.loadData();
        // Registering the interface before loadUrl lets the page loaded next see this search's
        // script object.
        webView.addJavascriptInterface(jxrwScript, "kingo");
        String url = "file:///android_asset/shenqingtiaoke.html";
        webView.loadUrl(url);
	}
}
