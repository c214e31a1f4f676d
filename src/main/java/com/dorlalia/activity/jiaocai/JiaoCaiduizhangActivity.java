/*
 * Sets up a screen that queries the server for the logged-in user's data for one academic
 * year/term. On creation it fetches the term list, sorts it numerically into a spinner and sizes a
 * WebView by screen height. Pressing search posts the user's credentials and the selected term
 * code, wraps the JSON reply in a script object exposed to the page as "kingo", and loads a
 * bundled HTML asset. Both requests are made directly on the UI thread, inside onCreate and the
 * click handler. A one-item gallery returns to the student main screen.
 */
package com.dorlalia.activity.jiaocai;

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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.StuMainActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.jiaocai.JiaoCaiduizhangScript;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教材对账
 */
public class JiaoCaiduizhangActivity extends Activity {
	WebView webView;
	Spinner xnxqSpinner;
	Handler handler = new Handler();
	/**
	 * Filled in onCreate and read only there, to pick the WebView height band.
	 */
	private DisplayMetrics dm;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.jiaocaiduizhang);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		this.xnxqSpinner = (Spinner) findViewById(R.id.jcdzxnxq);
		// Runs a network request during onCreate. If it fails, the spinner has no adapter, and
		// every later search does nothing.
		this.loadSpinner();
		
		Button btnSearch = (Button) findViewById(R.id.jcdzsearch);
		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				JiaoCaiduizhangActivity.this.loadWebView();
			}
		});
		
		webView = (WebView) findViewById(R.id.jcdzwebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false); //不设置缓存
		webView.getSettings().setAllowFileAccess(true);
		
		RelativeLayout.LayoutParams web_par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each 160 px band of screen height subtracts a margin 33 px larger than the band below.
		// For example, heightPixels 800 falls in 800–959, so the height is 800 - 199 = 601. Below
		// 320 no params are set, and the layout's own height stays.
		if(dm.heightPixels >= 320 && dm.heightPixels<480){
			web_par.height = dm.heightPixels -100;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels >= 480 && dm.heightPixels<640){
			web_par.height = dm.heightPixels -133;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels >= 640 && dm.heightPixels<800){
			web_par.height = dm.heightPixels -166;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels >= 800 && dm.heightPixels<960){
			web_par.height = dm.heightPixels -199;
			webView.setLayoutParams(web_par);
		}else if(dm.heightPixels >= 960){
			web_par.height = dm.heightPixels -232;
			webView.setLayoutParams(web_par);
		}
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Bundled asset links load in this same WebView. Any other non-null URL goes to an
				// external app through ACTION_VIEW. Returning true in every case means the WebView
				// never loads a non-asset URL itself, and a null URL is simply ignored.
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						JiaoCaiduizhangActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// With no app able to handle the URL, the failure is only logged and the
						// page stays as it is.
						Log.i("errorInfo", e.toString());
					}
				}
				return true;
			}
		});
		
		Gallery gridview = (Gallery) findViewById(R.id.jcdzgridview);
		// The images and titles arrays are indexed by the same position, so they must stay the
		// same length.
		Integer[] images = {R.drawable.back};
		String[] titles = {"返回"};
		gridview.setAdapter(new ImageAdapter(this, images, titles));	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped item is matched by its displayed text rather than by position.
				TextView txtview = (TextView) view.findViewById(R.id.ItemText);
				String op = txtview.getText().toString();
				if("返回".equals(op)){
					Intent intent = new Intent(JiaoCaiduizhangActivity.this,StuMainActivity.class);
					JiaoCaiduizhangActivity.this.startActivity(intent);
					// Finishing here keeps this screen off the back stack once the main screen
					// opens.
					JiaoCaiduizhangActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * 读取js，加载webview
	 */
	private void loadWebView(){
		// getSelectedItem is null when loadSpinner set no adapter, and then the method only clears
		// the WebView's child views.
		XnxQBean xnxqObj = (XnxQBean) this.xnxqSpinner.getSelectedItem();
		webView.removeAllViews();
		if(xnxqObj != null){
			String xnxq = xnxqObj.getDm();
			Map<String,String> paras = new HashMap<String,String>();
			paras.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
			paras.put("xnxq", xnxq);
			// If the reply is null or blank, the script is still built with this empty string and
			// the page still loads.
			String jsonStr = "";
			try {
				String jsonObjStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/MyJcDz.aspx", paras);
				if(jsonObjStr != null && !"".equals(jsonObjStr.trim())){
	                // Parsing and then re-serialising rejects malformed JSON: a bad reply throws
	                // into the catch below, and then no page is loaded.
	                JSONObject jsonObj = new JSONObject(jsonObjStr);//加载js中的数据
	                jsonStr = jsonObj.toString();
				}
                JiaoCaiduizhangScript jcdzScript = new JiaoCaiduizhangScript(this,webView,handler,jsonStr);
                // Each search registers a fresh script object under the same name, "kingo", before
                // the loadUrl that makes it visible to the page.
                webView.addJavascriptInterface(jcdzScript, "kingo");
                String htmlUrl = "file:///android_asset/jiaocaiduizhang.html";
                webView.loadUrl(htmlUrl);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("errorInfo", e.toString());
            }
		}
	}
	
	/**
	 * 加载学年学期下拉
	 */
	private void loadSpinner(){
		HashMap<String,String> paras = new HashMap<String,String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String xnxqJsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/GetXnXq_JcDz.aspx", paras);
		try {
			// A null or empty reply leaves the spinner without an adapter.
			if(xnxqJsonStr != null && xnxqJsonStr.length() > 0){
				JSONObject xnxqJson = new JSONObject(xnxqJsonStr);
				// getJSONArray throws if the "xnxq" key is absent, which lands in the silent catch
				// below.
				JSONArray xnxqJsonArray = xnxqJson.getJSONArray("xnxq");
				if(xnxqJsonArray != null && xnxqJsonArray.length()>0){
					
					ArrayAdapter<XnxQBean> xnxqAdapter = new ArrayAdapter<XnxQBean>(this,android.R.layout.simple_spinner_item);
					
					for(int i=0;i<xnxqJsonArray.length();i++){
						JSONObject xnxqObj = xnxqJsonArray.getJSONObject(i);
						XnxQBean xnxqBean = new XnxQBean();
						xnxqBean.setDm(xnxqObj.getString("dm"));
						xnxqBean.setName(xnxqObj.getString("mc"));
						
						xnxqAdapter.add(xnxqBean);
					}
					// Sorts ascending by the numeric value of dm, not its text: dm "9" comes
					// before "10".
					xnxqAdapter.sort(new XnxqComparator());
					
	            	xnxqAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
	            	xnxqSpinner.setAdapter(xnxqAdapter);
				}
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * getView inflates a new menu_item view on every call and never reuses convertView. getItem
	 * and getItemId both return the position.
	 */
	private class ImageAdapter extends BaseAdapter{
		private Integer[] imgids;
		private String[] titles;
		private Context mContext;
		public ImageAdapter(Context context,Integer[] imgids,String[] titles){
			mContext = context;
			this.imgids = imgids;
			this.titles = titles;
		}
		@Override
		public int getCount() {
			return this.imgids.length;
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
	        ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
	        imageView.setImageResource(this.imgids[position]);
	        TextView txtView = (TextView) view.findViewById(R.id.ItemText);
	        txtView.setText(this.titles[position]);
	        return view;
		}
	}
	
	/**
	 * 学年学期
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
		
		/**
		 * ArrayAdapter displays toString, so the spinner shows the "mc" label while dm stays
		 * hidden.
		 */
		public String toString(){
			return name;
		}
	}
	
	/**
	 * 学年学期比较器
	 */
	private class XnxqComparator implements Comparator<XnxQBean>{
		/**
		 * A non-numeric dm makes parseInt throw NumberFormatException out of sort and into
		 * loadSpinner's catch. Comparing with relational operators instead of subtracting avoids
		 * int overflow.
		 */
		public int compare(XnxQBean o1, XnxQBean o2) {
			int dmInt = Integer.parseInt(o1.getDm());
			int dmInt2 = Integer.parseInt(o2.getDm());
			
			return dmInt > dmInt2 ? 1 : (dmInt < dmInt2 ? -1 : 0);
		}
	}
}
