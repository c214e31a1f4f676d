/*
 * Tests what LoginActivity does on its own screen. With no school registered, the login button is
 * off and a dialog is shown. After TestSupport.registerSchool, the school name shows and login is
 * enabled. An empty user name or password is refused with a dialog. A user stored through DBHelp
 * is filled in, and removed on stop when the remember box is cleared.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.dialogMessage;
import static com.dorlalia.TestSupport.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.TestSupport;
import com.dorlalia.db.DBHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void withoutSchoolLoginIsDisabledAndRegistrationOffered() {
		// No school is registered in this test, so the screen offers registration.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
		assertEquals("你没有注册任何学校", dialogTitle());
	}

	@Test
	public void registeredSchoolShowsAndEnablesLogin() {
		TestSupport.registerSchool();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(TestSupport.SCHOOL_NAME, ((TextView) login.findViewById(R.id.schoolNameLab)).getText().toString());
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
	}

	@Test
	public void emptyUserNameOrPasswordIsRefused() {
		TestSupport.registerSchool();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.userName)).setText("");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("用户名不能为空！", dialogMessage());
		((EditText) login.findViewById(R.id.userName)).setText("20230101");
		((EditText) login.findViewById(R.id.userPassworld)).setText("");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("密码不能为空！", dialogMessage());
	}

	@Test
	public void storedUserIsFilledInAndForgottenWhenNotRemembered() {
		TestSupport.registerSchool();
		DBHelp db = new DBHelp(org.robolectric.RuntimeEnvironment.getApplication());
		// The account "20230101" and the password "secret" stored here are what the fields must
		// show.
		db.insertUser("S001", "20230101", "secret");
		// Uses a controller instead of setupActivity so the screen can later be paused and
		// stopped.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		assertEquals("20230101", ((EditText) login.findViewById(R.id.userName)).getText().toString());
		assertEquals("secret", ((EditText) login.findViewById(R.id.userPassworld)).getText().toString());
		((CheckBox) login.findViewById(R.id.isSaveCheck)).setChecked(false);
		// Stopping with the box unchecked deletes the stored user, so getUser returns null.
		controller.pause().stop();
		assertNull(db.getUser());
	}
}
