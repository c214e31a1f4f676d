/*
 * Fetches data for the logged-in user and shows it in a bundled HTML page. onCreate sizes a
 * WebView by screen height, keeps asset links inside it and sends others to the system, then sets
 * up a one-item Gallery that returns to StuMainActivity. It then calls loadWebView, which posts
 * the stored user name and password to a server page. The JSON object reply is re-serialised and
 * given to a StuyidongScript registered as "kingo" before the asset page loads.
 */
package com.dorlalia.activity.yidong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.dorlalia.script.stuyidong.StuyidongScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StuYidongActivity extends Activity {
	private DisplayMetrics dm;
	WebView webView;
	/**
	 * Created with the activity, so it posts to the thread that constructed it; it is passed to
	 * StuyidongScript.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		// The layout must be set before findViewById below, or webView would be null.
		setContentView(R.layout.stuyidong);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		webView = (WebView) findViewById(R.id.stuyidngwebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Same buckets as the height table: e.g. heightPixels 480 gives 480 - 133 = 347. Screens
		// under 320 keep the layout's own height.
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
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null) {
					return true;
				}
				// Asset URLs reload here. Others open through ACTION_VIEW, and a missing handler
				// is only printed. Returning true stops the WebView's default loading.
				if (url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else {
					try {
						StuYidongActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		Gallery gridview = (Gallery) findViewById(R.id.stuyidonggridview);
		Integer[] images = { R.drawable.back };
		String[] titles = { "返回" };
		gridview.setAdapter(new ImageAdapter(this, images, titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				// The label text, not the position, selects the action; finishing removes this
				// screen from the back stack.
				if ("返回".equals(op)) {
					Intent intent = new Intent(StuYidongActivity.this, StuMainActivity.class);
					startActivity(intent);
					StuYidongActivity.this.finish();
				}
			}
		});
		loadWebView();
		// getHeight reports the last laid-out height, and no layout pass has run yet inside
		// onCreate, so this logs 0 rather than web_par.height.
		Log.i("webview", String.valueOf(webView.getHeight()));
		Log.i("dm", String.valueOf(dm.heightPixels));
	}

	/**
	 * 加载WebView对象
	 */
	public void loadWebView() {
		webView.removeAllViews();
		Map <String, String> paras=new HashMap<String, String>();
		paras.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String jsonObjStr = "";
		String jsonStr ="";
	try {
		jsonObjStr =RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/MyYdSq.aspx", paras);
		// A null or blank reply skips parsing, leaving jsonStr empty, but the page still loads. A
		// non-JSON reply throws, so the steps below are skipped.
		if(jsonObjStr!=null && !"".equals(jsonObjStr.trim())){
			JSONObject jsonObj =new JSONObject(jsonObjStr);
			 // Parsing and then calling toString ensures the reply is a single JSON object; the
			 // script receives that normalised text.
			 jsonStr = jsonObj.toString();
		}
	   StuyidongScript stuYidong = new StuyidongScript(this, webView, handler);
	   // The data is set before the interface is added and the page is loaded, so it is present
	   // when page script first calls "kingo".
	   stuYidong.setJsonString(jsonStr);
	   webView.addJavascriptInterface(stuYidong, "kingo");
	   String htmlUrl = "file:///android_asset/stushenqingyidong.html";
	   webView.loadUrl(htmlUrl);
	} catch (Exception e) {
		e.printStackTrace();
	   	Log.i("errorInfo", e.toString());
	}
}
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private Integer[] imgids;
		private String[] titles;

		public ImageAdapter(Context c, Integer[] images, String[] titles) {
			mContext = c;
			this.imgids = images;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return imgids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.menu_item, null);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			TextView txtView = (TextView) itemView.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);
			return itemView;
		}
	}
}
