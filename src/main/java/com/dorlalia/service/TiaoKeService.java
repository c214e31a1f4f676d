/*
 * Requests the logged-in user's schedule adjustment list from the AdjustScheduleList page, sending
 * user name, password and the term in xnxq through RequestServerTool. getKechengInfo returns the
 * raw reply text and getJsonObject parses it into a JSONObject. The term fields are public statics
 * that callers set before requesting.
 */
package com.dorlalia.service;

import android.util.Log;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击“调课信息”，请求服务，获取信息的类
 */
public class TiaoKeService {
	
	//常规课程表的学年学期
	public static String xnxq="";
	public static String tiaokequeryxnxq = "";// 保存用户当前查询的学年学期
	

	private static String KECHENGINFOURL = "/wap/AdjustScheduleList.aspx";// 获取当前学期的调课信息服务器接口路径

	/**
	 * 请求服务器，获取“调班”“调课”信息 执行该方法：如果有调课信息：返回各个调课信息；如果没有调课信息则返回一个空的json对象“{}”
	 * 
	 * @return
	 */
	public static String getKechengInfo() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
		params.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		params.put("xnxq", TiaoKeService.xnxq);
		String kechenginfo = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + KECHENGINFOURL, params);
		Log.i("URL", InternetTool.SERVERURL + KECHENGINFOURL);
		// A null or empty reply becomes "{}", so getJsonObject parses an empty object instead of
		// failing on empty text.
		if (kechenginfo == null || kechenginfo.equals("")) {
			kechenginfo = "{}";
		}
		return kechenginfo;
	}

	public static JSONObject getJsonObject() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(getKechengInfo()); // 获取课程表信息，打包JSONObject对象
		} catch (JSONException e) {
			// If the reply is not valid JSON, the error is only printed and the method returns
			// null, so callers must check for null.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
