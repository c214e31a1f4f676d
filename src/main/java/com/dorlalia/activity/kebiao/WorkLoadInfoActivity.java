/*
 * Shows the teacher workload for the term and round chosen on the search screen inside a WebView.
 * onCreate reads the xnxq and jslc extras, sizes the WebView to the screen height, installs a link
 * policy and a back button, and then calls loadWebView. That method posts those values with the
 * logged-in user's credentials to the server's MyJXGZL.aspx page. It hands the reply's "jxgzl"
 * object as a string to a WorkloadScript that page scripts reach as "kingo", then loads the
 * bundled workloadinfo.html asset to render it.
 */
package com.dorlalia.activity.kebiao;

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
import com.dorlalia.script.gongzuoliang.WorkloadScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLoadInfoActivity extends Activity{

	private WebView webView;
	private DisplayMetrics dm; 
	private Handler handler = new Handler();
	String xnxq = "";
	String jslc = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.kaoshianpaiinfo);
		//得到上一个页面传递过来的值
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Both values are expected in the extras, as WorkloadSearchActivity's search button puts
		// them; getExtras returns null when the intent carries none.
		xnxq = bundle.getString("xnxq");
		jslc = bundle.getString("jslc");
		webView = (WebView)findViewById(R.id.ksapinfoWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false); 
		webView.getSettings().setAllowFileAccess(true);
		// Width fills the parent; the height set below replaces WRAP_CONTENT only when the screen
		// is at least 320 px tall.
		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Gallery gridview = (Gallery) findViewById(R.id.ksapgridview);
		Integer[] images = {R.drawable.back};
		String[] titles = {"返回"};
		gridview.setAdapter(new ImageAdapter(this, images, titles));
		gridview.setOnItemClickListener(
        		new AdapterView.OnItemClickListener() {
        			public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        				// Reads the label from the tapped view itself, because this adapter's
        				// getItem returns only the position.
        				TextView txtview = (TextView)view.findViewById(R.id.ItemText);
        				String op = txtview.getText().toString();
                        if("返回".equals(op)){
        	            	Intent intent = new Intent(WorkLoadInfoActivity.this,
        	            			WorkloadSearchActivity.class);
        	            	// Opens a fresh search screen and then finishes this one, since the
        	            	// search screen finished itself when it started this activity.
        	            	WorkLoadInfoActivity.this.startActivity(intent);
        					WorkLoadInfoActivity.this.finish();
                        }
        			}
        		});
		// Subtracts an offset that grows by 33 px for each 160 px band, e.g. an 854 px tall screen
		// falls in the 800–959 band and gets 854 - 199 = 655 px; below 320 px the layout's own
		// height stays.
		if(dm.heightPixels >= 320 && dm.heightPixels < 480){
			web_par.height = dm.heightPixels-100;
			webView.setLayoutParams(web_par); 
		}else if(dm.heightPixels >= 480 && dm.heightPixels < 640){
			web_par.height = dm.heightPixels-133;
			webView.setLayoutParams(web_par); 
		}else if(dm.heightPixels >= 640 && dm.heightPixels < 800){
			web_par.height = dm.heightPixels-166;
			webView.setLayoutParams(web_par); 
		}else if(dm.heightPixels >= 800 && dm.heightPixels < 960){
			web_par.height = dm.heightPixels-199;
			webView.setLayoutParams(web_par); 
		}else if(dm.heightPixels >= 960){
			web_par.height = dm.heightPixels-232;
			webView.setLayoutParams(web_par); 
		}
		webView.setWebViewClient(new WebViewClient(){

			// Always returns true, so the WebView never follows a link on its own: asset URLs are
			// loaded explicitly, http and https links go to an external ACTION_VIEW handler, and
			// all other schemes are dropped.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(isAssetUrl(url)){
					view.loadUrl(url); 
				}else if(url != null){
					String scheme = Uri.parse(url).getScheme();
					if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)){
						try {
							// ActivityNotFoundException, thrown when no installed app handles the
							// link, is only logged.
							WorkLoadInfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});
		loadWebView();
	}

	private static boolean isAssetUrl(String url){
		if(url == null){
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme()) && path != null
				&& path.startsWith("/android_asset/") && !path.contains("..");
	}

	private void loadWebView(){
		webView.removeAllViews(); 
		Map<String, String> parMap = new HashMap<String, String>();
		parMap.put("xnxq", xnxq);
		parMap.put("jslc", jslc);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// sendRequestToServer returns the reply body as a String, so the reply is in hand before
		// the page is loaded.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/MyJXGZL.aspx", parMap);
		String jxgzlStr = "";
		// A null or empty reply leaves jxgzlStr as the empty string that WorkloadScript then
		// receives.
		if(jsonStr != null && jsonStr.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Throws when "jxgzl" is missing or is not an object; jxgzlStr then also stays
				// empty.
				JSONObject jxgzlObj = jsonObj.getJSONObject("jxgzl");
				jxgzlStr = jxgzlObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		WorkloadScript workloadScript = new WorkloadScript(this,
				webView, handler, jxgzlStr);
		// Registered before loadUrl so that the page loaded next can reach the script object under
		// the name "kingo".
		webView.addJavascriptInterface(workloadScript, "kingo"); 	
		String url = "file:///android_asset/workloadinfo.html";
		webView.loadUrl(url);
	}
	
	/**
	 * Builds gallery cells from two parallel arrays; the count comes from imgids, so titles must
	 * be at least as long, and getView inflates a new menu_item view on every call.
	 */
	class ImageAdapter extends BaseAdapter{ 
		private Context mContext;
		private Integer[] imgids;
		private String[] titles;
		
		public ImageAdapter(Context c, Integer[] imgids, String[] titles){
			mContext = c;
			this.imgids = imgids;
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
			LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.menu_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			
			TextView txtView = (TextView) view.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);
			
			return view;
		} 
	}
}
