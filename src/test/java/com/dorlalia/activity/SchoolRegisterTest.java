/*
 * Tests finding and registering a school from LoginActivity's ITEM0 menu entry. The search helper
 * opens SchoolRegister from that entry, types a name and presses search. The found-school test
 * checks that the asset page holds the expected script. It passes the results into the page
 * through the "kingo" bridge and registers the school. Pressing OK must then lead to a
 * LoginActivity showing the school with login enabled.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.dialogMessage;
import static com.dorlalia.TestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.TestSupport;
import com.dorlalia.script.serverconfig.SchoolRegisterScript;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SchoolRegisterTest {

	/**
	 * Only the servers are started here; no school is registered beforehand.
	 */
	@Before
	public void stubs() {
		TestSupport.startStubs();
	}

	private SchoolRegister search(String name) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		RoboMenu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		login.onOptionsItemSelected(menu.findItem(LoginActivity.ITEM0));
		Intent next = shadowOf(login).getNextStartedActivity();
		SchoolRegister register = Robolectric.buildActivity(SchoolRegister.class, next).setup().get();
		((EditText) register.findViewById(R.id.schoolNameText)).setText(name);
		register.findViewById(R.id.schoolSearchbutton).performClick();
		return register;
	}

	@Test
	public void foundSchoolIsRegisteredAndShownAtLogin() throws Exception {
		// The page must define loadSchoolInfo and call the bridge's showSearchSchoolInfo and
		// registerSchool.
		TestSupport.assertPage("schoolInfo.html", "function loadSchoolInfo(", "kingo.showSearchSchoolInfo()", "kingo.registerSchool(");
		SchoolRegister register = search("示范");
		WebView page = register.findViewById(R.id.schoolInfoWebView);
		assertEquals("file:///android_asset/schoolInfo.html", shadowOf(page).getLastLoadedUrl());
		SchoolRegisterScript script = (SchoolRegisterScript) TestSupport.script(page);
		// Calls the bridge as the page would. lastCall runs the posted work and returns the
		// javascript: call it produced.
		script.showSearchSchoolInfo();
		String call = lastCall(page);
		assertTrue(call, call.startsWith("javascript:loadSchoolInfo("));
		// The first argument is JSON text of an array of schools. The first school's xxdm, xxmc
		// and url are used to register it.
		JSONObject school = new org.json.JSONArray(TestSupport.arguments(call).getString(0)).getJSONObject(0);
		assertEquals(TestSupport.SCHOOL_NAME, school.getString("xxmc"));

		script.registerSchool(school.getString("xxdm"), school.getString("xxmc"), school.getString("url"));
		TestSupport.pressOk();
		Intent back = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertEquals(TestSupport.SCHOOL_NAME, ((TextView) login.findViewById(R.id.schoolNameLab)).getText().toString());
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
	}

	@Test
	public void emptyOrUnknownSchoolNameGetsItsDialog() {
		// A name of only spaces counts as empty. An unknown name gets the dialog saying the school
		// cannot use the system yet.
		search("  ");
		assertEquals("学校名称不能为空！", dialogMessage());
		search("没有这所学校");
		assertEquals("你要查找的学校目前还不能使用该系统！", dialogMessage());
	}
}
