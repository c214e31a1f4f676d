/*
 * Tests login and the update check against the local school server (port 8081) and platform server
 * (port 8099). Before each test, the servers are started and the school is registered at the 8081
 * address. The logIn helper fills the login form and presses the button. The tests check the user
 * bean, the dialog shown and whether a next screen was started. The update tests check the
 * notification, the options menu entry and what VersionChangeActivity shows in each case.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.dialogMessage;
import static com.dorlalia.TestSupport.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.TestSupport;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.serverconfig.SchoolRegisterScript;
import com.dorlalia.service.UserLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Logging in and checking for updates against the school server's and the platform's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest {
	/**
	 * The update notes the platform server must serve for the newer version, expected on both
	 * routes into VersionChangeActivity.
	 */
	private static final String MEMO = "新增考试安排提醒，修正课表显示问题";

	@Before
	public void school() {
		TestSupport.startStubs();
		TestSupport.registerSchool();
	}

	/**
	 * Clears the shared user first, so a failed login shows as null rather than as a user left
	 * over from an earlier login.
	 */
	private LoginActivity logIn(String user, String password) {
		UserLoginInfoBean.userLoginBean = null;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.userPassworld)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	@Test
	public void rightPasswordIsAcceptedThenTheLicenceCheckRefuses() {
		// A correct password fills the user from the school server's answer: type "STU" and code
		// "U20230101". The licence check after that fails, so a dialog appears and no next screen
		// is started. The teacher repeats this with type "TEA".
		LoginActivity login = logIn("20230101", "123456");
		assertEquals("STU", UserLoginInfoBean.userLoginBean.getUserType());
		assertEquals("U20230101", UserLoginInfoBean.userLoginBean.getLoginName());
		assertEquals("连接代理服务器失败！", dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = logIn("T001", "654321");
		assertEquals("TEA", UserLoginInfoBean.userLoginBean.getUserType());
		assertEquals("连接代理服务器失败！", dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsIllegalLogin() {
		// A wrong password leaves the user null and shows the 非法登录 title. UserLoginService alone
		// also returns null, while the right password still gives a student.
		logIn("20230101", "wrong");
		assertNull(UserLoginInfoBean.userLoginBean);
		assertEquals("非法登录", dialogTitle());
		UserLoginService service = new UserLoginService();
		assertNull(service.userLogin("20230101", "wrong"));
		assertEquals("STU", service.userLogin("20230101", "123456").getUserType());
	}

	@Test
	public void unreachableSchoolServerIsAConnectionError() {
		// Registers the same school code again at port 8089, where nothing listens, so the login
		// request fails with the connection-error dialog.
		SchoolRegister register = Robolectric.setupActivity(SchoolRegister.class);
		new SchoolRegisterScript(register, new WebView(register), new Handler())
				.registerSchool(TestSupport.SCHOOL_DM, TestSupport.SCHOOL_NAME, "http://localhost:8089/jw2011");
		logIn("20230101", "123456");
		assertEquals("连接服务器时发生错误！", dialogMessage());
	}

	@Test
	public void newerVersionIsNotifiedAndShown() {
		// Starting LoginActivity checks for updates. With the newer version on offer, it posts a
		// notification whose intent opens VersionChangeActivity, and that screen shows MEMO.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(VersionChangeActivity.class.getName(), opens.getComponent().getClassName());
		VersionChangeActivity fromNotification = Robolectric.buildActivity(VersionChangeActivity.class, opens).setup().get();
		assertEquals(MEMO, ((TextView) fromNotification.findViewById(R.id.versionchange)).getText().toString());

		// The ITEM1 menu entry opens VersionChangeActivity without a "message" extra, so the
		// screen queries for itself and must show the same MEMO.
		RoboMenu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		login.onOptionsItemSelected(menu.findItem(LoginActivity.ITEM1));
		Intent fromMenu = shadowOf(login).getNextStartedActivity();
		assertNull(fromMenu.getStringExtra("message"));
		VersionChangeActivity asked = Robolectric.buildActivity(VersionChangeActivity.class, fromMenu).setup().get();
		assertEquals(MEMO, ((TextView) asked.findViewById(R.id.versionchange)).getText().toString());
	}

	@Test
	public void noNewerVersionShowsNoError() {
		Context app = RuntimeEnvironment.getApplication();
		// Raises the installed versionName to "1.1" so that no newer version is found. The test
		// then expects no toast, no notification and the up-to-date notice.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertNull(ShadowToast.getLatestToast());
		NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		VersionChangeActivity asked = Robolectric.setupActivity(VersionChangeActivity.class);
		assertEquals("当前已是最新版本！", ((TextView) asked.findViewById(R.id.versionchange)).getText().toString());
	}
}
