/*
 * Shows the exam room details for one xnxq and kslc pair, which arrive as intent extras from
 * KaoChangInfoSearchActivity. onCreate reads the extras, sizes the WebView from the screen height,
 * and sets a single back item that returns to the search screen. It installs a WebViewClient that
 * keeps asset pages inside the WebView and sends every other link to an outside viewer. Last it
 * calls loadWebView, which fetches the data from the server and hands it to a KaoshiAnpaiScript
 * object before loading the bundled page.
 */
package com.dorlalia.activity.kaoshi;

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
import com.dorlalia.script.kaoshianpai.KaoshiAnpaiScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考场信息
 */
public class KaoChangInfoActivity extends Activity{
	/**
	 * Static, so the values outlive this instance; loadWebView reads them when it builds the
	 * server request.
	 */
	public static String xnxq="";
	public static String kslc="";
	/**
	 * Filled in onCreate and used only to pick the WebView height.
	 */
	private DisplayMetrics dm = null; // 手机屏幕的宽高
	 private WebView webView;
	/**
	 * Created on the main thread and passed to KaoshiAnpaiScript with the WebView.
	 */
	private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the shared activity list kept by LoginActivity.
		LoginActivity.activityList.add(this);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.kaochanginfo);
		 Intent intent = this.getIntent();
	        Bundle bundle = intent.getExtras();
	        // With no extras the bundle is null and the NPE is caught here, so xnxq and kslc keep
	        // their earlier values, which start as empty strings.
	        try{
	        	xnxq=bundle.getString("xnxq");
	        	kslc=bundle.getString("kslc");	        	
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        webView = (WebView) this.findViewById(R.id.kcinfoWebview);
        	webView.getSettings().setJavaScriptEnabled(true);
        	 // 设置是否支持变焦
			webView.getSettings().setSupportZoom(true);
			 webView.getSettings().setAppCacheEnabled(false);
				webView.getSettings().setAllowFileAccess(true);
			// Fills the width; the height is replaced below once the screen band is known.
			RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			 Gallery gridview = (Gallery) findViewById(R.id.kcgridview);
			 Integer[] images = { R.drawable.back };
			 String[] titles = {"返回" };

			gridview.setAdapter(new ImageAdapter(this,images,titles));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView txtview = (TextView) view.findViewById(R.id.ItemText);
					// The tapped item is matched by its label text, not by its position.
					String op = txtview.getText().toString();

					if ("返回".equals(op)) {
						 Intent intent = new Intent(KaoChangInfoActivity.this,KaoChangInfoSearchActivity.class);
						 KaoChangInfoActivity.this.startActivity(intent);
						 KaoChangInfoActivity.this.finish();
					}
				}

			});
			// 设置显示比例()
			if (dm.heightPixels >= 320 && dm.heightPixels < 480) {
				// Each height band subtracts a larger fixed amount; heights below 320 match no
				// band, and the WebView keeps its layout height.
				web_par.height = dm.heightPixels - 100;
				webView.setLayoutParams(web_par);
			} else if (dm.heightPixels >= 480 && dm.heightPixels < 640) {
				// For example, a 600 pixel tall screen falls in this band and gets 600 - 133 = 467
				// pixels.
				web_par.height = dm.heightPixels -133 ;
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
        	webView.setWebViewClient(new WebViewClient(){  
        		//重写父类方法    让应用内的网页在当前的WebView中显示，其他网页交给浏览器打开  
        		@Override  
        		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        			// Only URLs that pass isAssetUrl load in this WebView.
        			if (isAssetUrl(url)) {
        				view.loadUrl(url);  
        			} else {
        				try {
        					// Any other URL goes to whichever app handles ACTION_VIEW; if none
        					// exists, the error is printed and the link does nothing.
        					KaoChangInfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        				} catch (ActivityNotFoundException e) {
        					e.printStackTrace();
        				}
        			}
        			// Returning true in every case means the WebView never loads a URL on its own;
        			// asset pages load only through the loadUrl call above.
        			return true;   
        		}  

        	});  
        	// Runs after the client is set, so the page loaded here is already subject to the link
        	// rules.
        	loadWebView();
       
	}
	
	
	private static boolean isAssetUrl(String url) {
		if (url == null) {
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
		parMap.put("kslc", kslc);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// Sent synchronously with the stored login name and password; the reply should be a JSON
		// object holding a "jkkc" array.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/MyJkKc.aspx",parMap);
		String jkapArrayStr = "";
		// On an empty reply, a null reply, a parse error or a missing "jkkc", jkapArrayStr stays
		// empty and the page is still loaded.
		if (null != jsonStr && jsonStr.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				jkapArrayStr = jsonObj.getJSONArray("jkkc").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		KaoshiAnpaiScript ksapScript = new KaoshiAnpaiScript(this, webView, handler,jkapArrayStr);
		// Registered before loadUrl so the page scripts can reach the object once the page loads.
		webView.addJavascriptInterface(ksapScript, "kingo");
		String url="file:///android_asset/kaochanginfo.html";
		webView.loadUrl(url);
	}
	/**
	 * 适配器
	 * 
	 */
	
		class ImageAdapter extends BaseAdapter
		{
			private Context mContext;
			private Integer[] imgids;
			private String[] titles;

			/**
			 * titles must be at least as long as imgids, because getView indexes both with the
			 * same position.
			 */
			public ImageAdapter(Context c,Integer[] imgids,String[] titles)
			{
				mContext = c;
				this.imgids=imgids;
				this.titles=titles;
			}
			
			public int getCount() {
				// The item count comes from the image array alone.
				return imgids.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call, and convertView is ignored.
				View view = inflater.inflate(R.layout.menu_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
				imageView.setImageResource(imgids[position]);
				TextView txtView = (TextView) view.findViewById(R.id.ItemText);
				txtView.setText(titles[position]);
				return view;
			}
		}
	
	
}
