/*
 * Bound Android Service whose run loop, while isRun is true, sleeps INTERVAL_TIME milliseconds and
 * then posts login name, password and school code to a fixed server URL, parsing any non-blank
 * reply as JSON. onBind and onRebind set isRun, and onUnbind clears it, which ends the loop after
 * its current sleep. The parameters are captured at construction from UserLoginInfoBean and
 * LoginActivity.serverBean, so both must be set before the service is created.
 */
package com.dorlalia.sys.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定义系统核心服务
 */
public class CoreService extends Service implements Runnable {

	/**
	 * The interval is in milliseconds, so 10000 makes each poll wait ten seconds before its
	 * request.
	 */
	public static long INTERVAL_TIME = 10000;// 待机时间，检查更新线程在待机状态的保持时间
	private MyBinder myBinder = new MyBinder();
	private boolean isRun = true;
	private Map<String, String> paras = new HashMap<String, String>();
	/**
	 * Field initializers run before the constructor body, so loginName and xxDm are already set
	 * when the constructor puts them into paras.
	 */
	private String loginName = UserLoginInfoBean.userLoginBean.getLoginName();
	private String xxDm = LoginActivity.serverBean.getSchoolDm();
	
	public CoreService(){
		paras.put("loginName", loginName);
		paras.put("passWD", UserLoginInfoBean.userLoginBean.getPassWorld());
		paras.put("xxDm", xxDm);
	}

	@Override
	public void run() {

		String urlPrefix = "http://p1.campus.example:8099/MP";

		while (isRun) {
			try {
				Thread.sleep(INTERVAL_TIME);
				String strMessage = RequestServerTool.sendRequestToServer(urlPrefix, paras);
				if ((strMessage != null) && (strMessage.trim().length() > 0)) {
					// The parsed object is not kept; a malformed reply throws and is logged below,
					// and the loop goes on.
					new JSONObject(strMessage);
				}
			} catch (Exception e) {
				Log.d("CoreService.run", e.toString());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		isRun = true;
		return myBinder;
	}

	@Override
	public void onRebind(Intent intent) {

		isRun = true;
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		isRun = false;
		return super.onUnbind(intent);
	}

	public class MyBinder extends Binder {

		/**
		 * Returns the enclosing service so that a bound client can call it directly.
		 */
		CoreService getService() {

			return CoreService.this;
		}
	}

}
