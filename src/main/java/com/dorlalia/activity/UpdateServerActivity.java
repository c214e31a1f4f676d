/*
 * Edits the name and server address of a school stored through DBHelp. The spinner lists every
 * server that getAllServer returns, and picking one fills the two fields. Saving writes the edited
 * name, and the address DES-encrypted with the school code, back through updateServer. Stored
 * addresses can be ciphertext or plain text, so the selection handler tries to decrypt and keeps
 * the stored text when that fails. Cancel opens ServerPathConfig and leaves this screen running.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorlalia.beans.ServerBean;
import com.dorlalia.db.DBHelp;
import com.dorlalia.util.safety.DES;

/**
 * 修改学校信息Activity
 * 
 * 
 */
public class UpdateServerActivity extends Activity
{
	/**
	 * Built with this Activity as its context while the object is constructed; it is used only
	 * from onCreate on.
	 */
	DBHelp sdb = new DBHelp(this);
	private Spinner schoolSpinner;
	private EditText schoolNameTxt;
	private EditText serverPathTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		this.setContentView(R.layout.updateschoolinfo);
		schoolSpinner = (Spinner) findViewById(R.id.updateschoolname);
		schoolNameTxt = (EditText) findViewById(R.id.updateserverschoolnameTxt);
		serverPathTxt = (EditText) findViewById(R.id.updateserverpathTxt);
		// The spinner shows each ServerBean through its toString.
		ArrayAdapter<ServerBean> adapter = new ArrayAdapter<ServerBean>(this, android.R.layout.simple_spinner_item, sdb.getAllServer());
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		schoolSpinner.setAdapter(adapter);
		schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads the bean back from the spinner rather than by position, so the fields
				// always match what the spinner shows.
				ServerBean bean = (ServerBean) schoolSpinner.getSelectedItem();
				schoolNameTxt.setText(bean.getSchoolName());
				// 注册的学校地址是密文，添加的学校地址是明文
				String path = bean.getServerPath();
				try
				{
					// If decryption throws, for example on a plain-text address that is not valid
					// Base64 ciphertext, path keeps the stored text. That way both forms show as a
					// readable address.
					path = DES.decryptDES(path, bean.getSchoolDm());
				}
				catch (Exception e)
				{
				}
				serverPathTxt.setText(path);
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		/* 点击保存按钮 */
		findViewById(R.id.updateserverBtn).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ServerBean bean = (ServerBean) schoolSpinner.getSelectedItem();
				String schoolname = schoolNameTxt.getText().toString();
				String serverpath = serverPathTxt.getText().toString();
				// The bean is null when no server is stored. The checks stop at the first failure
				// and focus that field.
				if (bean == null)
				{
					showMessage("没有选择", "请选择要修改的学校信息！");
				}
				else if ("".equals(schoolname))
				{
					showMessage("输入错误", "学校名称不能为空！");
					schoolNameTxt.requestFocus();
				}
				else if ("".equals(serverpath))
				{
					showMessage("输入错误", "服务器地址不能为空！");
					serverPathTxt.requestFocus();
				}
				else
				{
					try
					{
						// The bean is changed before encryption. If encryptDES throws, the bean in
						// memory keeps the new name but nothing is written to the database.
						bean.setSchoolName(schoolname);
						// Always saved encrypted, so the selection handler decrypts it the next
						// time it is picked.
						bean.setServerPath(DES.encryptDES(serverpath, bean.getSchoolDm()));
						sdb.updateServer(bean);
						showMessage("保存成功", "修改成功！");
					}
					catch (Exception e)
					{
						showMessage("保存失败", "修改学校信息时出现错误！");
					}
				}
			}
		});
		// Opens ServerPathConfig without finishing this screen.
		findViewById(R.id.canupdateserverbtn).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(UpdateServerActivity.this, ServerPathConfig.class);
				UpdateServerActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * These dialogs only close; they start no navigation, even after a save.
	 */
	private void showMessage(String title, String message)
	{
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialoginterface, int i)
					{
					}
				}).show();
	}
}
