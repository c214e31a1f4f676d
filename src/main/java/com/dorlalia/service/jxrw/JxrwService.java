/*
 * Requests the schedule adjustment list from the JW system URL stored in the logged-in user's
 * interface map, passing the user id and term in the query string. An empty reply is replaced by
 * JSON with both counts "0".
 */
package com.dorlalia.service.jxrw;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.RequestServerTool;

/**
 * 点击“教学任务”，请求服务，获取信息的类
 * 
 */
public class JxrwService {
	
	//常规课程表的学年学期
	public static String xnxq="";
	public static String jxrwqueryxnxq = "";// 保存用户当前查询的学年学期

	/**
	 * 请求服务器，获取“调程”课程信息
	 * 
	 * @return
	 */
	public static String loadData() {
		// The user's interface map must contain a "JW" entry for this URL to be built.
		String url = UserLoginInfoBean.userLoginBean.getSysInterfaceInfo().get("JW").getSys_url() + "/wap/AdjustScheduleList.aspx"// 连接教务服务器url
				+ "?userid=" + UserLoginInfoBean.userLoginBean.getUserName()// 用户学号
				+ "&xnxq=";
		String jxrwInfo = RequestServerTool.sendRequestToServer(url + xnxq, null);
		if (null == jxrwInfo || "".equals(jxrwInfo)) {
			jxrwInfo = "{\"cdkc_count\": \"0\", \"zdhj_count\": \"0\"}"; // 返回计数为0的默认json对象
		}
		return jxrwInfo;
	}
}
