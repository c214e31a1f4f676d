/*
 * Lets the user delete stored school entries picked in a local HTML page. A WebView loads
 * deleteserver.html and exposes a ServerConfigScript, seeded with
 * ServerConfigService.getAllServer(), under the name "kingo". The selection lives in the static
 * schoolDm as comma-separated ids. The grid's delete item splits it, calls DBHelp.deleteServer for
 * each id, then opens ServerPathConfig.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dorlalia.db.DBHelp;
import com.dorlalia.script.serverconfig.ServerConfigScript;
import com.dorlalia.service.ServerConfigService;

import java.util.ArrayList;
import java.util.HashMap;

public class DeleteServerActivity extends Activity
{
	WebView webView;
	Handler handler = new Handler();
	DBHelp db = new DBHelp(this);
	/**
	 * Static, so it can be set from outside this instance. It is cleared in onCreate and onResume
	 * so a selection from an earlier visit is never deleted.
	 */
	public static String schoolDm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		this.setContentView(R.layout.deleteserver);
		schoolDm = "";
		// 创建一个GirdView对象
		GridView gridview = (GridView) findViewById(R.id.deleteservergridview);
		// 创建一个List对象
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// 创建一个Map对象
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);// 为map添加内容:图像资源
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);
		HashMap<String, Object> itemDelete = new HashMap<String, Object>();
		itemDelete.put("ItemImage", R.drawable.deleteserver);// 为map添加内容:图像资源
		itemDelete.put("ItemText", "删除");
		lstImageItem.add(itemDelete);
		// 为适配器准备数据来源
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.menu_item, new String[]
		{ "ItemImage", "ItemText" }, new int[]
		{ R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
			{
				// Actions are dispatched on the item's label text, so these strings must match the
				// ones put in the map above.
				HashMap imagemap = (HashMap) parent.getItemAtPosition(position);
				String op = (String) imagemap.get("ItemText");
				if ("返回".equals(op))
				{
					Intent intent = new Intent(DeleteServerActivity.this, ServerPathConfig.class);
					DeleteServerActivity.this.startActivity(intent);
				}
				else if ("删除".equals(op))
				{
					if (!schoolDm.equals(""))
					{
						// For example "3,7" yields ["3","7"] and two deletes. Trailing empty parts
						// are dropped by split, but ",3" yields ["","3"], so deleteServer is also
						// called with "".
						String[] serveridArray = schoolDm.split(",");
						for (String id : serveridArray)
						{
							db.deleteServer(id);
						}
						// The list is not refreshed here; the user is sent on to ServerPathConfig
						// instead.
						Intent intent = new Intent(DeleteServerActivity.this, ServerPathConfig.class);
						DeleteServerActivity.this.startActivity(intent);
					}
					else
					{
						new AlertDialog.Builder(DeleteServerActivity.this).setTitle("没有选择").setMessage("请选择要删除的学校信息！").setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialoginterface, int i)
									{
									}
								}).show();
					}
				}
			}
		});

		// 设置webView加载本地HTML
		webView = (WebView) findViewById(R.id.deleteServerWebview);
		// JavaScript must be on for the page to reach the "kingo" interface.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		loadWebView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		schoolDm = "";
	}

	public void loadWebView()
	{
		// Drops any child views before rebuilding. The JSON data is set on the script before the
		// interface is added and the page loaded, so it is ready when the page queries it.
		webView.removeAllViews();
		// 设置与js交互时使用的javascript方法所在的类
		ServerConfigScript serverscript = new ServerConfigScript(this, webView, handler);
		ServerConfigService serverService = new ServerConfigService(DeleteServerActivity.this);
		serverscript.setJsonData(serverService.getAllServer());
		webView.addJavascriptInterface(serverscript, "kingo");
		String url = "file:///android_asset/deleteserver.html";
		webView.loadUrl(url);
	}

}
