/*
 * Logs in as a student, opens each tile of the student menu and checks what its screen shows. Each
 * test picks a tile by label, calls the screen's script object the way its page would, and asserts
 * on the last javascript: call the WebView received. Student 20230101 has courses, terms and
 * applications to show, while 20230201 runs into the incomplete-criteria warning on the exam
 * search. Most tests end by pressing the screen's back tile and checking that the menu is the next
 * activity started.
 */
package com.dorlalia.activity;

import static com.dorlalia.TestSupport.assertCall;
import static com.dorlalia.TestSupport.back;
import static com.dorlalia.TestSupport.lastCall;
import static com.dorlalia.TestSupport.open;
import static com.dorlalia.TestSupport.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlalia.RealTabHost;
import com.dorlalia.TestSupport;
import com.dorlalia.activity.jiaocai.JiaoCaiduizhangActivity;
import com.dorlalia.activity.kaoshi.KaoshiAnPaiInfo;
import com.dorlalia.activity.kaoshi.KaoshiAnPaiSearch;
import com.dorlalia.activity.kebiao.MonActivity;
import com.dorlalia.activity.kebiao.WeekKeBiaoActivity;
import com.dorlalia.activity.score.DengjiKaoshiActivity;
import com.dorlalia.activity.score.StuChongxiuKechenActivity;
import com.dorlalia.activity.score.StuXueyeJinzhanActivity;
import com.dorlalia.activity.score.StudentScoreActivity;
import com.dorlalia.activity.score.StudentXueFenActivity;
import com.dorlalia.activity.tiaoke.StuTiaokeInfoActivity;
import com.dorlalia.activity.yidong.StuYidongActivity;
import com.dorlalia.script.jiaocai.JiaoCaiduizhangScript;
import com.dorlalia.script.kaoshianpai.KaoshiAnpaiScript;
import com.dorlalia.script.score.DengjiKaoshiScript;
import com.dorlalia.script.score.StuXuefenScript;
import com.dorlalia.script.score.XueyejinzhanScript;
import com.dorlalia.script.stuyidong.StuyidongScript;
import com.dorlalia.script.tiaoke.TiaoKeScript;
import com.dorlalia.util.DorlaLiaScript;
import com.dorlalia.util.InternetTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every tile of the student menu, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudentMenuTest {
	/**
	 * Class name every back tile in this file is expected to start.
	 */
	private static final String MENU = StuMainActivity.class.getName();

	/**
	 * Login must come first, so the menu is built for this student.
	 */
	private StuMainActivity menu(String student) {
		TestSupport.login(student, "123456");
		return Robolectric.setupActivity(StuMainActivity.class);
	}

	@Test
	public void noticesOpenFromTheServer() throws Exception {
		// Besides the script hooks, the page must mention the notice list path, which the test
		// then fetches itself.
		TestSupport.assertPage("jiaowudongtai.html", "function loadPage(", "kingo.loadJwDongtai()", "/wap/NoticeList.aspx");
		JiaoWuDongTai screen = open(menu("20230101"), R.id.gridview, "通知公告", JiaoWuDongTai.class);
		WebView page = screen.findViewById(R.id.jiaowudongtai);
		((DorlaLiaScript) script(page)).loadJwDongtai();
		assertEquals("javascript:loadPage('" + TestSupport.SCHOOL_URL + "')", lastCall(page));
		// Decodes the notice list as UTF-8 and cuts out the first NoticeView.aspx link, from that
		// name up to but not including the next double quote, which closes the attribute.
		String list = new String(new InternetTool().getData(TestSupport.SCHOOL_URL + "/wap/NoticeList.aspx"), "UTF-8");
		String link = list.substring(list.indexOf("NoticeView.aspx"), list.indexOf('"', list.indexOf("NoticeView.aspx")));
		String notice = TestSupport.SCHOOL_URL + "/wap/" + link;
		// A link on the school's own site is handled inside the app: shouldOverrideUrlLoading
		// returns true, and the WebView loads the URL itself.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, notice));
		assertEquals(notice, shadowOf(page).getLastLoadedUrl());
		assertTrue(new String(new InternetTool().getData(notice), "UTF-8").contains("期末考试"));
		// An outside link is also claimed, but the WebView keeps the notice as its last URL, and
		// the screen starts an activity whose data is the outside URL instead.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/news"));
		assertEquals(notice, shadowOf(page).getLastLoadedUrl());
		assertEquals("https://www.example.org/news", shadowOf(screen).getNextStartedActivity().getDataString());
		assertEquals(MENU, back(screen, R.id.jwdtgridview));
	}

	@Test
	@Config(shadows = RealTabHost.class)
	public void timetableShowsTheWeekAndEachDay() {
		TestSupport.assertPage("stuWeekkebiao.html", "function loadKebiao(", "kingo.show()");
		WeekKeBiaoActivity week = open(menu("20230101"), R.id.gridview, "我的课表", WeekKeBiaoActivity.class);
		String title = ((TextView) week.findViewById(R.id.titleId)).getText().toString();
		// The term text must match exactly; the week number and the two dates are matched only by
		// pattern, with a newline between the two parts.
		assertTrue(title, title.matches("2026-2027学年   第一学期\n第\\d+周: \\d{4}-\\d\\d-\\d\\d 至 \\d{4}-\\d\\d-\\d\\d"));
		// Monday's screen is built on its own, and it loads the student timetable page from
		// assets.
		MonActivity monday = Robolectric.setupActivity(MonActivity.class);
		WebView page = monday.findViewById(R.id.mon);
		assertEquals("file:///android_asset/stuWeekkebiao.html", shadowOf(page).getLastLoadedUrl());
		((DorlaLiaScript) script(page)).show();
		assertCall(lastCall(page), "loadKebiao", "数据结构", "一教101");
		assertEquals(MENU, back(week, R.id.weekgridview));
	}

	@Test
	public void courseChangesOfTheStudentsClass() {
		TestSupport.assertPage("stutiaokeinfo.html", "function loadTiaokeInfo(", "kingo.loadStuTiaokeInfo()");
		StuTiaokeInfoActivity screen = open(menu("20230101"), R.id.gridview, "调课信息", StuTiaokeInfoActivity.class);
		WebView page = screen.findViewById(R.id.stutiaokewebview);
		((TiaoKeScript) script(page)).loadStuTiaokeInfo();
		assertCall(lastCall(page), "loadTiaokeInfo", "大学英语", "参加学术会议");
		assertEquals(MENU, back(screen, R.id.stutiaokegridview));
	}

	@Test
	public void examsOfTheChosenTermAndRound() {
		TestSupport.assertPage("kaoshianpai.html", "function loadKaoshiAnPai(", "kingo.showAllKaoshiAnpaiInfo()");
		KaoshiAnPaiSearch search = open(menu("20230101"), R.id.gridview, "考试安排", KaoshiAnPaiSearch.class);
		// The term spinner preselects the current term; the rounds for it are ready only after
		// idle has run pending work.
		Spinner terms = search.findViewById(R.id.xnxqspinner);
		assertEquals("2026-2027学年第一学期", terms.getSelectedItem().toString());
		TestSupport.idle();
		Spinner rounds = search.findViewById(R.id.kslcspinner);
		// Item 1 is picked because the test expects the final-exam round there.
		rounds.setSelection(1);
		assertEquals("期末考试", rounds.getSelectedItem().toString());
		search.findViewById(R.id.searchKsap).performClick();
		KaoshiAnPaiInfo info = TestSupport.next(search, KaoshiAnPaiInfo.class);
		WebView page = info.findViewById(R.id.ksapinfoWebview);
		((KaoshiAnpaiScript) script(page)).showAllKaoshiAnpaiInfo();
		assertCall(lastCall(page), "loadKaoshiAnPai", "数据结构", "2027-01-11", "数据库原理");
		assertEquals(KaoshiAnPaiSearch.class.getName(), back(info, R.id.ksapgridview));
		assertEquals(MENU, back(search, R.id.cancelKsapSearch));

		// A second student with no search options gets the incomplete-criteria dialog when
		// searching.
		search = open(menu("20230201"), R.id.gridview, "考试安排", KaoshiAnPaiSearch.class);
		search.findViewById(R.id.searchKsap).performClick();
		assertEquals("查询条件不完整", TestSupport.dialogTitle());
	}

	@Test
	public void scoresOfTheChosenTermOnly() {
		TestSupport.assertPage("myScore.html", "function loadMyScore(", "kingo.showMyScore()");
		StudentScoreActivity screen = open(menu("20230101"), R.id.gridview, "我的成绩", StudentScoreActivity.class);
		Spinner terms = screen.findViewById(R.id.xnxq);
		// The default term is the last one with scores. The result lists only that term's courses,
		// so the other half of the same subject must be absent.
		assertEquals("2025-2026学年第二学期", terms.getSelectedItem().toString());
		screen.findViewById(R.id.scorequerybutton).performClick();
		WebView page = screen.findViewById(R.id.myscore);
		((DorlaLiaScript) script(page)).showMyScore();
		String call = lastCall(page);
		assertCall(call, "loadMyScore", "高等数学(下)", "91", "程序设计实践");
		assertFalse(call, call.contains("高等数学(上)"));
		assertEquals(MENU, back(screen, R.id.scorequeryback));
	}

	@Test
	public void creditsOfTheChosenTermWithTermsInOrder() {
		TestSupport.assertPage("stuxuefen.html", "function loadStuXueFen(", "kingo.showHuoquXuefen()");
		StudentXueFenActivity screen = open(menu("20230101"), R.id.gridview, "获得学分", StudentXueFenActivity.class);
		Spinner terms = screen.findViewById(R.id.stuxuefenxnxq);
		// Terms are listed oldest first, the first term before the second.
		assertEquals("2025-2026学年第一学期", terms.getItemAtPosition(0).toString());
		assertEquals("2025-2026学年第二学期", terms.getItemAtPosition(1).toString());
		screen.findViewById(R.id.stuxuefensearch).performClick();
		WebView page = screen.findViewById(R.id.stuxuefenwebview);
		((StuXuefenScript) script(page)).showHuoquXuefen();
		String call = lastCall(page);
		assertCall(call, "loadStuXueFen", "高等数学(上)");
		// Only passed courses appear in the credits list.
		assertFalse("a failed course earns no credit: " + call, call.contains("大学英语"));
		assertEquals(MENU, back(screen, R.id.stuxuefengridview));
	}

	@Test
	public void coursesToRetake() {
		TestSupport.assertPage("chongxiukecheng.html", "function initBody(", "kingo.showChongxiuKC()");
		StuChongxiuKechenActivity screen = open(menu("20230101"), R.id.gridview, "重修课程", StuChongxiuKechenActivity.class);
		WebView page = screen.findViewById(R.id.cxkcWebview);
		((XueyejinzhanScript) script(page)).showChongxiuKC();
		String call = lastCall(page);
		assertCall(call, "initBody", "程序设计实践");
		// A course already passed on retake is dropped from the retake list.
		assertFalse("passed on retake: " + call, call.contains("大学英语"));
		assertEquals(MENU, back(screen, R.id.cxkcgridview));
	}

	@Test
	public void progressAgainstTheProgramme() {
		TestSupport.assertPage("xueyejinzhan.html", "function initTable(", "kingo.showXueyeJinzhan()");
		StuXueyeJinzhanActivity screen = open(menu("20230101"), R.id.gridview, "学业进展", StuXueyeJinzhanActivity.class);
		WebView page = screen.findViewById(R.id.xyjzWebview);
		((XueyejinzhanScript) script(page)).showXueyeJinzhan();
		// The payload reaches the page as a JSON string inside the call, so its quotes arrive
		// backslash-escaped; one category row with its two figures must be present.
		assertCall(lastCall(page), "initTable", "{\\\"kclb\\\":\\\"公共必修\\\",\\\"yqxf\\\":\\\"20\\\",\\\"hdxf\\\":\\\"14\\\"");
		assertEquals(MENU, back(screen, R.id.xyjzgridview));
	}

	@Test
	public void textbookAccountWithTermsInOrder() {
		TestSupport.assertPage("jiaocaiduizhang.html", "function initTableBody(", "kingo.showJiaoCaiDZ()");
		JiaoCaiduizhangActivity screen = open(menu("20230101"), R.id.gridview, "教材对账", JiaoCaiduizhangActivity.class);
		Spinner terms = screen.findViewById(R.id.jcdzxnxq);
		assertEquals("2025-2026学年第二学期", terms.getItemAtPosition(0).toString());
		WebView page = screen.findViewById(R.id.jcdzwebview);
		// A positive height shows that the screen set the WebView's size in code rather than
		// leaving it at a wrap or match constant.
		assertTrue("the WebView is sized to the screen", page.getLayoutParams().height > 0);
		screen.findViewById(R.id.jcdzsearch).performClick();
		((JiaoCaiduizhangScript) script(page)).showJiaoCaiDZ();
		// The account row for the textbook carries its hj and ye figures formatted to two
		// decimals.
		assertCall(lastCall(page), "initTableBody", "高等数学(下册)", "\"hj\":\"78.50\"", "\"ye\":\"21.50\"");
		assertEquals(MENU, back(screen, R.id.jcdzgridview));
	}

	/** The status-change applications the page is handed last. */
	private static org.json.JSONArray applications(WebView page) throws Exception {
		// Parses the first argument of the page's last call as a JSON object and returns its sq
		// array; an empty array means there are no applications.
		return new org.json.JSONObject(TestSupport.arguments(lastCall(page)).getString(0)).getJSONArray("sq");
	}

	@Test
	public void statusChangeIsAppliedForAndCancelled() throws Exception {
		TestSupport.assertPage("stushenqingyidong.html", "function bodyLoad(", "kingo.showYidongInfo()", "kingo.tijiaoyidong(", "kingo.quxiaoyidong(");
		StuYidongActivity screen = open(menu("20230101"), R.id.gridview, "异动申请", StuYidongActivity.class);
		WebView page = screen.findViewById(R.id.stuyidngwebview);
		((StuyidongScript) script(page)).showYidongInfo();
		assertCall(lastCall(page), "bodyLoad", "休学");
		assertEquals(0, applications(page).length());
		((StuyidongScript) script(page)).tijiaoyidong("{\"xnxq\":\"20260\",\"ydlb\":\"01\",\"ydyy\":\"病休\",\"bz\":\"附\\\"诊断证明\\\"\",\"cz\":\"add\"}");
		// Idle lets the submission finish before the list is reloaded; without it the new row may
		// not be there yet.
		TestSupport.idle();
		((StuyidongScript) script(page)).showYidongInfo();
		org.json.JSONObject asked = applications(page).getJSONObject(0);
		// The new application is pending review, and the escaped quotes in bz come back as plain
		// quotes after the round trip.
		assertEquals("病休 附\"诊断证明\" 待审核", asked.getString("ydyy") + " " + asked.getString("bz") + " " + asked.getString("zt"));
		((StuyidongScript) script(page)).quxiaoyidong("01", "20260");
		// An application is cancelled by its type and term, the same two values it was submitted
		// with.
		TestSupport.idle();
		((StuyidongScript) script(page)).showYidongInfo();
		assertEquals(0, applications(page).length());
		assertEquals(MENU, back(screen, R.id.stuyidonggridview));
	}

	@Test
	public void gradedExamRegistration() {
		TestSupport.assertPage("dengjikaoshibaoming.html", "function loadBaomingInfo(", "kingo.showDengjikaoshi()", "kingo.tijiaoShenqing(", "kingo.showError()");
		DengjiKaoshiActivity screen = open(menu("20230101"), R.id.gridview, "等级考试报名", DengjiKaoshiActivity.class);
		WebView page = screen.findViewById(R.id.djksWebview);
		((DengjiKaoshiScript) script(page)).showError();
		TestSupport.idle();
		assertEquals("你没有选择任何考试项！", TestSupport.dialogMessage());
		((DengjiKaoshiScript) script(page)).showDengjikaoshi();
		// ybm is 0 before registration and 1 after tijiaoShenqing, checked by reloading the same
		// list.
		assertCall(lastCall(page), "loadBaomingInfo", "{\\\"dm\\\":\\\"CET6\\\",\\\"mc\\\":\\\"大学英语六级\\\",\\\"fy\\\":\\\"30\\\",\\\"ybm\\\":\\\"0\\\"}");
		((DengjiKaoshiScript) script(page)).tijiaoShenqing("ksdm=CET6");
		TestSupport.idle();
		((DengjiKaoshiScript) script(page)).showDengjikaoshi();
		assertCall(lastCall(page), "loadBaomingInfo", "{\\\"dm\\\":\\\"CET6\\\",\\\"mc\\\":\\\"大学英语六级\\\",\\\"fy\\\":\\\"30\\\",\\\"ybm\\\":\\\"1\\\"}");
		assertEquals(MENU, back(screen, R.id.djksgridview));
	}
}
