/*
 * Reads every server stored in the local database through DBHelp and writes them out as a JSON
 * array string, with one object per ServerBean holding serviceId, schoolName and serverPath. When
 * no servers are stored, it returns an empty string, not "[]".
 */
package com.dorlalia.service;

import android.content.Context;
import android.util.Log;

import com.dorlalia.beans.ServerBean;
import com.dorlalia.db.DBHelp;

import java.util.List;

import org.json.JSONObject;

public class ServerConfigService {

	private Context context;

	public ServerConfigService(Context context) {
		this.context = context;
	}

	public String getAllServer() {
		StringBuffer stb = new StringBuffer("");
		DBHelp db = new DBHelp(context);
		List<ServerBean> beans = db.getAllServer();
		if (beans != null && beans.size() > 0) {
			stb.append("[");
			for (ServerBean bean : beans) {
				stb.append("{");
				stb.append("serviceId:");
				stb.append(JSONObject.quote(bean.getSchoolDm()));
				stb.append(",schoolName:");
				stb.append(JSONObject.quote(bean.getSchoolName()));
				stb.append(",serverPath:").append(JSONObject.quote(bean.getServerPath())).append("}");
				
				stb.append(",");
			}
			// Drops the comma after the last object, so for two beans "[{..},{..}," becomes
			// "[{..},{..}" before the closing bracket is added.
			stb.deleteCharAt(stb.lastIndexOf(","));
			stb.append("]");
		}
		Log.i("json", stb.toString());
		return stb.toString();
	}
}
