/*
 * Lets the user pick a school-year term and an exam round, then opens KaoshiAnPaiInfo with both
 * codes. In onCreate, loadXnxqData posts the stored login name and password to the server and
 * parses the reply into xnxqList, where each term carries its own round list; initXnxqSpinner then
 * shows those terms. Picking a term rebuilds the round spinner from that term's rounds, so the two
 * spinners stay linked. A bottom Gallery with one back item returns to the student or teacher main
 * screen.
 */
package com.dorlalia.activity.kaoshi;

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
 * 考试安排查询界面
 *
 */
public class KaoshiAnPaiSearch extends Activity{
	
	/**
	 * Term beans parsed from the server, each holding its own round list. loadXnxqData fills it
	 * once and initXnxqSpinner reads it. Entries are only appended, never cleared, so a second
	 * load would duplicate them.
	 */
	private List<KaoshiAnPaiSearchXnXqBean> xnxqList = new ArrayList<KaoshiAnPaiSearchXnXqBean>();
	private Spinner xnxqSpinner;
	private Spinner kslcSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared list kept by LoginActivity, as the other screens
		// here also do.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.kaoshianpaisearch);
		xnxqSpinner = (Spinner)this.findViewById(R.id.xnxqspinner);
		kslcSpinner = (Spinner)this.findViewById(R.id.kslcspinner);
		//初始化学年学期下拉框的数据
		initXnxqSpinner();
		//学年学期下拉框的监听事件
		xnxqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override  
            public void onItemSelected(AdapterView<?> parent, View view, int position,  
                    long id) {   
            	// Reads the term from the spinner rather than from position. The round spinner
            	// gets a fresh adapter on every selection, so rounds from an earlier term never
            	// linger. A Spinner also reports its initial selection, so the first term's rounds
            	// appear without a tap. A term with no rounds leaves the round spinner empty, and
            	// the search button then rejects the query.
            	KaoshiAnPaiSearchXnXqBean ksxnxq = (KaoshiAnPaiSearchXnXqBean)xnxqSpinner.getSelectedItem();
            	ArrayAdapter<KaoshiAnPaiSearchKslcBean> kslcAdapter = 
            			new ArrayAdapter<KaoshiAnPaiSearchKslcBean>(KaoshiAnPaiSearch.this,android.R.layout.simple_spinner_item);
				for(KaoshiAnPaiSearchKslcBean lcbean:ksxnxq.getKslc()){
					kslcAdapter.add(lcbean);
				}
				kslcAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				kslcSpinner.setAdapter(kslcAdapter);
            }
            @Override  
            public void onNothingSelected(AdapterView<?> parent) {    
            }   
        });
		Button btnSearch = (Button)this.findViewById(R.id.searchKsap);
		// The Gallery serves as a one-item bottom menu. Its single map binds the back icon and
		// label into menu_item through the ItemImage and ItemText keys.
		Gallery gridview=(Gallery)findViewById(R.id.cancelKsapSearch);//底部返回按钮
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> itemBack = new HashMap<String, Object>();
			itemBack.put("ItemImage", R.drawable.back);
			itemBack.put("ItemText", "返回");
			lstImageItem.add(itemBack);
			SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem, R.layout.menu_item,
				new String[] {"ItemImage","ItemText"}, new int[] {R.id.ItemImage,R.id.ItemText});
			gridview.setAdapter(simadapter); 
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
			        Intent intent;
			        // Only user type "STU" leads to the student main screen. Any other type goes
			        // to the teacher main screen.
			        if(UserLoginInfoBean.userLoginBean.getUserType().equals("STU")){//学生主界面
			        	intent = new Intent(KaoshiAnPaiSearch.this,StuMainActivity.class); 	
			        }else{//老师主界面
			        	intent = new Intent(KaoshiAnPaiSearch.this, TeaMainActivity.class);
			        }
			        KaoshiAnPaiSearch.this.finish(); 
			        startActivity(intent);
			    }
			});
		//查询按钮的监听事件
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either spinner can be empty, for example when the server reply was null, empty
				// or failed to parse. A null selection shows the dialog instead of opening the
				// result screen.
				Object xnxqItem = xnxqSpinner.getSelectedItem();
				Object kslcItem = kslcSpinner.getSelectedItem();
				if(xnxqItem!=null && kslcItem!=null){
					KaoshiAnPaiSearchXnXqBean selectXnxqBean = (KaoshiAnPaiSearchXnXqBean)xnxqItem;
					KaoshiAnPaiSearchKslcBean selectKslcBean = (KaoshiAnPaiSearchKslcBean)kslcItem;
					Intent intent = new Intent(KaoshiAnPaiSearch.this, KaoshiAnPaiInfo.class);
					Bundle bundle=new Bundle();//实例化一个Bundle容器,传递数据  
					// Only the codes are passed on, not the display names, under the extras keys
					// "xnxq" and "kslc".
					String xnxq = selectXnxqBean.getXnxqDm();
					String kslc = selectKslcBean.getLcDm();
					bundle.putString("xnxq", xnxq);	
					bundle.putString("kslc", kslc);	
					intent.putExtras(bundle);
					startActivity(intent); 
					// Finishing after the start means Back from the result screen does not return
					// here.
					KaoshiAnPaiSearch.this.finish();
				}else{
					// The dialog cannot be cancelled, and its button only closes it, so the user
					// stays here to choose again.
					new AlertDialog.Builder(KaoshiAnPaiSearch.this).setTitle("查询条件不完整").setMessage("学年学期和考试轮次都不能为空！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        		public void onClick(DialogInterface dialog, int which) {
		        		}
		        	}).show();
				}
			}
		});	
	}
	
	/**
	 * Loads the data synchronously, then copies every term into a new adapter in server order.
	 * With an empty list the spinner has no items.
	 */
	private void initXnxqSpinner(){
		loadXnxqData();
		ArrayAdapter<KaoshiAnPaiSearchXnXqBean> xnxqAdapter = new ArrayAdapter<KaoshiAnPaiSearchXnXqBean>(this,android.R.layout.simple_spinner_item);
		for(KaoshiAnPaiSearchXnXqBean ksapXnxq :xnxqList){
			xnxqAdapter.add(ksapXnxq);
		}
		xnxqAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		xnxqSpinner.setAdapter(xnxqAdapter);
	}
	
	/**
	 * 加载学年学期的数据
	 */
	private void loadXnxqData(){
		// The request sends the logged-in user's name and password as "userID" and "passWD". The
		// reply is read as an object whose "xnxq" array holds terms with "dm", "mc" and a "kslc"
		// array of rounds with "lcdm" and "lcmc".
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/GetXnXqKsLc.aspx",paras);
		try {
			// A null or empty reply skips parsing and leaves xnxqList empty.
			if(jsonStr!=null && jsonStr.length()>0){
				JSONObject	jsonObject = new JSONObject(jsonStr);
				JSONArray xnxqJsonArray = jsonObject.getJSONArray("xnxq");
				if(xnxqJsonArray!=null && xnxqJsonArray.length()>0){
					for(int i=0;i<xnxqJsonArray.length();i++){
						JSONObject jsonObj = xnxqJsonArray.getJSONObject(i);
						// "kslc" is read before the bean is built, so a term without it throws and
						// ends the loop. Terms added before that point stay in the list.
						JSONArray kslcJsonArray = jsonObj.getJSONArray("kslc");
						KaoshiAnPaiSearchXnXqBean xnxqBean = new KaoshiAnPaiSearchXnXqBean();
						xnxqBean.setXnxqDm(jsonObj.getString("dm"));
						xnxqBean.setXnxqName(jsonObj.getString("mc"));
						List<KaoshiAnPaiSearchKslcBean> kslcBeanList = new ArrayList<KaoshiAnPaiSearchKslcBean>();
						if(kslcJsonArray!=null && kslcJsonArray.length()>0){
							for(int j=0;j<kslcJsonArray.length();j++){
								JSONObject kslcJsonObj = kslcJsonArray.getJSONObject(j);
								KaoshiAnPaiSearchKslcBean kslcBean = new KaoshiAnPaiSearchKslcBean();
								kslcBean.setLcDm(kslcJsonObj.getString("lcdm"));
								kslcBean.setLcName(kslcJsonObj.getString("lcmc"));
								kslcBeanList.add(kslcBean);
							}
						}
						xnxqBean.setKslc(kslcBeanList);
						xnxqList.add(xnxqBean);
					}
				}
			}	
		} catch (JSONException e) {
			// The exception is only printed, so the screen still opens with whatever terms were
			// parsed before the failure.
			e.printStackTrace();
		}
	}
	
}
