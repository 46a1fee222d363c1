// Stand-in for the app's backend: accounts, profile, screen lock, feedback, notices, adverts, the
// WEBURL pages and hospitals.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

class AccountOps {

	/** The WEBURL ops answered with an HTML page. */
	static final Set<String> PAGES = Set.of("SoftwareIntroduction", "UserRotocol", "OperationManual");

	private final Store s;
	private final Random random = new Random();

	AccountOps(Store s) {
		this.s = s;
	}

	void register(Map<String, BackendServer.Op> api, Map<String, BackendServer.Op> web) {
		api.put("Login", this::login);
		api.put("Reg", this::reg);
		api.put("SendVertifyCodeByGetPass", this::sendCode);
		api.put("CheckVertifyCode", this::checkCode);
		api.put("UpdatePass", this::updatePass);
		api.put("EditUserInfo", this::editUserInfo);
		api.put("UploadDoctorLogo", this::uploadLogo);
		api.put("UpdateScreenPass", this::updateScreenPass);
		api.put("GetUserInfo", this::feedback);
		api.put("GetNotice", this::notices);
		api.put("DeleteNotice", this::deleteNotice);
		api.put("GetHospital", this::hospitals);
		api.put("SetCommonHospital", this::setCommonHospital);
		web.put("GetAdvertStatus", q -> ok(obj("advertstatus", s.seed.adverts.isEmpty() ? "0" : "1")));
		web.put("GetAdvert", this::adverts);
	}

	private Store.Doctor byPhone(String phone) {
		for (Store.Doctor d : s.doctors)
			if (d.phone.equals(phone))
				return d;
		return null;
	}

	/** The app keeps empty profile fields as "-1" and sends them back so. */
	private static String field(BackendServer.Req q, String k) {
		String v = q.get(k);
		return v.equals("-1") ? "" : v;
	}

	private JsonObject login(BackendServer.Req q) {
		Store.Doctor d = byPhone(q.get("phone"));
		if (d == null)
			return fail("该手机号尚未注册");
		if (!d.pass.equals(q.get("pass")))
			return fail("密码错误，请重新输入");
		d.token = q.get("token");
		return ok(obj("userid", d.id, "screenpass", d.screenpass, "doctortype", d.doctortype, "pass", d.pass,
				"logo", s.url(d.logo), "name", d.name, "position", d.position, "department", d.department,
				"phone", d.phone, "speciality", d.speciality, "hospitalid", d.hospitalid,
				"hospitalname", s.hospitalName(d.hospitalid)));
	}

	private JsonObject reg(BackendServer.Req q) {
		String phone = q.get("phone");
		if (phone.isEmpty() || q.get("pass").isEmpty() || q.get("name").isEmpty())
			return fail("请填写完整的注册信息");
		if (!q.get("screenpass").matches("\\d{4}"))
			return fail("锁屏密码须为4位数字");
		if (byPhone(phone) != null)
			return fail("该手机号已注册");
		Store.Doctor d = new Store.Doctor();
		d.phone = phone;
		d.pass = q.get("pass");
		d.name = q.get("name");
		d.cardid = q.get("cardid");
		d.doctortype = q.get("doctortype").equals("2") ? "2" : "1";
		d.hospitalid = s.hospital(q.get("hospitalid")) == null ? "" : q.get("hospitalid");
		d.screenpass = q.get("screenpass");
		d.token = q.get("token");
		s.add(d);
		s.doctors.add(d);
		return ok("注册成功");
	}

	private JsonObject sendCode(BackendServer.Req q) {
		Store.Doctor d = byPhone(q.get("phone"));
		if (d == null)
			return fail("该手机号尚未注册");
		d.code = String.valueOf(1000 + random.nextInt(9000)); // goes by SMS only
		return ok(obj("userid", d.id));
	}

	private JsonObject checkCode(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null || d.code.isEmpty() || !d.code.equals(q.get("code")))
			return fail("验证码错误");
		return ok("验证码正确");
	}

	/** A new password needs the old one, or the SMS code (which then serves no more). */
	private JsonObject updatePass(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("用户不存在");
		String code = q.get("code");
		if (code.isEmpty() ? !d.pass.equals(q.get("oldpass")) : !code.equals(d.code))
			return fail(code.isEmpty() ? "原始密码输入错误！" : "验证码错误");
		if (q.get("pass").isEmpty())
			return fail("密码不能为空");
		d.pass = q.get("pass");
		d.code = "";
		return ok("密码修改成功");
	}

	private JsonObject editUserInfo(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		String phone = field(q, "phone");
		if (!phone.isEmpty() && byPhone(phone) != null && byPhone(phone) != d)
			return fail("该手机号已被其他账号使用");
		if (!field(q, "name").isEmpty())
			d.name = field(q, "name");
		if (!phone.isEmpty())
			d.phone = phone;
		d.position = field(q, "position");
		d.department = field(q, "department");
		d.speciality = field(q, "speciality");
		return ok("修改成功");
	}

	private JsonObject uploadLogo(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		if (q.files.isEmpty())
			return fail("没有收到图片");
		d.logo = s.saveFile(q.files.get(0));
		return ok(s.url(d.logo));
	}

	private JsonObject updateScreenPass(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		String p = q.get("screenpass");
		if (p.equals("0")) {
			d.screenpass = "";
			return ok("锁屏密码已清除");
		}
		if (!p.matches("\\d{4}"))
			return fail("锁屏密码须为4位数字");
		d.screenpass = p;
		return ok("锁屏密码设置成功");
	}

	private JsonObject feedback(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		if (q.get("content").isEmpty())
			return fail("反馈内容不能为空");
		Store.Feedback f = new Store.Feedback();
		f.doctorid = d.id;
		f.role = q.get("role");
		f.content = q.get("content");
		f.createtime = Store.now();
		s.feedbacks.add(s.add(f));
		return ok("感谢您的反馈，我们会尽快处理！");
	}

	private JsonObject notices(BackendServer.Req q) {
		List<Store.Notice> all = new ArrayList<>(s.notices);
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d != null)
			all.removeIf(n -> d.deletedNotices.contains(n.id));
		Collections.reverse(all); // newest first
		JsonArray rows = new JsonArray();
		for (Store.Notice n : BackendServer.page(all, q))
			rows.add(obj("noticeid", n.id, "title", n.title, "content", n.content, "careatetime", n.createtime));
		JsonObject r = ok(rows);
		r.addProperty("totalcount", String.valueOf(all.size()));
		return r;
	}

	private JsonObject deleteNotice(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		Store.Notice n = s.find(Store.Notice.class, q.get("id"));
		if (n == null || !d.deletedNotices.add(n.id))
			return fail("通知不存在");
		return ok("删除成功");
	}

	private JsonObject adverts(BackendServer.Req q) {
		JsonArray rows = new JsonArray();
		for (String f : s.seed.adverts)
			rows.add(obj("logo", s.url(f)));
		return ok(rows);
	}

	/** Hospitals of a region, or of the whole city when regionid is "0". */
	private JsonObject hospitals(BackendServer.Req q) {
		int city = q.num("cityid", -1), region = q.num("regionid", -1);
		JsonArray rows = new JsonArray();
		for (Store.Hospital h : s.seed.hospitals)
			if (region == 0 ? h.cityid == city : h.regionid == region)
				rows.add(obj("hospitalid", h.id, "hospitalname", h.name));
		return ok(rows);
	}

	private JsonObject setCommonHospital(BackendServer.Req q) {
		Store.Doctor d = s.doctor(q.get("userid"));
		if (d == null)
			return fail("请先登录");
		if (s.hospital(q.get("hospitalid")) == null)
			return fail("医院不存在");
		d.hospitalid = q.get("hospitalid");
		return ok("常用医院设置成功");
	}
}
