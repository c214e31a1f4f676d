/*
 * Fetches evaluation data and shows it in a bundled HTML page. onCreate reads the xnxq, pjlc and
 * pjzt extras, sizes the WebView by screen height, sets up a one-item Gallery for going back and
 * routes link clicks, then calls loadWebView. loadWebView sends those three values, plus the
 * stored user name and password, to the server. It extracts the "jxpj" array from the JSON reply
 * and hands it, with this activity, the WebView and the shared Handler, to a WspjScript. That
 * script is exposed to page script as "kingo" before the asset page loads.
 */
package com.dorlalia.activity.wspj;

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
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.score.WspjScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPJjieGuoActivity extends Activity {
	private WebView webView;
	private DisplayMetrics dm;
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper;
	 * loadWebView passes it to WspjScript.
	 */
	private  Handler handler = new Handler();
	/**
	 * These three hold the launching intent's extras and are forwarded unchanged as request
	 * parameters under the same keys.
	 */
	String xnxq = "";
	String pjlc = "";
	String pjzt = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this instance to the shared activity list held by LoginActivity.
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();
		// Metrics must be filled before the height branches below, which size the WebView from
		// heightPixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.networkpjjieguo);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getString returns null for a missing key, and that null is then put into the
		// request map.
		xnxq = bundle.getString("xnxq");
		pjlc = bundle.getString("pjlc");
		pjzt = bundle.getString("pjzt");
		webView = (WebView) findViewById(R.id.wspjjgWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Gallery gridview = (Gallery) findViewById(R.id.wspjjggridview);
		// The arrays are parallel: the adapter pairs images[i] with titles[i], so both need the
		// same length.
		Integer[] images = { R.drawable.back };
		String[] titles = { "返回" };
		gridview.setAdapter(new ImageAdapter(this, images, titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is matched by its displayed text rather than its position, so this
				// literal must equal the entry in titles.
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				if ("返回".equals(op)) {
					// Finishing after starting NetworkPJCZActivity keeps this screen off the back
					// stack.
					Intent intent = new Intent(NetworkPJjieGuoActivity.this, NetworkPJCZActivity.class);
					startActivity(intent);
					NetworkPJjieGuoActivity.this.finish();
				}
			}
		});
		// Taller screens subtract a larger fixed amount. For example, heightPixels 800 matches the
		// fourth branch and gives 800 - 199 = 601. Below 320 no branch matches, and the layout's
		// own parameters stay.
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
				// Returning true for a null URL consumes the navigation, so nothing loads.
				if (url == null) {
					return true;
				}
				// Bundled asset pages reload in this WebView. Any other URL goes to an app
				// handling ACTION_VIEW; if none exists, the exception is only printed and the
				// current page stays.
				if (url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else {
					try {
						NetworkPJjieGuoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
	 * 加载WebView
	 */
	private  void loadWebView(){
		webView.removeAllViews();
		Map <String, String> parMap=new  HashMap<String, String>();
		parMap.put("xnxq", xnxq);
		parMap.put("pjlc", pjlc);
		parMap.put("pjzt", pjzt);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// A null or empty reply leaves jxpjArrayStr empty. A reply without a "jxpj" array throws
		// JSONException, which is caught and also leaves it empty, so the script always gets a
		// non-null string.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/MyJxPj.aspx", parMap);
		String jxpjArrayStr = "";
		if(jsonStr!=null &&jsonStr.length()>0){
			try {
				jxpjArrayStr = new JSONObject(jsonStr).getJSONArray("jxpj").toString();
			} catch (JSONException e) {
			  e.printStackTrace();
			}
		}		
    // The interface is added before loadUrl so the page's script can reach "kingo" once it runs.
    WspjScript wspjScript = new  WspjScript(this, webView, handler, jxpjArrayStr);
    webView.addJavascriptInterface(wspjScript, "kingo");
    String url="file:///android_asset/jiaoxuepingjiajieguo.html";
		webView.loadUrl(url);
	}
	class ImageAdapter extends BaseAdapter {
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
