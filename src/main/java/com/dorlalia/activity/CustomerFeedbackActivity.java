/*
 * Lets a logged-in user send free-text feedback to a fixed server endpoint. It also returns the
 * user to the student or teacher main screen. Both handlers read the user type from the static
 * UserLoginInfoBean.userLoginBean. The submit handler builds a parameter map from that bean, the
 * escaped text and the school code on LoginActivity.serverBean. It sends the map with
 * RequestServerTool and reports the reply string in a dialog.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.EditTextMaxLengthWatcher;
import com.dorlalia.util.Escape;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈Activity
 * 
 * 
 */

public class CustomerFeedbackActivity extends Activity
{
	private Button submitBtn;
	private Button backBtn;
	private EditText contentText;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.customerfeedback);
		contentText = (EditText) findViewById(R.id.feedbackTxt);
		// Attaches a watcher built with the limit 100 and this same field.
		contentText.addTextChangedListener(new EditTextMaxLengthWatcher(100, contentText));
		submitBtn = (Button) findViewById(R.id.feedSubmitBtn);
		backBtn = (Button) findViewById(R.id.feedBack);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The user type is matched case-insensitively. A type other than STU or TEA makes
				// the back button do nothing.
				if (UserLoginInfoBean.userLoginBean.getUserType().equalsIgnoreCase("STU"))
				{
					Intent i = new Intent(CustomerFeedbackActivity.this, StuMainActivity.class);
					CustomerFeedbackActivity.this.startActivity(i);
				}
				else if (UserLoginInfoBean.userLoginBean.getUserType().equalsIgnoreCase("TEA"))
				{
					Intent i = new Intent(CustomerFeedbackActivity.this, TeaMainActivity.class);
					CustomerFeedbackActivity.this.startActivity(i);
				}
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String contentStr = contentText.getText().toString();
				// Only a fully empty field is blocked; whitespace-only text is submitted.
				if ("".equals(contentStr))
				{
					new AlertDialog.Builder(CustomerFeedbackActivity.this).setTitle("提交内容为空").setMessage("提交反馈信息不能为空！").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialoginterface, int i)
								{
								}
							}).show();
					contentText.requestFocus();
				}
				else
				{
				
						try
						{
							Map<String, String> params = new HashMap<String, String>();
							params.put("hidOption", "ADD");
							params.put("customer_id", UserLoginInfoBean.userLoginBean.getUserName());
							// Any type other than TEA is sent as "S", so both STU and unknown
							// types count as students.
							params.put("customer_type", UserLoginInfoBean.userLoginBean.getUserType().equalsIgnoreCase("TEA") ? "T" : "S");
							// The text goes through Escape.escape before it is placed in the
							// request, so the server gets the escaped form rather than the raw
							// input.
							params.put("feedback_centent", Escape.escape(contentStr));
							params.put("xxdm", LoginActivity.serverBean.getSchoolDm());
							// The request is made directly inside the click handler, and its reply
							// is compared as a plain string.
							String feedbackState = RequestServerTool.sendRequestToServer("http://mp.example:8099/MP/wap/mp_customerfeedbackAction.do", params);
							// Only the exact replies "success" and "failure" show a dialog; any
							// other reply, including null, leaves the screen silent.
							if ("success".equals(feedbackState))
							{
								new AlertDialog.Builder(CustomerFeedbackActivity.this).setTitle("提交成功").setMessage("你的建议已成功提交！").setCancelable(false)
										.setPositiveButton("确定", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialoginterface, int i)
											{
											}
										}).show();
							}
							else if ("failure".equals(feedbackState))
							{
								new AlertDialog.Builder(CustomerFeedbackActivity.this).setTitle("提交失败").setMessage("提交服务器失败！").setCancelable(false)
										.setPositiveButton("确定", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialoginterface, int i)
											{
											}
										}).show();
							}
						}
						catch (Exception e)
						{
							new AlertDialog.Builder(CustomerFeedbackActivity.this).setTitle("提交失败").setMessage("服务器连接发生异常！").setCancelable(false)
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
	}
}
