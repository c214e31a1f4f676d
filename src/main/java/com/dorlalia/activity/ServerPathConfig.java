/*
 * Shows a server-configuration screen with a four-cell grid menu (back, add, modify, delete) above
 * a WebView that renders a bundled HTML page. A tap on a cell is dispatched by the cell's text
 * label and starts LoginActivity, AddSchoolInfoActivity, UpdateServerActivity or
 * DeleteServerActivity. loadWebView reads all stored servers through ServerConfigService and hands
 * them to a ServerConfigScript, which is bound as "kingo" for the page. The page is loaded in both
 * onCreate and onResume, so returning from another screen shows the current list.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dorlalia.script.serverconfig.ServerConfigScript;
import com.dorlalia.service.ServerConfigService;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerPathConfig extends Activity {
	Handler handler = new Handler();

	WebView webView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		// 添加Activity到堆栈
		setContentView(R.layout.serverpathconfig);
		GridView gridview = (GridView) findViewById(R.id.serverconfiggridview);
		// Each map is one grid cell, shown in list order. The SimpleAdapter binds its "ItemImage"
		// and "ItemText" keys to the ItemImage and ItemText views of menu_item.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);// 添加图像资源的ID
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);

		HashMap<String, Object> itemAdd = new HashMap<String, Object>();
		itemAdd.put("ItemImage", R.drawable.addserver);// 添加图像资源的ID
		itemAdd.put("ItemText", "添加");
		lstImageItem.add(itemAdd);

		HashMap<String, Object> itemUpdate = new HashMap<String, Object>();
		itemUpdate.put("ItemImage", R.drawable.updateserver);// 添加图像资源的ID
		itemUpdate.put("ItemText", "修改");
		lstImageItem.add(itemUpdate);
		
		HashMap<String, Object> itemDelete = new HashMap<String, Object>();
		itemDelete.put("ItemImage", R.drawable.deleteserver);// 添加图像资源的ID
		itemDelete.put("ItemText", "删除");
		lstImageItem.add(itemDelete);
		

		SimpleAdapter simadapter = new SimpleAdapter(this,
				lstImageItem, R.layout.menu_item, new String[] {
						"ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		gridview.setAdapter(simadapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dispatch compares the shown label, so renaming a cell means changing both its
				// map entry and the matching string below. A label with no match does nothing.
				String op = (String) ((HashMap<String, Object>) parent
						.getItemAtPosition(position)).get("ItemText");
				// Back starts LoginActivity with a new intent and does not call finish() on this
				// activity.
				if ("返回".equals(op)) {
					Intent intent = new Intent(ServerPathConfig.this,
							LoginActivity.class);
					startActivity(intent);
				} else if ("添加".equals(op)) {
					Intent intent = new Intent(ServerPathConfig.this,
							AddSchoolInfoActivity.class);
					startActivity(intent);
				}else if("删除".equals(op)){
					Intent intent = new Intent(ServerPathConfig.this,
							DeleteServerActivity.class);
					startActivity(intent);
				}else if("修改".equals(op)){
					Intent intent = new Intent(ServerPathConfig.this,UpdateServerActivity.class);
					startActivity(intent);
				}

			}
		});

		webView = (WebView) this.findViewById(R.id.serverconfigwebview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		loadWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch onResume runs right after onCreate, so the page is loaded twice. When
		// the user returns from another screen, this reload picks up the changes that screen made.
		loadWebView();
	}

	public void loadWebView() {
		webView.removeAllViews();
		ServerConfigScript serverscript = new ServerConfigScript(this, webView,
				handler);
		ServerConfigService serverService = new ServerConfigService(this);
		// The server list is read fresh on every call and set on the script before the page loads,
		// so the page sees it when it first calls "kingo".
		serverscript.setJsonData(serverService.getAllServer());
		webView.addJavascriptInterface(serverscript, "kingo");
		String url = "file:///android_asset/serverpathconfit.html"; // 手机本地网页
		webView.loadUrl(url);
	}
}
