package com.dorlalia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.SchoolRegister;
import com.dorlalia.script.serverconfig.SchoolRegisterScript;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the school the stubs serve, and reading the dialog shown last. */
public class TestSupport {
	public static final String SCHOOL_DM = "10001";
	public static final String SCHOOL_NAME = "示范大学";
	public static final String SCHOOL_URL = "http://localhost:8081/jw2011";

	/** Registers the school as the page on SchoolRegister does. */
	public static void registerSchool() {
		SchoolRegister register = Robolectric.setupActivity(SchoolRegister.class);
		new SchoolRegisterScript(register, new WebView(register), new Handler())
				.registerSchool(SCHOOL_DM, SCHOOL_NAME, SCHOOL_URL);
	}

	public static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	public static String dialogTitle() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
