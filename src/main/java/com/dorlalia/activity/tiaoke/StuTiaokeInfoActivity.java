/*
 * Shows the logged-in student's class-change records. onCreate sizes the WebView from screen
 * height, installs a client that keeps asset pages in the view and sends other links to
 * ACTION_VIEW, and sets up a single back item that returns to the student main screen. Finally it
 * posts the user's credentials with an empty term to the server, takes the "tkxx" array as a JSON
 * string and gives it to a TiaoKeScript registered as "kingo" before loading the bundled HTML
 * page.
 */
package com.dorlalia.activity.tiaoke;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.StuMainActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.tiaoke.TiaoKeScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生我的调课
 * 
 * FileName:StuTiaokeInfoActivity.java
 */
public class StuTiaokeInfoActivity extends Activity {
	private DisplayMetrics dm;

	WebView webView;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把当前的Activity压入栈中
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();
		// The metrics must be filled before the height bands below read heightPixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.stutiaokeinfo);

		webView = (WebView) findViewById(R.id.stutiaokewebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);

		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each 160-pixel band of screen height subtracts 33 more pixels, e.g. a 800 px screen
		// falls in 800–959 and gets 800 - 199 = 601; below 320 no params are set and the layout's
		// own size stays.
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
			// Every height from 960 up subtracts the same 232, e.g. 1280 gives 1048.
			web_par.height = dm.heightPixels - 232;
			webView.setLayoutParams(web_par);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same routing as the credit screen: file urls under /android_asset/ without ".."
				// reload here, any other url goes to an outside activity, and true is returned in
				// both cases.
				Uri uri = Uri.parse(url);
				String path = uri.getPath();
				if ("file".equals(uri.getScheme()) && path != null
						&& path.startsWith("/android_asset/")
						&& !path.contains("..")) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		Gallery gridview = (Gallery) findViewById(R.id.stutiaokegridview);
		Integer[] images = { R.drawable.back };
		String[] titles = { "返回" };
		gridview.setAdapter(new ImageAdapter(this, images, titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				// Routed by the displayed text, so it must match the title in titles; the screen
				// finishes after starting the main screen.
				if ("返回".equals(op)) {
					Intent intent = new Intent(StuTiaokeInfoActivity.this,
                            StuMainActivity.class);
					StuTiaokeInfoActivity.this.startActivity(intent);
					StuTiaokeInfoActivity.this.finish();
				}
			}
		});

		// Runs last so that webView, its settings and its client exist before the page is loaded.
		loadTiaokeInfoWebView();
	}

	private void loadTiaokeInfoWebView() {
		String userId = UserLoginInfoBean.userLoginBean.getUserName();
		// Without a user name nothing is requested and the view stays blank.
		if (userId != null) {
			String tiaokeInfoStr = "";
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("userid", userId);
			paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			paras.put("xnxq", "");

			String url = InternetTool.SERVERURL + "/wap/MyTkXx.aspx";
			String responseStr = RequestServerTool.sendRequestToServer(url,
					paras);

			try {
				// A null or blank response leaves tiaokeInfoStr empty, and the page still loads
				// with an empty string.
				if (responseStr != null && !responseStr.trim().equals("")) {
					JSONObject jsonObject = new JSONObject(responseStr);
					// A response without a "tkxx" array throws JSONException, which is printed,
					// and the page is not loaded.
					JSONArray jsonArray = jsonObject.getJSONArray("tkxx");
					tiaokeInfoStr = jsonArray.toString();
				}

				webView.removeAllViews();
				// (调用js)----------------------------------------------------
				TiaoKeScript tiaoScript = new TiaoKeScript(this, webView,
						handler);
				// The data goes in as a string through setJsonString and must be set before the
				// page loads and reads it through "kingo".
				tiaoScript.setJsonString(tiaokeInfoStr);
				webView.addJavascriptInterface(tiaoScript, "kingo");
				String htmlUrl = "file:///android_asset/stutiaokeinfo.html";
				// Registering the interface before loadUrl matters because a page only sees
				// interfaces added before it loads.
				webView.loadUrl(htmlUrl);
				// (调用js)-----------------------------------------------------

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private Integer[] imgids;
		private String[] titles;

		/**
		 * Keeps references to the arrays it is given; getView indexes both by position, so both
		 * need at least getCount entries.
		 */
		public ImageAdapter(Context context, Integer[] imgids, String[] titles) {
			mContext = context;
			this.imgids = imgids;
			this.titles = titles;
		}

		public int getCount() {
			return imgids.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh menu_item view on every call instead of reusing convertView.
			View view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.menu_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			TextView txtView = (TextView) view.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);

			return view;
		}
	}

	// 学年学期Json对象
	private class XuenianXqJsonObject {
		private String dm;

		private String name;

		public String getDm() {
			return dm;
		}

		public void setDm(String dm) {
			this.dm = dm;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Returns name so an ArrayAdapter would show the label rather than the code.
		 */
		@Override
		public String toString() {
			return name;
		}
	}
}
