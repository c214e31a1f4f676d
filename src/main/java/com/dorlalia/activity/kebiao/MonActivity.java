/*
 * Shows one day of the timetable in a WebView. onCreate sets up the view with JavaScript and file
 * access, and it must run before onResume, which uses that view. Each onResume gives a new
 * DorlaLiaScript the "week1" array from WeekService, exposes it to the page as "kingo", and
 * reloads the matching page.
 */
package com.dorlalia.activity.kebiao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.service.WeekService;
import com.dorlalia.util.DorlaLiaScript;

import org.json.JSONException;

public class MonActivity extends Activity  {
	private WebView webView;
	private Handler handler = new Handler();
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivity.activityList.add(this);
        setContentView(R.layout.mon);
        setProgressBarIndeterminateVisibility(true);
		webView = (WebView) this.findViewById(R.id.mon);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		DorlaLiaScript kgScript = new DorlaLiaScript(this, webView, handler);
		try {
			// A missing array is only printed. The page still loads, with jsonData at the script
			// object's starting value.
			kgScript.jsonData=WeekService.getWeekInfoJson().getJSONArray("week1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		webView.addJavascriptInterface(kgScript, "kingo");
		String url="";
		// Only types STU and TEA choose a page. Each resume re-registers the interface under the
		// same name before loading.
		if(UserLoginInfoBean.userLoginBean.getUserType().equals("STU")){
			url="file:///android_asset/stuWeekkebiao.html";
		}else if(UserLoginInfoBean.userLoginBean.getUserType().equals("TEA")){
			url="file:///android_asset/teaWeekkebiao.html";
		}
		webView.loadUrl(url);
	}
}
