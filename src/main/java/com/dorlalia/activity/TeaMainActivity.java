/*
 * Builds the teacher home screen the same way as the student one: label-and-icon maps are bound by
 * a SimpleAdapter to the menu_item layout inside the teagridview grid, and a tap dispatches on the
 * tile's label string. Eleven tiles are added to the grid. Most handlers start their screen and
 * keep this menu on the back stack, while updatePassword also finishes it. The activity adds
 * itself to LoginActivity.activityList in onCreate, so that systemExit, called from here or from
 * another screen, can finish it.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dorlalia.activity.jxrw.JxrwActivity;
import com.dorlalia.activity.kaoshi.KaoChangInfoSearchActivity;
import com.dorlalia.activity.kebiao.WeekKeBiaoActivity;
import com.dorlalia.activity.kebiao.WorkloadSearchActivity;
import com.dorlalia.activity.tiaoke.TiaoKeActivity;
import com.dorlalia.activity.tiaoke.TiaoKeInfoQueryActivity;
import com.dorlalia.activity.wspj.NetworkPJCZActivity;
import com.dorlalia.activity.wspj.NetworkPJTJCXActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TeaMainActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared list before the grid is built, so that an exit from
		// any screen can finish it.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.teaindex);

		GridView gridview = (GridView) findViewById(R.id.teagridview);
		// The add order below sets tile positions: 通知公告 at index 0, 我的课表 at 1, and 退出 last at 10.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemKebiao = new HashMap<String, Object>();
		itemKebiao.put("ItemImage", R.drawable.mykebiao);
		itemKebiao.put("ItemText", "我的课表");
		HashMap<String, Object> itemJWDT = new HashMap<String, Object>();
		itemJWDT.put("ItemImage", R.drawable.jiaowudongtai);
		itemJWDT.put("ItemText", "通知公告");
		HashMap<String, Object> itemTKXX = new HashMap<String, Object>();
		itemTKXX.put("ItemImage", R.drawable.tiaokeinfo);
		itemTKXX.put("ItemText", "调课信息");
		HashMap<String, Object> itemSQTK = new HashMap<String, Object>();
		itemSQTK.put("ItemImage", R.drawable.shengqingtiaoke);
		itemSQTK.put("ItemText", "申请调课");
		HashMap<String, Object> itemGZL = new HashMap<String, Object>();
		itemGZL.put("ItemImage", R.drawable.jxrw);
		itemGZL.put("ItemText", "教学工作量");
		HashMap<String, Object> itemJXPJ = new HashMap<String, Object>();
		itemJXPJ.put("ItemImage", R.drawable.ckjxpj);
		itemJXPJ.put("ItemText", "查看教学评价");
		HashMap<String, Object> itemTJJXPJ = new HashMap<String, Object>();
		itemTJJXPJ.put("ItemImage", R.drawable.tjjxpj);
		itemTJJXPJ.put("ItemText", "提交教学评价");
		HashMap<String, Object> itemTJKCJR = new HashMap<String, Object>();
		itemTJKCJR.put("ItemImage", R.drawable.lrkcjl);
		itemTJKCJR.put("ItemText", "提交考场记录");
		HashMap<String, Object> itemKSAP = new HashMap<String, Object>();
		itemKSAP.put("ItemImage", R.drawable.kaoshianpai);
		itemKSAP.put("ItemText", "考试安排");
		HashMap<String, Object> itemXGMM = new HashMap<String, Object>();
		itemXGMM.put("ItemImage", R.drawable.xiugaimima);
		itemXGMM.put("ItemText", "修改密码");
		HashMap<String, Object> itemYJFK = new HashMap<String, Object>();
		itemYJFK.put("ItemImage", R.drawable.yjfk);
		itemYJFK.put("ItemText", "问题/建议");
		HashMap<String, Object> itemFH = new HashMap<String, Object>();
		itemFH.put("ItemImage", R.drawable.back);
		itemFH.put("ItemText", "退出");

		lstImageItem.add(itemJWDT);
		lstImageItem.add(itemKebiao);
		lstImageItem.add(itemSQTK);
		lstImageItem.add(itemTKXX);
		lstImageItem.add(itemTJKCJR);
		lstImageItem.add(itemTJJXPJ);
		lstImageItem.add(itemJXPJ);
		lstImageItem.add(itemGZL);
		lstImageItem.add(itemYJFK);
		lstImageItem.add(itemXGMM);
		lstImageItem.add(itemFH);

		// Pairs the keys with the view ids by index, so ItemImage fills R.id.ItemImage and
		// ItemText fills R.id.ItemText in each menu_item cell.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.menu_item,// 显示布局
				new String[] { "ItemImage", "ItemText" }, // 数据源键
				new int[] { R.id.ItemImage, R.id.ItemText }); // 显示空间ID
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The adapter returns the HashMap stored at this index in lstImageItem, so the
				// cast holds and the label read here is the dispatch key.
				String op = (String) ((HashMap<String, Object>) (parent
						.getItemAtPosition(position))).get("ItemText");
				//链接
				if ("退出".equals(op)) {
					systemExit();
				} else if ("通知公告".equals(op)) {
					jiaoWuDongTaiClick();
				} else if ("教学任务".equals(op)) {
					jxrwClick();
				} else if ("申请调课".equals(op)) {
					shenQingTiaoKeClick();
				} else if ("调课信息".equals(op)) {
					tiaoKeInfoClick();
				} else if ("我的课表".equals(op)) {
					keBiaoClick();
				}else if ("教学工作量".equals(op)) {
					gongzuoliang();
				}
				else if ("提交考场记录".equals(op)) {
					tijiaokaochangjilu();
				}else if ("查看教学评价".equals(op)) {
					chakanjiaoxuepingjia();
				}else if ("提交教学评价".equals(op)) {
					tijiaojiaoxuepingjia();
				}else if ("修改密码".equals(op)) {
					updatePassword();
				}else if ("问题/建议".equals(op)) {
					submitSuggestion();
				} else {
					noOperator();
				}

			}
			
		});

	}
	/**
	 * This handler and the ones below that do not call finish keep the menu on the back stack, so
	 * Back returns here.
	 */
	protected void submitSuggestion() {
		Intent intent = new Intent(TeaMainActivity.this,
				CustomerFeedbackActivity.class);
		startActivity(intent);
	}
	
	protected void tijiaojiaoxuepingjia() {
		Intent intent = new Intent(TeaMainActivity.this,
				NetworkPJTJCXActivity.class);
		startActivity(intent);
	}
	
	protected void chakanjiaoxuepingjia() {
		Intent intent = new Intent(TeaMainActivity.this,
				NetworkPJCZActivity.class);
		startActivity(intent);
	}

	
	public void jxrwClick() {
		Intent intent = new Intent(TeaMainActivity.this,
				JxrwActivity.class);
		startActivity(intent);
	}

	public void tiaoKeInfoClick() {
		Intent intent = new Intent(TeaMainActivity.this,
				TiaoKeInfoQueryActivity.class);
		startActivity(intent);
	}

	public void shenQingTiaoKeClick() {
		Intent intent = new Intent(TeaMainActivity.this, TiaoKeActivity.class);
		startActivity(intent);
	}

	public void jiaoWuDongTaiClick() {
		Intent intent = new Intent(TeaMainActivity.this, JiaoWuDongTai.class);
		startActivity(intent);
	}

	public void keBiaoClick() {
		Intent intent = new Intent(TeaMainActivity.this, WeekKeBiaoActivity.class);
		startActivity(intent);
	}
	 
	protected void gongzuoliang() {
			Intent intent = new Intent(TeaMainActivity.this, WorkloadSearchActivity.class);
			startActivity(intent);
	}

	protected void tijiaokaochangjilu() {
		Intent intent = new Intent(TeaMainActivity.this, 
				KaoChangInfoSearchActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Finishes the menu after starting the password screen, so Back from that screen does not
	 * return to this grid.
	 */
	protected void updatePassword() {
		Intent intent = new Intent(TeaMainActivity.this,
				UpdatePasswordActivity.class);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Finishes each non-null activity in the shared list, this one included, and then asks
	 * ActivityManager to restart this package by name.
	 */
	public void systemExit() {
		//彻底退出程序
		for (int i = 0; i < LoginActivity.activityList.size(); i++) {   
			if (LoginActivity.activityList.get(i) != null) {   
				LoginActivity.activityList.get(i).finish();   
			}
		}   
		ActivityManager amanager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		amanager.restartPackage(getPackageName());
	}
	
	/**
	 * Shows a dialog that Back or an outside tap cannot close; its only button has an empty
	 * listener and just dismisses the dialog.
	 */
	public void noOperator(){
		//显示功能在建设中
		new AlertDialog.Builder(this)
		  .setTitle("功能正在建设中")
		  .setMessage("功能正在建设中！")
		  .setCancelable(false)
		  .setPositiveButton("确定",new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,
		     int which) {
		   }
		  }).show();
	}

}
