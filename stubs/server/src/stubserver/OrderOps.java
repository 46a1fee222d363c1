// Stand-in for the app's backend: orders (1 check/lab, 2 nursing, 3 prescription) with their items,
// fees and states, and SetOrderStatus, which stands in for the other parties.
//
// States: "-5" draft (the doctor is writing it), "0" submitted, waiting for the control centre,
// "-1" returned to the control centre, "-2" returned to the doctor, "-3" failed the doctor's audit
// ("0".."-3" may be changed), "-4" awaits the doctor's audit (ThroughOrder → "0", NoThroughOrder → "-3"),
// "-6" closed by a change (改单); then the nurse's steps 1..9 of a check/lab order and 1..8 of the
// others, as FlowDetail_adapter names them, the last one finished (已完成).
//
// Fees: items = price × number (check 1, nursing times, medicine quantity, plus group drug price ×
// its number); visits = 1, or for nursing the largest times of its items; per visit a time fee of
// 30.00 (1 hour) and a distance fee of 2.00 a km, the distance being 3 km inside the hospital's
// region, 10 in its city, 30 in its province, 80 beyond; service fee = visits × (time + distance
// fee); cure fee 20.00 an order; total = items + service + cure fee. The service address is the one
// the request names, else the one the order was submitted with, else the patient's.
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

class OrderOps {

	static final String DRAFT = "-5", CHANGED = "-6";
	static final double TIME_FEE = 30, KM_FEE = 2, CURE_FEE = 20;

	private final Store s;

	OrderOps(Store s) {
		this.s = s;
	}

	void register(Map<String, BackendServer.Op> api) {
		api.put("InsertCheckProjectOrder", q -> insertOrder(q, "1"));
		api.put("InsertNursingOrder", q -> insertOrder(q, "2"));
		api.put("InsertPrescriptionOrder", q -> insertOrder(q, "3"));
		api.put("GetCheckProjectOrder", q -> detail(q, "1"));
		api.put("GetNurseProjectOrder", q -> detail(q, "2"));
		api.put("GetPrescriptionOrder", q -> detail(q, "3"));
		api.put("InsertCheckProject", this::insertCheck);
		api.put("InsertNurseProject", this::insertNurse);
		api.put("InsertMedicine", this::insertMedicine);
		api.put("DeleteCheckProject", q -> deleteItem(q, "1"));
		api.put("DeleteMedicine", q -> deleteItem(q, "3"));
		api.put("SubmitCheckProjectOrder", q -> submit(q, "1"));
		api.put("SubmitNurseProjectOrder", q -> submit(q, "2"));
		api.put("SubmitPrescriptionOrder", q -> submit(q, "3"));
		api.put("InsertPrescriptionPhoto", this::photos);
		api.put("GetPatientOrder", this::patientOrders);
		api.put("ChangeOrder", this::change);
		api.put("ThroughOrder", q -> audit(q, true));
		api.put("NoThroughOrder", q -> audit(q, false));
		api.put("CheckAssayGetCost", q -> cost(q, "1"));
		api.put("NursingGetCost", q -> cost(q, "2"));
		api.put("PrescriptionGetCost", q -> cost(q, "3"));
		api.put("SetOrderStatus", this::setStatus);
	}

	// ---- states ----

	static String typeName(Store.Order o) {
		return o.type.equals("1") ? "检查化验单" : o.type.equals("2") ? "护理单" : o.kind.equals("2") ? "拍照处方单" : "处方单";
	}

	private static final String[] CHECK_STEPS = {"护士已抢单", "取器材", "上门", "收费", "取样", "上传预计报告时间", "上传化验单", "上缴费用", "已完成"};
	private static final String[] NURSE_STEPS = {"护士已抢单", "取器材", "上门", "治疗中", "约定地点", "收费", "上缴费用", "已完成"};
	private static final String[] DRUG_STEPS = {"护士已抢单", "取药", "前往", "治疗中", "约定地点", "收费", "上缴费用", "已完成"};

	/** The Chinese name of an order state, "" for a state the type does not have. */
	static String stateName(String type, String status) {
		switch (status) {
		case DRAFT: return "未提交";
		case "0": return "等待管控中心处理";
		case "-1": return "退回管控中心";
		case "-2": return "退回医生";
		case "-3": return "审核未通过";
		case "-4": return "待医生审核";
		case CHANGED: return "改单";
		}
		String[] steps = type.equals("1") ? CHECK_STEPS : type.equals("2") ? NURSE_STEPS : DRUG_STEPS;
		try {
			int n = Integer.parseInt(status);
			return n >= 1 && n <= steps.length ? steps[n - 1] : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static void moveTo(Store.Order o, String status) {
		o.status = status;
		o.history.add(new String[] {status, Store.now()});
	}

	/** When the order last changed state. */
	static String changed(Store.Order o) {
		return o.history.get(o.history.size() - 1)[1];
	}

	// ---- creating and editing (drafts only) ----

	private JsonObject insertOrder(BackendServer.Req q, String type) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("就诊记录不存在");
		if (c.ended)
			return fail("该治疗已结束，不能再开单");
		Store.Order o = new Store.Order();
		o.cureid = c.id;
		o.type = type;
		o.kind = type.equals("3") ? (q.get("type").equals("2") ? "2" : "1") : "";
		o.hospitalid = s.hospital(q.get("hospitalid")) != null ? q.get("hospitalid") : c.hospitalid;
		o.createtime = Store.now();
		moveTo(o, DRAFT);
		s.orders.add(s.add(o));
		return ok(o.id);
	}

	/** The doctor's order of that type, or null. */
	private Store.Order order(BackendServer.Req q, String type) {
		Store.Order o = s.order(q.get("userid"), q.get("orderid"));
		return o != null && o.type.equals(type) ? o : null;
	}

	private Store.Order draft(BackendServer.Req q, String type, String[] err) {
		Store.Order o = order(q, type);
		if (o == null)
			err[0] = "订单不存在";
		else if (!o.status.equals(DRAFT))
			err[0] = "订单已提交，不能修改";
		return err[0] == null ? o : null;
	}

	private JsonObject addItem(Store.Order o, Store.Item i) {
		i.orderid = o.id;
		o.items.add(s.add(i));
		return ok(i.id);
	}

	private JsonObject insertCheck(BackendServer.Req q) {
		String[] err = new String[1];
		Store.Order o = draft(q, "1", err);
		if (o == null)
			return fail(err[0]);
		Store.CheckProject p = s.find(Store.CheckProject.class, q.get("checkprojectid"));
		if (p == null)
			return fail("检查项目不存在");
		for (Store.Item i : o.items)
			if (i.refid.equals(p.id))
				return fail("该项目已在检查单中");
		Store.Item i = new Store.Item();
		i.refid = p.id;
		i.name = p.name;
		i.price = p.price;
		i.memo = q.get("memo");
		return addItem(o, i);
	}

	private JsonObject insertNurse(BackendServer.Req q) {
		String[] err = new String[1];
		Store.Order o = draft(q, "2", err);
		if (o == null)
			return fail(err[0]);
		Store.NurseProject p = s.find(Store.NurseProject.class, q.get("nurseprojectid"));
		if (p == null)
			return fail("护理项目不存在");
		int times = q.num("times", 0);
		if (times < 1)
			return fail("请填写正确的次数");
		Store.Item i = new Store.Item();
		i.refid = p.id;
		i.name = p.name;
		i.price = p.price;
		i.number = times;
		i.days = q.get("days");
		i.memo = q.get("memo");
		return addItem(o, i);
	}

	private JsonObject insertMedicine(BackendServer.Req q) {
		String[] err = new String[1];
		Store.Order o = draft(q, "3", err);
		if (o == null)
			return fail(err[0]);
		Store.Medicine m = s.find(Store.Medicine.class, q.get("medicineid"));
		if (m == null || !s.medicines.contains(m))
			return fail("药品不存在");
		String group = q.get("groupmedicineid");
		if (!group.isEmpty() && !group.equals("0") && !s.seed.groupmedicines.contains(s.find(Store.Medicine.class, group)))
			return fail("成组药品不存在");
		int number = q.get("medicinenumber").isEmpty() ? 1 : q.num("medicinenumber", 0);
		if (number < 1)
			return fail("请填写正确的药品数量");
		Store.Item i = new Store.Item();
		i.refid = m.id;
		i.name = m.name;
		i.model = m.model;
		i.price = m.price;
		i.number = number;
		i.usenumber = q.get("usenumber");
		i.unit = q.get("useunit");
		i.days = q.get("days");
		i.usetypeid = q.get("usetypeid");
		i.usetimesid = q.get("usetimesid");
		i.groupid = group.isEmpty() ? "0" : group;
		i.groupnumber = i.groupid.equals("0") ? 0 : Math.max(q.num("groupmedicinenumber", 1), 1);
		i.memo = q.get("memo");
		return addItem(o, i);
	}

	private JsonObject deleteItem(BackendServer.Req q, String type) {
		Store.Item i = s.find(Store.Item.class, q.get("orderdetailid"));
		Store.Order o = i == null ? null : s.order(q.get("userid"), i.orderid);
		if (o == null || !o.type.equals(type))
			return fail("该项目不存在");
		if (!o.status.equals(DRAFT))
			return fail("订单已提交，不能修改");
		o.items.remove(i);
		s.remove(i.id);
		return ok("删除成功");
	}

	/** An agreed time as yyyy-MM-dd HH:mm:ss (a date or minutes are completed), null when it is none of these. */
	static String agreetime(String t) {
		if (t.matches("\\d{4}-\\d{2}-\\d{2}"))
			return t + " 00:00:00";
		if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"))
			return t + ":00";
		return t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? t : null;
	}

	private JsonObject submit(BackendServer.Req q, String type) {
		String[] err = new String[1];
		Store.Order o = draft(q, type, err);
		if (o == null)
			return fail(err[0]);
		if (o.items.isEmpty())
			return fail(type.equals("1") ? "请添加检查项目" : type.equals("2") ? "请添加护理项目" : "请添加药品");
		int p = q.num("provinceid", -1), c = q.num("cityid", -1), r = q.num("regionid", -1);
		if (p <= 0 || c <= 0 || r < 0 || q.get("address").isEmpty())
			return fail("请填写服务地址");
		String t = agreetime(q.get("agreetime"));
		if (t == null)
			return fail("请选择预约时间");
		o.provinceid = p;
		o.cityid = c;
		o.regionid = r;
		o.address = q.get("address");
		o.agreetime = t;
		if (q.p.containsKey("memo"))
			o.memo = q.get("memo");
		moveTo(o, "0");
		return ok("订单提交成功，请等待管控中心处理");
	}

	/** A photographed prescription: its one or two photos; the order is then submitted to the patient's address. */
	private JsonObject photos(BackendServer.Req q) {
		String[] err = new String[1];
		Store.Order o = draft(q, "3", err);
		if (o == null)
			return fail(err[0]);
		if (q.files.isEmpty())
			return fail("没有收到处方照片");
		for (byte[] f : q.files)
			o.photos.add(s.saveFile(f));
		Store.Patient pt = s.patientOf(o);
		o.provinceid = pt.provinceid;
		o.cityid = pt.cityid;
		o.regionid = pt.regionid;
		o.address = pt.address;
		moveTo(o, "0");
		return ok("处方照片上传成功");
	}

	// ---- fees ----

	/** The fees of an order for a service address (province, city, region; detail line). */
	private class Fees {
		final double items;
		final int visits, km;
		final String address;

		Fees(Store.Order o, BackendServer.Req q) {
			Store.Patient pt = s.patientOf(o);
			int p, c, r;
			String detail;
			if (q.num("provinceid", -1) > 0) {
				p = q.num("provinceid", -1);
				c = q.num("cityid", -1);
				r = q.num("regionid", -1);
				detail = q.get("address");
			} else if (o.provinceid > 0) {
				p = o.provinceid;
				c = o.cityid;
				r = o.regionid;
				detail = o.address;
			} else {
				p = pt.provinceid;
				c = pt.cityid;
				r = pt.regionid;
				detail = pt.address;
			}
			address = s.fullAddress(p, c, r, detail);
			Store.Hospital h = s.hospital(o.hospitalid);
			km = h == null ? 0 : r > 0 && r == h.regionid ? 3 : c == h.cityid ? 10 : p == h.provinceid ? 30 : 80;
			double sum = 0;
			int most = 1;
			for (Store.Item i : o.items) {
				sum += i.price * i.number + groupPrice(i) * i.groupnumber;
				most = Math.max(most, i.number);
			}
			items = sum;
			visits = o.type.equals("2") ? most : 1;
		}

		double perVisit() {
			return TIME_FEE + KM_FEE * km;
		}

		double service() {
			return perVisit() * visits;
		}

		double total() {
			return items + service() + CURE_FEE;
		}

		JsonObject serviceObject() {
			String times = visits > 1 ? "×" + visits + "次" : "";
			return obj("servicetime", "(1小时" + times + ")", "servicetimefee", money(TIME_FEE * visits),
					"distance", "(" + km + "公里" + times + ")", "distancefee", money(KM_FEE * km * visits));
		}
	}

	private double groupPrice(Store.Item i) {
		Store.Medicine g = s.find(Store.Medicine.class, i.groupid);
		return g == null ? 0 : g.price;
	}

	private static String orderno(Store.Order o) {
		String prefix = o.type.equals("1") ? "JY" : o.type.equals("2") ? "HL" : "CF";
		return prefix + o.createtime.substring(0, 10).replace("-", "") + o.id;
	}

	// ---- reading ----

	/** GetCheckProjectOrder / GetNurseProjectOrder / GetPrescriptionOrder: items, patient, fees (servicefee a string). */
	private JsonObject detail(BackendServer.Req q, String type) {
		Store.Order o = order(q, type);
		if (o == null)
			return fail("订单不存在");
		Fees f = new Fees(o, q);
		Store.Patient pt = s.patientOf(o);
		Store.Cure c = s.find(Store.Cure.class, o.cureid);
		JsonObject r = obj("orderid", o.id, "cureid", o.cureid, "content", c.content, "ordermemo", o.memo,
				"patientname", pt.name, "sex", pt.sex, "phone", pt.phone, "address", f.address,
				"totalfee", money(f.total()), "servicefee", money(f.perVisit()), "servicenumber", f.visits,
				"totalservicefee", money(f.service()), "curefee", money(CURE_FEE));
		JsonArray rows = new JsonArray();
		for (Store.Item i : o.items) {
			if (type.equals("1"))
				rows.add(obj("orderdetailid", i.id, "checkprojectid", i.refid, "checkprojectname", i.name,
						"price", money(i.price), "memo", i.memo));
			else if (type.equals("2"))
				rows.add(obj("orderdetailid", i.id, "nurseprojectid", i.refid, "nurseprojectname", i.name,
						"price", money(i.price), "times", i.number, "days", i.days, "totalprice", money(i.price * i.number), "memo", i.memo));
			else
				rows.add(medicineRow(s, i));
		}
		if (type.equals("1")) {
			r.add("checkproject", rows);
		} else if (type.equals("2")) {
			r.addProperty("ordertailid", o.id);
			r.add("nurseproject", rows);
		} else {
			r.add("prescriptionmedicine", rows);
			r.add("prescriptionnurse", new JsonArray());
		}
		return ok(r);
	}

	/** A prescription's drug as prescriptionmedicine reads it; the group fields are "" without a group drug. */
	static JsonObject medicineRow(Store s, Store.Item i) {
		Store.Medicine g = s.find(Store.Medicine.class, i.groupid);
		Store.Named type = s.find(Store.Named.class, i.usetypeid), times = s.find(Store.Named.class, i.usetimesid);
		return obj("orderdetailid", i.id, "medicineid", i.refid, "medicinename", i.name, "model", i.model,
				"number", i.number, "unit", i.unit, "dosage", i.usenumber + i.unit,
				"usage", type == null ? "" : type.name, "times", times == null ? "" : times.name, "days", i.days,
				"price", money(i.price), "medicinetotalprice", money(i.price * i.number), "memo", i.memo,
				"groupmedicinename", g == null ? "" : g.name, "groupmedicinenumber", g == null ? "" : i.groupnumber,
				"groupmedicineprice", g == null ? "" : money(g.price),
				"groupmedicinetotalprice", g == null ? "" : money(g.price * i.groupnumber),
				"nurseprojectname", "", "nurseprojectnumber", "", "nurseprojectprice", "", "nurseprojecttotalprice", "");
	}

	/** CheckAssayGetCost / NursingGetCost / PrescriptionGetCost (servicefee an object). */
	private JsonObject cost(BackendServer.Req q, String type) {
		Store.Order o = order(q, type);
		if (o == null)
			return fail("订单不存在");
		Fees f = new Fees(o, q);
		JsonObject r = obj("orderid", o.id, "orderno", orderno(o), "servicefee", f.serviceObject(),
				"servicefeenumber", f.visits, "totalservicefee", money(f.service()), "curefee", money(CURE_FEE),
				"totalfee", money(f.total()));
		JsonArray rows = new JsonArray();
		for (Store.Item i : o.items) {
			JsonObject row = obj("name", i.name, "price", money(i.price), "number", i.number,
					"totalprice", money(i.price * i.number));
			if (type.equals("3")) {
				Store.Medicine g = s.find(Store.Medicine.class, i.groupid);
				row = obj("name", i.name, "model", i.model, "number", i.number, "price", money(i.price),
						"medicineprice", money(i.price), "medicinetotalprice", money(i.price * i.number),
						"groupmedicinename", g == null ? "" : g.name, "groupmedicinenumber", g == null ? "" : i.groupnumber,
						"groupmedicineprice", g == null ? "" : money(g.price),
						"groupmedicinetotalprice", g == null ? "" : money(g.price * i.groupnumber));
			}
			rows.add(row);
		}
		if (type.equals("1")) {
			r.addProperty("totalassayprojectfee", money(f.items));
			r.add("checkassayprojectlist", rows);
		} else if (type.equals("2")) {
			r.addProperty("totalnursingfee", money(f.items));
			r.add("nursingfeelist", rows);
		} else {
			r.addProperty("totalmedicinefee", money(f.items));
			r.addProperty("totalnursefee", money(0));
			r.add("medicinefeelist", rows);
			r.add("nursefeelist", new JsonArray());
		}
		return ok(r);
	}

	/** The patient's submitted orders, newest first, 10 a page. */
	private JsonObject patientOrders(BackendServer.Req q) {
		String doctorid = q.get("userid"), patientid = q.get("patientid");
		List<Store.Order> all = new ArrayList<>();
		for (Store.Order o : s.orders) {
			Store.Cure c = s.cure(doctorid, o.cureid);
			if (c != null && c.patientid.equals(patientid) && !o.status.equals(DRAFT))
				all.add(o);
		}
		Collections.reverse(all);
		JsonArray rows = new JsonArray();
		for (Store.Order o : BackendServer.page(all, q))
			rows.add(obj("orderid", o.id, "orderstatus", o.status, "ordertype", o.type, "ordertypename", typeName(o),
					"orderstatusname", stateName(o.type, o.status), "createtime", o.createtime));
		return ok(rows);
	}

	// ---- changing and auditing ----

	/** A new draft copying the order's items; the old order is closed (改单). */
	private JsonObject change(BackendServer.Req q) {
		Store.Order old = s.order(q.get("userid"), q.get("orderid"));
		if (old == null)
			return fail("订单不存在");
		if (!List.of("0", "-1", "-2", "-3").contains(old.status))
			return fail("该订单当前状态不能改单");
		Store.Cure c = s.find(Store.Cure.class, old.cureid);
		if (c.ended)
			return fail("该治疗已结束，不能改单");
		Store.Order o = new Store.Order();
		o.cureid = old.cureid;
		o.type = old.type;
		o.kind = old.kind;
		o.hospitalid = old.hospitalid;
		o.memo = old.memo;
		o.createtime = Store.now();
		moveTo(o, DRAFT);
		s.orders.add(s.add(o));
		for (Store.Item i : old.items) {
			Store.Item n = new Store.Item();
			n.refid = i.refid;
			n.name = i.name;
			n.memo = i.memo;
			n.unit = i.unit;
			n.model = i.model;
			n.price = i.price;
			n.number = i.number;
			n.days = i.days;
			n.usenumber = i.usenumber;
			n.usetypeid = i.usetypeid;
			n.usetimesid = i.usetimesid;
			n.groupid = i.groupid;
			n.groupnumber = i.groupnumber;
			addItem(o, n);
		}
		moveTo(old, CHANGED);
		return ok(obj("orderid", o.id, "hospitalid", o.hospitalid.isEmpty() ? "-1" : o.hospitalid));
	}

	private JsonObject audit(BackendServer.Req q, boolean pass) {
		Store.Order o = s.order(q.get("userid"), q.get("orderid"));
		if (o == null)
			return fail("订单不存在");
		if (!o.status.equals("-4"))
			return fail("该订单不在待审核状态");
		moveTo(o, pass ? "0" : "-3");
		return ok(pass ? "审核通过，订单已交管控中心处理" : "审核不通过，订单已退回");
	}

	/**
	 * Test-only: stands in for the nurses and the control centre, who move an order on in the real
	 * service. orderid, status, and optionally nursename, nursephone, time, feedback, memo and images
	 * (comma-separated URLs). Used by tests and tries only; the app never sends it.
	 */
	private JsonObject setStatus(BackendServer.Req q) {
		Store.Order o = s.find(Store.Order.class, q.get("orderid"));
		if (o == null)
			return fail("订单不存在");
		if (o.status.equals(DRAFT) || o.status.equals(CHANGED))
			return fail(o.status.equals(DRAFT) ? "订单尚未提交" : "订单已改单关闭");
		String st = q.get("status");
		if (stateName(o.type, st).isEmpty() || st.equals(DRAFT))
			return fail("该类订单没有状态" + st);
		if (q.p.containsKey("nursename"))
			o.nursename = q.get("nursename");
		if (q.p.containsKey("nursephone"))
			o.nursephone = q.get("nursephone");
		if (q.p.containsKey("time"))
			o.time = q.get("time");
		if (q.p.containsKey("feedback"))
			o.feedback = q.get("feedback");
		if (q.p.containsKey("memo"))
			o.statusmemo = q.get("memo");
		if (q.p.containsKey("images")) {
			o.images.clear();
			for (String u : q.get("images").split(","))
				if (!u.trim().isEmpty())
					o.images.add(u.trim());
		}
		moveTo(o, st);
		return ok("订单状态已改为" + stateName(o.type, st));
	}
}
