/*
 * Shows the notes for a newer client version. A "message" extra from the intent is shown as given.
 * Without one, the screen loads update data through ClientUpdateService and shows its memo when
 * both "version" and "file" differ from "0". Otherwise it shows a notice that the app is up to
 * date, and any exception shows that the check failed.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorlalia.service.ClientUpdateService;

import org.json.JSONObject;

/**
 * 版本更新信息Activity
 * 
 * 
 */
public class VersionChangeActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		setContentView(R.layout.versionchange);
		// 从更新通知打开时带有更新说明，从菜单打开时向服务器查询
		String message = getIntent().getStringExtra("message");
		if (message == null)
		{
			try
			{
				ClientUpdateService.loadData(this);
				JSONObject jsons = ClientUpdateService.getJson();
				// getString throws on a missing key, and that is caught below. For example,
				// {"version":"0","file":"0"} shows the up-to-date notice.
				if (!"0".equals(jsons.getString("version")) && !"0".equals(jsons.getString("file")))
				{
					message = jsons.optString("memo");
				}
				else
				{
					message = "当前已是最新版本！";
				}
			}
			catch (Exception e)
			{
				message = "检查更新失败！";
			}
		}
		((TextView) findViewById(R.id.versionchange)).setText(message);
	}
}
