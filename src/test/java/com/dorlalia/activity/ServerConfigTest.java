/*
 * Drives the school-list screens under Robolectric: the launcher entry that opens the list, the
 * add form, the delete page and the update form. Each screen is checked through the dialog message
 * it shows, the rows read back through DBHelp, the JavaScript call its WebView received last, and
 * the class of the next activity it starts. Rows are seeded with TestSupport.registerSchool and
 * with the add helper, which fills the add form and clicks its button, so later screens in the
 * same test see them.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.dialogMessage;
import static com.dorlalia.TestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlalia.TestSupport;
import com.dorlalia.db.DBHelp;
import com.dorlalia.script.serverconfig.ServerConfigScript;
import com.dorlalia.util.InternetTool;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that list, add, change and delete the stored schools. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

	/**
	 * Reads the intent the activity queued for launch and takes it off the queue, so consecutive
	 * taps each see their own target. It throws if nothing was started, so every call must follow
	 * an action that starts a screen.
	 */
	private static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listShowsStoredSchoolsAndTilesOpenTheirScreens() throws Exception {
		// The page has to define loadServerPath, because showAllService is later expected to
		// answer with a javascript:loadServerPath( call.
		TestSupport.assertPage("serverpathconfit.html", "function loadServerPath(", "kingo.showAllService()");
		TestSupport.registerSchool();
		// The name mixes an apostrophe, double quotes and non-ASCII text, so its trip through
		// storage and into the JSON handed to the page is checked for escaping when it is read
		// back below.
		add(Robolectric.setupActivity(AddSchoolInfoActivity.class), "Xi'an \"示范\"分校", "http://localhost:8081/xian");
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dorlalia.activity");
		ResolveInfo entry = null;
		// Picks the ServerPathConfig entry out of the package's launcher activities. If none
		// matches, entry stays null and the label check throws instead of failing an assertion.
		for (ResolveInfo info : packages.queryIntentActivities(launch, 0)) {
			if (info.activityInfo.name.equals(ServerPathConfig.class.getName())) entry = info;
		}
		assertEquals("学校设置", entry.loadLabel(packages).toString());
		launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
		// Builds the screen from the resolved class name with the launcher intent, so it is
		// started the way the launcher starts it.
		ServerPathConfig config = (ServerPathConfig) Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		WebView page = config.findViewById(R.id.serverconfigwebview);
		((ServerConfigScript) TestSupport.script(page)).showAllService();
		String call = lastCall(page);
		assertTrue(call, call.startsWith("javascript:loadServerPath("));
		// The call's first argument is itself a JSON array string. The test expects it in
		// insertion order: the registered school first, then the one just added.
		JSONArray schools = new JSONArray(TestSupport.arguments(call).getString(0));
		assertEquals(TestSupport.SCHOOL_NAME, schools.getJSONObject(0).getString("schoolName"));
		assertEquals("Xi'an \"示范\"分校", schools.getJSONObject(1).getString("schoolName"));

		// Each tile label maps to one screen: add, change, delete, and back to login.
		GridView tiles = config.findViewById(R.id.serverconfiggridview);
		TestSupport.tap(tiles, "添加");
		assertEquals(AddSchoolInfoActivity.class.getName(), next(config));
		TestSupport.tap(tiles, "修改");
		assertEquals(UpdateServerActivity.class.getName(), next(config));
		TestSupport.tap(tiles, "删除");
		assertEquals(DeleteServerActivity.class.getName(), next(config));
		TestSupport.tap(tiles, "返回");
		assertEquals(LoginActivity.class.getName(), next(config));
	}

	private static void add(AddSchoolInfoActivity screen, String name, String path) {
		((EditText) screen.findViewById(R.id.addserverschoolnameTxt)).setText(name);
		((EditText) screen.findViewById(R.id.addserversserverpathTxt)).setText(path);
		screen.findViewById(R.id.addserverBtn).performClick();
	}

	@Test
	public void addStoresANewSchoolOnly() {
		AddSchoolInfoActivity screen = Robolectric.setupActivity(AddSchoolInfoActivity.class);
		// An empty name is reported before the path is looked at. Rejected input stores nothing,
		// as the single row counted after the duplicate attempt shows.
		add(screen, "", "http://localhost:8081/jw2011");
		assertEquals("学校名称不能为空！", dialogMessage());
		add(screen, "新学校", "");
		assertEquals("服务器地址不能为空！", dialogMessage());
		add(screen, "新学校", "http://localhost:8081/jw2011");
		assertEquals("添加成功！", dialogMessage());
		assertEquals("新学校", new DBHelp(screen).getAllServer().get(0).getSchoolName());
		// A duplicate is caught by school name alone: a new path under an existing name is still
		// refused, and the count stays at one.
		add(screen, "新学校", "http://localhost:8081/other");
		assertEquals("该学校系统中已存在！", dialogMessage());
		assertEquals(1, new DBHelp(screen).getAllServer().size());
		screen.findViewById(R.id.canaddserverbtn).performClick();
		assertEquals(ServerPathConfig.class.getName(), next(screen));
	}

	@Test
	public void deleteRemovesTheTickedSchools() {
		TestSupport.assertPage("deleteserver.html", "function loadServerPath(", "kingo.showAllService()", "kingo.addDeleteServerId(ids)");
		TestSupport.registerSchool();
		DeleteServerActivity screen = Robolectric.setupActivity(DeleteServerActivity.class);
		GridView tiles = screen.findViewById(R.id.deleteservergridview);
		// With nothing ticked, delete only warns and leaves the stored rows alone.
		TestSupport.tap(tiles, "删除");
		assertEquals("请选择要删除的学校信息！", dialogMessage());

		((ServerConfigScript) TestSupport.script(screen.findViewById(R.id.deleteServerWebview))).addDeleteServerId(TestSupport.SCHOOL_DM + ",");
		// The page reports ticked ids as a comma-terminated list, here one id and a trailing
		// comma. After that, delete empties the table and returns to the list.
		TestSupport.tap(tiles, "删除");
		assertTrue(new DBHelp(screen).getAllServer().isEmpty());
		assertEquals(ServerPathConfig.class.getName(), next(screen));
	}

	@Test
	public void updateChangesTheChosenSchoolForLogin() {
		TestSupport.registerSchool();
		UpdateServerActivity screen = Robolectric.setupActivity(UpdateServerActivity.class);
		Spinner schools = screen.findViewById(R.id.updateschoolname);
		// The spinner preselects the only stored school, and the form is filled from it, so the
		// path field starts with the registered URL.
		assertEquals(TestSupport.SCHOOL_NAME, schools.getSelectedItem().toString());
		EditText name = screen.findViewById(R.id.updateserverschoolnameTxt);
		EditText path = screen.findViewById(R.id.updateserverpathTxt);
		assertEquals(TestSupport.SCHOOL_URL, path.getText().toString());

		// Clearing the name is refused before anything is written.
		name.setText("");
		screen.findViewById(R.id.updateserverBtn).performClick();
		assertEquals("学校名称不能为空！", dialogMessage());
		name.setText("示范大学新校区");
		path.setText("http://localhost:8081/jw2012");
		screen.findViewById(R.id.updateserverBtn).performClick();
		assertEquals("修改成功！", dialogMessage());

		// A fresh login screen shows the renamed school, and the static InternetTool.SERVERURL now
		// holds the new path, so the update reaches the screens that log in.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("示范大学新校区", ((TextView) login.findViewById(R.id.schoolNameLab)).getText().toString());
		assertEquals("http://localhost:8081/jw2012", InternetTool.SERVERURL);
		screen.findViewById(R.id.canupdateserverbtn).performClick();
		assertEquals(ServerPathConfig.class.getName(), next(screen));
	}
}
