/*
 * Lets the user choose an entry from a spinner of "xnxq" entries fetched for them, then shows the
 * matching "xscj" scores in a WebView page. onCreate configures the WebView, fills the spinner
 * through initXnxqSpinner and loadXnXqData, wires the query button to loadWebView, and adds a
 * one-item back menu. loadWebView passes the selected entry's dm code to the static
 * MyScoreService, asks it to load, and hands the resulting array to a DorlaLiaScript. It registers
 * that script as "kingo" and then loads myScore.html. XueNianXueQiBean pairs each code with the
 * label the spinner shows.
 */
package com.dorlalia.activity.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.StuMainActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.service.MyScoreService;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.DorlaLiaScript;
import com.dorlalia.util.RequestServerTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentScoreActivity extends Activity {

	private WebView webView;
	private Spinner xnxqSpinner;
	/**
	 * Bound to the creating thread and passed to each DorlaLiaScript built in loadWebView.
	 */
	private Handler handler = new Handler();
	/**
	 * Filled by loadXnXqData during onCreate and then copied into the spinner adapter, so the
	 * spinner's selected item is always one of these beans.
	 */
	private List<XueNianXueQiBean> xnxqBeans = new ArrayList<XueNianXueQiBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this instance to LoginActivity's static activity list.
		LoginActivity.activityList.add(this);
		this.setContentView(R.layout.myscore);
		setProgressBarIndeterminateVisibility(true);
		webView = (WebView) this.findViewById(R.id.myscore);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		
		xnxqSpinner = (Spinner)this.findViewById(R.id.xnxq);
		
		// Runs before the query button is wired, so the spinner already holds its entries,
		// possibly none, when a query can start.
		this.initXnxqSpinner();
		
		View loadScoreButton = this.findViewById(R.id.scorequerybutton);
		// 查询
		View.OnClickListener queryBtnListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is fetched until the button is pressed; each press rebuilds the page for
				// the current selection.
				loadWebView();
			}
		};
		loadScoreButton.setOnClickListener(queryBtnListener);
		
		
		Gallery gridview = (Gallery) findViewById(R.id.scorequeryback);

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> item_back = new HashMap<String, Object>();
		item_back.put("ItemImage", R.drawable.back);
		item_back.put("ItemText", "返回");
		lstImageItem.add(item_back);

		// Binds the "ItemImage" and "ItemText" map keys to the ImageView and TextView of
		// menu_item.
		SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem,R.layout.menu_item, new String[] {"ItemImage", "ItemText" },new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(simadapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳转到首页
				Intent intent = new Intent(StudentScoreActivity.this,
						StuMainActivity.class);
				// Any item goes to StuMainActivity. This screen is not finished, so it stays below
				// on the back stack.
				StudentScoreActivity.this.startActivity(intent);

			}
		});
	}
	
	public void loadWebView(){
		webView.removeAllViews();
		Object xnxqItem = xnxqSpinner.getSelectedItem();
		// An empty spinner has no selection, and then the button does nothing.
		if(xnxqItem!=null){
			XueNianXueQiBean xnxqBean = (XueNianXueQiBean)xnxqItem;
			String xnxq = xnxqBean.getDm();
			
			DorlaLiaScript kgScript = new DorlaLiaScript(this, webView,
					handler);
			try {
				// The chosen dm code is set on the service before loadData is called, and the
				// "xscj" array is then read from the service's score JSON.
				MyScoreService.setXnxq(xnxq);
				MyScoreService.loadData();
				kgScript.jsonData = MyScoreService.getScoreJson().getJSONArray("xscj");
			
			} catch (JSONException e) {
				// If "xscj" is missing, jsonData is not assigned, but the interface is still added
				// and the page still loads.
				e.printStackTrace();
			}
			webView.addJavascriptInterface(kgScript, "kingo");
			String url = "file:///android_asset/myScore.html";
			webView.loadUrl(url);
		}
	}
	
	/**
	 * 为学期Spiner加入该用户拥有的学年学期数据
	 */
	private void initXnxqSpinner(){
		this.loadXnXqData();
		ArrayAdapter<XueNianXueQiBean> xnxqAdapter = new ArrayAdapter<XueNianXueQiBean>(this, android.R.layout.simple_spinner_item);
		for(XueNianXueQiBean xnxqBean:this.xnxqBeans){
			xnxqAdapter.add(xnxqBean);
		}
		// Rows in the open list use the single-choice dialog layout. ArrayAdapter labels each row
		// and the closed spinner with the bean's toString, which is its name.
		xnxqAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);   
		xnxqSpinner.setAdapter(xnxqAdapter);
		
	}
	

	private void loadXnXqData() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		// Credentials come from the static login bean, which must be set before this screen opens.
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String urlFix = "/wap/getxnxq_cjcx.aspx";
		String url = InternetTool.SERVERURL + urlFix;
		// A null or empty reply leaves xnxqBeans empty and gives an empty spinner.
		String jsonStr = RequestServerTool.sendRequestToServer(url, paras);
		try {
			if (jsonStr != null && jsonStr.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray xnxqJsonArray = jsonObj.getJSONArray("xnxq");
				if (xnxqJsonArray != null && xnxqJsonArray.length() > 0) {
					JSONObject xnxqJsonObj = null;
					// Each element needs both "dm" and "mc". A missing key throws and ends the
					// loop, but entries added before the failure are kept.
					for (int i = 0; i < xnxqJsonArray.length(); i++) {
						xnxqJsonObj = xnxqJsonArray.getJSONObject(i);
						if (xnxqJsonObj != null) {
							XueNianXueQiBean xnxqBean = new XueNianXueQiBean();
							xnxqBean.setDm(xnxqJsonObj.getString("dm"));
							xnxqBean.setName(xnxqJsonObj.getString("mc"));
							xnxqBeans.add(xnxqBean);
						}
					}
				}
			}
		} catch (Exception e) {
			// Every failure is only logged under the tag "jsonError"; the spinner is built from
			// whatever was collected.
			Log.i("jsonError", e.toString());
		}
	}
	
	/**
	 * dm is the code passed to MyScoreService, and name is the label returned by toString for
	 * display.
	 */
	class XueNianXueQiBean{
		private String name;
		private String dm;
		
		/**
		 * Used by loadXnXqData, which fills the fields through the setters afterwards.
		 */
		public XueNianXueQiBean(){}
		
		public XueNianXueQiBean(String name,String dm){
			this.name = name;
			this.dm = dm;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDm() {
			return dm;
		}

		public void setDm(String dm) {
			this.dm = dm;
		}
		
		public String toString(){
			return name;
		}
	}
	
	
	
	
}
