/*
 * Shows a stored evaluation result in an embedded web page. onCreate copies the filter values from
 * the launching Intent into the string fields, sets up the WebView, sizes it for the screen
 * height, wires a one-item Gallery that returns to NetworkPJKCActivity, and then calls
 * loadWebView. loadWebView sends those fields and the logged-in user's credentials to the server's
 * MyPjJg.aspx page. It hands the returned "pjjg" array, as JSON text, to a WspjScript bound under
 * the name "kingo", then loads the local asset page that uses it.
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

public class NetworkPJKCDFCK extends Activity {
	private WebView webView;
	private RelativeLayout.LayoutParams web_par;
	private Handler handler = new Handler();
	private DisplayMetrics dm;	
	/**
	 * Filter values read from the launching Intent. They start as "" so a missing extras Bundle
	 * leaves them empty, but a missing key makes getString return null for that field.
	 */
	String xnxq ="";
	String kc = "";
	String js = "";
	String pjzt = "";
	String pjlc = "";
	String kclb = "";
	String pjlx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(R.layout.networkpjckdf);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();		
		// If getExtras returned null, the first getString throws and the catch swallows it. Every
		// field then keeps its "" default, and loading still goes ahead with those values.
		try {
			xnxq = bundle.getString("xnxq");
			pjlc = bundle.getString("pjlc");
			pjlx = bundle.getString("pjlx");
			js = bundle.getString("js");
			pjzt = bundle.getString("pjzt");
			kc = bundle.getString("kc");			
			kclb = bundle.getString("kclb");
						

		} catch (Exception e) {

			e.printStackTrace();
		}
		webView = (WebView)findViewById(R.id.kpkcdfWebview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		// The width fills the parent. The height set below replaces WRAP_CONTENT on screens at
		// least 320 px tall.
		web_par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
		Gallery gridview = (Gallery)findViewById(R.id.kpkcdfgridview);
		Integer[] images ={R.drawable.back};
		String[]titles=new String[]{"返回"};
		gridview.setAdapter(new ImageAdapter(this,images,titles));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txtview = (TextView)view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				// The tapped item is identified by its displayed title, so this label must match
				// the one passed to ImageAdapter above.
				if("返回".equals(op)){
					//返回教学评价课程列表界面				
					Intent intent = new Intent(NetworkPJKCDFCK.this,NetworkPJKCActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("xnxq", xnxq);
					bundle.putString("pjlc", pjlc);
					bundle.putString("pjzt", pjzt);						
					bundle.putString("pjlx",pjlx);	
					intent.putExtras(bundle);
					startActivity(intent);	
					finish();
				}
			}
		});
		// 修正布局
		if (dm.heightPixels >= 320 && dm.heightPixels < 480) {
			web_par.height = dm.heightPixels-100;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 480 && dm.heightPixels < 640) {
			web_par.height = dm.heightPixels-133;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 640 && dm.heightPixels < 800) {
			web_par.height = dm.heightPixels-166;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 800 && dm.heightPixels < 960) {
			web_par.height = dm.heightPixels-199;
			webView.setLayoutParams(web_par);
		} else if (dm.heightPixels >= 960) {
			web_par.height = dm.heightPixels-232;
			webView.setLayoutParams(web_par);
		}
		
		
		
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               if (url != null && url.startsWith("file:///android_asset/")) {
                  view.loadUrl(url);
               } else if (url != null) {
                  try {
                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
	 * Builds Gallery cells from parallel arrays of drawable ids and titles. The count comes from
	 * imgids, so titles must be at least as long.
	 */
	class ImageAdapter extends BaseAdapter{
		private Context mContext;
		private Integer[] imgids;
		private String[] titles;
		public ImageAdapter(Context c,Integer[] imgids,String[] titles){
			this.mContext=c;
			this.imgids=imgids;
			this.titles=titles;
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

			// A fresh view is inflated for every position and convertView is never reused.
			View view=((LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.menu_item, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			
			TextView txtView = (TextView)view.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);	
			return view;
		}
		
	}
	
	private void loadWebView(){
		webView.removeAllViews();
		
		Map<String, String> parMap = new HashMap<String,String>();
		parMap.put("xnxq", xnxq);
		parMap.put("kc", kc);
		parMap.put("js", js);
		parMap.put("pjzt", pjzt);
		parMap.put("kclb", kclb);	
		parMap.put("pjlc", pjlc);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());

		// The reply comes back directly as a string. If it is null, empty, not JSON, or has no
		// "pjjg", pjjgArrayStr stays "" and the page still loads with that empty text.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/MyPjJg.aspx", parMap);
		String pjjgArrayStr = "";
		if(jsonStr!=null&&jsonStr.length()>0){				
			try {
				JSONObject rtnJson = new JSONObject(jsonStr);
				pjjgArrayStr = rtnJson.getJSONArray("pjjg").toString();
			} catch (JSONException e) {				
				e.printStackTrace();
			}		
		}
		WspjScript wspjscript = new WspjScript(NetworkPJKCDFCK.this, webView, handler, pjjgArrayStr);
		// The script object is registered before loadUrl so the page loaded next can reach it as
		// "kingo".
		webView.addJavascriptInterface(wspjscript, "kingo");
		String url = "file:///android_asset/chakanYPJXPJ.html";
		webView.loadUrl(url);
	}

}
