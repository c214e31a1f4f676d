/*
 * Builds the search form for online evaluation: three spinners (xnxq, pjlc, pjzt) are filled from
 * one server JSON reply, which is fetched and parsed inline during onCreate before any adapter is
 * set. Picking an xnxq entry rebuilds pjlcSpinner from the round list stored in that entry's bean,
 * so the two spinners share the parsed xnxqList. The search button needs all three selections,
 * passes only their codes to NetworkPJjieGuoActivity and finishes this screen. The back item
 * returns to the student or teacher main screen, chosen by the logged-in user's type.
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
import com.dorlalia.activity.StuMainActivity;
import com.dorlalia.activity.TeaMainActivity;
import com.dorlalia.beans.KaoshiAnPaiSearchKslcBean;
import com.dorlalia.beans.KaoshiAnPaiSearchXnXqBean;
import com.dorlalia.beans.PingJiaZhuTiBean;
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
 * 网上评教设置查找条件界面
 *
 */
public class NetworkPJCZActivity extends Activity{

	/**
	 * Holds the xnxqList beans; its selection decides what pjlcSpinner shows.
	 */
	private Spinner xnxqSpinner;
	/**
	 * Has no data of its own; it gets a new adapter each time an xnxq entry is selected.
	 */
	private Spinner pjlcSpinner;
	private Spinner pjztSpinner;
	/**
	 * Filled only by loadXnxqPjztData and never cleared, so a second load would append duplicate
	 * entries.
	 */
	private List<KaoshiAnPaiSearchXnXqBean> xnxqList = new ArrayList<KaoshiAnPaiSearchXnXqBean>();
	private List<PingJiaZhuTiBean> pjztList = new ArrayList<PingJiaZhuTiBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.networkpjcz);
		xnxqSpinner = (Spinner)findViewById(R.id.wspjxnxqspinner);
		pjlcSpinner = (Spinner)findViewById(R.id.wspjlcspinner);
		pjztSpinner = (Spinner)findViewById(R.id.wspjztspinner);
		// The spinner reports its first selection on layout, so pjlcSpinner is still filled for
		// the first xnxq entry even though the listener is attached after the adapter; with an
		// empty xnxqList nothing is selected and pjlcSpinner stays empty.
		initXnxqPjztSpinner();    //初始化学年学期,评估主体spinner
		xnxqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh adapter replaces the old one, so any earlier round choice is dropped
				// whenever the term changes.
				KaoshiAnPaiSearchXnXqBean ksxnxq=(KaoshiAnPaiSearchXnXqBean)(xnxqSpinner.getSelectedItem());
				ArrayAdapter<KaoshiAnPaiSearchKslcBean> kslcAdapter = new ArrayAdapter<KaoshiAnPaiSearchKslcBean>(NetworkPJCZActivity.this,android.R.layout.simple_spinner_item);
				// The loader always sets this list, so it is never null here; a term with no
				// rounds gives an empty pjlcSpinner.
				for (KaoshiAnPaiSearchKslcBean lcbean:ksxnxq.getKslc()) {
					kslcAdapter.add(lcbean);
				}
				kslcAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				pjlcSpinner.setAdapter(kslcAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
			
		});
		Button btnSearch = (Button)findViewById(R.id.searchwspjcx);
		Gallery gridview = (Gallery) findViewById(R.id.cancelwspjSearch);
		// A one-item list mapped by SimpleAdapter onto menu_item's ItemImage and ItemText gives
		// the Gallery a single back button.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);//图像资源的ID
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);
		SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem,
				R.layout.menu_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(simadapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// Only "STU" goes to the student screen; any other user type goes to
				// TeaMainActivity.
				if(UserLoginInfoBean.userLoginBean.getUserType().equals("STU")){//学生
					intent = new Intent(NetworkPJCZActivity.this,StuMainActivity.class);
				}else{
					intent = new Intent(NetworkPJCZActivity.this,TeaMainActivity.class);
				}
				NetworkPJCZActivity.this.finish();
				startActivity(intent);
			}
		});
		
		//查询
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// getSelectedItem returns null when a spinner's adapter is empty, which is how
				// missing server data or a term without rounds reaches the check below.
				Object xnxqItem = xnxqSpinner.getSelectedItem();
				Object pjlcItem= pjlcSpinner.getSelectedItem();
				Object pjztItem = pjztSpinner.getSelectedItem();
				if(xnxqItem==null||pjlcItem==null||pjztItem==null){
					//查询条件不完整
					new AlertDialog.Builder(NetworkPJCZActivity.this)
					.setTitle("查询条件不完整")
					.setMessage("学年学期、考试轮次、评价主体都不能为空！")
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						// Empty handler: the button only closes the dialog so the user can change
						// the selection.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}else{//查询条件完整
					// These casts match the bean types placed in each adapter by
					// initXnxqPjztSpinner and the xnxq listener.
					KaoshiAnPaiSearchXnXqBean selectXnxqBean=(KaoshiAnPaiSearchXnXqBean)xnxqItem;
					KaoshiAnPaiSearchKslcBean selectKslcBean=(KaoshiAnPaiSearchKslcBean)pjlcItem;
					PingJiaZhuTiBean pjztBean=(PingJiaZhuTiBean)pjztItem;
					Intent intent = new Intent(NetworkPJCZActivity.this,NetworkPJjieGuoActivity.class);
					Bundle bundle = new Bundle();
					String xnxq = selectXnxqBean.getXnxqDm();
					String pjlc = selectKslcBean.getLcDm();
					String pjzt = pjztBean.getZtdm();
					// Only codes are passed, not display names.
					bundle.putString("xnxq", xnxq);
					bundle.putString("pjlc", pjlc);
					bundle.putString("pjzt", pjzt);
					intent.putExtras(bundle);
					startActivity(intent);
					NetworkPJCZActivity.this.finish();
				}
			}
			
		});
		
		
	}
	/**
	 * 初始化学年学期,评估主体spinner
	 */
	private void initXnxqPjztSpinner() {
		//加载学年学期,评估轮次,评估主体数据
		loadXnxqPjztData();
		//给学年学期组装数组适配器
		ArrayAdapter<KaoshiAnPaiSearchXnXqBean> xnxqAdapter = new ArrayAdapter<KaoshiAnPaiSearchXnXqBean>(NetworkPJCZActivity.this,android.R.layout.simple_spinner_item);
		
		for (KaoshiAnPaiSearchXnXqBean ksapXnxq:xnxqList) {
			xnxqAdapter.add(ksapXnxq);
		}
		//下拉选择
		xnxqAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		xnxqSpinner.setAdapter(xnxqAdapter);
		
		//给评估主体组装数组适配器
		ArrayAdapter<PingJiaZhuTiBean> pjztAdapter = new ArrayAdapter<PingJiaZhuTiBean>(NetworkPJCZActivity.this,android.R.layout.simple_spinner_item);
		
		for (PingJiaZhuTiBean pjztBean:pjztList) {
			pjztAdapter.add(pjztBean);
		}
		//下拉选择
		pjztAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		pjztSpinner.setAdapter(pjztAdapter);
	}
	
	/**
	 * 加载学年学期,评估轮次,评估主体数据
	 */
	private void loadXnxqPjztData() {
		// The stored login name and password go with every request as userID and passWD.
		HashMap<String,String> paras = new HashMap<String, String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// A null or empty reply skips all parsing and leaves both lists empty, so the search
		// button then shows the incomplete-conditions dialog.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/GetXnXqPjLcZt.aspx", paras);
		try {
			if(jsonStr!=null&&jsonStr.length()>0){
				JSONObject dataJson = new JSONObject(jsonStr);
				// getJSONArray throws when a key is missing; the single catch below then also
				// skips pjzt, while entries already added stay. Example: if the third term lacks
				// "pjlc", the first two terms are kept and no pjzt entries are loaded.
				JSONArray xnxqJsonArray = dataJson.getJSONArray("xnxq");
				if(xnxqJsonArray!=null&&xnxqJsonArray.length()>0){
					for(int i=0;i<xnxqJsonArray.length();i++){
						JSONObject jsonObj = xnxqJsonArray.getJSONObject(i);//学年学期JSON对象
						// Read before the bean is created, so a term without "pjlc" is never
						// half-added.
						JSONArray pjlcJsonArray = jsonObj.getJSONArray("pjlc");//轮次数组
						KaoshiAnPaiSearchXnXqBean xnxqBean = new KaoshiAnPaiSearchXnXqBean();//学年学期实体类
						xnxqBean.setXnxqDm(jsonObj.getString("dm"));
						xnxqBean.setXnxqName(jsonObj.getString("mc"));
						List<KaoshiAnPaiSearchKslcBean> kslcBeanList = new ArrayList<KaoshiAnPaiSearchKslcBean>();//考试轮次列表
						if(pjlcJsonArray!=null&&pjlcJsonArray.length()>0){
							for(int j=0;j<pjlcJsonArray.length();j++){
								JSONObject kslcJsonObj = pjlcJsonArray.getJSONObject(j);//轮次JSON对象
								KaoshiAnPaiSearchKslcBean kslcBean = new KaoshiAnPaiSearchKslcBean();//考试轮次实体类
								kslcBean.setLcDm(kslcJsonObj.getString("lcdm"));
								kslcBean.setLcName(kslcJsonObj.getString("lcmc"));
								kslcBeanList.add(kslcBean);
							}
						}
						// Set even when empty, which keeps the selection listener free of null
						// checks.
						xnxqBean.setKslc(kslcBeanList);
						xnxqList.add(xnxqBean);
					}
				}
				JSONArray pjztJsonArray = dataJson.getJSONArray("pjzt");
				if(pjztJsonArray!=null&&pjztJsonArray.length()>0){
					for(int i=0;i<pjztJsonArray.length();i++){
						JSONObject pjztJsonObj = pjztJsonArray.getJSONObject(i);//评估主体JSONObject
						PingJiaZhuTiBean pjztBean = new PingJiaZhuTiBean(pjztJsonObj.getString("ztdm"),pjztJsonObj.getString("ztmc"));
						pjztList.add(pjztBean);
					}
				}
			}
		} catch (JSONException e) {
			// Errors are only printed; the spinners show whatever was parsed before the failure.
			e.printStackTrace();
		}
	}
	

	
}
