/*
 * Tests the doctor's patient screens against the test server. Each test logs in and builds
 * patients, cures and submitted orders through api calls. It then launches the patient list, a
 * treatment's timeline, the patient info and edit screens or the visit record, and checks what
 * they show, start or send. Started activities are read with started(), which takes the next
 * intent from the shadow and checks its target, so calls must follow the order in which the screen
 * starts them. Several tests make one server op fail with breakOp and then undo it, checking that
 * paging stops and the same page is asked for again.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.doctorassistant.agreement.*;
import com.alvatix.doctorassistant.userinfo.*;
import com.alvatix.doctorassistant.util.AppConfig;

import kankan.wheel.widget.WheelView;

import org.json.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.URL;
import java.util.Arrays;

/** My patients, a patient's treatment, patient info and record (issue 9). */
public class PatientJobsTest extends AppTest {

	/**
	 * Creates a patient with the fixed phone and address that the expected texts use. birthday may
	 * be empty, as most tests pass it.
	 */
	static String patient(String name, String birthday) throws Exception {
		return api("InsertPatient", "name", name, "phone", "13900000002", "sex", "1", "birthday", birthday,
				"provinceid", "1", "cityid", "101", "regionid", "10101", "address", "和平里1号");
	}

	static String cure(String patient, String content) throws Exception {
		return api("InsertPatientCure", "patientid", patient, "content", content);
	}

	/**
	 * Calls op with the given key-value request params and returns key from the first entry of the
	 * JSON array answer. An empty answer throws JSONException.
	 */
	static String first(String op, String key, String... kv) throws Exception {
		return new JSONArray(api(op, kv)).getJSONObject(0).getString(key);
	}

	/** A submitted order: 1 check, 2 nursing, 3 prescription. */
	static String order(String cure, int type) throws Exception {
		// For nursing the insert name differs from the submit name (InsertNursingOrder,
		// SubmitNurseProjectOrder), so each is picked from its own array by type - 1.
		String id = api("Insert" + new String[] { "CheckProject", "Nursing", "Prescription" }[type - 1] + "Order", "cureid", cure);
		if (type == 1)
			api("InsertCheckProject", "orderid", id, "checkprojectid", first("GetCheckProject", "checkprojectid"));
		else if (type == 2)
			api("InsertNurseProject", "orderid", id, "nurseprojectid", first("GetNurseProject", "nurseprojectid"), "times", "1");
		else
			api("InsertMedicine", "orderid", id, "medicineid", first("GetMedicine", "medicineid", "type", "2", "initial", "xbdp"),
					"usenumber", "20", "useunit", "毫克", "days", "5", "memo", "饭后服用");
		// No status is set, so the order stays as submitted. Tests that need another state call
		// SetOrderStatus themselves.
		api("Submit" + new String[] { "CheckProject", "NurseProject", "Prescription" }[type - 1] + "Order", "orderid", id, "provinceid", "1", "cityid", "101", "regionid", "10101", "address", "和平里1号", "agreetime", "2030-01-02");
		return id;
	}

	/**
	 * Returns the child view for row k after the headers. The child index is the adapter position
	 * headers + k minus the first visible position, so with one header and nothing scrolled, k = 0
	 * is child 1. It first waits until that position is laid out.
	 */
	static View row(ListView l, int k) {
		waitFor(() -> l.getLastVisiblePosition() >= l.getHeaderViewsCount() + k);
		return l.getChildAt(l.getHeaderViewsCount() + k - l.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent from the shadow, so every call consumes one. A null class
	 * means a phone call is expected, and its action is compared instead of a component.
	 */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c == null ? Intent.ACTION_CALL : c.getName(), c == null ? i.getAction() : i.getComponent().getClassName());
		return i;
	}

	static void dialed(Activity a, String phone) {
		// The dialled number is read from the intent's data as a tel: uri.
		assertEquals("tel:" + phone, started(a, null).getDataString());
	}

	/** Taps the tab's first patient; answers the intent for the treatment screen. */
	static Intent detailIntent(int tab) {
		// A fresh MyPatientActivity is launched each time. The item click passes position 1 and id
		// 1 with row 0's view, and the intent it starts is returned for the test to launch itself.
		MyPatientActivity m = launch(MyPatientActivity.class);
		click(m, tab);
		ListView l = m.findViewById(R.id.patientlist);
		waitFor(() -> rows(l) > 0);
		l.performItemClick(row(l, 0), 1, 1);
		return started(m, PatientDetailActivity.class);
	}

	@Test
	public void myPatientsByTabDeleteAddAndBack() throws Exception {
		login();
		// Three patients, one per tab: 甲 with a cure and no order, 乙 with a submitted nursing
		// order, and 丙 whose treatment has ended.
		cure(patient("甲", ""), "头痛");
		order(cure(patient("乙", ""), "咳嗽"), 2);
		api("EndTreatment", "cureid", cure(patient("丙", ""), "发热"));
		MainActivity home = launch(MainActivity.class);
		click(home, R.id.mypatientsmenuOnClick);
		MyPatientActivity a = next(home, MyPatientActivity.class);
		ListView l = a.findViewById(R.id.patientlist);
		// The default tab shows 乙, the not_cure tab shows the ended one, and waiting_cure shows
		// the one with no order.
		waitFor(() -> texts(l).contains("乙"));
		click(a, R.id.not_cure);
		waitFor(() -> texts(l).contains("丙"));
		click(a, R.id.waiting_cure);
		waitFor(() -> texts(l).contains("甲"));
		// Long-pressing row 0 and confirming deletes 甲. Choosing the tab again reloads it and
		// shows the nopatient view.
		l.getOnItemLongClickListener().onItemLongClick(l, row(l, 0), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(0, rows(l));
		click(a, R.id.waiting_cure);
		waitFor(() -> a.findViewById(R.id.nopatient).getVisibility() == View.VISIBLE);
		// The title's right button starts AddPatientActivity. Back starts MainActivity and
		// finishes this screen.
		click(a, R.id.iv_title_right);
		started(a, AddPatientActivity.class);
		click(a, R.id.iv_back);
		started(a, MainActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void patientListPagesInEveryTabAndStopsSpinningOnFailure() throws Exception {
		login();
		String p = patient("甲", "");
		// Eleven cures for one patient fill ten rows on the waiting_cure tab's first page. One
		// more cure with a nursing order puts the patient on the default tab as a single row.
		for (int i = 0; i < 11; i++)
			cure(p, "复诊" + i);
		order(cure(p, "咳嗽"), 2);
		MyPatientActivity a = launch(MyPatientActivity.class);
		ListView l = a.findViewById(R.id.patientlist);
		waitFor(() -> rows(l) == 1);
		// The footer view is built once from the adapter's last entry and is then tapped directly
		// in each step.
		View more = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		more.performClick(); // the last page: load-more turns off
		a.findViewById(R.id.waiting_cure).performClick();
		assertToldOfChanges(l);
		waitFor(() -> rows(l) == 10);
		server.breakOp("GetPatient", 500);
		more.performClick(); // fails: the next tap asks for that page again
		waitFor(() -> !a.loadingDialog.isShowing());
		server.breakOp("GetPatient", 0);
		// Forgets the failure's toast before the retry.
		ShadowToast.reset();
		more.performClick();
		waitFor(() -> rows(l) == 11);

		String url = AppConfig.URL;
		// AppConfig.URL is static, so it is pointed at a path that does not answer the API and put
		// back in finally. Without that, later tests would keep the broken address.
		AppConfig.URL = server.getAddress() + "/files/none"; // the server fails
		try {
			pullDown(l);
			assertToldOfChanges(l);
			// The loading text shows while the pull is pending and is gone after the time-out
			// toast.
			assertTrue(texts(l).contains("正在加载…"));
			waitForToast(a.getString(R.string.time_out));
			assertFalse(texts(l).contains("正在加载…"));
		} finally {
			AppConfig.URL = url;
		}
	}

	@Test
	public void treatmentCallsOpensABillEndsThenLeadsToDiagnosis() throws Exception {
		login();
		// Status 1 with a nurse name puts the patient on the curing tab, and the timeline row
		// shows that name followed by 护士.
		api("SetOrderStatus", "orderid", order(cure(patient("乙", ""), "咳嗽"), 2), "status", "1", "nursename", "李护士");
		PatientDetailActivity d = launch(PatientDetailActivity.class, detailIntent(R.id.curing));
		waitFor(() -> texts(d.findViewById(R.id.diagnoselist)).contains("李护士 护士"));
		// Both call buttons ask through a popup before dialling: callPatient dials the patient's
		// phone, and callphone dials a fixed service number.
		click(d, R.id.callPatient);
		assertEquals("您确定要拨打病人电话？\n13900000002", text(popup(), R.id.text));
		popup().findViewById(R.id.update).performClick();
		dialed(d, "13900000002");
		click(d, R.id.callphone);
		popup().findViewById(R.id.update).performClick();
		dialed(d, "4006001200");
		// The option popup's open item starts OpenBillActivity. Its end item asks for confirmation
		// and then ends the treatment.
		click(d, R.id.option);
		popup().findViewById(R.id.open).performClick();
		started(d, OpenBillActivity.class);
		click(d, R.id.option);
		popup().findViewById(R.id.end).performClick();
		assertEquals("您确定要结束该流程么？", text(popup(), R.id.text));
		popup().findViewById(R.id.update).performClick();
		waitForToast("治疗已结束");

		// The ended treatment now appears under not_cure. There the option popup's open item reads
		// 多点协议 and starts DiagnoseActivity with hospitalid 6.
		PatientDetailActivity f = launch(PatientDetailActivity.class, detailIntent(R.id.not_cure));
		waitFor(() -> rows(f.findViewById(R.id.diagnoselist)) == 1);
		click(f, R.id.option);
		assertEquals("多点协议", text(popup(), R.id.open));
		popup().findViewById(R.id.open).performClick();
		assertEquals("6", started(f, DiagnoseActivity.class).getStringExtra("hospitalid"));
		click(f, R.id.option);
		popup().findViewById(R.id.end).performClick(); // 会诊
		assertEquals("您是多点协议用户，是否进入会诊入口。", text(popup(), R.id.text));
		popup().findViewById(R.id.update).performClick();
		// The 会诊 path passes sex 1 on as 男 and leaves curetype 2 in the preferences.
		assertEquals("男", started(f, DiagnoseActivity.class).getStringExtra("sex"));
		assertEquals("2", pref("curetype"));
	}

	@Test
	public void treatmentOptionsBeforeItsDetailAndPagesAfterAFailedOne() throws Exception {
		login();
		// The cure carries hospitalid 7 and eleven nursing orders, so its timeline has a second
		// page of one.
		String p = patient("乙", ""), c = api("InsertPatientCure", "patientid", p, "content", "咳嗽", "hospitalid", "7");
		for (int i = 0; i < 11; i++)
			order(c, 2);
		api("EndTreatment", "cureid", c);
		Intent finished = detailIntent(R.id.not_cure);
		// With the detail request failing, the screen has no treatment detail. 多点协议 then answers
		// with a toast asking for a usual hospital instead of starting anything.
		server.breakOp("GetPatientCureDetail", 500);
		PatientDetailActivity f = launch(PatientDetailActivity.class, finished);
		waitFor(() -> !f.loadingDialog.isShowing());
		click(f, R.id.option);
		popup().findViewById(R.id.open).performClick(); // 多点协议 with no detail yet
		assertEquals("请选定您的常用医院", toast());
		server.breakOp("GetPatientCureDetail", 0);

		PatientDetailActivity d = launch(PatientDetailActivity.class, finished);
		ListView l = d.findViewById(R.id.diagnoselist);
		waitFor(() -> rows(l) == 10);
		click(d, R.id.option);
		popup().findViewById(R.id.end).performClick(); // 会诊 goes to the saved hospital, not the visit's
		popup().findViewById(R.id.update).performClick();
		// The hospital id comes from the saved hospitalid preference. It is checked to differ from
		// the visit's 7, so the two cannot be confused.
		assertEquals(pref("hospitalid"), started(d, DiagnoseActivity.class).getStringExtra("hospitalid"));
		assertFalse("7".equals(pref("hospitalid")));
		failedPageComesAgain(d, l);

		// The same paging is checked on the record path: info, dossier, then the visit's step
		// list, which also loads through GetPatientCureDetail.
		PatientInfoActivity info = launch(PatientInfoActivity.class, new Intent().putExtra("id", p).putExtra("name", "乙")
				.putExtra("phone", "13900000002").putExtra("sex", "1").putExtra("address", "和平里1号").putExtra("des", "[]"));
		click(info, R.id.detail);
		DossierActivity dossier = next(info, DossierActivity.class);
		ListView visits = dossier.findViewById(R.id.list);
		row(visits, 0).performClick();
		CureProcessDetailActivity visit = next(dossier, CureProcessDetailActivity.class);
		ListView steps = visit.findViewById(R.id.diagnoselist);
		waitFor(() -> rows(steps) == 10);
		failedPageComesAgain(visit, steps);
	}

	/** A load-more that fails stops its footer, and the next one asks for the same page. */
	static void failedPageComesAgain(BaseActivity a, ListView l) {
		server.breakOp("GetPatientCureDetail", 500);
		l.setSelection(l.getCount() - 1 - l.getFooterViewsCount()); // scrolled to its last row
		loadMore(l);
		waitFor(() -> !a.loadingDialog.isShowing());
		// After the failure the footer shows its tap prompt again. Once the op is restored, the
		// retry adds the eleventh row, so the failed page was asked for again.
		assertTrue(texts(l).contains("点击加载更多"));
		server.breakOp("GetPatientCureDetail", 0);
		loadMore(l);
		waitFor(() -> rows(l) == 11);
	}

	@Test
	public void treatmentReloadsOnReturnAndThumbnailsFollowTheirRow() throws Exception {
		login();
		// img points at a file the test server serves, so the thumbnails have something to load.
		String c = cure(patient("乙", ""), "咳嗽"), img = server.getAddress() + "/files/advert1.png";
		// The first check order gets one image. The second, added while the screen is stopped,
		// gets three.
		api("SetOrderStatus", "orderid", order(c, 1), "status", "7", "memo", "一张", "images", img);
		ActivityController<PatientDetailActivity> dc = Robolectric.buildActivity(PatientDetailActivity.class, detailIntent(R.id.curing)).setup();
		ListView l = dc.get().findViewById(R.id.diagnoselist);
		waitFor(() -> rows(l) == 1);
		// Restarting must reload the timeline, which then shows two rows with the newer one first.
		dc.pause().stop();
		api("SetOrderStatus", "orderid", order(c, 1), "status", "7", "memo", "三张", "images", img + "," + img + "," + img);
		dc.restart().start().resume();
		waitFor(() -> rows(l) == 2 && texts(l).contains("备注：三张"));
		// Row headers + 1 (one image) is built fresh and hides its second thumbnail. Its view is
		// then reused for row headers (three images), which must show thumbnails 2 and 3 again, so
		// getView has to set visibility for every row and not only when hiding.
		View one = l.getAdapter().getView(l.getHeaderViewsCount() + 1, null, l);
		assertEquals(View.GONE, one.findViewById(R.id.cureimage2).getVisibility());
		View three = l.getAdapter().getView(l.getHeaderViewsCount(), one, l); // the row view recycled
		assertEquals(View.VISIBLE, three.findViewById(R.id.cureimage2).getVisibility());
		assertEquals(View.VISIBLE, three.findViewById(R.id.cureimage3).getVisibility());
	}

	@Test
	public void patientInfoEditedShowsTheNewValues() throws Exception {
		login();
		// The birthday is set so the edit screen has one to show.
		order(cure(patient("乙", "1980-05-06"), "咳嗽"), 2);
		PatientDetailActivity d = launch(PatientDetailActivity.class, detailIntent(R.id.curing));
		click(d, R.id.patientInfo);
		PatientInfoActivity info = next(d, PatientInfoActivity.class);
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("乙", "13900000002", "男", "北京市东城区和平里1号", "咳嗽")));
		click(info, R.id.edit);
		PatientInfoEditActivity e = next(info, PatientInfoEditActivity.class);
		// Waits for the region, the last field to be filled in, before editing.
		waitFor(() -> "东城区".equals(text(e, R.id.region)));
		assertEquals("1980-05-06", text(e, R.id.birthday));
		type(e, R.id.name, "乙二");
		click(e, R.id.sex);
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(1);
		popup().findViewById(R.id.yes).performClick();
		click(e, R.id.logout_btn); // the address is sent as shown, though its popup was never opened
		waitForToast("患者信息修改成功");
		// Hands the edit screen's result back to the info screen by hand, which then shows the new
		// name and sex.
		shadowOf(info).receiveResult(e.getIntent(), Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("乙二", text(info, R.id.name));
		assertEquals("女", text(info, R.id.sex));
	}

	@Test
	public void patientEditRefusesEmptyFieldsAndKeepsAddressWheelsInStep() throws Exception {
		login();
		PatientInfoEditActivity e = launch(PatientInfoEditActivity.class, new Intent().putExtra("id", patient("乙", "")));
		waitFor(() -> "乙".equals(text(e, R.id.name)));
		// Checks run in this order and stop at the first failure: name, phone, birthday, then the
		// phone's format once a birthday is chosen. The first three toasts show at once; the
		// format toast needs a wait.
		type(e, R.id.name, "");
		click(e, R.id.logout_btn);
		assertEquals("请填写姓名", toast());
		type(e, R.id.name, "乙");
		type(e, R.id.phone, "");
		click(e, R.id.logout_btn);
		assertEquals("请填写电话", toast());
		type(e, R.id.phone, "123");
		click(e, R.id.logout_btn);
		assertEquals("请选择生日", toast());
		click(e, R.id.birthday);
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(80);
		popup().findViewById(R.id.yes).performClick();
		assertTrue(text(e, R.id.birthday).startsWith("1980-"));
		click(e, R.id.logout_btn);
		waitForToast("请填写正确的手机号");
		assertFalse(e.isFinishing());

		// Changing the province wheel resets the region wheel to 0, so the province and region
		// stay in step. The region then shown is 越秀区.
		click(e, R.id.select_add_btn);
		WheelView region = popup().findViewById(R.id.wheel3);
		region.setCurrentItem(2);
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(2); // another province
		assertEquals(0, region.getCurrentItem());
		popup().findViewById(R.id.yes).performClick();
		assertEquals("越秀区", text(e, R.id.region));
		// With an empty address detail, saving is refused.
		type(e, R.id.addressDetail, "");
		click(e, R.id.logout_btn);
		assertEquals("请填写地址", toast());
	}

	@Test
	public void patientRecordListsVisitsAndTheirOrders() throws Exception {
		login();
		String p = patient("乙", "");
		// Two cures for one patient: 头痛 first, then 咳嗽 with a prescription and a nursing order.
		// The nursing order gets a nurse phone so that its row can dial it.
		cure(p, "头痛");
		String c = cure(p, "咳嗽");
		order(c, 3);
		api("SetOrderStatus", "orderid", order(c, 2), "status", "1", "nursename", "李护士", "nursephone", "13700000000");
		PatientInfoActivity info = launch(PatientInfoActivity.class, new Intent().putExtra("id", p).putExtra("name", "乙")
				.putExtra("phone", "13900000002").putExtra("sex", "1").putExtra("address", "和平里1号").putExtra("des", "[]"));
		click(info, R.id.detail);
		DossierActivity dossier = next(info, DossierActivity.class);
		ListView l = dossier.findViewById(R.id.list);
		// The dossier lists both visits, and row 0 opens the 咳嗽 visit that holds the orders.
		waitFor(() -> rows(l) == 2);
		assertTrue(texts(dossier.getWindow().getDecorView()).containsAll(Arrays.asList("乙", "男", "咳嗽", "头痛")));
		row(l, 0).performClick();
		CureProcessDetailActivity visit = next(dossier, CureProcessDetailActivity.class);
		ListView steps = visit.findViewById(R.id.diagnoselist);
		waitFor(() -> texts(steps).contains("处方单：等待管控中心处理"));
		// Row 0's call button dials the nurse's phone.
		row(steps, 0).findViewById(R.id.call).performClick();
		dialed(visit, "13700000000");
		click(visit, R.id.orderDetails);
		MenuDetailActivity menu = next(visit, MenuDetailActivity.class);
		View meds = menu.findViewById(R.id.cfitem);
		waitFor(() -> texts(meds).contains("备注：饭后服用"));
		assertTrue(texts(meds).contains("天数：5天"));
		assertEquals("男", text(menu, R.id.sex));

		// A new prescription for the same cure; the dialog closing marks its creation. The dossier
		// reached from it still lists two visits.
		WriteMedicineActivity w = launch(WriteMedicineActivity.class, new Intent().putExtra("isexist", "false").putExtra("cureid", c)
				.putExtra("name", "乙").putExtra("sex", "1").putExtra("nowcontent", "咳嗽"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the prescription is created
		click(w, R.id.patientMenu);
		ListView l2 = next(w, DossierActivity.class).findViewById(R.id.list);
		waitFor(() -> rows(l2) == 2);
	}
}
