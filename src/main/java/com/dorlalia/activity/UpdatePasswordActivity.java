/*
 * Lets the logged-in user change the password. The submit handler checks the fields, then
 * updatePassword DES-encrypts both passwords with the school code, sends them to the school server
 * and reads the answer. Every result is shown through showMessage. Only a successful change passes
 * back=true, so that pressing OK runs backToMain, which opens the student or teacher menu by user
 * type and finishes this screen. The screen reads LoginActivity.serverBean and
 * UserLoginInfoBean.userLoginBean, so login must have filled both first.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;
import com.dorlalia.util.safety.DES;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码Activity
 * 
 * 
 */
public class UpdatePasswordActivity extends Activity
{
	private EditText oldPasswordTxt;
	private EditText newPasswordTxt;
	private EditText newPasswordTxt2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Adds this screen to the list of open screens that LoginActivity keeps.
		LoginActivity.activityList.add(this);
		setContentView(R.layout.passwordupdate);
		oldPasswordTxt = (EditText) findViewById(R.id.oldPassword);
		newPasswordTxt = (EditText) findViewById(R.id.newPassworld);
		newPasswordTxt2 = (EditText) findViewById(R.id.newPassworld2);
		findViewById(R.id.btntijiao).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String oldPassword = oldPasswordTxt.getText().toString();
				String newPassword = newPasswordTxt.getText().toString();
				// The checks run in order and stop at the first one that fails, moving focus to
				// that field. An empty old password is reported before an empty new one.
				if ("".equals(oldPassword))
				{
					showMessage("输入错误", "原密码不能为空！", false);
					oldPasswordTxt.requestFocus();
				}
				else if ("".equals(newPassword))
				{
					showMessage("输入错误", "新密码不能为空！", false);
					newPasswordTxt.requestFocus();
				}
				else if (!newPassword.equals(newPasswordTxt2.getText().toString()))
				{
					showMessage("输入错误", "两次输入的新密码不一致！", false);
					newPasswordTxt2.requestFocus();
				}
				else
				{
					updatePassword(oldPassword, newPassword);
				}
			}
		});
		findViewById(R.id.btnquxiao).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				backToMain();
			}
		});
	}

	// 密码与登录时一样以学校代码DES加密后发送
	private void updatePassword(String oldPassword, String newPassword)
	{
		try
		{
			String schoolDm = LoginActivity.serverBean.getSchoolDm();
			// The old password goes as Base64 ciphertext, then URL-encoded. The new one goes in
			// newPassWD as Base64 ciphertext without URL encoding.
			String passWD = URLEncoder.encode(DES.encryptDES(oldPassword, schoolDm), "UTF-8");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", UserLoginInfoBean.userLoginBean.getUserName());
			params.put("passWD", passWD);
			params.put("newPassWD", DES.encryptDES(newPassword, schoolDm));
			String result = RequestServerTool.sendRequestToServer(InternetTool.SERVERURL + "/wap/UpdatePassword.aspx", params);
			// Trimming lets a trailing newline pass. Any answer other than "1" is reported as a
			// wrong old password.
			if ("1".equals(result.trim()))
			{
				// The stored copy is updated in the same URL-encoded ciphertext form that was sent
				// as passWD, so later requests use the new password.
				UserLoginInfoBean.userLoginBean.setPassWorld(URLEncoder.encode(DES.encryptDES(newPassword, schoolDm), "UTF-8"));
				showMessage("修改成功", "密码已修改！", true);
			}
			else
			{
				showMessage("修改失败", "原密码错误！", false);
			}
		}
		catch (Exception e)
		{
			showMessage("修改失败", "服务器连接发生异常！", false);
		}
	}

	private void showMessage(String title, String message, final boolean back)
	{
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialoginterface, int i)
					{
						if (back)
						{
							backToMain();
						}
					}
				}).show();
	}

	// 菜单已关闭，按用户类型回到学生或教师菜单
	private void backToMain()
	{
		Intent intent;
		// Any user type other than "STU" opens the teacher menu.
		if (UserLoginInfoBean.userLoginBean.getUserType().equals("STU"))
			intent = new Intent(this, StuMainActivity.class);
		else
			intent = new Intent(this, TeaMainActivity.class);
		startActivity(intent);
		// The screen is finished so that the back key does not return to it.
		finish();
	}
}
