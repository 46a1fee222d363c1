/*
 * Drives the consultation flow from the home screen: the new patient form, the hospital picker,
 * the complaint screen, the bill chooser, the check bill with its item picker, the
 * time-and-address screen, and the review that sends the order. The fixtures patient() and order()
 * seed the server through api(). patient() leaves the cure id in the shared cure field, so order()
 * must run after patient() in the same test. The static helpers extras, bill, back, show, started
 * and pick are reused by NursingBillTest.
 */
package com.alvatix.doctorassistant;

import static com.alvatix.doctorassistant.RegisterTest.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.doctorassistant.agreement.*;
import com.alvatix.doctorassistant.check.*;
import com.alvatix.doctorassistant.nursing.NursingItemActivity;
import com.alvatix.doctorassistant.userinfo.MyPatientActivity;

import org.json.JSONArray;
import org.junit.Test;


import kankan.wheel.widget.WheelView;

/** New consultation and the check/lab bill (issue 6). */
public class ConsultationTest extends AppTest {
	/**
	 * Cure id written by patient() and read by order() and the tests; it stays null until
	 * patient() runs.
	 */
	String cure;

	/** Logs in; patient 李四 (北京 东城区 和平里1号) with a cure 头痛; answers the patient id. */
	String patient() throws Exception {
		login();
		String p = api("InsertPatient", "name", "李四", "phone", "13900000001", "sex", "1", "provinceid", "1", "cityid", "101",
				"regionid", "10101", "address", "和平里1号");
		// The cure is recorded against the patient id returned just above, so InsertPatient must
		// have answered with an id first.
		cure = api("InsertPatientCure", "patientid", p, "content", "头痛");
		return p;
	}

	/** A check order of the cure holding 血常规. */
	String order() throws Exception {
		// Uses the cure from patient(); calling order() first would send a null cureid.
		String o = api("InsertCheckProjectOrder", "cureid", cure, "hospitalid", "6");
		// Takes the first check project of type 0 in the server's list, the one the doc comment
		// names 血常规.
		api("InsertCheckProject", "orderid", o, "checkprojectid",
				new JSONArray(api("GetCheckProject", "type", "0")).getJSONObject(0).getString("checkprojectid"));
		return o;
	}

	/**
	 * Reads its arguments as key, value pairs, so extras("a", "1", "b", "2") puts a=1 and b=2; an
	 * odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static Intent extras(String... kv) {
		Intent i = new Intent();
		for (int k = 0; k < kv.length; k += 2)
			i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	static Intent bill(String... more) {
		// These are the patient fields every bill screen reads; area is deliberately empty.
		Intent i = extras("name", "李四", "sex", "男", "phone", "13900000001", "address", "和平里1号", "area", "", "nowcontent", "头痛");
		// The caller's pairs are added after the defaults, so a repeated key such as nowcontent
		// replaces the default 头痛.
		i.putExtras(extras(more));
		return i;
	}

	/** Hands the finished child's result back to the parent that started it for one. */
	static void back(Activity parent, Activity child) {
		// The child's own start intent is passed as the request, so the parent matches the result
		// to the start it made; the code and data are whatever the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Draining the main looper runs onActivityResult and anything it posts before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of these views, joined by spaces. */
	static String show(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(text(a, id));
		return b.toString();
	}

	static String started(Activity a) {
		// Each call takes the next queued start, so two calls report two different starts; if
		// nothing was started, it throws NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the view's wheel popup, turns wheel1, wheel2... to these items and confirms. */
	static void pick(Activity a, int id, int... items) {
		// With no items, the wheels keep their initial positions and the popup is only confirmed.
		click(a, id);
		// Only five wheels exist, so more than five items would overflow this array.
		int[] wheels = { R.id.wheel1, R.id.wheel2, R.id.wheel3, R.id.wheel4, R.id.wheel5 };
		for (int i = 0; i < items.length; i++)
			wheel(popup(), wheels[i]).setCurrentItem(items[i]);
		popup().findViewById(R.id.yes).performClick();
	}

	@Test
	public void homeOpensTheNewPatientFormWhichLeadsToDiagnose() throws Exception {
		login();
		MainActivity home = launch(MainActivity.class);
		click(home, R.id.ddxy);
		AddPatientActivity a = next(home, AddPatientActivity.class);
		type(a, R.id.name, "王五");
		type(a, R.id.phone, "13900000002");
		// Sex item 1 shows as 女 on the diagnose screen and is stored as sex 2.
		pick(a, R.id.sex, 1);
		// Year, month and day wheels at 80, 4, 9 are stored as 1980-05-10, as the last assertion
		// checks.
		pick(a, R.id.birthday, 80, 4, 9);
		// Only the first area wheel moves, to item 1, which gives 上海市上海市黄浦区 and provinceid 2.
		pick(a, R.id.select_add_btn, 1);
		type(a, R.id.addressDetail, "南京路2号");
		click(a, R.id.hospitalLayout);
		SelectHospitalBackActivity h = next(a, SelectHospitalBackActivity.class);
		pick(h, R.id.addressID);
		// Picking the area loads the hospital list behind a dialog, so the hospital popup is
		// opened only after the load ends.
		waitFor(() -> !h.loadingDialog.isShowing());
		pick(h, R.id.hospitalLayout);
		click(h, R.id.nextBtn);
		// The picker has finished with its result, and handing it back fills the form's hospital
		// field.
		back(a, h);
		assertEquals("东城安和医院", text(a, R.id.hospital));
		click(a, R.id.nextBtn);
		DiagnoseActivity d = next(a, DiagnoseActivity.class);
		assertEquals("王五 女 13900000002 南京路2号", show(d, R.id.name, R.id.sex, R.id.phone, R.id.address));
		Bundle x = d.getIntent().getExtras();
		assertEquals("上海市上海市黄浦区 6", x.getString("area") + " " + x.getString("hospitalid"));
		String p = api("GetPatientInfo", "patientid", x.getString("patientid"));
		assertTrue(p, p.contains("\"sex\":\"2\",\"address\":\"南京路2号\",\"provinceid\":\"2\"") && p.contains("1980-05-10"));
	}

	@Test
	public void newPatientFormAsksForEachFieldAndShowsTheServersRefusal() {
		login();
		AddPatientActivity a = launch(AddPatientActivity.class);
		// toasts[i] is the refusal expected while field i is still missing; fill[i] then supplies
		// that field, so each pass moves one check further.
		String[] toasts = { "请填写姓名", "请选择性别", "请填写电话", "请选择生日", "请选择地区", "请填写地址", "请选择医院" };
		Runnable[] fill = { () -> type(a, R.id.name, "王五"), () -> pick(a, R.id.sex), () -> type(a, R.id.phone, "1390000"),
				() -> pick(a, R.id.birthday), () -> pick(a, R.id.select_add_btn), () -> type(a, R.id.addressDetail, "南京路2号"),
				() -> click(a, R.id.hospitalLayout) };
		for (int i = 0; i < toasts.length; i++) {
			click(a, R.id.nextBtn);
			assertEquals(toasts[i], toast());
			fill[i].run();
		}
		// The hospital click only starts the picker, so its result is fed in by hand, using the
		// hopitalid and hopitalname keys the form reads.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, extras("hopitalid", "6", "hopitalname", "东城安和医院"));
		click(a, R.id.nextBtn);
		// The seven-digit phone gets past every check above, and the refusal arrives
		// asynchronously; the form stays open.
		waitForToast("请填写正确的手机号");
		assertFalse(a.isFinishing());
	}

	@Test
	public void hospitalPickerAreaWheelsGoBackToTheFirstChildAfterAParentChange() {
		login();
		SelectHospitalBackActivity h = launch(SelectHospitalBackActivity.class);
		click(h, R.id.addressID);
		View area = popup();
		WheelView city = wheel(area, R.id.wheel2), region = wheel(area, R.id.wheel3);
		// The region is moved off 0 so the following province change can be seen to reset it.
		region.setCurrentItem(2);
		wheel(area, R.id.wheel1).setCurrentItem(2);
		// A province change returns the region wheel to 0.
		assertEquals(0, region.getCurrentItem());
		city.setCurrentItem(1);
		region.setCurrentItem(1);
		city.setCurrentItem(0);
		// A city change resets the region as well.
		assertEquals(0, region.getCurrentItem());
		area.findViewById(R.id.yes).performClick();
		// Province 2, city 0 and region 0 are shown joined by two spaces.
		assertEquals("广东省  广州市  越秀区", text(h, R.id.addressID));
	}

	@Test
	public void hospitalPickerCancelKeepsTheHospitalConfirmedBefore() {
		login();
		SelectHospitalBackActivity h = launch(SelectHospitalBackActivity.class);
		pick(h, R.id.addressID);
		waitFor(() -> !h.loadingDialog.isShowing());
		click(h, R.id.hospitalLayout);
		// Cancelling the first popup leaves no hospital, so next is refused.
		popup().findViewById(R.id.no).performClick();
		click(h, R.id.nextBtn);
		assertEquals("请选择医院", toast());
		pick(h, R.id.hospitalLayout);
		click(h, R.id.hospitalLayout);
		wheel(popup(), R.id.wheel1).setCurrentItem(1);
		// Turning to item 1 and then cancelling must keep the hospital confirmed by the pick at
		// 167.
		popup().findViewById(R.id.no).performClick();
		click(h, R.id.nextBtn);
		assertEquals("东城安和医院", text(h, R.id.hospital));
		assertEquals("东城安和医院", shadowOf(h).getResultIntent().getStringExtra("hopitalname"));
	}

	@Test
	public void diagnoseRecordsTheComplaintAndOpensTheBill() throws Exception {
		DiagnoseActivity d = launch(DiagnoseActivity.class, bill("patientid", patient(), "hospitalid", "6"));
		click(d, R.id.nextBtn);
		assertEquals("请填写症状描述", toast());
		type(d, R.id.des, "咳嗽三天");
		// With InsertPatientCure broken by 200, the request ends in the timeout toast, and the
		// dialog must be gone so the doctor can try again.
		server.breakOp("InsertPatientCure", 200);
		click(d, R.id.nextBtn);
		waitForToast(d.getString(R.string.time_out));
		assertFalse(d.loadingDialog.isShowing());
		// 0 restores normal answers for the retry.
		server.breakOp("InsertPatientCure", 0);
		click(d, R.id.nextBtn);
		Intent b = next(d, OpenBillActivity.class).getIntent();
		assertEquals("咳嗽三天", b.getStringExtra("nowcontent"));
		// The new cure id must appear in the patient list next to this patient's phone.
		assertTrue(api("GetPatient", "type", "0").contains("\"cureid\":\"" + b.getStringExtra("cureid") + "\",\"phone\":\"13900000001\""));
	}

	@Test
	public void openBillOffersTheThreeBills() {
		OpenBillActivity b = launch(OpenBillActivity.class, bill("cureid", "1"));
		Class<?>[] bills = { CheckReportActivity.class, WriteMedicineActivity.class, NursingItemActivity.class };
		for (int i = 0; i < 3; i++) {
			// The three buttons are paired by index with bills[i].
			click(b, new int[] { R.id.jiancha, R.id.chufang, R.id.huli }[i]);
			assertEquals(bills[i].getName(), started(b));
		}
	}

	@Test
	public void checkBillAddsAPickedItemWithItsMemoAndSwipesItAway() throws Exception {
		patient();
		CheckReportActivity c = launch(CheckReportActivity.class, bill("cureid", cure, "type", "1"));
		waitFor(() -> !c.loadingDialog.isShowing());
		click(c, R.id.next_btn);
		assertEquals("请添加检查化验项", toast());
		click(c, R.id.add_btn);
		AddCheckItemActivity a = next(c, AddCheckItemActivity.class);
		ListView l = a.findViewById(R.id.listView);
		// The first page holds 10 rows; clicking the footer loads more, for 12 in all.
		waitFor(() -> rows(l) == 10);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		waitFor(() -> rows(l) == 12);
		click(a, R.id.btn_id1);
		// Category text2 is short, holding only 4 rows.
		popup().findViewById(R.id.text2).performClick();
		waitFor(() -> rows(l) == 4);
		type(a, R.id.search, "尿");
		click(a, R.id.searchBtn);
		// Searching for 尿 within that category leaves 2 rows.
		waitFor(() -> rows(l) == 2);
		l.getOnItemClickListener().onItemClick(l, null, 1, 1);
		CheckEdidMemoActivity m = next(a, CheckEdidMemoActivity.class);
		assertEquals("尿常规", text(m, R.id.nursingprojectname));
		type(m, R.id.beizhu, "晨尿");
		click(m, R.id.next_btn);
		// The result travels up one level at a time: memo screen to picker, then picker to bill.
		waitFor(m::isFinishing);
		back(a, m);
		back(c, a);
		ListView items = c.findViewById(R.id.listView);
		assertEquals("[尿常规, 15.00元, 晨尿]", texts(items).toString());
		// A leftward swipe reveals the row's delete button, the first child of the row's second
		// child.
		drag(items, 0.9f, 0.1f);
		((ViewGroup) ((ViewGroup) items.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		waitForToast("删除成功");
		assertEquals(0, items.getAdapter().getCount());
	}

	@Test
	public void checkItemListRecoversFromAFailureAndLoadsMoreAfterAShortCategory() throws Exception {
		login();
		AddCheckItemActivity a = launch(AddCheckItemActivity.class, extras("orderid", "1"));
		ListView l = a.findViewById(R.id.listView);
		waitFor(() -> rows(l) == 10);
		server.breakOp("GetCheckProject", 500);
		// A failed pull-to-refresh must still tell the adapter of its change and take down the
		// loading row.
		pullDown(l);
		assertToldOfChanges(l);
		waitFor(() -> !texts(l).contains("正在加载…"));
		server.breakOp("GetCheckProject", 0);
		click(a, R.id.btn_id1);
		popup().findViewById(R.id.text2).performClick();
		waitFor(() -> rows(l) == 4); // a short category
		click(a, R.id.btn_id1);
		popup().findViewById(R.id.text1).performClick();
		// Returning to category text1 after the short one reloads its full first page.
		waitFor(() -> rows(l) == 10);
		server.breakOp("GetCheckProject", 500);
		l.setSelection(rows(l));
		// A failed load-more must remove the loading footer; the retry at 260 then reaches 12
		// rows.
		loadMore(l);
		waitFor(() -> !texts(l).contains("正在加载…"));
		server.breakOp("GetCheckProject", 0);
		loadMore(l);
		waitFor(() -> rows(l) == 12);
	}

	@Test
	public void timeAndAddressAskForEachFieldThenHandEverythingToTheReview() throws Exception {
		patient();
		String o = order();
		CheckReportActivity c = launch(CheckReportActivity.class, bill("cureid", cure, "type", "2", "orderid", o));
		waitFor(() -> texts(c.findViewById(R.id.listView)).contains("血常规"));
		ViewGroup form = (ViewGroup) c.findViewById(R.id.add_btn).getParent(); // the rows have a memo view too
		((TextView) form.getChildAt(form.getChildCount() - 1).findViewById(R.id.memo)).setText("请空腹");
		click(c, R.id.next_btn);
		PromiseAddressActivity p = next(c, PromiseAddressActivity.class);
		// The detailed address is prefilled from the bill's address extra.
		assertEquals("和平里1号", text(p, R.id.addressDetail));
		click(p, R.id.next);
		assertEquals("请选择服务地区", toast());
		pick(p, R.id.select_add_btn, 1);
		// Clearing the prefilled address brings out the address refusal.
		type(p, R.id.addressDetail, "");
		click(p, R.id.next);
		assertEquals("请填写详细地址", toast());
		type(p, R.id.addressDetail, "南京路2号");
		click(p, R.id.next);
		assertEquals("请选择预约时间", toast());
		// Wheel items 130, 1, 27, 9, 5 read as 2030-02-28 09:05, as the next line checks.
		pick(p, R.id.time, 130, 1, 27, 9, 5);
		assertEquals("2030-02-28 09:05", text(p, R.id.time));
		click(p, R.id.next);
		Bundle x = next(p, CheckReportLookActivity.class).getIntent().getExtras();
		StringBuilder got = new StringBuilder();
		// Each value is appended with a trailing |, in this key order, and a missing key prints
		// null.
		for (String k : "orderid memo nowcontent provinceId cityId regionId address alladdress dataTime aggreetime".split(" "))
			got.append(x.getString(k)).append('|');
		assertTrue(x.getString("item").contains("血常规"));
		// Area item 1 gives ids 2, 201 and 20101 and the 上海市上海市黄浦区 prefix, and the chosen time is
		// passed as both dataTime and aggreetime.
		assertEquals(o + "|请空腹|头痛|2|201|20101|南京路2号|上海市上海市黄浦区南京路2号|2030-02-28 09:05|2030-02-28 09:05|", got.toString());
	}

	@Test
	public void reviewShowsTheFeesAndSendsTheOrderOrShowsTheRefusal() throws Exception {
		String patient = patient();
		String o = order();
		// The empty time is sent first to get the refusal; the filled time then sends the order.
		String[] times = { "", "2030-01-15 09:30" };
		OrderSuccessActivity s = null;
		for (String t : times) {
			CheckReportLookActivity look = launch(CheckReportLookActivity.class, bill("orderid", o, "memo", "请空腹", "provinceId", "1",
					"cityId", "101", "regionId", "10101", "alladdress", "北京市北京市东城区和平里1号", "dataTime", t,
					"item", "[{\"checkprojectname\":\"血常规\",\"price\":\"25.00\"}]"));
			// The totals are filled asynchronously, so the assertions wait for them.
			waitFor(() -> text(look, R.id.totle).length() > 0);
			assertEquals("李四 男 81.00 20.00", show(look, R.id.name, R.id.sex, R.id.totle, R.id.cFeetotle));
			assertTrue(texts(look.findViewById(R.id.item)).contains("25.00元"));
			click(look, R.id.next);
			if (t.isEmpty())
				waitForToast("请选择预约时间");
			// A refused send still opens the result screen, which shows the failure text.
			s = next(look, OrderSuccessActivity.class);
			assertEquals(t.isEmpty() ? "单子提交失败，请重新添加！" : "单子提交成功，待管控中心审核！", text(s, R.id.statusdesc));
		}
		// Only the second pass was accepted, leaving the order waiting for the control centre.
		assertTrue(api("GetPatientOrder", "patientid", patient, "page", "1").contains("等待管控中心处理"));
		// s is the result screen from the accepted pass.
		click(s, R.id.list);
		assertEquals(MyPatientActivity.class.getName(), started(s));
		click(s, R.id.add);
		assertEquals(MainActivity.class.getName(), started(s));
	}
}
