/*
 * Lets a user choose a school term and a round, then opens the workload result for that choice. At
 * creation, initXnxqSpinner calls loadXnxqData, which asks the server's GetXnXqJxLc.aspx page for
 * each term with its rounds and stores them in xnxqList; the term spinner is then filled from that
 * list. Choosing a term rebuilds the round spinner from that term's rounds. The search button
 * passes the selected term code and round code as "xnxq" and "jslc" to WorkLoadInfoActivity and
 * finishes this screen, while the back gallery returns to the student or teacher main screen.
 */
package com.dorlalia.activity.kebiao;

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

public class WorkloadSearchActivity extends Activity{

	//学年学期列表控件  
	private Spinner xnxqSpinner;
	//轮次列表控件
	private Spinner jslcSpinner;
	/**
	 * Filled once at creation by loadXnxqData, in server order; it stays empty when the request
	 * fails, and it keeps the terms parsed before an entry that fails to parse.
	 */
	private List<KaoshiAnPaiSearchXnXqBean> xnxqList = new ArrayList<KaoshiAnPaiSearchXnXqBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.workloadsearch);
		xnxqSpinner = (Spinner)findViewById(R.id.jxapxnxqspinner);
		// Both spinners must be bound before initXnxqSpinner and the listener below use them; the
		// term adapter is set before the listener, and the Spinner reports its initial selection
		// after layout, so the rounds for the first term are still filled.
		jslcSpinner = (Spinner)findViewById(R.id.jxaplcspinner);
		//初始化学年下拉列表
		initXnxqSpinner();
		//学年学期的下拉列表选项改变事件 
		xnxqSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						//得到用户选择的学年学期
						KaoshiAnPaiSearchXnXqBean ksxnxq = 
								(KaoshiAnPaiSearchXnXqBean)xnxqSpinner.getSelectedItem();
						// A new adapter is built on each selection, so rounds from the previously
						// chosen term never remain; a term with no rounds leaves the round spinner
						// empty.
						ArrayAdapter<KaoshiAnPaiSearchKslcBean> kslcAdapter = 
								new ArrayAdapter<KaoshiAnPaiSearchKslcBean>(WorkloadSearchActivity.this, 
								android.R.layout.simple_spinner_item);
						for(KaoshiAnPaiSearchKslcBean lcbean : ksxnxq.getKslc()){
							kslcAdapter.add(lcbean);
						}
						// Drop-down rows use the platform's single-choice dialog row layout, while
						// the closed spinner uses simple_spinner_item.
						kslcAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
						//刷新轮次列表
						jslcSpinner.setAdapter(kslcAdapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		
		Button btnSearch = (Button)findViewById(R.id.searchJxap);
		Gallery gridview = (Gallery) findViewById(R.id.cancelJxapSearch);
		ArrayList<HashMap<String, Object>> lstImageItem=new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemBack=new HashMap<String, Object>();
		itemBack.put("ItemImage",R.drawable.back);
		itemBack.put("ItemText","返回");
		lstImageItem.add(itemBack);

		SimpleAdapter simadapter=new SimpleAdapter(this, lstImageItem,
				R.layout.menu_item,
				new String[] {"ItemImage","ItemText"},
				new int[] {R.id.ItemImage,R.id.ItemText} );
		gridview.setAdapter(simadapter);
		gridview.setOnItemClickListener(
        		new AdapterView.OnItemClickListener() {
        			// The position is ignored; a tap on the single back entry returns to the
        			// student main screen for user type "STU" and to the teacher main screen
        			// otherwise.
        			public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
							Intent intent;
                        	if(UserLoginInfoBean.userLoginBean.getUserType().equals("STU")){
            					intent = new Intent(WorkloadSearchActivity.this,StuMainActivity.class);
                        	}else{
            					intent = new Intent(WorkloadSearchActivity.this,TeaMainActivity.class);
                        	}                      	
        					WorkloadSearchActivity.this.finish();
        					WorkloadSearchActivity.this.startActivity(intent);

        			}
        		});
		
		//获取用户设置的查询条件，查询用户的某个学年学期的某个轮次的工作量信息
		btnSearch.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//获取学年学期控件中最新的值
				        Object xnxqItem = xnxqSpinner.getSelectedItem(); 
				        //获取轮次控件中最新的值
				        Object jslcItem = jslcSpinner.getSelectedItem();
				        //判断用户是否已经选择了查询条件			
				        if(xnxqItem == null || jslcItem == null){
							// Reached when either spinner has no selection, e.g. no terms were
							// loaded or the chosen term has no rounds; the dialog's OK button only
							// dismisses it.
							new AlertDialog.Builder(WorkloadSearchActivity.this)
							.setTitle("查询条件不完整")
							.setMessage("学年学期和考试轮次都不能为空！")
							.setCancelable(false)
							.setPositiveButton("确定",
			        				new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{   
								}
							}).show();
				        }else{
				        	// These casts hold because each spinner's adapter is filled only with
				        	// beans of that type.
				        	KaoshiAnPaiSearchXnXqBean selectXnxqBean = 
				        			(KaoshiAnPaiSearchXnXqBean)xnxqItem;
				        	KaoshiAnPaiSearchKslcBean selectKslcBean = 
				        			(KaoshiAnPaiSearchKslcBean)jslcItem;
							//定义一个意图，显示用户查询的工作量信息
							Intent intent = new Intent(WorkloadSearchActivity.this,
									WorkLoadInfoActivity.class);
			            	Bundle bundle = new Bundle();
			            	
			            	// Codes, not display names, are passed; the keys match what
			            	// WorkLoadInfoActivity reads from its extras.
			            	String xnxq = selectXnxqBean.getXnxqDm();
			            	String jslc = selectKslcBean.getLcDm();
			            	bundle.putString("xnxq", xnxq);
			            	bundle.putString("jslc", jslc);
			            	intent.putExtras(bundle);
			            	WorkloadSearchActivity.this.startActivity(intent);
			            	// Finished after starting the result screen, whose back button starts
			            	// a new instance of this activity.
			            	WorkloadSearchActivity.this.finish();
					}
					}
				});
	}
	
	//加载界面时，初始化学年学期下拉列表选项
	private void initXnxqSpinner(){
		loadXnxqData();
		ArrayAdapter<KaoshiAnPaiSearchXnXqBean> xnxqAdapter = 
				new ArrayAdapter<KaoshiAnPaiSearchXnXqBean>(this, android.R.layout.simple_spinner_item);
		// Adapter order follows xnxqList, which follows the order of the server's xnxq array.
		for(KaoshiAnPaiSearchXnXqBean ksapXnxq : xnxqList){
			xnxqAdapter.add(ksapXnxq);
		}
		xnxqAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		xnxqSpinner.setAdapter(xnxqAdapter);
	}


	//读取学年学期和该学年学期下面的轮次数据
	private void loadXnxqData(){
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// The reply arrives as a String from sendRequestToServer; a null or empty reply leaves
		// xnxqList unchanged.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/GetXnXqJxLc.aspx", paras);
		try {
			if(jsonStr != null && jsonStr.length() > 0){
				// Expects an object whose "xnxq" array holds entries with "dm", "mc" and a "jxlc"
				// array of objects with "lcdm" and "lcmc"; e.g.
				// {"xnxq":[{"dm":"a","mc":"b","jxlc":[{"lcdm":"1","lcmc":"c"}]}]} yields one term
				// bean holding one round bean.
				JSONArray xnxqJsonArray = new JSONObject(jsonStr).getJSONArray("xnxq");
				if(xnxqJsonArray != null && xnxqJsonArray.length() > 0){
					for(int i = 0;i<xnxqJsonArray.length();i++){
						JSONObject jsonObj = xnxqJsonArray.getJSONObject(i);
						// getJSONArray throws when "jxlc" is missing, which ends the whole loop
						// and skips this term and every later one.
						JSONArray jxlcJsonArray = jsonObj.getJSONArray("jxlc");
						//创建一个用于封装用户学年学期信息的对象
						KaoshiAnPaiSearchXnXqBean xnxqBean = new KaoshiAnPaiSearchXnXqBean();
						xnxqBean.setXnxqDm(jsonObj.getString("dm"));
						xnxqBean.setXnxqName(jsonObj.getString("mc"));
						//定义一个集合，用于装载学年学期下面的轮次信息
						List<KaoshiAnPaiSearchKslcBean> kslcBeanList = 
								new ArrayList<KaoshiAnPaiSearchKslcBean>();
						//判断服务器返回过来的轮次信息是否为空
						if(jxlcJsonArray != null && jxlcJsonArray.length() > 0){
							//循环遍历轮次信息
							for(int j=0;j<jxlcJsonArray.length();j++){
								JSONObject kslcJsonObj = jxlcJsonArray.getJSONObject(j);					
								//创建一个用于封装用户轮次信息的对象
								KaoshiAnPaiSearchKslcBean kslcBean = 
										new KaoshiAnPaiSearchKslcBean();
								//设置轮次的代码
								kslcBean.setLcDm(kslcJsonObj.getString("lcdm"));
								//设置轮次的名字
								kslcBean.setLcName(kslcJsonObj.getString("lcmc"));	
								kslcBeanList.add(kslcBean);
							}
						}
						//将轮次信息放到学年学期信息中
						xnxqBean.setKslc(kslcBeanList);
						// Added only after all its rounds have parsed, so a failing round drops
						// the whole term; an empty round array still adds the term with an empty
						// round list.
						xnxqList.add(xnxqBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
