/*
 * Shows exam arrangements for the xnxq and kslc passed in the extras, in a bundled HTML page
 * inside a WebView fed by a KaoshiAnpaiScript bound as "kingo". onCreate reads the extras and
 * sizes the WebView from the screen height. It also builds a one-item Gallery whose "返回" entry
 * returns to KaoshiAnPaiSearch, and installs a URL filter before loadWebView fetches the data.
 * loadWebView posts the codes and the logged-in user's credentials to the server, then hands the
 * "ksap" array to the script before loading the page.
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

public class KaoshiAnPaiInfo extends Activity {


	private WebView webView;
	private Handler handler = new Handler();
	private DisplayMetrics dm;

	String xnxq = "";
	String kslc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		LoginActivity.activityList.add(this);	
		// Screen metrics are read first so the height bands below can size the WebView.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.setContentView(R.layout.kaoshianpaiinfo);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are required; a start without them leaves bundle null and this line throws.
		xnxq = bundle.getString("xnxq");
		kslc = bundle.getString("kslc");

        webView = (WebView)findViewById(R.id.ksapinfoWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        
        RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(
			        ViewGroup.LayoutParams.FILL_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
        
        
        Gallery gridview = (Gallery) this.findViewById(R.id.ksapgridview);      
        // images and titles are parallel arrays: ImageAdapter reads both at the same position.
        Integer[] images = {R.drawable.back};
        String[] titles = {"返回"};
        gridview.setAdapter(new ImageAdapter(this,images,titles));        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The tapped item is recognised by its label text, not its position.
            	TextView txtview = (TextView)v.findViewById(R.id.ItemText);
            	String op = txtview.getText().toString();
            	if("返回".equals(op)){
            		Intent intent = new Intent(KaoshiAnPaiInfo.this,KaoshiAnPaiSearch.class);
            		KaoshiAnPaiInfo.this.startActivity(intent);
    				KaoshiAnPaiInfo.this.finish();
            	}            	
            }
        }); 
        // Each 160 px band of screen height subtracts 33 px more: a 480 px screen gives 347, 800
        // gives 601 and 1280 gives 1048. Below 320 px the layout from XML is left unchanged.
        if(dm.heightPixels>=320&&dm.heightPixels<480){
			web_par.height = dm.heightPixels-100;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels>=480&&dm.heightPixels<640){			
			web_par.height = dm.heightPixels-133;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels>=640&&dm.heightPixels<800){
			web_par.height = dm.heightPixels-166;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels>=800&&dm.heightPixels<960){
			web_par.height = dm.heightPixels-199;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels>=960){
			web_par.height = dm.heightPixels-232;
			webView.setLayoutParams(web_par);
		}  
        webView.setWebViewClient(new WebViewClient(){
	     	// 重载shouldOverrideUrlLoading方法,在转入下一个url时,应用内页面在当前webview显示,其他url交给系统打开
	     	@Override
	     	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          // Asset URLs without ".." load here; others are handed to the system, and true keeps
	          // the WebView from loading them.
	          if (url != null && url.startsWith("file:///android_asset/") && !url.contains("..")) {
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

	private void loadWebView(){
		webView.removeAllViews();
		Map<String,String> parMap = new HashMap<String,String>();
		
		parMap.put("xnxq", xnxq);
		parMap.put("kslc",kslc);
		parMap.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		parMap.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// Blocks on the request. A null, empty or non-JSON reply, or one without "ksap", leaves
		// the array string empty, and the script receives it as is.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/MyExamArrange.aspx", parMap);
		String ksapArrayStr = "";
		
		if(jsonStr!=null&&jsonStr.length()>0){
			try {			
				JSONObject ksapJson = new JSONObject(jsonStr);
				ksapArrayStr = ksapJson.getJSONArray("ksap").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		KaoshiAnpaiScript ksapScript = new KaoshiAnpaiScript(KaoshiAnPaiInfo.this,
				webView, handler, ksapArrayStr);

		// Registered before loadUrl so the page can call it while loading.
		webView.addJavascriptInterface(ksapScript, "kingo");
		String url = "file:///android_asset/kaoshianpai.html";

		webView.loadUrl(url);

	}


	/**
	 * Adapter for the bottom Gallery: one item per image id, labelled from titles at the same
	 * index, so titles needs at least as many entries as ids.
	 */
	class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private Integer[] imgids;
        private String[] titles;
        public ImageAdapter(Context c,Integer[] ids,String[] titles) {
            mContext = c;
            this.imgids = ids;
            this.titles = titles;
        }

        public int getCount() {
            return imgids.length;
        }

        /**
         * getItem and getItemId both return the position itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new menu_item view on each call and fills its image and label; convertView is
         * not reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v = inflater.inflate(R.layout.menu_item,null);
    		ImageView imgview = (ImageView)v.findViewById(R.id.ItemImage);
    		imgview.setImageResource(imgids[position]); 
    		TextView txtView = (TextView)v.findViewById(R.id.ItemText);
    		txtView.setText(titles[position]); 

    		return v; 
        }
    }
}
