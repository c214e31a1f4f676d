/*
 * Logs in as a teacher and exercises each tile of the teacher menu: timetable, course changes and
 * their cancellation, exam-room records, teaching evaluation, evaluation results and workload.
 * Multi-screen flows are followed by calling a screen's script object the way its page would and
 * picking up the activity it started with TestSupport.next. What one step writes is read back by a
 * later one, sometimes as another user, as when a student sees the teacher's course change.
 * Teachers T002 and T003 cover a different course list and the incomplete-criteria warnings.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.assertCall;
import static com.dorlalia.TestSupport.back;
import static com.dorlalia.TestSupport.dialogMessage;
import static com.dorlalia.TestSupport.lastCall;
import static com.dorlalia.TestSupport.next;
import static com.dorlalia.TestSupport.open;
import static com.dorlalia.TestSupport.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlalia.RealTabHost;
import com.dorlalia.TestSupport;
import com.dorlalia.activity.kaoshi.KaoChangInfoActivity;
import com.dorlalia.activity.kaoshi.KaoChangInfoSearchActivity;
import com.dorlalia.activity.kaoshi.KaochangInfoLuruActivity;
import com.dorlalia.activity.kaoshi.KaoshengMingceActivity;
import com.dorlalia.activity.kebiao.MonActivity;
import com.dorlalia.activity.kebiao.WeekKeBiaoActivity;
import com.dorlalia.activity.kebiao.WorkLoadInfoActivity;
import com.dorlalia.activity.kebiao.WorkloadSearchActivity;
import com.dorlalia.activity.tiaoke.StuTiaokeInfoActivity;
import com.dorlalia.activity.tiaoke.TiaoKeActivity;
import com.dorlalia.activity.tiaoke.TiaoKeInfoActivity;
import com.dorlalia.activity.tiaoke.TiaoKeInfoQueryActivity;
import com.dorlalia.activity.wspj.NetworkPJCZActivity;
import com.dorlalia.activity.wspj.NetworkPJKCActivity;
import com.dorlalia.activity.wspj.NetworkPJKCDFCK;
import com.dorlalia.activity.wspj.NetworkPJTJ;
import com.dorlalia.activity.wspj.NetworkPJTJCXActivity;
import com.dorlalia.activity.wspj.NetworkPJjieGuoActivity;
import com.dorlalia.script.gongzuoliang.WorkloadScript;
import com.dorlalia.script.kaoshianpai.KaoshiAnpaiScript;
import com.dorlalia.script.score.WspjScript;
import com.dorlalia.script.tiaoke.TiaoKeScript;
import com.dorlalia.util.DorlaLiaScript;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Every tile of the teacher menu, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMenuTest {
	/**
	 * Class name every back tile in this file is expected to start.
	 */
	private static final String MENU = TeaMainActivity.class.getName();

	/**
	 * Login must come first, so the menu is built for this teacher.
	 */
	private TeaMainActivity menu(String teacher) {
		TestSupport.login(teacher, "654321");
		return Robolectric.setupActivity(TeaMainActivity.class);
	}

	/** Types into the dialog a ticked box opens and presses OK. */
	private static void edit(CheckBox box, String value) {
		// Ticking the box opens an alert dialog whose view is an EditText. Setting its text and
		// pressing OK copies the value into the form field the box belongs to.
		box.setChecked(true);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(value);
		TestSupport.pressOk();
	}

	@Test
	@Config(shadows = RealTabHost.class)
	public void timetableOfTheTeachersClasses() {
		TestSupport.assertPage("teaWeekkebiao.html", "function loadKebiao(", "kingo.show()");
		WeekKeBiaoActivity week = open(menu("T001"), R.id.teagridview, "我的课表", WeekKeBiaoActivity.class);
		// Monday's screen, built on its own, loads the teacher version of the timetable page.
		WebView page = Robolectric.setupActivity(MonActivity.class).findViewById(R.id.mon);
		assertEquals("file:///android_asset/teaWeekkebiao.html", shadowOf(page).getLastLoadedUrl());
		((DorlaLiaScript) script(page)).show();
		// For a teacher, each lesson shows the class taught rather than a room.
		assertCall(lastCall(page), "loadKebiao", "数据结构", "计算机2301班");
		assertEquals(MENU, back(week, R.id.weekgridview));
	}

	@Test
	public void courseChangeIsAppliedFor() throws Exception {
		TestSupport.assertPage("shenqingtiaoke.html", "function addRow(", "kingo.loadKechengInfo()", "kingo.sendTiaoKeRequest(");
		TiaoKeActivity list = open(menu("T001"), R.id.teagridview, "申请调课", TiaoKeActivity.class);
		WebView page = list.findViewById(R.id.tiaokeWeb);
		((TiaoKeScript) script(page)).loadKechengInfo();
		String call = lastCall(page);
		assertCall(call, "addRow");
		// addRow receives a bare JSON object, not a quoted string, so its text is taken from after
		// addRow( up to the final parenthesis. The first kc row is sent back as the course to
		// change.
		JSONObject row = new JSONObject(call.substring("javascript:addRow(".length(), call.length() - 1)).getJSONArray("kc").getJSONObject(0);
		((TiaoKeScript) script(page)).sendTiaoKeRequest(row.toString());
		TiaoKeInfoActivity form = next(list, TiaoKeInfoActivity.class);
		assertEquals("数据结构", ((TextView) form.findViewById(R.id.kechengName)).getText().toString());

		// The reason is required first. A reason with nothing adjusted is refused next, so at
		// least one ticked item is needed.
		form.findViewById(R.id.tijiaoTiaokeBtn).performClick();
		assertEquals("调课原因不能为空！", dialogMessage());
		((EditText) form.findViewById(R.id.tiaokeYuanyin)).setText("带学生参加\"挑战杯\"竞赛");
		form.findViewById(R.id.tijiaoTiaokeBtn).performClick();
		assertEquals("你没有调整任何项目！", dialogMessage());

		TextView periods = form.findViewById(R.id.tiaokeinfojieci);
		CheckBox periodsBox = form.findViewById(R.id.tiaokeinfojieciCheck);
		edit(periodsBox, "第7-8节");
		assertEquals("第7-8节", periods.getText().toString());
		// Unticking restores the original value, 第1-2节, so the periods change is dropped and only
		// the week change below is sent.
		periodsBox.setChecked(false);
		assertEquals("第1-2节", periods.getText().toString());
		edit((CheckBox) form.findViewById(R.id.tiaokeinfozhouciCheck), "10");
		form.findViewById(R.id.tijiaoTiaokeBtn).performClick();
		assertEquals("服务器已成功收到你的调课信息！", dialogMessage());
		((RadioButton) form.findViewById(R.id.tingkeradio)).setChecked(true);
		form.findViewById(R.id.tijiaoTiaokeBtn).performClick();
		assertEquals("服务器已成功收到你的调课信息！", dialogMessage());
		form.findViewById(R.id.tiaokeBackBtn).performClick();
		assertEquals(TiaoKeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MENU, back(list, R.id.tiaokegridview));

		// Logging in as a student of that class shows the stored change: the reason with its
		// escaped quotes, the new week 10 in tk_zc, and the stop-class entry.
		TestSupport.login("20230101", "123456");
		WebView students = Robolectric.setupActivity(StuTiaokeInfoActivity.class).findViewById(R.id.stutiaokewebview);
		((TiaoKeScript) script(students)).loadStuTiaokeInfo();
		String shown = new JSONArray(TestSupport.arguments(lastCall(students)).getString(0)).toString();
		assertTrue(shown, shown.contains("带学生参加\\\"挑战杯\\\"竞赛") && shown.contains("\"tk_zc\":\"10\"") && shown.contains("停课"));

		// Another teacher gets only their own course in the list.
		list = open(menu("T002"), R.id.teagridview, "申请调课", TiaoKeActivity.class);
		page = list.findViewById(R.id.tiaokeWeb);
		((TiaoKeScript) script(page)).loadKechengInfo();
		assertCall(lastCall(page), "addRow", "大学英语");
	}

	@Test
	public void submittedChangesAreListedAndCancelled() throws Exception {
		TestSupport.assertPage("tiaokeinfonquery.html", "function loadTiaoKeInfoPage(", "kingo.loadTiaoKeInfo()", "kingo.sendCancelTiaoKeRequest(");
		TiaoKeInfoQueryActivity query = open(menu("T001"), R.id.teagridview, "调课信息", TiaoKeInfoQueryActivity.class);
		WebView page = query.findViewById(R.id.tiaokeinfoWeb);
		TiaoKeScript script = (TiaoKeScript) script(page);
		script.loadTiaoKeInfo();
		String call = lastCall(page);
		assertCall(call, "loadTiaoKeInfoPage");
		JSONArray args = TestSupport.arguments(call);
		// The page is given a URL and a request body to post; the test repeats that POST itself to
		// learn what the server holds.
		assertEquals(TestSupport.SCHOOL_URL + "/wap/AdjustScheduleView.aspx", args.getString(0));
		// The first argument is the URL and the second the body, written as UTF-8. The reply's tk
		// array lists this teacher's changes.
		HttpURLConnection post = (HttpURLConnection) new URL(args.getString(0)).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(args.getString(1).getBytes("UTF-8"));
		JSONArray changes = new JSONObject(new String(post.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("tk");
		JSONObject pending = null, approved = null;
		// Picks one pending and one approved change by course name; if either is missing, it stays
		// null and cancel throws.
		for (int i = 0; i < changes.length(); i++) {
			JSONObject c = changes.getJSONObject(i);
			if (c.getString("kcmc").equals("数据库原理")) pending = c;
			if (c.getString("kcmc").equals("程序设计实践")) approved = c;
		}
		script.sendCancelTiaoKeRequest(cancel(pending));
		assertEquals("服务器已成功收到你的取消调课信息！", dialogMessage());
		// Cancelling the same change twice fails the second time, since the first already removed
		// it.
		script.sendCancelTiaoKeRequest(cancel(pending));
		assertEquals("取消调课信息失败！", dialogMessage());
		// An approved change is refused with its own message rather than the generic failure.
		script.sendCancelTiaoKeRequest(cancel(approved));
		assertEquals("你的调课信息已审批不能取消！", dialogMessage());
		assertEquals(MENU, back(query, R.id.tiaokeinfoquerygridview));
	}

	/**
	 * Builds a cancel request from five fields of a listed change plus type cancel. getString
	 * throws if any field is missing, so the change must come from the server's list.
	 */
	private static String cancel(JSONObject change) throws Exception {
		JSONObject c = new JSONObject().put("type", "cancel");
		for (String key : new String[] {"xnxq", "skbj", "y_zc", "y_jc", "y_jcz"}) c.put(key, change.getString(key));
		return c.toString();
	}

	@Test
	public void examRoomRecordIsEnteredAndKept() {
		TestSupport.assertPage("kaochanginfo.html", "function loadKaochangInfo(", "kingo.showJianKaoAnpaiInfo()", "kingo.lurukcxx(");
		TestSupport.assertPage("kaochanginfoluru.html", "function kaochangxinxiluru(", "function kaochangxinxiluru2(", "function setTimeValue(",
				"kingo.loadKcxx()", "kingo.loadKsxx(", "kingo.showTimeDialog(", "kingo.submitKaochangInfo(", "kingo.backToKaochangInfo()");
		TestSupport.assertPage("kaoshengmingce.html", "function loadKsmc(", "kingo.loadKsxxInfo()", "kingo.submitSelectStu(", "kingo.jumpKaochangInfo()");
		KaoChangInfoSearchActivity search = open(menu("T001"), R.id.teagridview, "提交考场记录", KaoChangInfoSearchActivity.class);
		// Idle lets the round spinner fill before item 1 is selected.
		TestSupport.idle();
		((Spinner) search.findViewById(R.id.kslcspinner)).setSelection(1);
		search.findViewById(R.id.searchKsap).performClick();
		KaoChangInfoActivity list = next(search, KaoChangInfoActivity.class);
		KaoshiAnpaiScript listScript = (KaoshiAnpaiScript) script(list.findViewById(R.id.kcinfoWebview));
		listScript.showJianKaoAnpaiInfo();
		assertCall(lastCall(list.findViewById(R.id.kcinfoWebview)), "loadKaochangInfo", "数据结构", "数据库原理");
		// Opens the entry form for one exam room, identified by the four codes from the listed
		// row.
		listScript.lurukcxx("02", "P02", "T001", "C201");

		KaochangInfoLuruActivity form = next(list, KaochangInfoLuruActivity.class);
		KaoshiAnpaiScript formScript = (KaoshiAnpaiScript) script(form.findViewById(R.id.kcinfolrWebview));
		// Asking for the zzjjxs field opens the student list picker for that field.
		formScript.loadKsxx("", "", "zzjjxs");
		KaoshengMingceActivity students = next(form, KaoshengMingceActivity.class);
		WebView names = students.findViewById(R.id.ksmingceWebview);
		((KaoshiAnpaiScript) script(names)).loadKsxxInfo();
		assertCall(lastCall(names), "loadKsmc", "20230101", "20230102");
		((KaoshiAnpaiScript) script(names)).submitSelectStu("20230101,20230102");
		TestSupport.idle();
		assertEquals("最早交卷学生只能选择一位！", dialogMessage());
		((KaoshiAnpaiScript) script(names)).submitSelectStu("20230101");

		// Choosing one student reopens the form, which then carries the chosen number for zzjjxs.
		form = next(students, KaochangInfoLuruActivity.class);
		WebView page = form.findViewById(R.id.kcinfolrWebview);
		formScript = (KaoshiAnpaiScript) script(page);
		formScript.loadKcxx();
		// The form call carries the exam's time range and the field and student just chosen.
		assertCall(lastCall(page), "kaochangxinxiluru2", "09:00-11:00", "\"zzjjxs\",\"20230101\"");
		formScript.showTimeDialog("SJNO1", "", "09:00-11:00");
		TestSupport.idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 12:00 lies outside 09:00-11:00, so confirming shows the time-error dialog instead of
		// filling the field.
		picker.updateTime(12, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("时间选择错误", TestSupport.dialogTitle());
		formScript.showTimeDialog("SJNO1", "", "09:00-11:00");
		TestSupport.idle();
		picker.updateTime(9, 40);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:setTimeValue('SJNO1','09\\u003a40')", lastCall(page));
		// Saving the record with a last hand-in time of 10:50 lets the reopened form below show it
		// as sjall.
		formScript.submitKaochangInfo("2", "2", "09:40", "20230101", "10:50", "是", "是", "良好", "", "", "", "", "");
		assertEquals("考场信息录入成功！", dialogMessage());

		listScript.lurukcxx("02", "P02", "T001", "C201");
		form = next(list, KaochangInfoLuruActivity.class);
		page = form.findViewById(R.id.kcinfolrWebview);
		((KaoshiAnpaiScript) script(page)).loadKcxx();
		assertCall(lastCall(page), "kaochangxinxiluru", "\\\"sjall\\\":\\\"10:50\\\"");
		((KaoshiAnpaiScript) script(page)).backToKaochangInfo();
		list = next(form, KaoChangInfoActivity.class);
		assertEquals(KaoChangInfoSearchActivity.class.getName(), back(list, R.id.kcgridview));
		assertEquals(MENU, back(search, R.id.cancelKsapSearch));

		// A teacher with no search options gets the incomplete-criteria dialog.
		search = open(menu("T003"), R.id.teagridview, "提交考场记录", KaoChangInfoSearchActivity.class);
		search.findViewById(R.id.searchKsap).performClick();
		assertEquals("查询条件不完整", TestSupport.dialogTitle());
	}

	@Test
	public void teachingEvaluationIsSubmittedAndShown() {
		TestSupport.assertPage("networkpjkc.html", "function loadwspjkc(", "kingo.loadJiaoxuePingjiaKC()", "kingo.loadJiaoxuePingjiaBiao(", "kingo.loadPingjiaKechengDeFeng(");
		TestSupport.assertPage("networkpjtj.html", "function loadBody(", "kingo.showJiaoxuePingjiaDengji()", "kingo.submitPJB(", "kingo.showMessageBox()", "kingo.back()");
		TestSupport.assertPage("chakanYPJXPJ.html", "function loadMyJXPJ(", "kingo.showPingjiaKechengDeFeng()");
		NetworkPJTJCXActivity search = open(menu("T001"), R.id.teagridview, "提交教学评价", NetworkPJTJCXActivity.class);
		search.findViewById(R.id.submitwspjtjcx).performClick();
		NetworkPJKCActivity list = next(search, NetworkPJKCActivity.class);
		WebView page = list.findViewById(R.id.wspjkcWebview);
		((WspjScript) script(page)).loadJiaoxuePingjiaKC();
		// The course starts with ypj 0 and must show 1 after the form below is submitted.
		assertCall(lastCall(page), "loadwspjkc", "大学英语", "赵晓梅", "\\\"ypj\\\":\\\"0\\\"");
		((WspjScript) script(page)).loadJiaoxuePingjiaBiao("T002", "赵晓梅", "C102", "大学英语", "理论", "公共必修", "0", "02", "01");

		NetworkPJTJ form = next(list, NetworkPJTJ.class);
		WebView formPage = form.findViewById(R.id.wspjtjWebview);
		WspjScript formScript = (WspjScript) script(formPage);
		formScript.showJiaoxuePingjiaDengji();
		assertCall(lastCall(formPage), "loadBody", "教学态度", "\"大学英语\",\"赵晓梅\"");
		// showMessageBox gives the warning the page uses when items are left unrated.
		formScript.showMessageBox();
		assertEquals("必须对所有的项目进行评价！", dialogMessage());
		// The total is the sum of the item scores: 30+25.50+17=72.5 covers only three items, so
		// the server refuses it. Adding 14 for the fourth gives 86.5, which is accepted.
		formScript.submitPJB("72.5", "教学态度,教学内容,教学方法", "Z1,Z2,Z3", "30,25.50,17", "A,B,B");
		assertEquals("教学评价表提交失败！", dialogMessage());
		formScript.submitPJB("86.5", "教学态度,教学内容,教学方法,教学效果", "Z1,Z2,Z3,Z4", "30,25.50,17,14", "A,B,B,C");
		assertEquals("教学评价表提交成功！", dialogMessage());
		// Pressing OK on the success dialog returns to the course list, which is picked up as the
		// next activity.
		TestSupport.pressOk();

		list = next(form, NetworkPJKCActivity.class);
		page = list.findViewById(R.id.wspjkcWebview);
		((WspjScript) script(page)).loadJiaoxuePingjiaKC();
		assertCall(lastCall(page), "loadwspjkc", "\\\"ypj\\\":\\\"1\\\"");
		((WspjScript) script(page)).loadPingjiaKechengDeFeng("T002", "C102", "公共必修", "02", "01");
		NetworkPJKCDFCK result = next(list, NetworkPJKCDFCK.class);
		WebView resultPage = result.findViewById(R.id.kpkcdfWebview);
		((WspjScript) script(resultPage)).showPingjiaKechengDeFeng();
		// The result page shows the rating levels and the per-item score the submission set,
		// including cj 14.
		assertCall(lastCall(resultPage), "loadMyJXPJ", "优秀", "良好", "中等", "\\\"cj\\\":\\\"14\\\"");
		assertEquals(NetworkPJKCActivity.class.getName(), back(result, R.id.kpkcdfgridview));
		assertEquals(NetworkPJTJCXActivity.class.getName(), back(list, R.id.wspjkcgridview));
		assertEquals(MENU, back(search, R.id.cancelwspjtjSearch));
	}

	@Test
	public void evaluationResultsOfTheTeachersCourses() {
		TestSupport.assertPage("jiaoxuepingjiajieguo.html", "function loadJiaoxuepingjia(", "kingo.loadPingjiaoJieGuo()");
		NetworkPJCZActivity search = open(menu("T001"), R.id.teagridview, "查看教学评价", NetworkPJCZActivity.class);
		// The search defaults to the student evaluation type.
		assertEquals("学生评教", ((Spinner) search.findViewById(R.id.wspjztspinner)).getSelectedItem().toString());
		search.findViewById(R.id.searchwspjcx).performClick();
		NetworkPJjieGuoActivity result = next(search, NetworkPJjieGuoActivity.class);
		WebView page = result.findViewById(R.id.wspjjgWebview);
		((WspjScript) script(page)).loadPingjiaoJieGuo();
		// One row per course and class, with two evaluators and a mean score of 93.25.
		assertCall(lastCall(page), "loadJiaoxuepingjia", "{\\\"kcmc\\\":\\\"数据结构\\\",\\\"skbj\\\":\\\"计算机2301班\\\",\\\"pjrs\\\":\\\"2\\\",\\\"pjf\\\":\\\"93.25\\\"}");
		assertEquals(NetworkPJCZActivity.class.getName(), back(result, R.id.wspjjggridview));
		assertEquals(MENU, back(search, R.id.cancelwspjSearch));

		// A teacher with no courses to evaluate gets the incomplete-criteria dialog.
		search = open(menu("T003"), R.id.teagridview, "查看教学评价", NetworkPJCZActivity.class);
		search.findViewById(R.id.searchwspjcx).performClick();
		assertEquals("查询条件不完整", TestSupport.dialogTitle());
	}

	@Test
	public void workloadOfTheChosenTermAndPart() {
		TestSupport.assertPage("workloadinfo.html", "function initWorkloadInfo(", "kingo.showWorkload()");
		WorkloadSearchActivity search = open(menu("T001"), R.id.teagridview, "教学工作量", WorkloadSearchActivity.class);
		// The default term and part are enough to search without changing the spinners.
		search.findViewById(R.id.searchJxap).performClick();
		WorkLoadInfoActivity info = next(search, WorkLoadInfoActivity.class);
		WebView page = info.findViewById(R.id.ksapinfoWebview);
		((WorkloadScript) script(page)).showWorkload();
		// Both courses appear, with a total workload figure, zgzl, of 80.
		assertCall(lastCall(page), "initWorkloadInfo", "数据结构", "数据库原理", "\"zgzl\":\"80\"");
		assertEquals(WorkloadSearchActivity.class.getName(), back(info, R.id.ksapgridview));
		assertEquals(MENU, back(search, R.id.cancelJxapSearch));
	}
}
