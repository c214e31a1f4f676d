/*
 * Tests the feedback form, the password change screen and the exit tile of the student and teacher
 * menus, using Robolectric and TestSupport. Each test first logs in through TestSupport.login,
 * which starts the local school and platform servers, registers the school and sets
 * UserLoginInfoBean.userLoginBean. The tests then tap widgets and check dialogs, started intents
 * and what the servers received. The password test sets the password back to "123456" at the end,
 * so later logins with it still work.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.dialogMessage;
import static com.dorlalia.TestSupport.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.dorlalia.TestSupport;
import com.dorlalia.service.UserLoginService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback, password change and exit, from the menus of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void feedbackReachesThePlatform() throws Exception {
		// Logs in as a teacher. The menu is set up directly, not reached through LoginActivity.
		TestSupport.login("T001", "654321");
		TeaMainActivity menu = Robolectric.setupActivity(TeaMainActivity.class);
		TestSupport.tap((GridView) menu.findViewById(R.id.teagridview), "问题/建议");
		// Starts the feedback screen from the intent that the tap asked for, as the system would.
		CustomerFeedbackActivity feedback = Robolectric.buildActivity(CustomerFeedbackActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		EditText text = feedback.findViewById(R.id.feedbackTxt);

		// An empty submission is refused before anything is sent.
		feedback.findViewById(R.id.feedSubmitBtn).performClick();
		assertEquals("提交反馈信息不能为空！", dialogMessage());

		// Typing 150 characters leaves 100, which shows the field's length cap.
		text.setText("x".repeat(150));
		assertEquals(100, text.getText().length());
		text.setText("课表页面希望显示教室 & 时间");
		feedback.findViewById(R.id.feedSubmitBtn).performClick();
		assertEquals("提交成功", dialogTitle());
		// Read by reflection because the platform server's class is loaded by the system class
		// loader. The last entry holds this submission. Index 0 is the user, index 1 is "T" for a
		// teacher and index 3 is the text; index 2 is not checked.
		List<String[]> received = (List<String[]>) TestSupport.stub("PlatformServer").getField("feedback").get(null);
		String[] last = received.get(received.size() - 1);
		assertEquals("T001", last[0]);
		assertEquals("T", last[1]);
		assertEquals("课表页面希望显示教室 & 时间", last[3]);

		// The back button returns to the teacher menu.
		feedback.findViewById(R.id.feedBack).performClick();
		assertEquals(TeaMainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each call sets up a fresh screen, fills the three fields and submits. The screen is returned
	 * so its started intents can be checked.
	 */
	private UpdatePasswordActivity change(String old, String newer, String again) {
		UpdatePasswordActivity screen = Robolectric.setupActivity(UpdatePasswordActivity.class);
		((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.newPassworld)).setText(newer);
		((EditText) screen.findViewById(R.id.newPassworld2)).setText(again);
		screen.findViewById(R.id.btntijiao).performClick();
		return screen;
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndTakesEffect() {
		TestSupport.login("20230102", "123456");
		StuMainActivity menu = Robolectric.setupActivity(StuMainActivity.class);
		TestSupport.tap((GridView) menu.findViewById(R.id.gridview), "修改密码");
		assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// The cases go in order: empty old password, mismatched repeat, then an old password the
		// server rejects. Each one shows its own dialog.
		change("", "abcdef", "abcdef");
		assertEquals("原密码不能为空！", dialogMessage());
		change("123456", "abcdef", "abcdeg");
		assertEquals("两次输入的新密码不一致！", dialogMessage());
		change("654321", "abcdef", "abcdef");
		assertEquals("原密码错误！", dialogMessage());

		// On success, OK leads back to the student menu, and a direct login through
		// UserLoginService now refuses the old password and accepts the new one.
		UpdatePasswordActivity screen = change("123456", "abcdef", "abcdef");
		assertEquals("修改成功", dialogTitle());
		TestSupport.pressOk();
		assertEquals(StuMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull(new UserLoginService().userLogin("20230102", "123456"));
		assertNotNull(new UserLoginService().userLogin("20230102", "abcdef"));

		// Puts the original password back. Then the cancel button of a fresh screen also returns
		// to the student menu.
		change("abcdef", "123456", "123456");
		assertEquals("修改成功", dialogTitle());
		screen = Robolectric.setupActivity(UpdatePasswordActivity.class);
		screen.findViewById(R.id.btnquxiao).performClick();
		assertEquals(StuMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitFinishesEveryScreen() {
		// The student's exit tile must finish an unrelated open screen as well as the menu. The
		// second half repeats this for a teacher with LoginActivity open.
		TestSupport.login("20230101", "123456");
		Activity feedback = Robolectric.setupActivity(CustomerFeedbackActivity.class);
		StuMainActivity student = Robolectric.setupActivity(StuMainActivity.class);
		TestSupport.tap((GridView) student.findViewById(R.id.gridview), "退出");
		assertTrue(feedback.isFinishing() && student.isFinishing());

		TestSupport.login("T001", "654321");
		TeaMainActivity teacher = Robolectric.setupActivity(TeaMainActivity.class);
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		TestSupport.tap((GridView) teacher.findViewById(R.id.teagridview), "退出");
		assertTrue(login.isFinishing() && teacher.isFinishing());
	}
}
