// Stand-in for the app's backend: the doctor's patients and their cures (one cure per diagnosis),
// the patient lists by tab, a cure's timeline, its orders' items, its diagnosis and schedule.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

class PatientOps {

	private final Store s;

	PatientOps(Store s) {
		this.s = s;
	}

	void register(Map<String, BackendServer.Op> api) {
		api.put("InsertPatient", this::insertPatient);
		api.put("GetPatientInfo", this::patientInfo);
		api.put("EditPatientInfo", this::editPatient);
		api.put("InsertPatientCure", this::insertCure);
		api.put("GetPatient", this::patients);
		api.put("DeletePatientCure", this::deleteCure);
		api.put("EndTreatment", this::endCure);
		api.put("GetPatientCureDetail", this::timeline);
		api.put("GetPatientCureList", this::cureList);
		api.put("GetCureOrderDetail", this::cureOrders);
		api.put("Cure", this::diagnosis);
		api.put("TreatmentSchedule", this::schedule);
	}

	private Store.Patient patient(String doctorid, String id) {
		Store.Patient p = s.find(Store.Patient.class, id);
		return p != null && p.doctorid.equals(doctorid) ? p : null;
	}

	/** Fills a patient from the fields EditPatientInfo sends; the province, city and region are required. */
	private String fill(Store.Patient p, BackendServer.Req q) {
		if (q.get("name").isEmpty())
			return "请填写患者姓名";
		if (!q.get("phone").matches("1\\d{10}"))
			return "请填写正确的手机号";
		int province = q.num("provinceid", -1), city = q.num("cityid", -1), region = q.num("regionid", -1);
		if (province > 0 && city > 0 && region >= 0) {
			p.provinceid = province;
			p.cityid = city;
			p.regionid = region;
		} else {
			return "请选择患者地址";
		}
		p.name = q.get("name");
		p.phone = q.get("phone");
		p.sex = q.get("sex").equals("1") ? "1" : "2";
		p.birthday = q.get("birthday");
		p.address = q.get("address");
		return null;
	}

	private JsonObject insertPatient(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		Store.Patient p = new Store.Patient();
		String err = fill(p, q);
		if (err != null)
			return fail(err);
		p.doctorid = d.id;
		p.createtime = Store.now();
		s.patients.add(s.add(p));
		return ok(p.id);
	}

	private JsonObject patientInfo(BackendServer.Req q) {
		Store.Patient p = patient(q.get("userid"), q.get("patientid"));
		if (p == null)
			return fail("患者不存在");
		return ok(obj("patientname", p.name, "phone", p.phone, "sex", p.sex, "address", p.address,
				"provinceid", p.provinceid, "provincename", s.area(p.provinceid), "cityid", p.cityid,
				"cityname", s.area(p.cityid), "regionid", p.regionid, "regionname", s.area(p.regionid),
				"birthday", p.birthday, "age", age(p.birthday)));
	}

	private static String age(String birthday) {
		try {
			Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
			int a = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR))
				a--;
			return String.valueOf(Math.max(a, 0));
		} catch (ParseException e) {
			return "";
		}
	}

	private JsonObject editPatient(BackendServer.Req q) {
		Store.Patient p = patient(q.get("userid"), q.get("patientid"));
		if (p == null)
			return fail("患者不存在");
		String err = fill(p, q);
		return err != null ? fail(err) : ok("患者信息修改成功");
	}

	private JsonObject insertCure(BackendServer.Req q) {
		Store.Patient p = patient(q.get("userid"), q.get("patientid"));
		if (p == null)
			return fail("患者不存在");
		if (q.get("content").isEmpty())
			return fail("请填写主诉");
		Store.Cure c = new Store.Cure();
		c.doctorid = p.doctorid;
		c.patientid = p.id;
		c.content = q.get("content");
		c.hospitalid = s.hospital(q.get("hospitalid")) != null ? q.get("hospitalid") : s.doctor(p.doctorid).hospitalid;
		c.curetype = q.get("curetype");
		c.createtime = Store.now();
		s.cures.add(s.add(c));
		return ok(c.id);
	}

	/** A cure is waiting (0) until it has a submitted order, then in treatment (1), finished (2) once ended. */
	int tab(Store.Cure c) {
		if (c.ended)
			return 2;
		for (Store.Order o : s.ordersOf(c))
			if (!o.status.equals(OrderOps.DRAFT))
				return 1;
		return 0;
	}

	private JsonObject patients(BackendServer.Req q) {
		String doctorid = q.get("userid");
		int type = q.num("type", 1);
		List<Store.Cure> all = new ArrayList<>();
		for (Store.Cure c : s.cures)
			if (c.doctorid.equals(doctorid) && tab(c) == type)
				all.add(c);
		Collections.reverse(all); // newest first
		JsonArray rows = new JsonArray();
		for (Store.Cure c : BackendServer.page(all, q)) {
			Store.Patient p = s.find(Store.Patient.class, c.patientid);
			JsonArray contents = new JsonArray(); // the patient's complaints up to this cure, oldest first
			for (Store.Cure e : s.cures)
				if (e.patientid.equals(p.id) && Integer.parseInt(e.id) <= Integer.parseInt(c.id))
					contents.add(obj("createtime", e.createtime, "content", e.content));
			rows.add(obj("patientid", p.id, "patientname", p.name, "cureid", c.id, "phone", p.phone,
					"address", s.fullAddress(p.provinceid, p.cityid, p.regionid, p.address), "sex", p.sex,
					"isfree", isfree(c), "nowcontent", c.content, "contentlist", contents));
		}
		JsonObject r = ok(rows);
		r.addProperty("totalcount", all.size());
		r.addProperty("hasNext", q.num("page", 1) * BackendServer.PAGE_SIZE < all.size() ? "1" : "0");
		return r;
	}

	/** A consultation (会诊, curetype 2) is free for the patient: written prescriptions only (isfree "1"). */
	private static String isfree(Store.Cure c) {
		return "2".equals(c.curetype) ? "1" : "0";
	}

	private JsonObject deleteCure(BackendServer.Req q) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("该就诊记录不存在");
		if (tab(c) != 0)
			return fail("该患者已有订单，不能删除");
		for (Store.Order o : s.ordersOf(c)) {
			s.orders.remove(o);
			s.remove(o.id);
		}
		s.cures.remove(c);
		s.remove(c.id);
		return ok("删除成功");
	}

	private JsonObject endCure(BackendServer.Req q) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("该就诊记录不存在");
		if (c.ended)
			return fail("该治疗已经结束");
		c.ended = true;
		return ok("治疗已结束");
	}

	/** One entry per submitted order of the cure, in its current state, newest first. */
	private JsonObject timeline(BackendServer.Req q) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("该就诊记录不存在");
		List<Store.Order> all = new ArrayList<>();
		for (Store.Order o : s.ordersOf(c))
			if (!o.status.equals(OrderOps.DRAFT))
				all.add(o);
		all.sort(Comparator.comparing((Store.Order o) -> OrderOps.changed(o)).reversed()
				.thenComparing(o -> Integer.parseInt(o.id), Comparator.reverseOrder()));
		JsonArray rows = new JsonArray();
		for (Store.Order o : BackendServer.page(all, q)) {
			JsonArray images = new JsonArray();
			for (String img : o.images)
				images.add(obj("img", img));
			rows.add(obj("orderid", o.id, "createtime", OrderOps.changed(o), "ordertype", o.type,
					"orderstatus", o.status, "title", OrderOps.typeName(o) + "：" + OrderOps.stateName(o.type, o.status),
					"time", o.time, "memo", o.statusmemo, "feedback", o.feedback, "nursename", o.nursename,
					"nursephone", o.nursephone, "images", images));
		}
		JsonObject r = ok(rows);
		r.addProperty("curedetail", c.curedetail);
		r.addProperty("hospitalid", c.hospitalid.isEmpty() ? "-1" : c.hospitalid);
		r.addProperty("centerphone", s.seed.centerphone);
		return r;
	}

	/** The patient's visits; id is a patient id or an order id (then that order's patient). */
	private JsonObject cureList(BackendServer.Req q) {
		String doctorid = q.get("userid");
		Store.Patient p = patient(doctorid, q.get("id"));
		Store.Order o = s.order(doctorid, q.get("id"));
		if (p == null && o != null)
			p = s.patientOf(o);
		if (p == null)
			return fail("患者不存在");
		JsonArray rows = new JsonArray();
		for (int i = s.cures.size() - 1; i >= 0; i--) {
			Store.Cure c = s.cures.get(i);
			if (c.patientid.equals(p.id))
				rows.add(obj("cureid", c.id, "curedetail", c.curedetail.isEmpty() ? c.content : c.curedetail,
						"createtime", c.createtime));
		}
		return ok(rows);
	}

	/** The items and memos of the cure's current orders, by type (keys spelt as CureOrder reads them). */
	private JsonObject cureOrders(BackendServer.Req q) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("该就诊记录不存在");
		JsonArray checks = new JsonArray(), nurses = new JsonArray(), medicines = new JsonArray();
		List<String> memo1 = new ArrayList<>(), memo2 = new ArrayList<>(), memo3 = new ArrayList<>();
		for (Store.Order o : s.ordersOf(c)) {
			if (o.status.equals(OrderOps.DRAFT) || o.status.equals(OrderOps.CHANGED))
				continue;
			List<String> memos = o.type.equals("1") ? memo1 : o.type.equals("2") ? memo2 : memo3;
			if (!o.memo.isEmpty())
				memos.add(o.memo);
			for (Store.Item i : o.items) {
				if (o.type.equals("1"))
					checks.add(obj("checkprojectname", i.name, "price", BackendServer.money(i.price), "memo", i.memo));
				else if (o.type.equals("2"))
					nurses.add(obj("nurseprojectname", i.name, "times", i.number, "memo", i.memo));
				else
					medicines.add(OrderOps.medicineRow(s, i));
			}
		}
		return ok(obj("checkprijectorder", obj("checkproject", checks, "ordermemo", String.join("；", memo1)),
				"nurseprojectorder", obj("nureseproject", nurses, "ordermemo", String.join("；", memo2)),
				"prescriptionorder", obj("medicine", medicines, "ordermemo", String.join("；", memo3))));
	}

	private JsonObject diagnosis(BackendServer.Req q) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("该就诊记录不存在");
		if (q.get("content").isEmpty())
			return fail("请填写诊断内容");
		c.curedetail = q.get("content");
		return ok("诊断已保存");
	}

	/** The visits agreed for the cure's current orders, in time order: date, time and items. */
	private JsonObject schedule(BackendServer.Req q) {
		Store.Cure c = s.cure(q.get("userid"), q.get("cureid"));
		if (c == null)
			return fail("该就诊记录不存在");
		List<Store.Order> all = new ArrayList<>();
		for (Store.Order o : s.ordersOf(c))
			if (!o.status.equals(OrderOps.DRAFT) && !o.status.equals(OrderOps.CHANGED) && !o.agreetime.isEmpty())
				all.add(o);
		all.sort(Comparator.comparing(o -> o.agreetime));
		JsonArray rows = new JsonArray();
		for (Store.Order o : all) {
			JsonArray names = new JsonArray();
			for (Store.Item i : o.items)
				names.add(obj("name", i.name));
			if (o.items.isEmpty())
				names.add(obj("name", OrderOps.typeName(o)));
			rows.add(obj("ytd", o.agreetime.substring(0, 10), "agreetime", o.agreetime, "list", names));
		}
		return ok(rows);
	}
}
