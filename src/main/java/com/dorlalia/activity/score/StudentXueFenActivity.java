/*
 * Shows a student's credit records for a chosen academic term. On creation it asks the server for
 * the term list, sorts it by numeric code and fills the spinner. Pressing the search button reads
 * the selected term and splits its code into year and term. It posts them with the logged-in
 * user's credentials and hands the returned "hdxf" array, as a JSON string, to a script object
 * that the bundled HTML page reaches under the name "kingo". The WebView client keeps asset pages
 * inside the view and sends any other link to an outside activity, while the single back item
 * returns to the student main screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.StuMainActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.score.StuXuefenScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学分信息
 * 
 *         FileName:StudentXueFenActivity.java
 */
public class StudentXueFenActivity extends Activity {
	private DisplayMetrics dm;
	WebView webView;
	Spinner xnxqSpinner;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把当前的Activity压入栈中
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();

		setContentView(R.layout.stuxuefen);
		xnxqSpinner = (Spinner) findViewById(R.id.stuxuefenxnxq);
		// Must come after the spinner lookup above, because loadSpinner sets its adapter on
		// xnxqSpinner; if the term list cannot be loaded the spinner has no adapter and a later
		// search finds no selection.
		loadSpinner();

		Button btnSearch = (Button) findViewById(R.id.stuxuefensearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击查询学分获取信息，并显示到页面上
				loadWebView();
			}
		});

		webView = (WebView) findViewById(R.id.stuxuefenwebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

		Gallery gridview = (Gallery) findViewById(R.id.stuxuefengridview);
		// images and titles are parallel arrays; ImageAdapter indexes both by position and takes
		// its count from the image array, so both must have the same length.
		Integer[] images = { R.drawable.back };
		String[] titles = { "返回" };
		gridview.setAdapter(new ImageAdapter(this, images, titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				// The tap is routed by the item's displayed text rather than its position, so this
				// string must match the entry in titles.
				if ("返回".equals(op)) {
					Intent intent = new Intent(StudentXueFenActivity.this,
                            StuMainActivity.class);
					StudentXueFenActivity.this.startActivity(intent);
					// Finishing here means pressing back on the main screen does not return to
					// this one.
					StudentXueFenActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 显示webview页面
	 */
	private void loadWebView() {
		// Null when the spinner has no adapter or no selection, and in that case nothing is
		// requested or loaded.
		XnxQBean xnxqObj = (XnxQBean) xnxqSpinner.getSelectedItem();
		webView.removeAllViews();
		if (xnxqObj != null) {
			// The code must be at least five characters: the first four are the year and the fifth
			// is the term, e.g. dm "20131" gives xn "2013" and xq "1".
			String xn = xnxqObj.getDm().substring(0, 4);// 得到学年
			String xq = xnxqObj.getDm().substring(4, 5);// 得到学期

			Map<String, String> paras = new HashMap<String, String>();
			paras.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			paras.put("xn", xn);
			paras.put("xq", xq);
			paras.put("SelXNXQ", "2");
			paras.put("zfx", "0");

			// Stays empty when the response is null or blank, so the page still loads and receives
			// an empty string.
			String jsonStr = "";// 用于存储json对象，并向js传值
			try {
				String jsonObjStr = RequestServerTool.sendRequestToServer(
						InternetTool.SERVERURL + "/wap/myhdxf.aspx", paras);

				if (jsonObjStr != null && !"".equals(jsonObjStr.trim())) {
					JSONObject jObj = new JSONObject(jsonObjStr);
					// A response without an "hdxf" array throws JSONException, which the catch
					// below logs, and the page is then not reloaded.
					JSONArray jsonArrayObj = jObj.getJSONArray("hdxf");
					jsonStr = jsonArrayObj.toString();
				}

				// * (调用js)----------------------------------------------------
				StuXuefenScript xfScript = new StuXuefenScript(this, webView,
						handler, jsonStr);
				// A new script object carrying the latest jsonStr is registered on every search
				// and must precede loadUrl, because an interface only becomes visible to the page
				// on its next load.
				webView.addJavascriptInterface(xfScript, "kingo");
				String htmlUrl = "file:///android_asset/stuxuefen.html";
				webView.loadUrl(htmlUrl);
				// (调用js)-----------------------------------------------------

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("errorInfo", e.toString());
			}
		}
	}

	/**
	 * 加载学年学期数据
	 * 
	 */
	private void loadSpinner() {
		JSONObject paraJSONObject = null;
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String xnxqJsonStr = RequestServerTool
				.sendRequestToServer(InternetTool.SERVERURL
						+ "/wap/GetXnXq_HdXf.aspx", paras);
		try {
			// A null or empty response leaves the spinner without an adapter.
			if (xnxqJsonStr != null && xnxqJsonStr.length() > 0) {
				paraJSONObject = new JSONObject(xnxqJsonStr);
				JSONArray xnxqJsonArray = paraJSONObject.getJSONArray("xnxq");
				if (xnxqJsonArray != null && xnxqJsonArray.length() > 0) {
					JSONObject xnxqObj = null;
					ArrayAdapter<XnxQBean> xnxqAdapter = new ArrayAdapter<XnxQBean>(
							this, android.R.layout.simple_spinner_item);
					for (int i = 0; i < xnxqJsonArray.length(); i++) {
						xnxqObj = xnxqJsonArray.getJSONObject(i);
						XnxQBean xnxqBean = new XnxQBean();
						xnxqBean.setDm(xnxqObj.getString("dm"));
						xnxqBean.setName(xnxqObj.getString("mc"));
						xnxqAdapter.add(xnxqBean);
					}
					// Orders terms ascending by numeric code, e.g. "20131" before "20132"; a
					// non-numeric code throws inside the sort, the outer catch swallows it and
					// setAdapter is never reached.
					xnxqAdapter.sort(new XnxqComparator());
					xnxqAdapter
							.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
					xnxqSpinner.setAdapter(xnxqAdapter);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * One term entry: dm is the code passed to loadWebView, and name is the label. toString
	 * returns name because ArrayAdapter shows toString().
	 */
	private class XnxQBean {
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

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Compares the dm codes parsed as int and returns -1, 0 or 1; e.g. "20122" against "20131"
	 * gives -1.
	 */
	private class XnxqComparator implements Comparator<XnxQBean> {

		public int compare(XnxQBean o1, XnxQBean o2) {
			int dmInt = Integer.parseInt(o1.getDm());
			int dmInt2 = Integer.parseInt(o2.getDm());
			return (dmInt > dmInt2 ? 1 : (dmInt == dmInt2 ? 0 : -1));
		}
	}

	/**
	 * Builds each gallery item from the menu_item layout, filling ItemImage and ItemText from the
	 * parallel arrays at the same position; getItem and getItemId both return the position itself.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private Integer[] imgids;
		private String[] titles;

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
			// A new view is inflated for every call and convertView is not reused.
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
}
