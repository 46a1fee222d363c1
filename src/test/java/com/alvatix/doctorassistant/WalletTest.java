/*
 * Tests the doctor's wallet and its withdrawals. wallet logs in and opens the wallet from the
 * user-info screen. The tests read a starting balance of 500.00, withdraw to a bank card or to
 * Alipay, and reopen the wallet to see the lowered balance. Other tests check the input refusals
 * in the order each screen applies them, that a second withdrawal of the same kind opens
 * prefilled, and that withdrawal and rebate records list and refresh, with server operations
 * broken to check time-out handling.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvatix.doctorassistant.userinfo.FanXianRecordActivity;
import com.alvatix.doctorassistant.userinfo.MyPurpaseActivity;
import com.alvatix.doctorassistant.userinfo.TiXianRecordActivity;
import com.alvatix.doctorassistant.userinfo.TiXianSuccessActivity;
import com.alvatix.doctorassistant.userinfo.TiXianYHkActivity;
import com.alvatix.doctorassistant.userinfo.TiXianZFBActivity;
import com.alvatix.doctorassistant.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WalletTest extends AppTest {

	/**
	 * The toast expected after either kind of withdrawal.
	 */
	static final String SENT = "提现申请已提交，预计3个工作日内到账";

	/**
	 * Each call logs in again and starts from a new user-info screen.
	 */
	static MyPurpaseActivity wallet() {
		login();
		UserInfoActivity u = launch(UserInfoActivity.class);
		click(u, R.id.mypurpase);
		return next(u, MyPurpaseActivity.class);
	}

	/**
	 * Reads a TextView inside any view, such as a list row or popup content. Calls that pass an
	 * Activity use another text overload.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Values such as the balance arrive after the screen opens, so the text is polled until it
	 * matches.
	 */
	static void waitForText(Activity a, int id, String text) {
		waitFor(() -> text.equals(text(a, id)));
	}

	/** The bank screen once its bank list, balance and saved account have arrived. */
	static TiXianYHkActivity bankScreen(Activity from) {
		TiXianYHkActivity b = next(from, TiXianYHkActivity.class);
		// Six spinner entries and a balance other than "0" are taken as both loads having arrived.
		waitFor(() -> ((Spinner) b.findViewById(R.id.spinner2)).getCount() == 6 && !text(b, R.id.amount_tv).equals("0"));
		return b;
	}

	static void pickBank(Activity b, int position) {
		((Spinner) b.findViewById(R.id.spinner2)).setSelection(position);
		// A Spinner posts its selection callback to the main looper, so idling the looper runs the
		// listener before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView records(Activity a, int id, int rows) {
		ListView list = a.findViewById(id);
		// The count rows + 2 allows for the header and the footer, and childCount > 1 waits until
		// a row past the header is laid out, so getChildAt(1) is a record.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2 && list.getChildCount() > 1);
		return list;
	}

	@Test
	public void walletShowsTheDoctorAndBalance() {
		MyPurpaseActivity w = wallet();
		waitForText(w, R.id.amount, "500.00");
		assertEquals("张医生", text(w, R.id.name));

		// With GetDoctorWallet broken, a newly launched wallet must show the time-out toast and
		// close its loading dialog.
		server.breakOp("GetDoctorWallet", 200);
		MyPurpaseActivity garbled = launch(MyPurpaseActivity.class);
		waitForToast(garbled.getString(R.string.time_out));
		assertFalse(garbled.loadingDialog.isShowing());
	}

	@Test
	public void bankCardWithdrawalLowersTheBalance() {
		MyPurpaseActivity w = wallet();
		click(w, R.id.editBtn);
		TiXianYHkActivity b = bankScreen(w);
		assertEquals("500.00", text(b, R.id.amount_tv));
		assertEquals("", text(b, R.id.name));
		// Spinner position 0 counts as no bank, as the refusal test shows, so real choices start
		// at 1.
		pickBank(b, 2);
		type(b, R.id.name, "张三");
		type(b, R.id.banknumber, "6222000011112222");
		type(b, R.id.amount, "150");
		click(b, R.id.post_btn);
		next(b, TiXianSuccessActivity.class);
		assertEquals(SENT, toast());
		// 500.00 minus 150 leaves 350.00.
		waitForText(launch(MyPurpaseActivity.class), R.id.amount, "350.00");
	}

	@Test
	public void bankScreenShowsTheRuleAndRefusesBadInput() {
		MyPurpaseActivity w = wallet();
		click(w, R.id.editBtn);
		TiXianYHkActivity b = bankScreen(w);
		click(b, R.id.button4);
		// The rule popup is found as the application's latest PopupWindow, and its update button
		// dismisses it.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("每次提现最低100元，\n每天累计最多1000元。", text(p.getContentView(), R.id.text));
		p.getContentView().findViewById(R.id.update).performClick();
		assertFalse(p.isShowing());

		// Each submit fixes one more field, which shows the order of the checks: name, bank,
		// account, amount, then balance.
		click(b, R.id.post_btn);
		assertEquals("开户姓名不能为空", toast());
		type(b, R.id.name, "张三");
		click(b, R.id.post_btn);
		assertEquals("所属银行不能为空", toast());
		pickBank(b, 1);
		click(b, R.id.post_btn);
		assertEquals("银行账户不能为空", toast());
		type(b, R.id.banknumber, "6222000011112222");
		click(b, R.id.post_btn);
		assertEquals("输入的金额不能为空", toast());
		// 500.01 is one cent over the 500.00 balance. The refusal is awaited, and no next screen
		// may have started.
		type(b, R.id.amount, "500.01");
		click(b, R.id.post_btn);
		waitForToast("提现金额不能超过钱包余额");
		assertNull(shadowOf(b).getNextStartedActivity());

		// While GetBank fails, the spinner stays empty, so even with a name filled in the missing
		// bank is refused.
		server.breakOp("GetBank", 500); // no bank list: nothing to select
		TiXianYHkActivity nobank = launch(TiXianYHkActivity.class);
		waitForToast(nobank.getString(R.string.time_out));
		type(nobank, R.id.name, "张三");
		click(nobank, R.id.post_btn);
		assertEquals("所属银行不能为空", toast());
	}

	@Test
	public void alipayWithdrawalLowersTheBalance() {
		MyPurpaseActivity w = wallet();
		click(w, R.id.zhifubao);
		TiXianZFBActivity z = next(w, TiXianZFBActivity.class);
		waitForText(z, R.id.amount_tv, "500.00");
		type(z, R.id.name, "张三");
		type(z, R.id.apliy_num, "zhangsan@example.com");
		type(z, R.id.amount_etn, "200");
		click(z, R.id.button);
		next(z, TiXianSuccessActivity.class);
		assertEquals(SENT, toast());
		// 500.00 minus 200 leaves 300.00.
		waitForText(launch(MyPurpaseActivity.class), R.id.amount, "300.00");
	}

	@Test
	public void alipayScreenRefusesBadInput() {
		MyPurpaseActivity w = wallet();
		click(w, R.id.zhifubao);
		TiXianZFBActivity z = next(w, TiXianZFBActivity.class);
		waitForText(z, R.id.amount_tv, "500.00");
		click(z, R.id.button);
		assertEquals("开户姓名不能为空", toast());
		type(z, R.id.name, "张三");
		click(z, R.id.button);
		assertEquals("支付宝帐号不能为空", toast());
		type(z, R.id.apliy_num, "zhangsan@example.com");
		click(z, R.id.button);
		assertEquals("输入的金额不能为空", toast());
	}

	@Test
	public void afterAWithdrawalTheSameKindOpensPrefilledOrTheWallet() throws Exception {
		MyPurpaseActivity w = wallet();
		// Two withdrawals made through the API before the bank screen opens leave it prefilled
		// from the last bank one, at bank position 3, with 300.00 left.
		api("DoctorWithdrawals", "linkman", "张三", "type", "1", "bankid", "3", "bankcard", "6222000011112222", "amount", "100");
		api("DoctorWithdrawals", "linkman", "张三", "type", "2", "alipay", "zs@example.com", "amount", "100");
		click(w, R.id.editBtn);
		TiXianYHkActivity b = bankScreen(w);
		waitFor(() -> ((Spinner) b.findViewById(R.id.spinner2)).getSelectedItemPosition() == 3);
		assertEquals("张三", text(b, R.id.name));
		assertEquals("6222000011112222", text(b, R.id.banknumber));
		assertEquals("300.00", text(b, R.id.amount_tv));
		type(b, R.id.amount, "100");
		click(b, R.id.post_btn);
		TiXianSuccessActivity s = next(b, TiXianSuccessActivity.class);
		click(s, R.id.post_btn);
		// This call only waits for the bank screen that post_btn started from s.
		bankScreen(s);
		click(s, R.id.edit_btn_purpase);
		// The third withdrawal of 100 leaves 200.00.
		waitForText(next(s, MyPurpaseActivity.class), R.id.amount, "200.00");

		click(w, R.id.zhifubao);
		TiXianZFBActivity z = next(w, TiXianZFBActivity.class);
		// The Alipay screen opens filled with the last Alipay account, and after its withdrawal
		// post_btn leads back to that screen.
		waitForText(z, R.id.apliy_num, "zs@example.com");
		type(z, R.id.amount_etn, "100");
		click(z, R.id.button);
		TiXianSuccessActivity s2 = next(z, TiXianSuccessActivity.class);
		click(s2, R.id.post_btn);
		next(s2, TiXianZFBActivity.class);
	}

	@Test
	public void withdrawalRecordsListNewestFirstAndRefresh() throws Exception {
		MyPurpaseActivity w = wallet();
		api("DoctorWithdrawals", "linkman", "张三", "type", "1", "bankid", "3", "bankcard", "6222000011112222", "amount", "100");
		// The amount 120.5 shows as "120.50元", and this Alipay withdrawal, the newer one, heads
		// the list.
		api("DoctorWithdrawals", "linkman", "张三", "type", "2", "alipay", "zs@example.com", "amount", "120.5");
		click(w, R.id.tixianRecord);
		TiXianRecordActivity r = next(w, TiXianRecordActivity.class);
		ListView list = records(r, R.id.list_tixian, 2);
		assertEquals("120.50元", text(list.getChildAt(1), R.id.tv_price));
		assertEquals("支付宝提现", text(list.getChildAt(1), R.id.tv_content));
		assertEquals("银行卡提现", text(list.getChildAt(2), R.id.tv_content));
		assertTrue(text(list.getChildAt(2), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		api("DoctorWithdrawals", "linkman", "张三", "type", "1", "bankid", "3", "bankcard", "6222000011112222", "amount", "100");
		pullDown(list);
		records(r, R.id.list_tixian, 3);
		// A refresh that fails must still notify the adapter, show the time-out toast and leave no
		// loading text in the list.
		server.breakOp("GetWithdrawalsRecord", 500);
		pullDown(list);
		assertToldOfChanges(list);
		waitForToast(r.getString(R.string.time_out));
		assertFalse(texts(list).contains("正在加载…"));
	}

	@Test
	public void rebateRecordsListTheRebates() {
		MyPurpaseActivity w = wallet();
		click(w, R.id.fanxianRecord);
		FanXianRecordActivity r = next(w, FanXianRecordActivity.class);
		ListView list = records(r, R.id.list_fanxian, 3);
		// The server holds three rebates: the first shows 180.00, the third has a fixed time, and
		// a pull reloads the same three.
		assertEquals("180.00元", text(list.getChildAt(1), R.id.tv_price));
		assertEquals("返现", text(list.getChildAt(1), R.id.tv_content));
		assertEquals("2024-03-05 10:20:00", text(list.getChildAt(3), R.id.tv_time));
		pullDown(list);
		records(r, R.id.list_fanxian, 3);
	}
}
