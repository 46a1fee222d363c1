/*
 * Covers the nursing bill. Opening it either creates a draft order or loads an existing one. Items
 * are picked by level, with times, days and memo. The bill then goes through time and address to
 * the review, which sends it. Refusals from the server are shown. cure() must run before order(),
 * since order() uses the cure id, and order() leaves the picked project in the nurse field. One
 * test swaps the static AppConfig.URL for a local server and restores it afterwards.
 */
package com.alvatix.doctorassistant;

import static com.alvatix.doctorassistant.ConsultationTest.back;
import static com.alvatix.doctorassistant.ConsultationTest.bill;
import static com.alvatix.doctorassistant.ConsultationTest.extras;
import static com.alvatix.doctorassistant.ConsultationTest.pick;
import static com.alvatix.doctorassistant.ConsultationTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.alvatix.doctorassistant.agreement.OpenBillActivity;
import com.alvatix.doctorassistant.agreement.OrderSuccessActivity;
import com.alvatix.doctorassistant.check.PromiseAddressActivity;
import com.alvatix.doctorassistant.nursing.*;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.view.XListView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;

import java.net.InetSocketAddress;

/** The nursing bill: its items, time and address, review and sending (issue 7). */
public class NursingBillTest extends AppTest {
	/**
	 * cure is written by cure(), and nurse, the nursing project id, is written by order().
	 */
	String cure, nurse;

	/** Logs in; a patient 李四 (北京 东城区 和平里1号) with a cure 头痛. */
	void cure() throws Exception {
		login();
		String p = api("InsertPatient", "name", "李四", "phone", "13900000001", "sex", "1", "provinceid", "1", "cityid", "101",
				"regionid", "10101", "address", "和平里1号");
		cure = api("InsertPatientCure", "patientid", p, "content", "头痛");
	}

	/** A nursing draft of the cure holding 静脉输液 (50.00) twice, memo 左手. */
	String order() throws Exception {
		String o = api("InsertNursingOrder", "cureid", cure, "hospitalid", "6");
		// Takes the first project of type 2 on page 1.
		nurse = new JSONArray(api("GetNurseProject", "type", "2", "page", "1")).getJSONObject(0).getString("nurseprojectid");
		// times 2 makes the review price it as 50.00 x 2 = 100.00.
		api("InsertNurseProject", "orderid", o, "nurseprojectid", nurse, "times", "2", "memo", "左手");
		return o;
	}

	static String items(NursingItemActivity n) {
		return texts(n.findViewById(R.id.items)).toString();
	}

	@Test
	public void huliOpensTheBillWhichCreatesTheOrderOrLoadsAChangedOne() throws Exception {
		cure();
		OpenBillActivity b = launch(OpenBillActivity.class, bill("cureid", cure, "hospitalid", "6"));
		click(b, R.id.huli);
		NursingItemActivity n = next(b, NursingItemActivity.class);
		// With no orderid, opening the bill creates a draft order, announced by this toast, and
		// the item list starts empty.
		waitForToast("创建护理单单成功！");
		assertEquals("[]", items(n));
		// Passing an orderid loads that order's items instead; the patient fields may be blank
		// here.
		NursingItemActivity c = launch(NursingItemActivity.class, extras("cureid", "1", "name", "", "sex", "", "phone", "",
				"address", "", "hospitalid", "6", "type", "2", "orderid", order(), "nowcontent", "头痛"));
		waitFor(() -> !c.loadingDialog.isShowing());
		assertEquals("[护理项目, 静脉输液, 次数, 2次, 备注, 左手]", items(c));
	}

	@Test
	public void addPicksALevelThreeItemWithTimesAndMemoIntoTheBill() throws Exception {
		cure();
		NursingItemActivity n = launch(NursingItemActivity.class, bill("cureid", cure, "hospitalid", "6", "type", "1"));
		waitForToast("创建护理单单成功！");
		click(n, R.id.next);
		assertEquals("请添加护理项", toast());
		click(n, R.id.addbtn);
		SelectNursingItemActivity s = next(n, SelectNursingItemActivity.class);
		XListView l = s.findViewById(R.id.listview);
		waitFor(() -> rows(l) == 10);
		click(s, R.id.thirdNursing);
		// Level three holds 5 rows, and the one at index 2 is 翻身叩背.
		waitFor(() -> rows(l) == 5);
		((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(2, null, l).findViewById(R.id.selectBtn).performClick();
		click(s, R.id.next);
		NursingItemDetailsActivity d = next(s, NursingItemDetailsActivity.class);
		assertEquals("翻身叩背", text(d, R.id.nursingprojectname));
		click(d, R.id.next);
		// Times are required, while days and memo are checked only by what the server stores.
		assertEquals("请填写次数", toast());
		type(d, R.id.times, "3");
		type(d, R.id.days, "2");
		type(d, R.id.beizhu, "早晚各一次");
		click(d, R.id.next);
		waitFor(d::isFinishing);
		// Days are stored on the server, though the bill row shows only times and memo.
		assertTrue(api("GetNurseProjectOrder", "orderid", d.getIntent().getStringExtra("orderid")).contains("\"days\":\"2\""));
		back(s, d);
		back(n, s);
		assertEquals("[护理项目, 翻身叩背, 次数, 3次, 备注, 早晚各一次]", items(n));
	}

	@Test
	public void nextTakesTheBillThroughTimeAndAddressToTheReviewWhichSendsIt() throws Exception {
		cure();
		String o = order();
		NursingItemActivity n = launch(NursingItemActivity.class, bill("cureid", cure, "hospitalid", "6", "type", "2", "orderid", o));
		waitFor(() -> !n.loadingDialog.isShowing());
		// This memo is sent with the order and stored as ordermemo.
		type(n, R.id.memo, "家属陪同");
		click(n, R.id.next);
		PromiseAddressActivity p = next(n, PromiseAddressActivity.class);
		assertEquals("和平里1号", text(p, R.id.addressDetail));
		// The default area item 0 gives 北京市北京市东城区 before the detailed address.
		pick(p, R.id.select_add_btn);
		pick(p, R.id.time, 130, 1, 27, 9, 5);
		click(p, R.id.next);
		NursingItemAllActivity a = next(p, NursingItemAllActivity.class);
		// The totals are filled asynchronously.
		waitFor(() -> text(a, R.id.totle).length() > 0);
		assertEquals("李四 男 13900000001 北京市北京市东城区和平里1号 2030-02-28 09:05 头痛 家属陪同 20.00 192.00",
				show(a, R.id.name, R.id.sex, R.id.phone, R.id.address, R.id.time, R.id.content, R.id.beizhu, R.id.curefee, R.id.totle));
		// The two list texts are merged by replacing the ][ between them with a comma.
		assertEquals("[静脉输液, 100.00(50.00 x 2), 静脉输液, 2, 备注：左手]",
				(texts(a.findViewById(R.id.items)).toString() + texts(a.findViewById(R.id.nurseitem))).replace("][", ", "));
		click(a, R.id.submit);
		assertEquals("单子提交成功，待管控中心审核！", text(next(a, OrderSuccessActivity.class), R.id.statusdesc));
		assertTrue(api("GetNurseProjectOrder", "orderid", o).contains("\"ordermemo\":\"家属陪同\""));
	}

	@Test
	public void itemListPagesALevelAfterAShortOneAndRefusesNextWhenEmpty() throws Exception {
		login();
		SelectNursingItemActivity s = launch(SelectNursingItemActivity.class, extras("orderid", "1"));
		XListView l = s.findViewById(R.id.listview);
		waitFor(() -> rows(l) == 10);
		click(s, R.id.thirdNursing);
		waitFor(() -> rows(l) == 5);
		click(s, R.id.secondNursing);
		waitFor(() -> rows(l) == 10);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick(); // 点击加载更多
		// The load-more footer adds the single remaining row to level two's 10.
		waitFor(() -> rows(l) == 11);

		// A local HttpServer on a free port answers every path with status 0 and an empty result.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", x -> {
			byte[] b = "{\"status\":0,\"result\":[]}".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		empty.start();
		String url = AppConfig.URL;
		// AppConfig.URL is static, so the finally block restores it even when an assertion fails;
		// otherwise later tests would reach the empty server.
		AppConfig.URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/"; // a hospital with no nursing items
		try {
			SelectNursingItemActivity e = launch(SelectNursingItemActivity.class, extras("orderid", "1"));
			waitFor(() -> e.findViewById(R.id.nonursing).getVisibility() == View.VISIBLE);
			click(e, R.id.next);
			assertEquals("请选择相应的护理项！", toast());
		} finally {
			AppConfig.URL = url;
			empty.stop(0);
		}
	}

	@Test
	public void itemListRefusesNextUntilItHasRowsAndKeepsOnlyTheLatestLevel() throws Exception {
		login();
		// Breaking the first load with 500 gives the request-failed toast and no rows, so next is
		// refused.
		server.breakOp("GetNurseProject", 500);
		SelectNursingItemActivity s = launch(SelectNursingItemActivity.class, extras("orderid", "1"));
		XListView l = s.findViewById(R.id.listview);
		waitForToast(s.getString(R.string.request_failed));
		click(s, R.id.next);
		assertEquals("请选择相应的护理项！", toast());
		server.breakOp("GetNurseProject", 0);
		click(s, R.id.secondNursing);
		waitFor(() -> rows(l) == 10);
		// Two level clicks in a row start two requests, and only the answer for the last level
		// clicked may fill the list.
		s.findViewById(R.id.thirdNursing).performClick();
		assertToldOfChanges(l);
		s.findViewById(R.id.secondNursing).performClick();
		click(s, R.id.next); // before either answer
		assertEquals("请选择相应的护理项！", toast());
		// Waits for the rows and for 150 ms of server silence, so a late third-level answer would
		// already have landed.
		waitFor(() -> rows(l) >= 10 && server.quietFor(150));
		assertEquals(10, rows(l)); // the third level's late answer is dropped
		server.breakOp("GetNurseProject", 500);
		l.setSelection(rows(l));
		// A failed load-more must take down the footer; the retry then adds the eleventh row.
		loadMore(l);
		waitFor(() -> !texts(l).contains("正在加载…"));
		server.breakOp("GetNurseProject", 0);
		loadMore(l);
		waitFor(() -> rows(l) == 11);
	}

	@Test
	public void billItemAndReviewShowTheServersRefusal() throws Exception {
		cure();
		// Cure 999 has no record, so creating the draft is refused with the server's message.
		launch(NursingItemActivity.class, bill("cureid", "999", "hospitalid", "6", "type", "1"));
		waitForToast("就诊记录不存在");
		String o = order();
		NursingItemDetailsActivity d = launch(NursingItemDetailsActivity.class, extras("orderid", o, "nursingprojectid", nurse,
				"nursingprojectname", "静脉输液", "price", "50.00"));
		// Zero times passes the local check but is refused by the server.
		type(d, R.id.times, "0");
		click(d, R.id.next);
		waitForToast("请填写正确的次数");
		NursingItemAllActivity a = launch(NursingItemAllActivity.class, extras("orderid", o, "provinceId", "1", "cityId", "101",
				"regionId", "10101", "alladdress", "北京市北京市东城区和平里1号", "dataTime", ""));
		waitFor(() -> text(a, R.id.totle).length() > 0);
		click(a, R.id.submit);
		// With an empty time the send is refused, and the result screen shows the failure text.
		waitForToast("请选择预约时间");
		assertEquals("单子提交失败，请重新添加！", text(next(a, OrderSuccessActivity.class), R.id.statusdesc));
	}
}
