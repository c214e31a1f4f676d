/*
 * Reads the installed app's version name, sends it with the update_app action to the remote
 * controller page, and keeps the parsed reply in a static JSONObject that getJson returns.
 * loadData must run first, because getJson returns null before any successful parse.
 */
package com.dorlalia.service;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorlalia.util.InternetTool;

import org.json.JSONObject;

public class ClientUpdateService {
	private static String url = "http://p1.campus.example:8099/MP/wap/wapController.jsp";
	private static JSONObject versionJson;

	public static void loadData(Activity context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			// If the package lookup fails, versionName stays empty and the request still goes out
			// with an empty version parameter.
			e.printStackTrace();

		}

		InternetTool bt = new InternetTool();
		byte[] datas = bt.getData(url + "?action=update_app&app_name=JW&version=" + versionName);
		try {
			if (null != datas && datas.length > 0) {
				String dataStr = new String(datas, "UTF-8");
				if (dataStr.trim().equals("")) {
					// A blank reply is replaced by a default with version and file both "0";
					// org.json accepts the single-quoted keys and values.
					dataStr = "{'version': '0', 'file': '0'}";
				}
				versionJson = new JSONObject(dataStr);
			} else {
				versionJson = new JSONObject("{'version': '0', 'file': '0'}");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static JSONObject getJson() {
		return versionJson;
	}
}
