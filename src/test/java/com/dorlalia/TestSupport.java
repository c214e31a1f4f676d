package com.dorlalia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.activity.SchoolRegister;
import com.dorlalia.beans.UserBean;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.script.serverconfig.SchoolRegisterScript;
import com.dorlalia.service.UserLoginService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the stubs, the school they serve, logging in, and reading the screens. */
public class TestSupport {
	public static final String SCHOOL_DM = "10001";
	public static final String SCHOOL_NAME = "示范大学";
	public static final String SCHOOL_URL = "http://localhost:8081/jw2011";

	/** The stand-ins run once per JVM, outside Robolectric's sandbox, on the ports the app asks. */
	public static void startStubs() {
		try {
			stub("SchoolServer").getMethod("start", int.class).invoke(null, 8081);
			stub("PlatformServer").getMethod("start", int.class).invoke(null, 8099);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Class<?> stub(String name) throws ClassNotFoundException {
		return ClassLoader.getSystemClassLoader().loadClass("server." + name);
	}

	/** Registers the school as the page on SchoolRegister does. */
	public static void registerSchool() {
		SchoolRegister register = Robolectric.setupActivity(SchoolRegister.class);
		new SchoolRegisterScript(register, new WebView(register), new Handler())
				.registerSchool(SCHOOL_DM, SCHOOL_NAME, SCHOOL_URL);
	}

	/**
	 * Logs in behind the licence check, which refuses every login: the school server's answer,
	 * through UserLoginService, becomes the logged-in user as LoginActivity would make it.
	 */
	public static UserBean login(String user, String password) {
		startStubs();
		registerSchool();
		Robolectric.setupActivity(LoginActivity.class);
		UserLoginInfoBean.userLoginBean = new UserLoginService().userLogin(user, password);
		return UserLoginInfoBean.userLoginBean;
	}

	/** Taps the tile or menu entry with this label, as a finger would. */
	public static void tap(AdapterView<?> menu, String label) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if (label.equals(((TextView) item.findViewById(R.id.ItemText)).getText().toString())) {
				menu.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/** Taps a tile of a menu and starts the screen it asks for, which must be of that class. */
	public static <T extends android.app.Activity> T open(android.app.Activity menu, int tiles, String label, Class<T> screen) {
		tap((AdapterView<?>) menu.findViewById(tiles), label);
		return next(menu, screen);
	}

	/** Starts, as the system would, the screen the last one asked for, which must be of that class. */
	public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
		idle();
		android.content.Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Taps 返回 and gives the class of the screen it starts. */
	public static String back(android.app.Activity screen, int menu) {
		tap((AdapterView<?>) screen.findViewById(menu), "返回");
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what the app posted to the main thread and gives the javascript: call it made last. */
	public static String lastCall(WebView webView) {
		idle();
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Checks a javascript: call: the page function it calls and what it hands over. */
	public static void assertCall(String call, String function, String... shown) {
		assertTrue(call, call.startsWith("javascript:" + function + "("));
		for (String s : shown) assertTrue(call + " lacks " + s, call.contains(s));
	}

	/** The arguments a javascript: call hands over, read as the page's script reads them. */
	public static org.json.JSONArray arguments(String call) throws org.json.JSONException {
		return new org.json.JSONArray("[" + call.substring(call.indexOf('(') + 1, call.length() - 1) + "]");
	}

	public static Object script(WebView webView) {
		return shadowOf(webView).getJavascriptInterface("kingo");
	}

	/** Checks the asset page exists and holds each piece of script (a function, a call). */
	public static void assertPage(String page, String... pieces) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(page)) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String piece : pieces) assertTrue(page + " lacks " + piece, html.contains(piece));
		} catch (java.io.IOException e) {
			throw new AssertionError(page + " is missing", e);
		}
	}

	/** Presses OK on the dialog shown last. */
	public static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	public static String dialogTitle() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
