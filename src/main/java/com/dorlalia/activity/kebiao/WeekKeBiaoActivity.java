/*
 * Shows the current teaching week as a title and a seven-tab day view, plus a one-item gallery
 * that returns to the main screen. onCreate binds the title view and builds the back gallery.
 * loadWeek runs from onResume on every return to the activity: it asks WeekService for week data,
 * writes the year, term, week number and date range into the title, rebuilds all seven day tabs
 * and selects today's tab. The zc field carries the week number from one load into the next call.
 */
package com.dorlalia.activity.kebiao;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.StuMainActivity;
import com.dorlalia.activity.TeaMainActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.service.WeekService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

public class WeekKeBiaoActivity extends TabActivity{
	private TextView titleText;
	private String endDate;
	private String startDate;
	private String xn;
	private String xq;
	private String zc = "";

	String titleInfo = "";
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so titleText is already bound when loadWeek writes to it; reloading
		// here refreshes the week each time the activity comes back to the front.
		loadWeek();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the static activity list held by LoginActivity.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.week);
		titleText = (TextView)findViewById(R.id.titleId);
		Gallery gridview = (Gallery) findViewById(R.id.weekgridview);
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
        			public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        				// The clicked item is the HashMap put in lstImageItem, so its ItemText
        				// value identifies the entry; the back entry is the only one.
        				HashMap<String, Object> t=(HashMap<String, Object>) parent.getItemAtPosition(position);
        				String op = (String)t.get("ItemText");
                        if("返回".equals(op)){
                        	Intent backIntent;
                        	// User type "STU" returns to the student main screen; any other value
                        	// returns to the teacher main screen.
                        	if(UserLoginInfoBean.userLoginBean.getUserType().equals("STU")){
            					backIntent = new Intent(WeekKeBiaoActivity.this,StuMainActivity.class);
                        	}else{
            					backIntent = new Intent(WeekKeBiaoActivity.this,TeaMainActivity.class);
                        	}                      	
        					WeekKeBiaoActivity.this.finish();
        					WeekKeBiaoActivity.this.startActivity(backIntent);
                        }
        			}
        		});
	}
	
	private void loadWeek(){
		// Hands WeekService the week number kept from the previous load before asking it to load
		// data; on the first load this is the empty string.
		WeekService.setZc(zc);
		WeekService.loadData();
		try {
			// Each getString throws JSONException when its key is missing; the catch below then
			// leaves the title unchanged, but the tabs are still rebuilt.
			zc = WeekService.getWeekInfoJson().getString("zc");
			xn = WeekService.getWeekInfoJson().getString("xn");
			xq = WeekService.getWeekInfoJson().getString("xq");
			// Only "0" maps to the first term; any other value is shown as the second term.
			xq = xq.equals("0") ? "一" : "二";
			startDate = WeekService.getWeekInfoJson().getString("qssj");
			endDate = WeekService.getWeekInfoJson().getString("jssj");
			titleInfo = "";
			// The year range is built from xn and xn+1, e.g. xn "2012" gives "2012-2013"; a
			// non-numeric xn throws NumberFormatException, which the JSONException catch does not
			// cover.
			titleInfo += xn + "-" + (Integer.parseInt(xn)+1) + "学年   第" + xq + "学期\n第" + zc + "周: " + startDate + " 至 " + endDate;
			titleText.setText(titleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		// Needed because loadWeek runs on every resume; without clearing, each resume would append
		// another seven tabs.
		tabHost.clearAllTabs();
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		int tabHeight = 40;
		TabWidget tabWidget = tabHost.getTabWidget();

		Intent intent = new Intent(this, MonActivity.class);
		spec = tabHost.newTabSpec("tab1").setIndicator("周一")
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent(this, TueActivity.class);
		spec = tabHost.newTabSpec("tab2").setIndicator("周二")
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent(this, WedActivity.class);
		spec = tabHost.newTabSpec("tab3").setIndicator("周三")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, ThuActivity.class);
		spec = tabHost.newTabSpec("tab4").setIndicator("周四")
				.setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent(this, FriActivity.class);
		spec = tabHost.newTabSpec("tab5").setIndicator("周五")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, SatActivity.class);
		spec = tabHost.newTabSpec("tab6").setIndicator("周六")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, SunActivity.class);
		spec = tabHost.newTabSpec("tab7").setIndicator("周日")
				.setContent(intent);
		tabHost.addTab(spec);
		// Restyles every tab indicator: the height is set in pixels to tabHeight, and the text of
		// the default indicator's android.R.id.title view is turned white.
		for(int m=0;m<tabWidget.getChildCount();m++){
			View view = tabWidget.getChildAt(m);
			view.getLayoutParams().height=tabHeight;
			TextView tv = (TextView) view
						.findViewById(android.R.id.title);
			tv.setTextColor(res.getColorStateList(android.R.color.white));
		}
		// Monday is tab 0; Sunday maps to the last tab
		int dateOfweek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 through Saturday as 7, so Wednesday (4) gives tab 2,
		// Saturday (7) gives tab 5, and Sunday (1) gives -1, which falls back to 6.
		tabHost.setCurrentTab(dateOfweek-2 >= 0 ?  dateOfweek-2 : 6);

	}
	
	/**
	 * Reports six items, returns the position as both item and id, and inflates a new
	 * mylist_view_item layout on every getView call without reusing convertView.
	 */
	class ImageAdapter extends BaseAdapter{ 
		
		private Context context;
		public ImageAdapter(Context context){
			this.context = context;
		}
		
		public int getCount() { 
			return 6; 
		} 
		
		public Object getItem(int position) { 
			return position; 
		} 
		
		public long getItemId(int position) { 
			return position; 
		} 
		
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = (RelativeLayout)View.inflate(context, R.layout.mylist_view_item, null);
			return layout;
		} 
	}


}
