/*
 * Drives the order screens of one patient's cure against the test server. A fresh login, patient
 * and cure are made before every test. order() builds and submits a check, nursing or prescription
 * order and walks it through status changes. The helpers then open the timeline, the order history
 * or an order's details and read or tap what they show. Each test sets the server state through
 * api calls first and only then launches activities, so what a screen loads already reflects those
 * calls. Popup and started-activity checks read the latest Robolectric shadows, so they must
 * follow the tap that made them.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.doctorassistant.agreement.AllOrderActivity;
import com.alvatix.doctorassistant.agreement.AssayChargeListActivity;
import com.alvatix.doctorassistant.agreement.CureTimeActivity;
import com.alvatix.doctorassistant.agreement.DrugChargeListActivity;
import com.alvatix.doctorassistant.agreement.NursingChargeListActivity;
import com.alvatix.doctorassistant.agreement.WriteMedicineActivity;
import com.alvatix.doctorassistant.check.CheckReportActivity;
import com.alvatix.doctorassistant.nursing.NursingItemActivity;
import com.alvatix.doctorassistant.userinfo.PatientDetailActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Order history, change, audit, costs, diagnosis and treatment schedule (issue 10); a tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class OrderJobsTest extends AppTest {
	/**
	 * Ids the server returned for the patient and the cure made in patientWithCure. Every order in
	 * a test is attached to this cure, and both are replaced before each test.
	 */
	String patient, cure;

	/**
	 * Runs before each test. Login comes first so the following api calls act for a logged-in
	 * doctor. Then the patient is created and a cure with complaint 头痛 is opened for it; order()
	 * and timeline() reuse its id.
	 */
	@Before
	public void patientWithCure() throws Exception {
		login();
		patient = api("InsertPatient", "name", "李四", "phone", "13900000001", "sex", "1", "provinceid", "1", "cityid", "101",
				"regionid", "10101", "address", "和平里1号");
		cure = api("InsertPatientCure", "patientid", patient, "content", "头痛");
	}

	/** A submitted order (1 血常规, 2 静脉输液 ×2, 3 a drug ×2) moved on to the states. */
	String order(int type, String memo, String agreetime, String... states) throws Exception {
		// Indexed by type - 1, so only types 1 to 3 are accepted. Any other type throws
		// ArrayIndexOutOfBoundsException before a request is sent.
		String[] ins = { "CheckProjectOrder", "NursingOrder", "PrescriptionOrder" };
		// The insert call answers the new order's id, which every later call for this order uses.
		String id = api("Insert" + ins[type - 1], "cureid", cure);
		// Each kind gets one item, the first of its catalogue as first() fetches it. Nursing asks
		// for 2 times and the drug for a quantity of 2, which is where the × 2 figures in the
		// charge test come from.
		if (type == 1)
			api("InsertCheckProject", "orderid", id, "checkprojectid", first("GetCheckProject", "checkprojectid"));
		else if (type == 2)
			api("InsertNurseProject", "orderid", id, "nurseprojectid", first("GetNurseProject", "nurseprojectid"), "times", "2");
		else
			api("InsertMedicine", "orderid", id, "medicineid", first("GetMedicine", "medicineid"), "medicinenumber", "2");
		// For nursing the submit name does not follow the insert name: InsertNursingOrder pairs
		// with SubmitNurseProjectOrder, so the two are built separately. The booking time and memo
		// given here are what the details and schedule screens show later.
		api("Submit" + (type == 1 ? "CheckProjectOrder" : type == 2 ? "NurseProjectOrder" : "PrescriptionOrder"), "orderid", id,
				"provinceid", "1", "cityid", "101", "regionid", "10101", "address", "和平里1号", "agreetime", agreetime, "memo", memo);
		// Statuses are applied in the order given, each with the same nurse name and memo. With no
		// states the order stays as submitted.
		for (String st : states)
			api("SetOrderStatus", "orderid", id, "status", st, "nursename", "王护士", "memo", "结果正常");
		return id;
	}

	/**
	 * Asks the catalogue op for type 2 when listing nurse projects, 1 for medicines and 0
	 * otherwise, then returns the key's value from the first entry. An empty answer makes
	 * getJSONObject(0) throw JSONException.
	 */
	static String first(String op, String key) throws Exception {
		return new JSONArray(api(op, "type", op.equals("GetNurseProject") ? "2" : op.equals("GetMedicine") ? "1" : "0"))
				.getJSONObject(0).getString(key);
	}

	/**
	 * Extras for opening the cure's timeline on PatientDetailActivity. des is passed as an empty
	 * JSON array and createtime as an empty string.
	 */
	Intent timeline() {
		Intent i = new Intent();
		for (String[] e : new String[][] { { "cureid", cure }, { "id", patient }, { "name", "李四" }, { "phone", "13900000001" },
				{ "address", "和平里1号" }, { "sex", "1" }, { "des", "[]" }, { "type", "1" }, { "createtime", "" }, { "isfree", "0" },
				{ "nowcontent", "头痛" } })
			i.putExtra(e[0], e[1]);
		return i;
	}

	/** The timeline of the cure, once its rows are shown. */
	PatientDetailActivity openTimeline(int rows) {
		PatientDetailActivity d = launch(PatientDetailActivity.class, timeline());
		ListView l = d.findViewById(R.id.diagnoselist);
		// Waits on both the adapter and the laid-out children. The adapter must count exactly rows
		// + 4 entries (7 for three orders), and at least rows + 2 children must be laid out, so
		// tests that look rows up by child index find them.
		waitFor(() -> l.getAdapter().getCount() == rows + 4 && l.getChildCount() >= rows + 2);
		return d;
	}

	/** Shown views with the id under v, in screen order. */
	static List<View> shown(View v, int id) {
		List<View> out = new ArrayList<>();
		if (v.getId() == id && v.isShown())
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(shown(((ViewGroup) v).getChildAt(i), id));
		return out;
	}

	static List<String> screen(Activity a) {
		// Texts of the whole activity window, read from its decor view rather than from one list.
		return texts(a.getWindow().getDecorView());
	}

	static void popupClick(int id) {
		// Uses the popup shown most recently anywhere in the application, so it must be called
		// right after the tap that opened that popup.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(id).performClick();
		waitFor(() -> true);
	}

	AllOrderDetailsActivity details(AllOrderActivity all, int row) {
		ListView l = all.findViewById(R.id.list);
		// Child row + 1 is clicked, so child 0 of the list is skipped and row 0 is the first
		// order. The wait makes sure that child has been laid out.
		waitFor(() -> l.getChildCount() > row + 1);
		l.getChildAt(row + 1).performClick();
		return next(all, AllOrderDetailsActivity.class);
	}

	/** An order's details as AllOrder_adapter opens them. */
	static AllOrderDetailsActivity open(String id, int type, String status) {
		// The type is sent as a string and the status as given. A test can therefore open details
		// in a state the server no longer holds, as the refusal case does.
		return launch(AllOrderDetailsActivity.class, new Intent().putExtra("id", id).putExtra("type", "" + type)
				.putExtra("status", status).putExtra("nowcontent", "头痛"));
	}

	@Test
	public void orderHistoryOpensEachKindOfOrder() throws Exception {
		// One order of each kind is created, the check first and the prescription last.
		order(1, "空腹", "2030-05-06 09:30");
		order(2, "", "2030-05-06 09:30");
		order(3, "饭后", "2030-05-06 09:30");
		PatientDetailActivity d = openTimeline(3);
		click(d, R.id.cf);
		AllOrderActivity all = next(d, AllOrderActivity.class);
		ListView l = all.findViewById(R.id.list);
		waitFor(() -> l.getChildCount() >= 4);
		assertTrue(screen(all).containsAll(Arrays.asList("处方单", "护理单", "检查化验单", "等待管控中心处理")));

		// The history lists orders newest first: row 0 is the prescription, row 1 the nursing
		// order and row 2 the check.
		AllOrderDetailsActivity p = details(all, 0), n = details(all, 1), c = details(all, 2);
		waitFor(() -> screen(p).containsAll(Arrays.asList("处方单详情", "处方项", "硝苯地平缓释片", "饭后", "改单")));
		// The nursing order was submitted with an empty memo, which its details show as 无; 2 is
		// the times it was booked for.
		waitFor(() -> screen(n).containsAll(Arrays.asList("护理单详情", "静脉输液", "2", "无")));
		waitFor(() -> screen(c).containsAll(Arrays.asList("检查单详情", "血常规", "25.00元", "空腹")));
	}

	@Test
	public void changingOpensTheNewOrderInItsEditorAndARefusalShowsTheReason() throws Exception {
		// The editor expected for each type from 1 to 3, indexed like order()'s type.
		Class<?>[] editors = { CheckReportActivity.class, NursingItemActivity.class, WriteMedicineActivity.class };
		for (int type = 1; type <= 3; type++) {
			String id = order(type, "", "2030-05-06 09:30");
			AllOrderDetailsActivity a = open(id, type, "0");
			click(a, R.id.addBtn);
			popupClick(R.id.update);
			Intent[] e = new Intent[1];
			// Polls until the details screen has started an activity. The intent is kept in a
			// one-element array because the lambda can only capture effectively final variables.
			waitFor(() -> (e[0] = shadowOf(a).getNextStartedActivity()) != null);
			assertEquals(editors[type - 1].getName(), e[0].getComponent().getClassName());
			// Checks the change intent as one string. Its cureid extra carries the old order's id,
			// type is 2, hospitalid is 6, the complaint is passed on and orderid is all digits.
			// The details screen then finishes.
			assertEquals(id + " 2 6 头痛 true", e[0].getStringExtra("cureid") + " " + e[0].getStringExtra("type") + " "
					+ e[0].getStringExtra("hospitalid") + " " + e[0].getStringExtra("nowcontent") + " "
					+ e[0].getStringExtra("orderid").matches("\\d+"));
			assertTrue(a.isFinishing());
		}
		// The refusal case: the screen is opened with status 0, but the server is moved to status
		// 1 first. The refusal toast therefore comes from the server's answer, and the screen
		// stays open.
		String id = order(1, "", "2030-05-06 09:30");
		AllOrderDetailsActivity a = open(id, 1, "0");
		api("SetOrderStatus", "orderid", id, "status", "1");
		click(a, R.id.addBtn);
		popupClick(R.id.update);
		waitForToast("该订单当前状态不能改单");
		assertFalse(a.isFinishing());
	}

	@Test
	public void auditPassesOrFailsAndShowsTheAnswer() throws Exception {
		// The nursing order is moved to status -4, for which the details button reads 审核 and
		// offers a pass or a fail.
		String id = order(2, "", "2030-05-06 09:30", "-4");
		AllOrderDetailsActivity a = open(id, 2, "-4");
		assertEquals("审核", ((TextView) a.findViewById(R.id.addBtn)).getText().toString());
		click(a, R.id.addBtn);
		// open picks a pass and update confirms it. The server then no longer holds the order in
		// the pending-audit state, so the fail that follows is refused.
		popupClick(R.id.open);
		popupClick(R.id.update);
		waitForToast("审核通过，订单已交管控中心处理");
		click(a, R.id.addBtn);
		popupClick(R.id.end);
		popupClick(R.id.update);
		waitForToast("该订单不在待审核状态");

		// Putting the order back to -4 on the server lets the same open screen fail the audit.
		api("SetOrderStatus", "orderid", id, "status", "-4");
		click(a, R.id.addBtn);
		popupClick(R.id.end);
		popupClick(R.id.update);
		waitForToast("审核不通过，订单已退回");
	}

	@Test
	public void timelineChargeButtonsOpenEachCostList() throws Exception {
		// With these statuses each of the three timeline rows shows a charge button. The buttons
		// come in screen order, prescription first.
		order(1, "", "2030-05-06 09:30", "9");
		order(2, "", "2030-05-06 09:30", "8");
		order(3, "", "2030-05-06 09:30", "8");
		PatientDetailActivity d = openTimeline(3);
		List<View> charges = shown(d.findViewById(R.id.diagnoselist), R.id.charge);
		assertEquals(3, charges.size());
		// For each button: the cost screen expected, then the texts it must show, the last one
		// being the total that is waited for. For the drug, 18.50 × 2 = 37.00 and 6.00 + 30.00 =
		// 36.00, so 37.00 + 36.00 + 20.00 = 93.00. For the check, 25.00 + 36.00 + 20.00 = 81.00.
		Object[][] expect = {
				{ DrugChargeListActivity.class, "37.00(18.50 × 2)", "6.00(3公里)", "30.00(1小时)", "36.00", "20.00", "93.00" },
				{ NursingChargeListActivity.class, "100.00(50.00 x 2)", "12.00(3公里×2次)", "60.00(1小时×2次)", "72.00", "192.00" },
				{ AssayChargeListActivity.class, "血常规", "25.00(25.00 x 1)", "6.00(3公里)", "36.00", "20.00", "81.00" } };
		for (int i = 0; i < 3; i++) {
			Object[] e = expect[i];
			charges.get(i).performClick();
			@SuppressWarnings("unchecked")
			Activity cost = next(d, (Class<Activity>) e[0]);
			// Waits for the total before reading the screen once, so the other checks see a loaded
			// list. A failure message shows the full text list.
			waitFor(() -> screen(cost).contains(e[e.length - 1]));
			List<String> t = screen(cost);
			for (int k = 1; k < e.length; k++)
				assertTrue(t.toString(), t.contains(e[k]));
		}
	}

	@Test
	public void diagnosisFromATimelineReportIsSavedAndPrefilledNextTime() throws Exception {
		// Status 7 puts the diagnosis button on the timeline row used below.
		order(1, "", "2030-05-06 09:30", "7");
		PatientDetailActivity d = openTimeline(1);
		shown(d.findViewById(R.id.diagnoselist), R.id.curebtn).get(0).performClick();
		CureActivity c = next(d, CureActivity.class);
		// A first diagnosis starts empty. Submitting it empty is refused at once with a toast; a
		// typed one is then saved and the screen closes.
		assertEquals("", ((TextView) c.findViewById(R.id.text)).getText().toString());
		click(c, R.id.submit);
		assertEquals("请填写诊断", toast());
		type(c, R.id.text, "偏头痛");
		click(c, R.id.submit);
		waitForToast("诊断已保存");
		assertTrue(c.isFinishing());

		// After the timeline is reopened, the test waits until the curedetail preference holds the
		// saved text. It then expects the diagnosis screen to start with that text.
		d = openTimeline(1);
		waitFor(() -> "偏头痛".equals(pref("curedetail")));
		shown(d.findViewById(R.id.diagnoselist), R.id.curebtn).get(0).performClick();
		assertEquals("偏头痛", ((TextView) next(d, CureActivity.class).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void treatmentScheduleListsEachVisitInTimeOrder() throws Exception {
		order(1, "", "2030-05-06 09:30");
		// The nursing order is booked earlier than the check and moved to status 1. Only one cure
		// button shows on the timeline.
		order(2, "", "2030-04-28 14:00", "1");
		PatientDetailActivity d = openTimeline(2);
		List<View> cures = shown(d.findViewById(R.id.diagnoselist), R.id.cure);
		assertEquals(1, cures.size());
		cures.get(0).performClick();
		CureTimeActivity t = next(d, CureTimeActivity.class);
		ViewGroup items = t.findViewById(R.id.items);
		// Items are sorted by booking time, not by creation, so the nursing visit is item 0
		// although it was created second. Each item reads month/day, year, time and item name.
		waitFor(() -> items.getChildCount() == 2);
		assertEquals(Arrays.asList("4/28", "2030", "14:00", "静脉输液"), texts(items.getChildAt(0)));
		assertEquals(Arrays.asList("5/6", "2030", "09:30", "血常规"), texts(items.getChildAt(1)));
	}

	@Test
	public void loadingMoreThenComingBackStartsAgainFromPageOne() throws Exception {
		// Eleven orders give a full first page of ten and a second page of one.
		for (int i = 0; i < 11; i++)
			order(1, "", "2030-05-06 09:30");
		ActivityController<AllOrderActivity> ctl = Robolectric.buildActivity(AllOrderActivity.class,
				new Intent().putExtra("id", patient).putExtra("nowcontent", "头痛")).setup();
		ListView l = ctl.get().findViewById(R.id.list);
		// The adapter counts one entry more than the rows: 12 for the first ten orders, 13 once
		// the eleventh is loaded.
		waitFor(() -> l.getAdapter().getCount() == 12);
		loadMore(l);
		waitFor(() -> l.getAdapter().getCount() == 13);
		// Stopping and restarting the screen reloads from page one, so the count drops back to 12.
		// The refresh button does the same after another load.
		ctl.pause().stop().restart().start().resume();
		waitFor(() -> l.getAdapter().getCount() == 12);
		loadMore(l);
		waitFor(() -> l.getAdapter().getCount() == 13);
		click(ctl.get(), R.id.refresh);
		waitFor(() -> l.getAdapter().getCount() == 12);
	}

	@Test
	public void aFailedPageKeepsTheOrdersAndStopsLoading() throws Exception {
		for (int i = 0; i < 11; i++)
			order(1, "", "2030-05-06 09:30");
		AllOrderActivity all = launch(AllOrderActivity.class, new Intent().putExtra("id", patient).putExtra("nowcontent", "头痛"));
		ListView l = all.findViewById(R.id.list);
		// rows counts orders only, so it is 10 after the first page.
		waitFor(() -> rows(l) == 10);
		// The next page request is answered with 500. The toast shows, the ten orders stay, and
		// the loading text is gone.
		server.breakOp("GetPatientOrder", 500);
		loadMore(l);
		waitForToast(all.getString(R.string.request_failed));
		assertTrue(l.isShown());
		assertEquals(10, rows(l));
		assertFalse(texts(l).contains("正在加载…"));
		server.breakOp("GetPatientOrder", 0);
		loadMore(l); // the failed page is asked for again
		waitFor(() -> rows(l) == 11);
		// A 200 answer that is not JSON arrives during the pull-down. The list is still told of
		// the change, and both the loading dialog and the loading text end.
		server.breakOp("GetPatientOrder", 200);
		pullDown(l);
		assertToldOfChanges(l);
		waitFor(() -> !all.loadingDialog.isShowing());
		assertFalse(texts(l).contains("正在加载…"));
	}
}
