/*
 * Shows a form for adding a school name and server address, and saves the pair through the local
 * database helper. The confirm handler reads both text fields, checks that neither is empty, wraps
 * them in a ServerBean and passes it to DBHelp.addServer. It then shows a dialog chosen by the
 * returned code. The cancel button opens ServerPathConfig.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.beans.ServerBean;
import com.dorlalia.db.DBHelp;

/**
 * 添加学校信息Activity
 * 
 * 
 */
public class AddSchoolInfoActivity extends Activity
{
	/**
	 * The helper is built when the field is initialized, with the activity as its context; the
	 * confirm handler uses this one instance for every save.
	 */
	DBHelp sdb = new DBHelp(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Adds this screen to the shared static activity list kept on LoginActivity.
		LoginActivity.activityList.add(this);
		this.setContentView(R.layout.addserverpopwin);
		/* 点击确定按钮 */
		findViewById(R.id.addserverBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TextView schoolNameTxt = (TextView) AddSchoolInfoActivity.this.findViewById(R.id.addserverschoolnameTxt);
				TextView serverPathNameTxt = (TextView) AddSchoolInfoActivity.this.findViewById(R.id.addserversserverpathTxt);
				String schoolname = schoolNameTxt.getText().toString();
				String serverpath = serverPathNameTxt.getText().toString();
				// Only an exactly empty string is rejected, so a value of spaces passes. The name
				// is checked before the address, so only the first empty field gets a dialog and
				// the focus.
				if ("".equals(schoolname))
				{
					new AlertDialog.Builder(AddSchoolInfoActivity.this).setTitle("输入错误").setMessage("学校名称不能为空！").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialoginterface, int i)
								{
								}
							}).show();
					schoolNameTxt.requestFocus();
				}
				else if ("".equals(serverpath))
				{
					new AlertDialog.Builder(AddSchoolInfoActivity.this).setTitle("输入错误").setMessage("服务器地址不能为空！").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialoginterface, int i)
								{
								}
							}).show();
					serverPathNameTxt.requestFocus();
				}
				else
				{
					ServerBean serverBean = new ServerBean();
					serverBean.setSchoolName(schoolname);
					serverBean.setServerPath(serverpath);
					int saveServerResult = sdb.addServer(serverBean);
					// A result of 1 shows the "already exists" dialog and 2 shows success; any
					// other value returns with no dialog.
					if (saveServerResult == 1)
					{
						new AlertDialog.Builder(AddSchoolInfoActivity.this).setTitle("输入错误").setMessage("该学校系统中已存在！").setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialoginterface, int i)
									{
									}
								}).show();
					}
					else if (saveServerResult == 2)
					{
						new AlertDialog.Builder(AddSchoolInfoActivity.this).setTitle("保存成功").setMessage("添加成功！").setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialoginterface, int i)
									{
									}
								}).show();
					}
				}
			}
		});
		findViewById(R.id.canaddserverbtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The form stays on the back stack because finish is not called.
				Intent intent = new Intent(AddSchoolInfoActivity.this, ServerPathConfig.class);
				AddSchoolInfoActivity.this.startActivity(intent);

			}
		});
	}

}
