/*
 * Opens the teacher's class-change application screen. onCreate sets up the WebView, builds a
 * single back item with a SimpleAdapter and sizes the view from screen height; loadWebView then
 * resets TiaoKeService.xnxq, passes the object from TiaoKeService.getJsonObject to a TiaoKeScript
 * registered as "kingo" and loads the bundled application page. Tapping the gallery opens the
 * teacher main screen without finishing this one.
 */
package com.dorlalia.activity.tiaoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.TeaMainActivity;
import com.dorlalia.script.tiaoke.TiaoKeScript;
import com.dorlalia.service.TiaoKeService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 教师调课申请首界面
 * 
 * FileName:TiaoKeActivity.java
 */
public class TiaoKeActivity extends Activity {

	private DisplayMetrics dm;

	WebView webView;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把当前的Activity压入栈中
		LoginActivity.activityList.add(this);

		dm = new DisplayMetrics();
		// Filled before the height bands below read heightPixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.tiaoke);

		webView = (WebView) findViewById(R.id.tiaokeWeb);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);

		Gallery gridview = (Gallery) findViewById(R.id.tiaokegridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);

		// The keys map to view ids by order: "ItemImage" fills R.id.ItemImage and "ItemText" fills
		// R.id.ItemText.
		SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem,
				R.layout.menu_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(simadapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position and text are not checked, so any item opens the teacher main
				// screen; unlike the student screens, finish is not called.
				Intent intent = new Intent(TiaoKeActivity.this,
						TeaMainActivity.class);
				TiaoKeActivity.this.startActivity(intent);
			}
		});

		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Same bands as the student screen with a further 60 px removed below 800 and 90 px from
		// 800 up, e.g. 480 gives 480 - 133 - 60 = 287 and 854 gives 854 - 199 - 90 = 565.
		if (dm.heightPixels >= 320 && dm.heightPixels < 480) {
			web_par.height = dm.heightPixels - 100 - 60;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 480 && dm.heightPixels < 640) {
			web_par.height = dm.heightPixels - 133 - 60;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 640 && dm.heightPixels < 800) {
			web_par.height = dm.heightPixels - 166 - 60;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 800 && dm.heightPixels < 960) {
			web_par.height = dm.heightPixels - 199 - 90;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 960) {
			web_par.height = dm.heightPixels - 232 - 90;
			webView.setLayoutParams(web_par);
		}

		loadWebView();
	}

	/**
	 * Public, so it can be called again to rebuild the page with a fresh script object.
	 */
	public void loadWebView() {
		webView.removeAllViews();

		// (调用js)----------------------------------------------------
		TiaoKeScript tkScript = new TiaoKeScript(this, webView, handler);
		// Resets the shared static field to empty on every load, before getJsonObject is called.
		TiaoKeService.xnxq = "";
		tkScript.setJsonObject(TiaoKeService.getJsonObject());
		// Registered before loadUrl, because the page only sees interfaces added before it loads.
		webView.addJavascriptInterface(tkScript, "kingo");
		String url = "file:///android_asset/shenqingtiaoke.html";
		webView.loadUrl(url);
		// (调用js)---------------------------------------------------
	}
}
