/*
 * Fetches the current user's "xyjz" record list from the server and renders it through a bundled
 * HTML page in a WebView. onCreate configures the WebView, sets its height from the display
 * height, and attaches a one-entry back menu and a link handler; it finishes by calling
 * loadWebView. loadWebView posts the stored user name and password to /wap/MyXyJz.aspx and
 * serializes the "xyjz" array of the reply. It gives that text to a XueyejinzhanScript exposed to
 * the page as "kingo" before xueyejinzhan.html is loaded. ImageAdapter inflates the back entry's
 * icon and label.
 */
package com.dorlalia.activity.score;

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
import com.dorlalia.script.score.XueyejinzhanScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 学员学业进展 */
public class StuXueyeJinzhanActivity extends Activity {

	/**
	 * Configured in onCreate and then used by loadWebView to attach the script object and load the
	 * page.
	 */
	private WebView webView;
	/**
	 * Tied to the looper of the thread creating the activity; the script object receives it so it
	 * can post back to that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Display metrics read in onCreate; heightPixels selects the WebView height branch.
	 */
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this activity in the static list kept by LoginActivity.
		LoginActivity.activityList.add(this);

		// 获取屏幕分辨率，用于调整WebView高度
		dm = new DisplayMetrics();
		// Fills dm before the height checks below read it.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.setContentView(R.layout.xueyejinzhan);

		webView = (WebView) this.findViewById(R.id.xyjzWebview);
		// Needed so the page's script can call the "kingo" object registered in loadWebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);

		// The FILL_PARENT width stays, but the height is overwritten by whichever band below
		// matches.
		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Gallery gridview = (Gallery) findViewById(R.id.xyjzgridview);
		Integer[] images = { R.drawable.back };
		// Kept the same length as images, because the adapter uses one index for both arrays.
		String[] titles = { "返回" };
		gridview.setAdapter(new ImageAdapter(this, images, titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();

				// Acts on the visible label. finish() after the start keeps this screen out of the
				// back stack.
				if ("返回".equals(op)) {
					Intent intent = new Intent(StuXueyeJinzhanActivity.this,
							StuMainActivity.class);
					StuXueyeJinzhanActivity.this.startActivity(intent);
					StuXueyeJinzhanActivity.this.finish();
				}
			}
		});

		// Subtracted amounts step up by 33 per 160-pixel band. A 480 px screen lands in the
		// 480–639 band and gets 480 - 133 = 347 px. A screen under 320 px matches nothing and
		// keeps its XML height.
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
		// All URLs are consumed by returning true. Asset URLs reload in this WebView, others open
		// through an ACTION_VIEW intent, and null is discarded.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null) {
					return true;
				}
				if (url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else {
					try {
						// With no app able to handle the intent, the exception is printed and the
						// view stays unchanged.
						StuXueyeJinzhanActivity.this.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		loadWebView();
	}

	/**
	 * 加载学员学业进展信息内容
	 */
	private void loadWebView() {

		// Child views are cleared before the new page and script object are attached.
		webView.removeAllViews();

		// Remains "" for a missing or empty reply, malformed JSON, or a reply without "xyjz"; the
		// page still loads.
		String xyjzStr = "";
		{
			Map<String, String> parMap = new HashMap<String, String>();
			// Relies on the static login bean already holding the user's credentials.
			parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			parMap.put("passWD", UserLoginInfoBean.userLoginBean
					.getPassWorld());
			String urlFix = "/wap/MyXyJz.aspx";
			String url = InternetTool.SERVERURL + urlFix;

			// The page load after this block waits until this call returns a value.
			String jsonStr = RequestServerTool.sendRequestToServer(url, parMap);
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Only "xyjz" is kept, as JSON text; other fields of the reply are discarded.
					JSONArray jsonArray = jsonObj.getJSONArray("xyjz");
					xyjzStr = jsonArray.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					// 数据可能为空
				}
			}

		}

		XueyejinzhanScript xyjzScript = new XueyejinzhanScript(this, webView,
				handler);
		xyjzScript.setJsonData(xyjzStr);
		// Added ahead of loadUrl, because WebView makes an added interface visible only to pages
		// loaded afterwards.
		webView.addJavascriptInterface(xyjzScript, "kingo");
		String url = "file:///android_asset/xueyejinzhan.html";
		webView.loadUrl(url);
	}

	// 实现一个Gallery数据源 这里的数据采用数据数组
	class ImageAdapter extends BaseAdapter {
		private String[] titles;
		private Integer[] imgids;
		private Context mContext;

		public ImageAdapter(Context context, Integer[] imgids, String[] titles) {
			mContext = context;
			this.imgids = imgids;
			this.titles = titles;
		}

		public int getCount() {

			// The count uses imgids, so titles must be at least as long.
			return this.imgids.length;

		}

		public Object getItem(int position) {

			// The position doubles as the item and the id; the click handler reads the label text
			// instead of these values.
			return position;

		}

		public long getItemId(int position) {

			return position;

		}

		// 得到Gallery显示的View

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each call inflates a new menu_item view and ignores convertView.
			View view = mInflater.inflate(R.layout.menu_item, null);

			// 将提供的图片加载到ImageView里

			ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);

			imageView.setImageResource(imgids[position]);

			TextView txtView = (TextView) view.findViewById(R.id.ItemText);

			txtView.setText(titles[position]);

			return view;

		}

	}

}
