// Stand-in for the app's backend: the doctor's wallet. Balance = rebates (返现) − withdrawals; a
// withdrawal is at least 100 each time, at most 1000 a day in all, and never above the balance.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.money;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

class WalletOps {

	static final double MIN_EACH = 100, MAX_DAY = 1000;

	private final Store s;

	WalletOps(Store s) {
		this.s = s;
	}

	void register(Map<String, BackendServer.Op> api) {
		api.put("GetDoctorWallet", this::wallet);
		api.put("GetBank", this::banks);
		api.put("GetWithdrawalsInfo", this::lastAccount);
		api.put("DoctorWithdrawals", this::withdraw);
		api.put("GetWithdrawalsRecord", q -> records(q, false));
		api.put("GetRebateRecord", q -> records(q, true));
	}

	static double balance(Store.Doctor d) {
		double b = 0;
		for (Store.Money m : d.rebates)
			b += m.amount;
		for (Store.Money m : d.withdrawals)
			b -= m.amount;
		return b;
	}

	private JsonObject wallet(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		return ok(obj("name", d.name, "amount", money(balance(d))));
	}

	/** Banks in id order 1..n; TiXianYHkActivity takes success as status "". */
	private JsonObject banks(BackendServer.Req q) {
		JsonArray rows = new JsonArray();
		for (Store.Named b : s.seed.banks)
			rows.add(obj("bankid", b.id, "bankname", b.name));
		JsonObject r = ok(rows);
		r.addProperty("status", "");
		return r;
	}

	/** The account details last used: linkman of the last withdrawal, the last bank card, the last Alipay account. */
	private JsonObject lastAccount(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		String linkman = "", bankcard = "", bankid = "0", alipay = "";
		for (Store.Money m : d.withdrawals) {
			linkman = m.linkman;
			if (m.type.equals("1")) {
				bankcard = m.bankcard;
				bankid = m.bankid;
			} else {
				alipay = m.alipay;
			}
		}
		Store.Named bank = bank(bankid);
		return ok(obj("linkman", linkman, "bankcard", bankcard, "bankid", bankid,
				"bankname", bank == null ? "" : bank.name, "alipay", alipay));
	}

	private Store.Named bank(String id) {
		for (Store.Named b : s.seed.banks)
			if (b.id.equals(id))
				return b;
		return null;
	}

	private JsonObject withdraw(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		Store.Money m = new Store.Money();
		m.type = q.get("type");
		m.linkman = q.get("linkman");
		if (m.linkman.isEmpty())
			return fail("请填写姓名");
		if (m.type.equals("1")) {
			m.bankid = q.get("bankid");
			m.bankcard = q.get("bankcard");
			if (bank(m.bankid) == null)
				return fail("请选择所属银行");
			if (m.bankcard.isEmpty())
				return fail("请填写银行卡号");
		} else if (m.type.equals("2")) {
			m.alipay = q.get("alipay");
			if (m.alipay.isEmpty())
				return fail("请填写支付宝账号");
		} else {
			return fail("未知的提现方式");
		}
		double amount = q.money("amount");
		if (amount <= 0)
			return fail("请输入正确的提现金额");
		if (amount < MIN_EACH)
			return fail("每次提现金额不能少于100元");
		double today = 0;
		String day = Store.now().substring(0, 10);
		for (Store.Money w : d.withdrawals)
			if (w.createtime.startsWith(day))
				today += w.amount;
		if (today + amount > MAX_DAY + 1e-9)
			return fail("每日提现总额不能超过1000元，今日还可提现" + money(MAX_DAY - today) + "元");
		if (amount > balance(d) + 1e-9)
			return fail("提现金额不能超过钱包余额");
		m.amount = Math.round(amount * 100) / 100.0;
		m.createtime = Store.now();
		d.withdrawals.add(s.add(m));
		return ok("提现申请已提交，预计3个工作日内到账");
	}

	/** Withdrawals or rebates, newest first, 10 a page: amount, createtime, type as text. */
	private JsonObject records(BackendServer.Req q, boolean rebates) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		List<Store.Money> all = new ArrayList<>(rebates ? d.rebates : d.withdrawals);
		Collections.reverse(all);
		JsonArray rows = new JsonArray();
		for (Store.Money m : BackendServer.page(all, q))
			rows.add(obj("id", m.id, "amount", money(m.amount), "createtime", m.createtime,
					"type", rebates ? "返现" : m.type.equals("1") ? "银行卡提现" : "支付宝提现"));
		return ok(rows);
	}
}
