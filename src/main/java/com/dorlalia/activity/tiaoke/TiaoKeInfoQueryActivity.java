/*
 * Shows the schedule-adjustment query screen as a local HTML asset in a JavaScript-enabled
 * WebView, with a TiaoKeScript object exposed to the page under the name "kingo". Links inside the
 * WebView load there only if they point into the app's assets; any other link is handed to an
 * external ACTION_VIEW activity. A one-item Gallery works as a back button to TeaMainActivity, and
 * the WebView height is cut by a fixed amount depending on the screen height band.
 */
package com.dorlalia.activity.tiaoke;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class TiaoKeInfoQueryActivity extends Activity {
	
	/**
	 * Filled with the display metrics in onCreate and used only to size the WebView.
	 */
	private DisplayMetrics dm;
	WebView webView;	
	/**
	 * Created when the activity is built, on the main thread, and passed to TiaoKeScript.
	 */
	Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.tiaokeinfoquery);
		webView = (WebView) findViewById(R.id.tiaokeinfoWeb);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true); 
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never follows a link by itself. Asset URLs
				// are reloaded in place, and any other URL goes to another app; if no app can open
				// it, the click is silently dropped.
				if (isAssetUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}

				return true;
			}


		});  
		

		// 返回按钮
		Gallery gridview = (Gallery) findViewById(R.id.tiaokeinfoquerygridview);

		// A single map whose ItemImage and ItemText keys are bound by the SimpleAdapter to the
		// matching views in menu_item.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);
		

		SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem,
				R.layout.menu_item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(simadapter);
		// The only item starts TeaMainActivity; this activity is not finished, so it stays on the
		// back stack.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(TiaoKeInfoQueryActivity.this, TeaMainActivity.class);

				startActivity(intent);

			}
		});		
		
		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each 160-pixel height band subtracts 33 more pixels, from 100 up to 232. For example, a
		// height of 854 falls in the 800–959 band and gives 854 − 199 = 655. Screens shorter than
		// 320 pixels keep the height set in the layout.
		if (dm.heightPixels >= 320 && dm.heightPixels < 480) {

			web_par.height = dm.heightPixels - 100;
			webView.setLayoutParams(web_par);

		} else if (dm.heightPixels >= 480 && dm.heightPixels < 640) {

			web_par.height = dm.heightPixels - 133;
			webView.setLayoutParams(web_par);

		} else if (dm.heightPixels >= 640 && dm.heightPixels < 800) {

			web_par.height = dm.heightPixels - 166;
			webView.setLayoutParams(web_par);

		} else if (dm.heightPixels >= 800 && dm.heightPixels < 960) {

			web_par.height = dm.heightPixels - 199;
			webView.setLayoutParams(web_par);

		} else if (dm.heightPixels >= 960) {

			web_par.height = dm.heightPixels - 232;
			webView.setLayoutParams(web_par);

		}
		
		loadWebView();
	}
	
	private static boolean isAssetUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme())
				&& (uri.getAuthority() == null || uri.getAuthority().length() == 0)
				&& path != null && path.startsWith("/android_asset/")
				&& !path.contains("..");
	}

	public void loadWebView()
	{		
		// Clears any child views from the WebView before the page is loaded again.
		webView.removeAllViews();

		// A new script object is built on every load and given this activity, the WebView and the
		// main-thread handler.
		TiaoKeScript tkScript = new TiaoKeScript(TiaoKeInfoQueryActivity.this, webView,handler);
		
		// Reset to an empty string every time the page is loaded.
		TiaoKeService.tiaokequeryxnxq = "";				
		// The interface is added before loadUrl so that the page's scripts can reach it as
		// "kingo".
		webView.addJavascriptInterface(tkScript, "kingo");
		String url = "file:///android_asset/tiaokeinfonquery.html"; 
		webView.loadUrl(url);		

	}	
	
}
