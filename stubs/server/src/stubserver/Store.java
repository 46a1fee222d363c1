// Stand-in for the app's backend: its data, in memory. Seeded from seed.json (beside this class on the
// class path); every entity, seeded or made by a request, takes its id from one global counter.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

	// ---- entities (ids are strings) ----

	static class Entity {
		String id;
	}

	static class Named extends Entity {
		String name;
	}

	static class Hospital extends Named {
		int provinceid, cityid, regionid;
	}

	/** A rebate (返现) or a withdrawal (type 1 bank card, 2 Alipay). */
	static class Money extends Entity {
		String createtime, type = "", bankid = "", bankcard = "", linkman = "", alipay = "";
		double amount;
	}

	static class Doctor extends Entity {
		String phone, pass, name, cardid = "", doctortype = "1", position = "", department = "", speciality = "";
		String hospitalid = "", screenpass = "", logo = "", token = "", code = "";
		String hospital; // seed only: the common hospital's name
		List<Money> rebates = new ArrayList<>();
		List<Money> withdrawals = new ArrayList<>();
		Set<String> common = new LinkedHashSet<>(); // common drugs, medicine ids
		Set<String> deletedNotices = new LinkedHashSet<>(); // notice ids this doctor deleted
	}

	static class Notice extends Entity {
		String title, content, createtime;
	}

	static class Feedback extends Entity {
		String doctorid, role, content, createtime;
	}

	static class Patient extends Entity {
		String doctorid, name, phone, sex, birthday, address, createtime;
		int provinceid, cityid, regionid;
	}

	/** One visit: a diagnosis with its complaint (content) and the doctor's diagnosis text (curedetail). */
	static class Cure extends Entity {
		String doctorid, patientid, hospitalid, content, curetype, curedetail = "", createtime;
		boolean ended;
	}

	/** An order: type 1 check/lab, 2 nursing, 3 prescription (kind 1 written, 2 photo). */
	static class Order extends Entity {
		String cureid, hospitalid, type, kind = "", status = OrderOps.DRAFT, createtime, memo = "";
		String address = "", agreetime = "";
		int provinceid = -1, cityid = -1, regionid = -1;
		// set by the other parties (SetOrderStatus)
		String nursename = "", nursephone = "", time = "", feedback = "", statusmemo = "";
		List<String> images = new ArrayList<>();
		List<String> photos = new ArrayList<>(); // file names of a photographed prescription
		List<Item> items = new ArrayList<>();
		List<String[]> history = new ArrayList<>(); // {status, time} of each state reached
	}

	/** A line of an order: a check project, a nurse project (times) or a medicine (number). */
	static class Item extends Entity {
		String orderid, refid, name, memo = "", unit = "", model = "";
		double price;
		int number = 1; // times of a nurse project, quantity of a medicine
		String days = "", usenumber = "", usetypeid = "", usetimesid = "";
		String groupid = "0";
		int groupnumber;
	}

	static class CheckProject extends Named {
		String memo = "";
		double price;
		int type;
	}

	static class NurseProject extends Named {
		double price;
		int level;
	}

	static class MedicineType extends Named {
		String logo;
		List<Medicine> medicines = new ArrayList<>(); // seed only
	}

	static class Medicine extends Named {
		String model, unit, initial, content, form, type1id, type2id;
		double price;
	}

	static class Page {
		String title;
		List<String> paragraphs;
	}

	/** The layout of seed.json. */
	static class Seed {
		String centerphone;
		Map<String, String> areas;
		List<Named> banks;
		List<Hospital> hospitals;
		List<Doctor> doctors;
		List<Notice> notices;
		List<String> adverts;
		List<CheckProject> checkprojects;
		List<NurseProject> nurseprojects;
		List<Named> dosageforms;
		List<MedicineType> medicinetypes;
		List<Medicine> groupmedicines;
		List<Named> units, usetypes, usetimes;
		Map<String, Page> pages;
	}

	final String base;
	final Seed seed;
	private int counter;
	private final Map<String, Object> byId = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();

	final List<Doctor> doctors;
	final List<Notice> notices;
	final List<Feedback> feedbacks = new ArrayList<>();
	final List<Patient> patients = new ArrayList<>();
	final List<Cure> cures = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Medicine> medicines = new ArrayList<>();

	Store(String base) {
		this.base = base;
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
			seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// banks first, so their ids run 1..n (the bank screen uses them as Spinner positions)
		seed.banks.forEach(this::add);
		seed.hospitals.forEach(this::add);
		seed.dosageforms.forEach(this::add);
		seed.units.forEach(this::add);
		seed.usetypes.forEach(this::add);
		seed.usetimes.forEach(this::add);
		seed.checkprojects.forEach(this::add);
		seed.nurseprojects.forEach(this::add);
		seed.groupmedicines.forEach(this::add);
		for (MedicineType t : seed.medicinetypes) {
			add(t);
			for (Medicine m : t.medicines) {
				m.type1id = t.id;
				m.type2id = byName(seed.dosageforms, m.form).id;
				add(m);
				medicines.add(m);
			}
		}
		seed.notices.forEach(this::add);
		notices = seed.notices;
		for (Doctor d : seed.doctors) {
			add(d);
			d.hospitalid = d.hospital == null ? "" : byName(seed.hospitals, d.hospital).id;
			d.rebates.forEach(this::add);
		}
		doctors = seed.doctors;
	}

	private static <T extends Named> T byName(List<T> list, String name) {
		for (T t : list)
			if (t.name.equals(name))
				return t;
		throw new IllegalStateException("seed: no " + name);
	}

	/** Gives the entity the next id and indexes it. */
	<T extends Entity> T add(T e) {
		e.id = String.valueOf(++counter);
		byId.put(e.id, e);
		return e;
	}

	/** The entity of that id and class, or null. */
	<T> T find(Class<T> c, String id) {
		Object o = byId.get(id);
		return c.isInstance(o) ? c.cast(o) : null;
	}

	void remove(String id) {
		byId.remove(id);
	}

	// ---- files ----

	String url(String file) {
		return file == null || file.isEmpty() ? "" : base + "/files/" + file;
	}

	/** Stores an upload and answers its file name. */
	String saveFile(byte[] b) {
		String name = "up" + (++counter) + (BackendServer.imageType(b).equals("image/png") ? ".png" : ".jpg");
		uploads.put(name, b);
		return name;
	}

	byte[] file(String name) {
		if (uploads.containsKey(name))
			return uploads.get(name);
		if (name.contains("/") || name.contains(".."))
			return null;
		try (InputStream in = BackendServer.class.getResourceAsStream("files/" + name)) {
			return in == null ? null : BackendServer.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** The HTML page of a WEBURL op (SoftwareIntroduction, UserRotocol, OperationManual). */
	String page(String op) {
		Page p = seed.pages.get(op);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(p.title)
				.append("</title></head><body><h1>").append(p.title).append("</h1>");
		for (String s : p.paragraphs)
			b.append("<p>").append(s).append("</p>");
		return b.append("</body></html>").toString();
	}

	// ---- lookups shared by the domains ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Doctor doctor(String id) {
		return find(Doctor.class, id);
	}

	Hospital hospital(String id) {
		return find(Hospital.class, id);
	}

	String hospitalName(String id) {
		Hospital h = hospital(id);
		return h == null ? "" : h.name;
	}

	/** The cure of that id if it belongs to the doctor. */
	Cure cure(String doctorid, String id) {
		Cure c = find(Cure.class, id);
		return c != null && c.doctorid.equals(doctorid) ? c : null;
	}

	/** The order of that id if its cure belongs to the doctor. */
	Order order(String doctorid, String id) {
		Order o = find(Order.class, id);
		return o != null && cure(doctorid, o.cureid) != null ? o : null;
	}

	Patient patientOf(Order o) {
		return find(Patient.class, find(Cure.class, o.cureid).patientid);
	}

	List<Order> ordersOf(Cure c) {
		List<Order> l = new ArrayList<>();
		for (Order o : orders)
			if (o.cureid.equals(c.id))
				l.add(o);
		return l;
	}

	/** The name of a province, city or region id of the app's region data, "" when unknown. */
	String area(int id) {
		String n = seed.areas.get(String.valueOf(id));
		return n == null ? "" : n;
	}

	/** Province, city, region names and the detail line, e.g. 北京市东城区…; a city named as its province once. */
	String fullAddress(int provinceid, int cityid, int regionid, String detail) {
		String p = area(provinceid), c = area(cityid);
		return p + (c.equals(p) ? "" : c) + area(regionid) + (detail == null ? "" : detail);
	}
}
