// Stand-in for the app's backend: the catalogues (check projects, nurse projects, medicines and their
// types, units, use types and times, group drugs) and the doctor's common drugs. One catalogue serves
// every hospital, so the hospitalid the screens send does not change the answer.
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

class CatalogueOps {

	private final Store s;

	CatalogueOps(Store s) {
		this.s = s;
	}

	void register(Map<String, BackendServer.Op> api) {
		api.put("GetCheckProject", this::checkProjects);
		api.put("GetNurseProject", this::nurseProjects);
		api.put("GetMedicineType", this::medicineTypes);
		api.put("GetMedicine", this::medicines);
		api.put("GetMedicineContent", this::medicineContent);
		api.put("InsertCommonMedicine", this::addCommon);
		api.put("DeleteCommonMedicine", this::deleteCommon);
		api.put("GetUnit", q -> ok(list(s.seed.units, "unitid", "unitname")));
		api.put("GetUseType", q -> ok(list(s.seed.usetypes, "usetypeid", "usetypename")));
		api.put("GetUseTimes", q -> ok(list(s.seed.usetimes, "usetimesid", "usetimesname")));
		api.put("GetGroupMedicine", this::groupMedicines);
	}

	private static JsonArray list(List<? extends Store.Named> l, String idKey, String nameKey) {
		JsonArray rows = new JsonArray();
		for (Store.Named n : l)
			rows.add(obj(idKey, n.id, nameKey, n.name));
		return rows;
	}

	/** By category type 0/1/2, or type 3: names containing `content`. */
	private JsonObject checkProjects(BackendServer.Req q) {
		int type = q.num("type", 0);
		String key = q.get("content");
		List<Store.CheckProject> all = new ArrayList<>();
		for (Store.CheckProject p : s.seed.checkprojects)
			if (type == 3 ? !key.isEmpty() && p.name.contains(key) : p.type == type)
				all.add(p);
		JsonArray rows = new JsonArray();
		for (Store.CheckProject p : BackendServer.page(all, q))
			rows.add(obj("checkprojectid", p.id, "checkprojectname", p.name, "price", money(p.price), "memo", p.memo));
		return ok(rows);
	}

	/** Nurse projects of level 2 or 3. */
	private JsonObject nurseProjects(BackendServer.Req q) {
		int level = q.num("type", 2);
		List<Store.NurseProject> all = new ArrayList<>();
		for (Store.NurseProject p : s.seed.nurseprojects)
			if (p.level == level)
				all.add(p);
		JsonArray rows = new JsonArray();
		for (Store.NurseProject p : BackendServer.page(all, q))
			rows.add(obj("nurseprojectid", p.id, "nurseprojectname", p.name, "price", money(p.price)));
		return ok(rows);
	}

	/** Type 1: medicine categories with their logo; type 2: dosage forms. */
	private JsonObject medicineTypes(BackendServer.Req q) {
		JsonArray rows = new JsonArray();
		if (q.get("type").equals("2")) {
			for (Store.Named f : s.seed.dosageforms)
				rows.add(obj("medicinetypeid", f.id, "medicinetypename", f.name, "logo", ""));
		} else {
			for (Store.MedicineType t : s.seed.medicinetypes)
				rows.add(obj("medicinetypeid", t.id, "medicinetypename", t.name, "logo", s.url(t.logo)));
		}
		return ok(rows);
	}

	private static boolean any(String id) {
		return id.isEmpty() || id.equals("-1") || id.equals("0");
	}

	/**
	 * Type 1: by category type1id and dosage form type2id ("-1", "0" or absent: any); type 2: names or
	 * pinyin initials matching `initial`. type1id "1" with type2id "0" (MyUsedDrugActivity; id 1 is a
	 * bank, never a category) answers the doctor's common drugs.
	 */
	private JsonObject medicines(BackendServer.Req q) {
		String t1 = q.get("type1id"), t2 = q.get("type2id"), key = q.get("initial").toLowerCase();
		List<Store.Medicine> all = new ArrayList<>();
		if (q.get("type").equals("1") && t1.equals("1") && t2.equals("0")) {
			Store.Doctor d = s.doctor(q.get("userid"));
			if (d == null)
				return fail("请先登录");
			for (String id : d.common)
				all.add(s.find(Store.Medicine.class, id));
			Collections.reverse(all); // last added first
		} else {
			for (Store.Medicine m : s.medicines) {
				boolean hit = q.get("type").equals("2")
						? !key.isEmpty() && (m.name.contains(key) || m.initial.startsWith(key))
						: (any(t1) || m.type1id.equals(t1)) && (any(t2) || m.type2id.equals(t2));
				if (hit)
					all.add(m);
			}
		}
		JsonArray rows = new JsonArray();
		for (Store.Medicine m : BackendServer.page(all, q))
			rows.add(obj("medicineid", m.id, "medicinename", m.name, "price", money(m.price), "model", m.model, "unit", m.unit));
		return ok(rows);
	}

	private Store.Medicine medicine(String id) {
		Store.Medicine m = s.find(Store.Medicine.class, id);
		return m != null && s.medicines.contains(m) ? m : null;
	}

	private JsonObject medicineContent(BackendServer.Req q) {
		Store.Medicine m = medicine(q.get("medicineid"));
		if (m == null)
			return fail("药品不存在");
		return ok(obj("content", m.content));
	}

	private JsonObject addCommon(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		Store.Medicine m = medicine(q.get("medicineid"));
		if (m == null)
			return fail("药品不存在");
		if (!d.common.add(m.id))
			return fail(-1, "该药品已在常用药品中");
		return ok("已添加到常用药品");
	}

	private JsonObject deleteCommon(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		if (!d.common.remove(q.get("medicineid")))
			return fail("该药品不在常用药品中");
		return ok("已从常用药品中删除");
	}

	private JsonObject groupMedicines(BackendServer.Req q) {
		JsonArray rows = new JsonArray();
		for (Store.Medicine m : BackendServer.page(s.seed.groupmedicines, q))
			rows.add(obj("medicineid", m.id, "medicinename", m.name, "model", m.model, "unit", m.unit, "price", money(m.price)));
		return ok(rows);
	}
}
