/*
 * Fetches the logged-in user's course scores from the server's score page and keeps the parsed
 * reply in a static JSONObject read through getScoreJson. The term filter xnxq and the URL are
 * static and settable, so setXnxq must run before loadData to query a given term. The user name
 * and password come from UserLoginInfoBean.userLoginBean, which must already be set.
 */
package com.dorlalia.service;

import android.util.Log;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;

import org.json.JSONObject;

public class MyScoreService {
	
	private static String url = InternetTool.SERVERURL + "/wap/MyCourseScore.aspx";
	private static String xnxq = "";
	private static JSONObject scoreJson;
	
	public static JSONObject getScoreJson(){
		return scoreJson;
	}
	
	public static void loadData() {
		InternetTool bt = new InternetTool();
		byte[] datas = bt.getData(url + "?xnxq="+xnxq+"&userid="+UserLoginInfoBean.userLoginBean.getUserName()+"&passWD="+UserLoginInfoBean.userLoginBean.getPassWorld());
		// The logged URL leaves out the passWD parameter that the real request carries.
		Log.i("url",url+"?xnxq="+xnxq+"&userid="+UserLoginInfoBean.userLoginBean.getUserName());
		try {
			if (null != datas && datas.length > 0) {
				String dataStr = new String(datas, "UTF-8");
				if(dataStr.trim().equals("")){
					// A blank or missing reply becomes an object whose xscj is an empty string.
					dataStr="{xscj:''}";
				}
				scoreJson = new JSONObject(dataStr);
			} else {
				scoreJson = new JSONObject("{xscj:''}");
			}
		} catch (Exception e) {
			// On a parse failure, scoreJson keeps its previous value, which is null if no load has
			// succeeded.
			e.printStackTrace();
		}
	}

	public static String getXnxq() {
		return xnxq;
	}

	public static void setXnxq(String xnxq) {
		MyScoreService.xnxq = xnxq;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		MyScoreService.url = url;
	}

}
