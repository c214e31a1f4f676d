/*
 * Checks a login against the server's verification page. The password is DES-encrypted with the
 * school code of LoginActivity.serverBean as key, URL-encoded, and sent with the user name in a
 * GET request. A reply whose flag is "0" yields a filled UserBean, and any other reply yields
 * null. setSysInfo is a private helper that copies one system's URL from a JSON reply into a map
 * of SysInterfaceBean entries.
 */
package com.dorlalia.service;

import android.net.Uri;
import android.util.Log;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.beans.SysInterfaceBean;
import com.dorlalia.beans.UserBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.safety.DES;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录服务类
 */
public class UserLoginService {
	public String url = InternetTool.SERVERURL + "/wap/loginverify.aspx";

	/**
	 * 检测用户登录信息
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 */
	public UserBean userLogin(String userName, String password) {
		UserBean user = null;
		try {
			// If encryption fails, the error is only logged and the password goes out as the
			// caller passed it.
			password = URLEncoder.encode(DES.encryptDES(password,LoginActivity.serverBean.getSchoolDm()), "UTF-8");
		} catch (Exception e) {
			Log.d("des", e.toString());
		}
		// This local url shadows the field; the user name is encoded here, while the password was
		// already URL-encoded above.
		String url = this.url + "?userID=" + Uri.encode(userName) + "&passWD=" + 
				password;
		byte[] data;
		try {
			data = new InternetTool().getData(url);
		} catch (Exception e) {
			// Any exception from the network call becomes a RuntimeException, so connection
			// failures reach the caller as a throw, not as null.
			throw new RuntimeException("服务器连接错误");
		}
		if (data != null && data.length > 0) {
			try {
				String dataStr = new String(data, "UTF-8");
				JSONObject jsons = new JSONObject(dataStr);
				if (jsons != null) {
					String flag = jsons.getString("flag");
					// getString throws if usercode is missing; the catch below then leaves user
					// null even when flag is "0".
					String xtdm=jsons.getString("usercode");
					if (flag != null && "0".equals(flag)) {
						user = new UserBean();
						user.setUserName(userName);
						user.setLoginName(xtdm);
						// Stores the encrypted, URL-encoded value, not the password the user
						// typed.
						user.setPassWorld(password);
						user.setUserType(jsons.getString("type"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	
	/**
	 * 根据返回的JSONObject设置系统接口信息
	 * @param userInfo_json 返回的JSONObject
	 * @param sysInterfaceInfo  系统Map<系统名,接口参数信息对象>
	 * @param sys_id  系统代码
	 */
	private void setSysInfo (JSONObject userInfo_json,HashMap<String ,SysInterfaceBean> sysInterfaceInfo ,String sys_id){
		try {
			// JSONObject.get throws when the key is absent, and the catch swallows that, so a
			// missing system adds no map entry.
			if (userInfo_json.get(sys_id) != null) {
				SysInterfaceBean sysInterfaceBean = new SysInterfaceBean();
				sysInterfaceBean.setSys_id(sys_id);
				sysInterfaceBean.setSys_url(userInfo_json.get(sys_id).toString().trim());
				sysInterfaceInfo.put(sys_id, sysInterfaceBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
