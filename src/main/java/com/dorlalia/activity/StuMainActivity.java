/*
 * Builds the student home screen as a grid of fourteen icon-and-label tiles. Each tile is a map
 * whose "ItemImage" and "ItemText" values a SimpleAdapter binds into the menu_item layout. On a
 * click, the listener reads the tapped tile's label back from the adapter and chooses a handler by
 * comparing that label with fixed strings, so the label text is both what the user sees and the
 * dispatch key. Most handlers start another activity through an explicit Intent; some then finish
 * this one and others leave it on the back stack. The exit tile finishes every activity in
 * LoginActivity.activityList, to which onCreate adds this one.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlalia.activity.jiaocai.JiaoCaiduizhangActivity;
import com.dorlalia.activity.kaoshi.KaoshiAnPaiSearch;
import com.dorlalia.activity.kebiao.WeekKeBiaoActivity;
import com.dorlalia.activity.score.DengjiKaoshiActivity;
import com.dorlalia.activity.score.StuChongxiuKechenActivity;
import com.dorlalia.activity.score.StuXueyeJinzhanActivity;
import com.dorlalia.activity.score.StudentScoreActivity;
import com.dorlalia.activity.score.StudentXueFenActivity;
import com.dorlalia.activity.tiaoke.StuTiaokeInfoActivity;
import com.dorlalia.activity.yidong.StuYidongActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class StuMainActivity extends  Activity  {
	private GridView gridview;
	private WebView webView;
	/**
	 * Holds the default display's size and density, filled in onCreate before the layout is set.
	 */
	private DisplayMetrics dm;
	private Handler handler=new Handler();
	private Handler handler2;
	private ProgressDialog pd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the shared list that systemExit walks; without it, the exit tile on
		// any screen would leave this menu open.
		LoginActivity.activityList.add(this);
		// 获取屏幕分辨率
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(R.layout.stuindex);
		gridview = (GridView) findViewById(R.id.gridview);
		// One map per tile; the order of the adds below sets grid positions, not the order of
		// creation, e.g. 通知公告 is added first and so sits at position 0, while 退出 is added
		// fourteenth and sits last at position 13.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> itemKebiao = new HashMap<String, Object>();
		itemKebiao.put("ItemImage", R.drawable.mykebiao);
		itemKebiao.put("ItemText", "我的课表");
		HashMap<String, Object> itemChengji = new HashMap<String, Object>();
		itemChengji.put("ItemImage", R.drawable.myscore);
		itemChengji.put("ItemText", "我的成绩");
		HashMap<String, Object> itemJiaowuDongTai = new HashMap<String, Object>();
		itemJiaowuDongTai.put("ItemImage", R.drawable.jiaowudongtai);
		itemJiaowuDongTai.put("ItemText", "通知公告");
		HashMap<String, Object> itemHQXF = new HashMap<String, Object>();
		itemHQXF.put("ItemImage", R.drawable.hqxf);
		itemHQXF.put("ItemText", "获得学分");
		HashMap<String, Object> itemYDSQ = new HashMap<String, Object>();
		itemYDSQ.put("ItemImage", R.drawable.ydsq);
		itemYDSQ.put("ItemText", "异动申请");
		HashMap<String, Object> itemXYJZ = new HashMap<String, Object>();
		itemXYJZ.put("ItemImage", R.drawable.xueyejinzhan);
		itemXYJZ.put("ItemText", "学业进展");
		HashMap<String, Object> itemCXKC = new HashMap<String, Object>();
		itemCXKC.put("ItemImage", R.drawable.cxkc);
		itemCXKC.put("ItemText", "重修课程");
		HashMap<String, Object> itemJCDZ = new HashMap<String, Object>();
		itemJCDZ.put("ItemImage", R.drawable.jcdz);
		itemJCDZ.put("ItemText", "教材对账");
		HashMap<String, Object> itemDJKSBM = new HashMap<String, Object>();
		itemDJKSBM.put("ItemImage", R.drawable.djksbm);
		itemDJKSBM.put("ItemText", "等级考试报名");
		HashMap<String, Object> itemXGMM = new HashMap<String, Object>();
		itemXGMM.put("ItemImage", R.drawable.xgmm);
		itemXGMM.put("ItemText", "修改密码");
		HashMap<String, Object> itemWTJY = new HashMap<String, Object>();
		itemWTJY.put("ItemImage", R.drawable.yjfk);
		itemWTJY.put("ItemText", "问题/建议");
		HashMap<String, Object> itemKSAP = new HashMap<String, Object>();
		itemKSAP.put("ItemImage", R.drawable.kaoshianpai);
		itemKSAP.put("ItemText", "考试安排");
		HashMap<String, Object> itemTKXX = new HashMap<String, Object>();
		itemTKXX.put("ItemImage", R.drawable.tiaokeinfo);
		itemTKXX.put("ItemText", "调课信息");
		HashMap<String, Object> itemBack = new HashMap<String, Object>();
		itemBack.put("ItemImage", R.drawable.back);
		itemBack.put("ItemText", "退出");
		lstImageItem.add(itemJiaowuDongTai);
		lstImageItem.add(itemKebiao);
		lstImageItem.add(itemTKXX);
		lstImageItem.add(itemKSAP);
		lstImageItem.add(itemChengji);
		lstImageItem.add(itemHQXF);
		lstImageItem.add(itemCXKC);
		lstImageItem.add(itemXYJZ);
		lstImageItem.add(itemJCDZ);
		lstImageItem.add(itemYDSQ);
		lstImageItem.add(itemDJKSBM);
		lstImageItem.add(itemWTJY);
		lstImageItem.add(itemXGMM);
		lstImageItem.add(itemBack);

		// The key array and the id array pair up by index: the ItemImage value, a drawable
		// resource id, goes into the ImageView R.id.ItemImage, and the ItemText string goes into
		// the TextView R.id.ItemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.menu_item,// 显示布局
				new String[] { "ItemImage", "ItemText" }, // 数据源键
				new int[] { R.id.ItemImage, R.id.ItemText }); // 显示空间ID
		gridview.setAdapter(saImageItems);
		// getItemAtPosition on this SimpleAdapter returns the very HashMap added to lstImageItem
		// at that index, which is why the unchecked cast holds here.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//对每个图标进行操作
				String op=(String) ((HashMap<String, Object>) (parent
						.getItemAtPosition(position))).get(
						"ItemText");
			// The constant is on the left of each equals, so a null label matches nothing and
			// falls through to noOperator instead of throwing; a label with no identical string in
			// some branch also ends in noOperator, so renaming a tile means changing its branch as
			// well.
			if ("退出".equals(op)) {
					systemExit();
				}else if ("通知公告".equals(op)) {
					jiaowuDongTaiClick();
				}else if ("我的成绩".equals(op)) {
					scoreClick();
				} else if ("我的课表".equals(op)) {
					keBiaoClick();
				} else if ("考试安排".equals(op)) {
					kaoshianpaiSearch();
				} else if ("调课信息".equals(op)) {
					tiaokeInfo();
				} else if ("获得学分".equals(op)) {
					getXuefen();
				} else if ("异动申请".equals(op)) {
					yidongShenqing();
				} else if ("学业进展".equals(op)) {
					xueyejinzhan();
				} else if ("重修课程".equals(op)) {
					chongXiuKecheng();
				} else if ("教材对账".equals(op)) {
					jiaocaiduizhang();
				}else if ("等级考试报名".equals(op)) {
					dengjikaoshi();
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
	 * Shows a modal dialog that cannot be cancelled with Back or an outside tap; its only button
	 * has an empty listener and just dismisses the dialog.
	 */
	public void noOperator(){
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
/**
 * Opens the weekly timetable without finishing this menu, so Back on the timetable returns here;
 * scoreClick and jiaowuDongTaiClick behave the same way.
 */
public void keBiaoClick() {
			Intent intent = new Intent(StuMainActivity.this,
					WeekKeBiaoActivity.class);
			startActivity(intent);
	}
	
	public void scoreClick() {
		Intent intent=new Intent(StuMainActivity.this,StudentScoreActivity.class);
		startActivity(intent);
	}
	
	public void jiaowuDongTaiClick() {
		Intent intent = new Intent(StuMainActivity.this,
				JiaoWuDongTai.class);
		startActivity(intent);
	}
	/**
	 * Finishes each non-null activity registered in the shared list, this one included, and then
	 * asks ActivityManager to restart this package by name.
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
	 * This handler and the others below that call finish close the menu after starting the new
	 * screen, so Back from that screen does not come back to this grid.
	 */
	public void kaoshianpaiSearch() {
		Intent intent = new Intent(StuMainActivity.this,
				KaoshiAnPaiSearch.class);
		startActivity(intent);	
		this.finish();
	}
	
	private void tiaokeInfo() {
		Intent intent = new Intent(StuMainActivity.this,
				StuTiaokeInfoActivity.class);
	
			startActivity(intent);
			this.finish();
	}
	private void getXuefen() {
			Intent intent = new Intent(StuMainActivity.this,
					StudentXueFenActivity.class);
			startActivity(intent);
			this.finish();
	}
	
	private void yidongShenqing() {
		Intent intent = new Intent(StuMainActivity.this, StuYidongActivity.class);
		startActivity(intent);
		this.finish();
	}

	private void xueyejinzhan() {
		Intent intent = new Intent(StuMainActivity.this,
				StuXueyeJinzhanActivity.class);
		startActivity(intent);
		this.finish();
	}
	private void chongXiuKecheng() {
		Intent intent = new Intent(StuMainActivity.this,
				StuChongxiuKechenActivity.class);
		startActivity(intent);
		this.finish();
	}
	private void jiaocaiduizhang() {
		Intent intent = new Intent(StuMainActivity.this,
				JiaoCaiduizhangActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	protected void dengjikaoshi() {
		Intent intent = new Intent(StuMainActivity.this,
				DengjiKaoshiActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	protected void updatePassword() {
		Intent intent = new Intent(StuMainActivity.this,
				UpdatePasswordActivity.class);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Unlike most handlers after it in the class, this one leaves the menu open beneath the
	 * feedback screen.
	 */
	protected void submitSuggestion() {
		Intent intent = new Intent(StuMainActivity.this,
				CustomerFeedbackActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 宫格适配器
	 * */
	class ImageAdapter extends BaseAdapter {
		/**
		 * Parallel arrays that describe tile i by imgids[i] and titles[i]; titles must be at least
		 * as long as imgids, because getCount reads only imgids.length.
		 */
		private Integer imgids[];
		private String titles[];
		private Context mContext;

		public ImageAdapter(Context mContext, Integer[] imgids, String[] titles) {
			this.mContext = mContext;
			this.imgids = imgids;
			this.titles = titles;
		}

		public int getCount() {
			return imgids.length;
		}

		/**
		 * Returns the position itself instead of tile data, so a grid using this adapter would
		 * hand an Integer, not a HashMap, to getItemAtPosition callers.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new menu_item view on every call without using convertView, then fills its
		 * image and text from the arrays at position, which must be below both array lengths.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取最原始的View，而不是已经映射过的View
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.menu_item, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			TextView txtView = (TextView) view.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);
			return view;
		}

	}
	
}
