/*
 * Lets the user choose an xnxq and one of its kslc entries, then opens KaoChangInfoActivity for
 * that pair. onCreate loads every xnxq entry, each with its own kslc list, from the server in one
 * synchronous request and fills the first spinner. Choosing an xnxq rebuilds the kslc spinner from
 * that entry's list. The search button passes both codes on as extras, or shows a dialog if either
 * spinner has no selection. The back item opens the student or teacher main screen, depending on
 * the logged-in user type.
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
 * 考场信息查询
 */
public class KaoChangInfoSearchActivity extends Activity {
	private Spinner xnxqSpinner;// 学年学期
	private Spinner kslcSpinner;// 考试轮次
	/**
	 * Filled once by loadXnxqData; each element carries its own kslc list.
	 */
	private List<KaoshiAnPaiSearchXnXqBean> xnxqList = new ArrayList<KaoshiAnPaiSearchXnXqBean>();


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the shared activity list kept by LoginActivity.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.kaoshianpaisearch);

		xnxqSpinner = (Spinner) this.findViewById(R.id.xnxqspinner);
		kslcSpinner = (Spinner) this.findViewById(R.id.kslcspinner);

		// The spinner reports its first selection after layout, so the listener set below still
		// fills the kslc spinner for the first xnxq.
		initXnxqSpinner();

		xnxqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				KaoshiAnPaiSearchXnXqBean ksxnxq = (KaoshiAnPaiSearchXnXqBean) xnxqSpinner
						.getSelectedItem();
				// A new adapter on each selection replaces the whole kslc list, so no choices are
				// left over from the earlier xnxq.
				ArrayAdapter<KaoshiAnPaiSearchKslcBean> kslcAdapter = new ArrayAdapter<KaoshiAnPaiSearchKslcBean>(
						KaoChangInfoSearchActivity.this,
						android.R.layout.simple_spinner_item);
				// An xnxq with no kslc entries leaves the kslc spinner empty, and the search
				// button then shows the incomplete-query dialog.
				for (KaoshiAnPaiSearchKslcBean lcbean : ksxnxq.getKslc()) {
					kslcAdapter.add(lcbean);
				}
				kslcAdapter
						.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				kslcSpinner.setAdapter(kslcAdapter);

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		Button btnSearch = (Button) findViewById(R.id.searchKsap);
		Gallery gridview = (Gallery) findViewById(R.id.cancelKsapSearch);
		// Only one item, the back entry, whose image and text are bound into menu_item by
		// SimpleAdapter.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);
		itemBack.put("ItemText", "返回");
		lstImageItem.add(itemBack);

		SimpleAdapter simadapter = new SimpleAdapter(this, lstImageItem,
				R.layout.menu_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(simadapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// Only the exact type "STU" goes to the student screen; any other type goes to the
				// teacher screen.
				if (UserLoginInfoBean.userLoginBean.getUserType().equals("STU")) {
					intent = new Intent(KaoChangInfoSearchActivity.this, StuMainActivity.class);

				} else {
					intent = new Intent(KaoChangInfoSearchActivity.this, TeaMainActivity.class);

				}
				KaoChangInfoSearchActivity.this.finish();
				KaoChangInfoSearchActivity.this.startActivity(intent);
			}

		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both are null when their spinner is empty, e.g. if loading failed or the chosen
				// xnxq has no kslc.
				Object xnxqItem = xnxqSpinner.getSelectedItem();
				Object kslcItem = kslcSpinner.getSelectedItem();
				if (null != xnxqItem && null != kslcItem) {
					KaoshiAnPaiSearchXnXqBean selectXnxqBean = (KaoshiAnPaiSearchXnXqBean) xnxqItem;
					KaoshiAnPaiSearchKslcBean selectKslcBean = (KaoshiAnPaiSearchKslcBean) kslcItem;
					 Intent intent = new Intent(KaoChangInfoSearchActivity.this, KaoChangInfoActivity.class);
					 Bundle bundle = new Bundle();
						String xnxq = selectXnxqBean.getXnxqDm();
						String kslc = selectKslcBean.getLcDm();
						// These keys must match the ones KaoChangInfoActivity reads in onCreate.
						bundle.putString("xnxq", xnxq);
						bundle.putString("kslc", kslc);
					intent.putExtras(bundle);
					KaoChangInfoSearchActivity.this.startActivity(intent);
					// This screen is finished, and the back item on the result screen starts a new
					// one, which loads the data again.
					KaoChangInfoSearchActivity.this.finish();
					

				} else {
					// Not cancelable, so the dialog closes only through its button.
					new AlertDialog.Builder(KaoChangInfoSearchActivity.this)
							.setTitle("查询条件不完整").setMessage("学年学期和考试轮次都不能为空！")
							.setCancelable(false)
							.setPositiveButton("确定", new

							DialogInterface.OnClickListener() {
								// Left empty, because the button closes the dialog on its own.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}

							}).show();
				}
			}
		});

	}


	

	
	/**
	 * 初始化学年学期spinner的值
	 */
	private void initXnxqSpinner() {
		// Must finish before the adapter is built, since the adapter copies xnxqList as it stands
		// now.
		loadXnxqData();
	
		ArrayAdapter<KaoshiAnPaiSearchXnXqBean> xnxqAdapter = new ArrayAdapter<KaoshiAnPaiSearchXnXqBean>(
				this, android.R.layout.simple_spinner_item);
		for (KaoshiAnPaiSearchXnXqBean ksapXnxq : xnxqList) {
			xnxqAdapter.add(ksapXnxq);
		}
		xnxqAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		xnxqSpinner.setAdapter(xnxqAdapter);
	}

	private void loadXnxqData() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("userID", UserLoginInfoBean.userLoginBean.getUserName());
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		// Runs synchronously inside onCreate; the reply should hold an "xnxq" array whose objects
		// have "dm", "mc" and a "kslc" array of "lcdm" and "lcmc" objects.
		String jsonStr = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL+"/wap/GetXnXqKsLc.aspx",paras);
		try {
			if (null != jsonStr && jsonStr.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// getJSONArray throws if the key is missing, and that is caught below, which
				// leaves the list empty.
				JSONArray xnxqJsonArray = jsonObj.getJSONArray("xnxq");
				if (null != xnxqJsonArray && xnxqJsonArray.length() > 0) {
					for (int i = 0; i < xnxqJsonArray.length(); i++) {
						JSONObject xnxqJsonObj = xnxqJsonArray.getJSONObject(i);
						JSONArray kslcJsonArray = xnxqJsonObj
								.getJSONArray("kslc");
						KaoshiAnPaiSearchXnXqBean xnxqBean = new KaoshiAnPaiSearchXnXqBean();
						xnxqBean.setXnxqDm(xnxqJsonObj.getString("dm"));
						xnxqBean.setXnxqName(xnxqJsonObj.getString("mc"));
						List<KaoshiAnPaiSearchKslcBean> kslcBeanList = new ArrayList<KaoshiAnPaiSearchKslcBean>();
						// Each bean gets a list even when there are no kslc entries, so getKslc in
						// the selection listener has a list to loop over.
						if (null != kslcJsonArray && kslcJsonArray.length() > 0) {
							for (int j = 0; j < kslcJsonArray.length(); j++) {
								JSONObject kslcJsonObj = kslcJsonArray
										.getJSONObject(j);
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
			// A failure partway through keeps the entries already added and drops that entry and
			// every later one.
			e.printStackTrace();
		}
	}

}
