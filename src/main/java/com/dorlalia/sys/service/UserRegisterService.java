/*
 * Sends a client registration check to the fixed controller URL with action "clientinfo", plus
 * school code, user account, phone identifier, phone number and carrier name, and returns the
 * server's reply text. If the request throws, the error is only logged and the method returns an
 * empty string.
 */
package com.dorlalia.sys.service;

import android.util.Log;

import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;

public class UserRegisterService {
	
	public static String userRegisterCheck(String xxdm,String userId,String phoneInfo,String numer,String providersName){
		
		String type = "";
		String url = "http://p1.campus.example:8099/MP/wap/wapController.jsp";
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("action", "clientinfo");
		paras.put("xxdm", xxdm);
		paras.put("yhzh", userId);
		paras.put("sjbs", phoneInfo);
		paras.put("sjhm", numer);
		paras.put("yysh", providersName);
		
		try{
			type = RequestServerTool.sendRequestToServer(url, paras);
		}catch(Exception e){
			Log.i("userRegister", e.toString());
		}
		
		return type;
	}
}
