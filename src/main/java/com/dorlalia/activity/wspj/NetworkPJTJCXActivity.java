/*
 * Lets the user pick a term entry and an evaluation round, then opens NetworkPJKCActivity for that
 * choice. onCreate calls initXnxqSpinner, which runs loadXnxqData to fetch the nested list from
 * GetJxPjLcLx.aspx into xnxqList and fills the first spinner. Each selection in that spinner
 * refills the second spinner from the chosen XnxqBean's own round list, which keeps the two in
 * step. The search button checks that both spinners have a selection and passes the chosen codes
 * on, and the one-item Gallery returns to TeaMainActivity.
 */
package com.dorlalia.activity.wspj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.TeaMainActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：网上评教 获取评教结果
 */
public class NetworkPJTJCXActivity extends Activity {
	private Spinner xnxqSpinner;
	private Spinner pjlcSpinner;
	/**
	 * Filled once by loadXnxqData before the spinner adapter is built. Every bean added there
	 * carries its own non-null round list.
	 */
	private List<XnxqBean> xnxqList = new ArrayList<XnxqBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.networkpjtjcx);
		xnxqSpinner = (Spinner)findViewById(R.id.wspjtjcxxnxqspinner);
		pjlcSpinner = (Spinner)findViewById(R.id.wspjlctjcxspinner);
		initXnxqSpinner();
		xnxqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new adapter is built on each selection, so rounds from the entry chosen before
				// never remain. An entry whose round list is empty leaves the second spinner
				// empty.
				XnxqBean pjxnxq = (XnxqBean)xnxqSpinner.getSelectedItem();					
				// ArrayAdapter shows each bean by its toString, which returns the round name while
				// the codes stay out of view.
				ArrayAdapter<PingJiaLunciBean> pjlcAdapter = new ArrayAdapter<PingJiaLunciBean>(NetworkPJTJCXActivity.this, android.R.layout.simple_spinner_item);
				for(PingJiaLunciBean lcbean : pjxnxq.getPjlcList()){
					pjlcAdapter.add(lcbean);	
				}
				pjlcAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				pjlcSpinner.setAdapter(pjlcAdapter);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {					
			}					
		});
		
		Button btnSearch = (Button) findViewById(R.id.submitwspjtjcx);		
		Gallery gridview = (Gallery)findViewById(R.id.cancelwspjtjSearch);
		
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();		
		HashMap<String, Object> itemBack = new HashMap<String, Object>();	
		itemBack.put("ItemImage", R.drawable.back);
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);			

		SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem,
				R.layout.menu_item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(simadapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any tap leads back, because the Gallery holds only the back entry.
				Intent intent =new Intent(NetworkPJTJCXActivity.this,TeaMainActivity.class);
				NetworkPJTJCXActivity.this.finish();	
				startActivity(intent);	
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				Object selectedXnxq = xnxqSpinner.getSelectedItem();
				Object selectedPjlc = pjlcSpinner.getSelectedItem();					
				// A spinner has no selection when the server sent no entries or the chosen entry
				// has no rounds. In that case the dialog blocks the search and nothing is opened.
				if(selectedXnxq == null || selectedPjlc == null){		
					new AlertDialog.Builder(NetworkPJTJCXActivity.this)
								.setTitle("查询条件不完整").setMessage("学年学期、考试轮次都不能为空！")
								.setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			
				}else{
					XnxqBean pjXnxqBean = (XnxqBean)selectedXnxq;
					PingJiaLunciBean pjlcBean = (PingJiaLunciBean)selectedPjlc;								
					Intent intent = new Intent(
							NetworkPJTJCXActivity.this,NetworkPJKCActivity.class);
					Bundle bundle = new Bundle();					
					// Only codes are passed: the term code, the round code and that round's type
					// code. No pjzt value is sent from this screen.
					String xnxq = pjXnxqBean.getXnxqDm();
					String pjlc = pjlcBean.getPjlcDm();
					String pjlx = pjlcBean.getPjlxDm();					
					bundle.putString("xnxq", xnxq);
					bundle.putString("pjlc", pjlc);
					bundle.putString("pjlx", pjlx);
					intent.putExtras(bundle);
					NetworkPJTJCXActivity.this.finish();
					startActivity(intent);
			}
		}});		
	}
	private void initXnxqSpinner() {
		loadXnxqData();	
		// Term beans are listed by their toString, the term name; the code is read back from the
		// selected bean on search.
		ArrayAdapter<XnxqBean> xnxqAdapter = new ArrayAdapter<XnxqBean>(this, android.R.layout.simple_spinner_item);
		for(XnxqBean pjXnxq : xnxqList){
			xnxqAdapter.add(pjXnxq);			
		}
		xnxqAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		xnxqSpinner.setAdapter(xnxqAdapter);
	}
	private void loadXnxqData(){	
		HashMap<String, String> paras = new HashMap<String, String>();		
		paras.put("userID",UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD",UserLoginInfoBean.userLoginBean.getPassWorld());			
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/GetJxPjLcLx.aspx", paras);
		try {
			if(jsonStr!=null && jsonStr.length()>0){				
				// A reply without "jxpjlclx" throws here and leaves xnxqList empty, which the
				// search check then catches.
				JSONArray xnxqJsonArray = new JSONObject(jsonStr).getJSONArray("jxpjlclx");
				if(xnxqJsonArray!=null && xnxqJsonArray.length()>0){
					for(int i = 0; i<xnxqJsonArray.length(); i++){
						JSONObject jsonObj = xnxqJsonArray.getJSONObject(i);				
						// getJSONArray and getString throw when a key is missing, which ends the
						// whole parse in the catch below while beans already added are kept. For
						// example, if the third entry lacks "pjlc", only the first two entries are
						// shown.
						JSONArray pjlcJsonArray = jsonObj.getJSONArray("pjlc");
						XnxqBean xnxqBean = new XnxqBean();
						xnxqBean.setXnxqDm(jsonObj.getString("xnxq"));
						xnxqBean.setXnxqMc(jsonObj.getString("xnxqstr"));						
						// A list is created even when "pjlc" is empty, so getPjlcList never
						// returns null for beans built here.
						List<PingJiaLunciBean> pjlcBeanList = new ArrayList<PingJiaLunciBean>();
						if(pjlcJsonArray!=null && pjlcJsonArray.length()>0){
							for(int j=0;j<pjlcJsonArray.length();j++){
								JSONObject pjlcJsonObj = pjlcJsonArray.getJSONObject(j);							
								PingJiaLunciBean pjlcBean = new PingJiaLunciBean();
								pjlcBean.setPjlcDm(pjlcJsonObj.getString("pjlcdm"));														
								pjlcBean.setPjlcMc(pjlcJsonObj.getString("pjlcmc"));
								pjlcBean.setPjlxDm(pjlcJsonObj.getString("pjlxdm"));								
								pjlcBeanList.add(pjlcBean);
							}
						}						
						xnxqBean.setPjlcList(pjlcBeanList);
						xnxqList.add(xnxqBean);
					}					
				}
			}			
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * One term entry, holding its code, its display name and the rounds offered in it.
	 */
	private class XnxqBean {
		private String xnxqDm;
		private String xnxqMc;
		private List<PingJiaLunciBean> pjlcList;
		
		public XnxqBean() {}
		
		public XnxqBean(String xnxqDm, String xnxqMc, List<PingJiaLunciBean> pjlcList) {
			super();
			this.xnxqDm = xnxqDm;
			this.xnxqMc = xnxqMc;
			this.pjlcList = pjlcList;
		}

		@Override
		public String toString() {
			return xnxqMc;
		}
		public String getXnxqDm() {
			return xnxqDm;
		}
		public void setXnxqDm(String xnxqDm) {
			this.xnxqDm = xnxqDm;
		}
		public String getXnxqMc() {
			return xnxqMc;
		}
		public void setXnxqMc(String xnxqMc) {
			this.xnxqMc = xnxqMc;
		}

		public List<PingJiaLunciBean> getPjlcList() {
			return pjlcList;
		}
		public void setPjlcList(List<PingJiaLunciBean> pjlcList) {
			this.pjlcList = pjlcList;
		}		
	}
	
	/**
	 * One evaluation round, holding its code, its display name and the type code that goes with it
	 * to the course list.
	 */
	private class PingJiaLunciBean {		
		private String pjlcDm;
		private String pjlcMc;
		private String pjlxDm;
		public PingJiaLunciBean() {}
		
		public PingJiaLunciBean(String pjlcDm, String pjlcMc,String pjlxdm) {
			super();
			this.pjlcDm = pjlcDm;
			this.pjlcMc = pjlcMc;
			this.pjlxDm = pjlxdm;
		}

		@Override
		public String toString() {
			return pjlcMc;
		}
		public String getPjlcDm() {
			return pjlcDm;
		}
		public void setPjlcDm(String pjlcDm) {
			this.pjlcDm = pjlcDm;
		}
		public String getPjlcMc() {
			return pjlcMc;
		}
		public void setPjlcMc(String pjlcMc) {
			this.pjlcMc = pjlcMc;
		}

		public String getPjlxDm() {
			return pjlxDm;
		}

		public void setPjlxDm(String pjlxDm) {
			this.pjlxDm = pjlxDm;
		}
		
		
	}
		
}
