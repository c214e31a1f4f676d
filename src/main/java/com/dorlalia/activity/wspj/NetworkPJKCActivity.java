/*
 * Shows a teacher's courses for online evaluation in a WebView. The xnxq, pjlc and pjlx extras are
 * sent with the login details to the server, and the reply's "pjkc" array, as a string, is passed
 * to a WspjScript object registered on the WebView before a local asset page loads. Links from the
 * page open in the WebView only if they point inside the asset folder; other links go to an
 * external viewer. The public methods loadJXPJB and loadKaoPingJieGuo pack the stored xnxq and
 * pjlx with the given codes into a bundle, start the next screen and finish this one.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPJKCActivity extends Activity {
    /**
     * Filled in onCreate and used only to size the WebView.
     */
    private DisplayMetrics dm;
	private WebView webView;
    /**
     * Created on the main thread and handed to WspjScript.
     */
    private Handler handler = new Handler();
    /**
     * These defaults are overwritten from the extras; getString gives null for an absent key.
     */
    String xnxq = "";
    String pjlc = "";
    String pjlx = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.networkpjkc);
		//接收参数
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because the bundle is used without a null check.
		xnxq = bundle.getString("xnxq");
		pjlc = bundle.getString("pjlc");
		pjlx = bundle.getString("pjlx");
		webView = (WebView) findViewById(R.id.wspjkcWebview);
		// JavaScript is needed for the asset page and the object registered in loadWebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);

		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Gallery gridview = (Gallery) findViewById(R.id.wspjkcgridview);
		// Parallel arrays: ImageAdapter counts from images and indexes titles by the same
		// position.
		Integer[] images = { R.drawable.back };
		String[] titles = { "返回" };
		gridview.setAdapter(new ImageAdapter(this, images,titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The action is chosen by the tapped item's text, not by its position.
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				if ("返回".equals(op)) {
					Intent intent = new Intent(NetworkPJKCActivity.this,NetworkPJTJCXActivity.class);
					startActivity(intent);
					NetworkPJKCActivity.this.finish();
				}

			}

		});

		// Height bands subtract a larger margin as the screen grows. Example: 854 px falls in
		// 800–960, giving 854 − 199 = 655 px. Below 320 px no params are set and the layout's own
		// size stays.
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
			// Returning true for every URL means the WebView never navigates by default; a null
			// URL does nothing.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAssetUrl(url)) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						NetworkPJKCActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// With no app to handle the link, the error is printed and the tap is
						// ignored.
						e.printStackTrace();
					}
				}
				return true;
			}
		});
        this.loadWebView();
	}
	 private static boolean isAssetUrl(String url) {
	        return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
	    }
	 private void loadWebView() {
	        webView.removeAllViews();
	 		Map<String,String> parMap = new HashMap<String,String>();
	 		parMap.put("xnxq", xnxq);
	 		parMap.put("pjlc", pjlc);
	 		parMap.put("pjlx",pjlx);
	 		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
	 		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
	 		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/MyPjKc_Tea.aspx", parMap);
	 		// Stays empty when the reply is missing or lacks "pjkc", so WspjScript always gets a
	 		// string.
	 		String jxpjArrayStr = "";
	 		if(jsonStr!=null&&jsonStr.length()>0){//有数据返回
	 			try {
					JSONObject obj = new JSONObject(jsonStr);
					JSONArray pjkcArray = obj.getJSONArray("pjkc");//评教课程
					jxpjArrayStr = pjkcArray.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 		}
	        WspjScript wspjScript = new WspjScript(this, webView, handler,
	        		jxpjArrayStr);
	        // Registered before loadUrl because an added JavaScript interface only appears on the
	        // next page load.
	        webView.addJavascriptInterface(wspjScript, "kingo");
	        String url= "file:///android_asset/networkpjkc.html";
	        webView.loadUrl(url);
	    }
	 
	 /**
		 * 跳转到网上评教填表界面
		 * @param jsdm 教师代码
		 * @param jsxm 教师姓名
		 * @param kcdm 课程代码
		 * @param kcmc 课程名称
		 * @param kclx 课程类型
		 * @param kclb 课程类别
		 * @param zj_flag 整卷标志
		 * @param pjztdm 评估主体
		 * @param lcCode 轮次代码
		 */
		public void loadJXPJB(String jsdm,String jsxm,String kcdm,String kcmc,String kclx
				,String kclb,String zj_flag,String pjztdm,String lcCode){
			// The round comes from the lcCode argument, not the stored pjlc.
			Bundle bundle = new Bundle();
			bundle.putString("xnxq", xnxq);
			bundle.putString("pjlc", lcCode);
			bundle.putString("pjlx", pjlx);
			bundle.putString("jsdm", jsdm);
			bundle.putString("jsxm", jsxm);
			bundle.putString("kcdm", kcdm);
			bundle.putString("kcmc", kcmc);
			bundle.putString("kclx", kclx);
			bundle.putString("kclb", kclb);
			bundle.putString("pjzt", pjztdm);
			bundle.putString("zj_flag", zj_flag);
			Intent intent = new Intent(this,NetworkPJTJ.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
			this.finish();
		}
		/**
		 * 跳转到课考的评价结果
		 * @param jsdm 教师代码
		 * @param kcdm 课程代码
		 * @param kclb 课程类别
		 * @param pjztdm 评估主体
		 * @param lcCode 轮次代码
		 */
		public void loadKaoPingJieGuo(String jsdm,String kcdm,String kclb,String pjztdm,String lcCode){
			// This bundle uses the keys "js" and "kc", unlike "jsdm" and "kcdm" in loadJXPJB.
			Bundle bundle = new Bundle();
			bundle.putString("xnxq", xnxq);
			bundle.putString("pjlc", lcCode);
			bundle.putString("pjlx", pjlx);
			bundle.putString("js", jsdm);
			bundle.putString("kc", kcdm);
			bundle.putString("kclb", kclb);
			bundle.putString("pjzt", pjztdm);
			Intent intent = new Intent(NetworkPJKCActivity.this,NetworkPJKCDFCK.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
			this.finish();
		}

	/**
	 * Inflates a fresh menu_item view for each position without reusing convertView.
	 */
	class ImageAdapter extends BaseAdapter {
		private  Context mContext;
		private  Integer[] imgids;
		private  String[] titles;

		public ImageAdapter(Context context, Integer[] imgids, String[] titles) {
			mContext = context;
			this.imgids = imgids;
			this.titles = titles;
		}

		public int getCount() {
			return this.imgids.length;
		}

		public Object getItem(int position) {
			// Returns the position itself, not the image or title.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater factory = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.menu_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			TextView txtView = (TextView) view.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);
			return view;
		}
	}

}
