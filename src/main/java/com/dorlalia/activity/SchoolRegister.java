/*
 * Looks up a school by name. The button handler rejects a blank name with a dialog. Otherwise it
 * sends the escaped name to the server as parameter "xxmc", with action "get_schoolinfo". A
 * non-empty reply goes unchanged to loadWebView, which gives it to a bundled HTML page through a
 * SchoolRegisterScript bound as "kingo". An empty or failed reply instead shows a dialog saying
 * the school was not found.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dorlalia.script.serverconfig.SchoolRegisterScript;
import com.dorlalia.util.Escape;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

public class SchoolRegister extends Activity {
	/**
	 * Created with the activity and passed to every SchoolRegisterScript that loadWebView builds.
	 */
	Handler handler = new Handler();
	EditText schoolNameText;
	Button searchBtn;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the static list that LoginActivity keeps for all its screens.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.schoolregister);
		schoolNameText = (EditText) findViewById(R.id.schoolNameText);
		searchBtn = (Button) findViewById(R.id.schoolSearchbutton);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String schoolNameStr = schoolNameText.getText().toString();
				// Because of trim(), input of only spaces counts as empty, so only the dialog
				// appears and no request is sent.
				if (schoolNameStr == null || schoolNameStr.trim().length() == 0) {
					new AlertDialog.Builder(SchoolRegister.this).setTitle(
							"请输入要查询的学校名称").setMessage("学校名称不能为空！").setCancelable(
							false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					Map<String, String> parMap = new HashMap<String, String>();
					parMap.put("action", "get_schoolinfo");
					parMap.put("xxmc", Escape.escape(schoolNameStr));
					String jsonStr = null;
					// A RuntimeException here is printed and leaves jsonStr null, which leads to
					// the same "not found" dialog as an empty reply.
					try {
						jsonStr = RequestServerTool.sendRequestToServer(
							"http://p1.platform.example:8099/mp/wap/wapController.jsp", parMap);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					Log.i("schoolInfo", String.valueOf(jsonStr));
					if (jsonStr != null && jsonStr.length() > 0) {
						loadWebView(jsonStr);
					} else {
						new AlertDialog.Builder(SchoolRegister.this).setTitle(
								"没有找到相关学校信息").setMessage("你要查找的学校目前还不能使用该系统！")
								.setCancelable(false).setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).show();
					}
				}
			}
		});
		webView = (WebView) this.findViewById(R.id.schoolInfoWebView);

		// JavaScript must be enabled for the loaded page to call the "kingo" interface.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);

	}

	/**
	 * Builds a new script object holding this reply for each search and reloads the page, so the
	 * page reads the newest result through the interface.
	 */
	public void loadWebView(String jsonStr) {
		webView.removeAllViews();
		SchoolRegisterScript schoolscript = new SchoolRegisterScript(this,
				webView, handler);
		schoolscript.setJsonData(jsonStr);
		webView.addJavascriptInterface(schoolscript, "kingo");
		String url = "file:///android_asset/schoolInfo.html"; 
		webView.loadUrl(url);
	}
}
