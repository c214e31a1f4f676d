/*
 * Lets a WebView page list schools and register one, with setJsonData supplying the list that
 * showSearchSchoolInfo sends to the page. showSearchSchoolInfo parses the stored text as a JSON
 * array and posts a call to the page's loadSchoolInfo function through the Handler. registerSchool
 * stores the chosen school with its server address passed through DES.encryptDES. It then shows a
 * success or failure dialog, and the success dialog leads on to LoginActivity.
 */
package com.dorlalia.script.serverconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.beans.ServerBean;
import com.dorlalia.db.DBHelp;
import com.dorlalia.util.safety.DES;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolRegisterScript {
	private Context context;
	private WebView webview; 
	private Handler handler;
	private String jsonData;
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public SchoolRegisterScript(Context context, WebView webview, Handler handler) { 
		this.context = context;
		this.webview = webview;  
		this.handler = handler;
	} 
	public void showSearchSchoolInfo()
	{
		try
		{
			// Parsing happens before posting so that a malformed jsonData is caught here and only
			// printed, and the page is then never called.
			final JSONArray jsonArray = new JSONArray(jsonData);
			handler.post(new Runnable(){
				@Override
				public void run() 
				{
					// JSONObject.quote turns the array text into a JavaScript string literal, so
					// loadSchoolInfo receives a string it must parse itself, not an array.
					webview.loadUrl("javascript:loadSchoolInfo("+JSONObject.quote(jsonArray.toString())+")");
				}});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//注册服务地址
	public void registerSchool(String schoolDm,String schoolName,String schoolUrl)
	{
		try
		{
			
			DBHelp db = new DBHelp(context);
			ServerBean serverBean = new ServerBean();
			serverBean.setSchoolDm(schoolDm);
			serverBean.setSchoolName(schoolName);
			// The school code is passed to DES.encryptDES with the URL, so the stored server path
			// is that method's output rather than the plain URL.
			String desURL = DES.encryptDES(schoolUrl, schoolDm);
			serverBean.setServerPath(desURL);
			db.registerSchool(serverBean);
			// Reached only if encryption and db.registerSchool both return normally; any exception
			// from either goes to the failure dialog instead.
			new AlertDialog.Builder(context) 
			.setTitle("注册成功")
			.setMessage("你已经成功注册到相应的学校！")
			.setCancelable(false)
			.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					// Pressing the button is the only way out of this non-cancelable dialog, and
					// it moves on to the login screen.
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}})
			.show();
		}catch(Exception e)
		{
			new AlertDialog.Builder(context) 
			.setTitle("注册失败")
			.setMessage("注册时出现错误！")
			.setCancelable(false)
			.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
				}}).show();
		}
	}
}
