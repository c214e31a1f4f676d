/*
 * Loads the logged-in user's course schedule for one term and week from the schedule page and
 * keeps the parsed reply in a static JSONObject read by getWeekInfoJson. The term (xnxq), week
 * (zc) and URL are static settable fields to fill before loadData. The credentials and user type
 * come from UserLoginInfoBean.userLoginBean.
 */
package com.dorlalia.service;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;

import org.json.JSONObject;

public class WeekService {
	private static String url = InternetTool.SERVERURL + "/wap/mycourseschedule.aspx";
	private static String xnxq = "";
	private static String zc = "";
	private static JSONObject weekInfoJson;

	public static JSONObject getWeekInfoJson() {
		return weekInfoJson;
	}

	public static void loadData() {

		String strURL = url + "?xnxq=" + xnxq + "&week=" + zc + "&userid=" + UserLoginInfoBean.userLoginBean.getUserName() + 
				"&passWD=" + UserLoginInfoBean.userLoginBean.getPassWorld()+ "&usertype=" + UserLoginInfoBean.userLoginBean.getUserType();
		InternetTool bt = new InternetTool();
		byte[] datas = bt.getData(strURL);
		try {
			// A null or empty reply sets no default, so weekInfoJson keeps its previous value,
			// which is null before any successful load.
			if(datas != null){
				if (datas.length > 0){
					String dataStr = new String(datas, "UTF-8");
					weekInfoJson = new JSONObject(dataStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getXnxq() {
		return xnxq;
	}

	public static void setXnxq(String xnxq) {
		WeekService.xnxq = xnxq;
	}

	public static String getZc() {
		return zc;
	}

	public static void setZc(String zc) {
		WeekService.zc = zc;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		WeekService.url = url;
	}

}
