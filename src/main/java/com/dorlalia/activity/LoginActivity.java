/*
 * Runs the campus login screen. On each resume it checks connectivity, checks for a client update,
 * loads the selected school from the local database and decrypts that school's server address,
 * then refills the saved credentials. The login button checks both fields and calls
 * UserLoginService. It then asks a remote service through checkUserRegister whether this client is
 * registered. Only the reply "1" saves or clears the stored user and opens the student or teacher
 * screen. The static serverBean and InternetTool.SERVERURL, both set in loadCurrentServer, are
 * shared state that later requests depend on.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.beans.ServerBean;
import com.dorlalia.beans.UserBean;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.db.DBHelp;
import com.dorlalia.service.ClientUpdateService;
import com.dorlalia.service.UserLoginService;
import com.dorlalia.util.Escape;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;
import com.dorlalia.util.safety.DES;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Each LoginActivity adds itself here in onCreate, and exitClient finishes every non-null
	 * entry; nothing in this class removes entries.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	private ImageView imageview;
	private LayoutInflater inflater;
	private View layout;
	private PopupWindow popWin;
	private EditText userNameExtr;
	private EditText passWorldExt;
	private TextView schoolNameText;
	private Button loginBtn;
	private Handler handler = new Handler();
	/**
	 * Local store used for both the saved user and the selected school; it is shared by the
	 * lifecycle callbacks, loadCurrentServer and the login handler.
	 */
	DBHelp dbhelp = new DBHelp(this);
	/**
	 * Set by loadCurrentServer on every resume and null when no school is registered;
	 * checkUserRegister and onCreate read its school code.
	 */
	public static ServerBean serverBean;
	/**
	 * The order matters: loadCurrentServer must run before the login button is usable, because it
	 * enables the button and sets the server URL.
	 */
	protected void onResume() {
		super.onResume();
		this.setTitle(" DORLALIA 高校掌上校园服务平台");
		NetWorkStatus();
		checkVersion();
		loadCurrentServer();
		UserBean ubean = dbhelp.getUser();
		if (ubean != null) {
			userNameExtr.setText(ubean.getUserName());
			passWorldExt.setText(ubean.getPassWorld());
		}
	}

	// 判断用户注册类型
	private String checkUserRegister() {
		// Reads the user stored by the login handler, so this method is only valid after a
		// successful userLogin.
		String userId = UserLoginInfoBean.userLoginBean.getUserName();
		String xxdm = serverBean.getSchoolDm();

		// Fallback device id: school code followed by user id, e.g. school "1001" and user
		// "2010123" give "10012010123".
		String imei = xxdm + userId;
		
		String mtype ="dorlalia";
		String numer="99999999999";
		String providersName="dorlalia";
		
		// If any telephony call throws, the defaults above stay for every value not yet assigned;
		// values assigned before the failure are kept.
		try{
			TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTm.getDeviceId();// 手机设备号
			mtype = android.os.Build.MODEL;// 手机型号
			
			numer = mTm.getLine1Number();// 手机号码
			String imsi = mTm.getSubscriberId();
			// The IMSI prefix picks the carrier name; an unmatched prefix keeps the default name.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {              
				providersName = "中国移动";    
			} else if (imsi.startsWith("46001")) {      
				providersName = "中国联通";    
			} else if (imsi.startsWith("46003")) {   
				providersName = "中国电信";    
			} 

		}catch(Exception e){
			Log.i("providersName", "获取手机信息失败");
		}
		
		// The carrier name may contain Chinese text, so it is escaped before it goes into the
		// request parameters.
		providersName=Escape.escape(providersName);
		String url = "http://p1.campus-service.example:8099/KingoMP/wap/mp_ClientinfoAction.do";
		if (numer == null || numer.trim().equals("")) {
			numer = "99999999999";
		} else if (imei == null || imei.trim().equals("")) {
			imei = xxdm + userId;
		} else if (providersName == null) {
			providersName = "dorlalia";
		}else if (mtype == null ||mtype.trim().equals("") ) {
		}
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("action", "clientinfo");
		paras.put("xxdm", xxdm);
		paras.put("yhzh", userId);
		paras.put("sjbs", imei);	
		paras.put("sjhm", numer);
		paras.put("yysh", providersName);
	
		// Stays empty when the request throws, and the login handler shows that case as a proxy
		// connection failure.
		String registerType = "";
		try {
			registerType = RequestServerTool.sendRequestToServer(url, paras);
		} catch (Exception e) {
			Log.i("RegisterUser", e.toString());
		}
		return registerType.trim();
	}

	
	//当本活动不可见时触发
	@Override
	protected void onStop() {
		super.onStop();
		// The saved user survives leaving the screen only while the remember box is ticked.
		CheckBox chk = (CheckBox) findViewById(R.id.isSaveCheck);
		if(!chk.isChecked()){
			dbhelp.deleteUser();
		}
	}

	// 加载默认选中的服务器
	private void loadCurrentServer() {
		serverBean = dbhelp.findCurrentSchool();
		
		if (serverBean != null) {
			String enURL = "";
			try {
				// The stored server path is encrypted, with the school code used as the DES key.
				enURL = DES.decryptDES(serverBean.getServerPath(), serverBean
						.getSchoolDm());
				
			} catch (Exception e) {
				// 弹出提示框
				new AlertDialog.Builder(this).setTitle("学校地址解密失败")
						.setMessage("对学校地址进行解密时，产生错误！").setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface, int i) {
										// 跳转到学校注册界面
										Intent intent = new Intent(
												LoginActivity.this,
												SchoolRegister.class);
										startActivity(intent);
									}

								}).show();
			}
			// If decryption failed, enURL is still "", so the server URL, the school label and the
			// button state stay unchanged while the error dialog offers school registration.
			if (!enURL.equals("")) {
				// Global base address that later server requests use, so it must be set before any
				// login attempt.
				InternetTool.SERVERURL = enURL;
				schoolNameText.setText(serverBean.getSchoolName());
				loginBtn.setEnabled(true);
			}
		} else {
			// 弹出提示框
			loginBtn.setEnabled(false);
			// With no school on record, login is disabled; "确定" opens registration and "取消" only
			// changes the label to a hint.
			new AlertDialog.Builder(this).setTitle("你没有注册任何学校")
					.setMessage("按确定进入注册学校界面！").setCancelable(false).setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									// 跳转到学校注册界面
									Intent intent = new Intent(
											LoginActivity.this,
											SchoolRegister.class);
									startActivity(intent);
								}

							}).setNeutralButton("取消",
									new  DialogInterface.OnClickListener()
			 						{
										@Override
										public void onClick(
												DialogInterface dialog, int which){
											
											schoolNameText.setText("请注册学校后再登录！");
											
										}								
			 						}
									).show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen so that exitClient can finish it.
		activityList.add(this);
		setContentView(R.layout.main);
		schoolNameText = (TextView) findViewById(R.id.schoolNameLab);

		// 用户名
		userNameExtr = (EditText) findViewById(R.id.userName);
		passWorldExt = (EditText) findViewById(R.id.userPassworld);
		// The saved password is URL-decoded and then DES-decrypted with the school code; any
		// failure is only logged and the password field is left as it was.
		UserBean ubean = dbhelp.getUser();
		if (ubean != null) {
			userNameExtr.setText(ubean.getUserName());
			try{
			passWorldExt.setText(DES.decryptDES(
					URLDecoder.decode(ubean.getPassWorld(),"UTF-8"), serverBean
							.getSchoolDm()));
			}catch(Exception e){
				Log.d("DES", e.toString());
			}
		}

		loginBtn = (Button) findViewById(R.id.loginBtn);

		((TextView) findViewById(R.id.textView1)).setText("帐    号");
		((TextView) findViewById(R.id.textView2)).setText("密    码");
		((TextView) findViewById(R.id.textView5)).setText("记    住");
		// 登录按钮单击事件
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String username = userNameExtr.getText().toString();
				String passWorld = passWorldExt.getText().toString();

				// Only an exactly empty string is rejected; whitespace-only input goes on to the
				// server.
				if ("".equals(username)) {
					// 弹出提示框
					new AlertDialog.Builder(LoginActivity.this).setTitle("输入错误")
							.setMessage("用户名不能为空！").setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialoginterface,
												int i) {

										}

									}).show();
					userNameExtr.requestFocus();
				} else if ("".equals(passWorld)) {
					// 弹出提示框
					new AlertDialog.Builder(LoginActivity.this).setTitle("输入错误")
							.setMessage("密码不能为空！").setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialoginterface,
												int i) {

										}

									}).show();
					passWorldExt.requestFocus();
				} else {					
					UserLoginService uls = new UserLoginService();
					UserBean user = null;
					try {
						
						// Any exception here is reported as a server connection error and ends the
						// click with no further step.
						user = uls.userLogin(username, passWorld);
					} catch (Exception e) {
						new AlertDialog.Builder(LoginActivity.this).setTitle(
								"服务器连接错误").setMessage("连接服务器时发生错误！")
								.setCancelable(false).setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialoginterface,
													int i) {

											}

										}).show();
						return;
					}

					// A null user means the server rejected the name or password.
					if (user != null) {
						// Must be set before checkUserRegister, which reads the user id from it.
						UserLoginInfoBean.userLoginBean = user;
						String uType = checkUserRegister();
						// "1" means registered, "" means no reply, and any other reply is treated
						// as an expired licence that closes the app.
						if (uType.equalsIgnoreCase("1")) {
							userNameExtr.setText("");
							passWorldExt.setText("");
							
							CheckBox chk = (CheckBox) findViewById(R.id.isSaveCheck);
							if(chk.isChecked()){
							dbhelp.insertUser(user.getLoginName(), username,
									passWorld);
							}else{
								dbhelp.deleteUser();
							}
							// A user type other than "STU" or "TEA" logs in but opens no screen.
							if (user.getUserType().equals("STU")) {
								Intent i = new Intent(LoginActivity.this,
										StuMainActivity.class);
								startActivity(i);
							} else if (user.getUserType().equals("TEA")) {
								Intent i = new Intent(LoginActivity.this,
										TeaMainActivity.class);
								startActivity(i);
							}
						} else if (uType.equals("")) {
							new AlertDialog.Builder(LoginActivity.this).setTitle(
									"连接失败").setMessage("连接代理服务器失败！")
									.setCancelable(false).setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialoginterface,
														int i) {

												}

											}).show();
						} else {
							new AlertDialog.Builder(LoginActivity.this).setTitle(
									"使用时间已到期").setMessage("你的软件使用时间已到期，不能继续使用！")
									.setCancelable(false).setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialoginterface,
														                int i) {
													// Finishes the tracked activities and then ends the
													// process.
													exitClient();
													System.exit(0);
												}

											}).show();
						}
					} else {
						// 弹出提示框
						new AlertDialog.Builder(LoginActivity.this).setTitle("非法登录")
								.setMessage("用户名或密码错误！").setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialoginterface,
													int i) {

											}

										}).show();
						userNameExtr.setFocusable(true);
					}

				}
			}
		});

	}

	// 检查客户端版本信息
	private void checkVersion() {
		// Any failure while loading or parsing the update data is shown as a long toast and does
		// not block login.
		try {
			
			ClientUpdateService.loadData(this);
			JSONObject jsons = ClientUpdateService.getJson();
			String version = jsons.getString("version");
			String fileName = jsons.getString("file");
			String message = jsons.optString("memo");

			// A notification is sent only when both version and file are something other than "0";
			// memo is optional and defaults to "".
			if (!"0".equals(version) && !"0".equals(fileName)) {
				sendChangeMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	public void exitClient() {
		// Finishes every tracked activity, then asks the ActivityManager to restart this package.
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				activityList.get(i).finish();
			}
		}
		ActivityManager amanager=(ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		amanager.restartPackage(this.getPackageName());
	}

	// 弹出菜单
	public static final int ITEM0 = Menu.FIRST;

	public static final int ITEM1 = Menu.CATEGORY_SECONDARY;

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, ITEM0, 0, "学校注册");
		menu.add(1, ITEM1, 1, "检查更新");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r;
		// Dispatches on the group id, not the item id: group 0 opens school registration and every
		// other group opens the version page.
		int index = item.getGroupId();
		if (index == 0) {
			Intent intent = new Intent(LoginActivity.this,
					SchoolRegister.class);
			startActivity(intent);
			r = super.onOptionsItemSelected(item);
		} else {
			Intent intent = new Intent(LoginActivity.this,
					VersionChangeActivity.class);
			startActivity(intent);
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}

	// 按手机上的返回退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press exits, because key repeats are ignored; returning false leaves
		// the event to the system's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitClient();
		}
		return false;

	}

	private void sendChangeMessage(String message) {
		Intent intent = new Intent(this, VersionChangeActivity.class);
		intent.putExtra("message", message);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager manager = (NotificationManager) getSystemService(ns);
		Notification notification = new Notification(R.drawable.kingo, "发现新的版本",
				System.currentTimeMillis());

		notification.setLatestEventInfo(getApplicationContext(), "发现新的版本",
				"查看版本更新详细内容", PendingIntent.getActivity(this, 0, intent, 0));
		// Auto-cancel removes the notification once it is tapped, which opens
		// VersionChangeActivity with the memo as "message".
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// A fixed id of 1 makes a newer update notice replace an older one.
		manager.notify(1, notification);

	}

	private boolean NetWorkStatus() {
		// The dialog appears only when an active network reports that it is unavailable; no active
		// network info, or an exception, leaves the status as true.
		boolean netStatus = true;
		try {

			// 获得网络连接服务
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (cwjManager.getActiveNetworkInfo() != null) {
				netStatus = cwjManager.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {
			netStatus = true;
			Log.i("wangluo", e.toString());
		}

		if (!netStatus) {
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
					"没有可用的网络").setMessage("是否对网络进行设置？");

			b.setPositiveButton("是", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					// Opens the system wireless settings screen through an explicit component
					// name.
					Intent mIntent = new Intent("/");
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivityForResult(mIntent, 0);

				}

			}).setNeutralButton("否", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}

			}).show();
		}

		return netStatus;

	}

}
