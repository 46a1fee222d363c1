/*
 * Drives doctor registration from end to end through each screen it opens. The path runs from the
 * register form through the hospital picker and its area and hospital wheel popups, the two
 * lock-code screens and the success screen, and ends with a fresh login whose saved preferences
 * are then checked. A second test walks the form's refusal toasts in the order the form checks
 * them, then the lock-code mismatch, the short-code refusal and the taken-phone refusal. A third
 * test checks that the picker needs an area first and that turning an upper area wheel resets the
 * lower ones. SelectHospitalTest also uses wheel.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvatix.doctorassistant.userinfo.LoginActivity;
import com.alvatix.doctorassistant.userinfo.RegSelectHospitalActivity;
import com.alvatix.doctorassistant.userinfo.RegisterActivity;
import com.alvatix.doctorassistant.userinfo.RegisterSuccessActivity;
import com.alvatix.doctorassistant.userinfo.ScreenSetPsdActivity;
import com.alvatix.doctorassistant.userinfo.ScreenSurePsdActivity;

import org.junit.Test;

import kankan.wheel.widget.WheelView;

public class RegisterTest extends AppTest {

	/**
	 * The generic findViewById takes WheelView from the return type, so an id that names some
	 * other view type fails here with ClassCastException.
	 */
	static WheelView wheel(View popup, int id) {
		return popup.findViewById(id);
	}

	/** Key by key into the hidden lock-code field. */
	static void keys(Activity a, String digits) {
		// Each digit is appended on its own instead of setting the whole text, so a text watcher
		// on the field fires once per digit, for example four times for 2580.
		for (char c : digits.toCharArray())
			((EditText) a.findViewById(R.id.edittext)).append(String.valueOf(c));
	}

	@Test
	public void newDoctorRegistersThroughTheScreensAndLogsIn() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.register_btn);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.phone, "13911112222");
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confirmpassword, "abc123");
		type(reg, R.id.name, "李医生");
		type(reg, R.id.cardid, "110101199001010022");
		// This is the only touch on the doctor-type control, and the saved doctortype preference
		// is later expected to be "1".
		click(reg, R.id.doctortype);
		click(reg, R.id.selectHospital);
		RegSelectHospitalActivity sel = next(reg, RegSelectHospitalActivity.class);
		click(sel, R.id.address);
		View area = popup();
		// Wheel indexes 2 and 1, with the third wheel left at 0, give the address asserted below,
		// and the two spaces between its parts are part of the expected text.
		wheel(area, R.id.wheel1).setCurrentItem(2);
		wheel(area, R.id.wheel2).setCurrentItem(1);
		area.findViewById(R.id.yes).performClick();
		// The area choice starts a load behind loadingDialog, and the hospital wheel is opened
		// only after that dialog closes, so its list is already filled.
		waitFor(() -> !sel.loadingDialog.isShowing());
		assertEquals("广东省  深圳市  福田区", text(sel, R.id.addressID));
		click(sel, R.id.hospital);
		// The hospital popup is confirmed without turning its wheel, so the first hospital of the
		// area is taken.
		popup().findViewById(R.id.yes).performClick();
		assertEquals("福田益民医院", text(sel, R.id.hospital));
		click(sel, R.id.next);
		popup().findViewById(R.id.update).performClick();
		assertTrue(sel.isFinishing());
		// Robolectric does not pass activity results between activities by itself, so the picker's
		// result intent is handed to reg here, which then shows the hospital.
		shadowOf(reg).receiveResult(sel.getIntent(), Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals("福田益民医院", text(reg, R.id.hospital));

		// The four digits entered on the set screen must be entered again on the confirm screen
		// before the success screen opens.
		click(reg, R.id.registerBtn);
		ScreenSetPsdActivity set = next(reg, ScreenSetPsdActivity.class);
		keys(set, "2580");
		click(set, R.id.suo);
		ScreenSurePsdActivity sure = next(set, ScreenSurePsdActivity.class);
		keys(sure, "2580");
		click(sure, R.id.suo);
		RegisterSuccessActivity done = next(sure, RegisterSuccessActivity.class);
		click(done, R.id.loginBtn);
		LoginActivity again = next(done, LoginActivity.class);
		type(again, R.id.phone, "13911112222");
		type(again, R.id.pass, "abc123");
		click(again, R.id.login_btn);
		// The screen finishing marks the login as done, and the preferences that follow show that
		// the name, type, hospital and lock code from registration were kept.
		waitFor(again::isFinishing);
		assertEquals("您登陆成功！", toast());
		assertEquals("李医生", pref("name"));
		assertEquals("1", pref("doctortype"));
		assertEquals("福田益民医院", pref("hospitalname"));
		assertEquals("2580", pref("screenpass"));
		assertNoPasswordInUrls();
	}

	@Test
	public void badInputMismatchedLockCodeAndTakenPhoneAreRefused() {
		RegisterActivity reg = launch(RegisterActivity.class);
		// Submitting the empty form brings the required-fields toast before any format check runs.
		click(reg, R.id.registerBtn);
		assertEquals("对不起，必填项不得为空！", toast());
		click(reg, R.id.selectHospital);
		// Instead of driving the picker, the test answers the intent reg started for a result,
		// passing hospitalid and hospitalname extras, which meets the hospital requirement.
		Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("hospitalid", "6").putExtra("hospitalname", "东城安和医院"));
		// Ten digits fail the phone check, and the eleven-digit fix then brings the password
		// mismatch, so the phone is checked before the confirmation. A one-character card id is
		// never refused.
		type(reg, R.id.phone, "1380000000");
		type(reg, R.id.password, "abc");
		type(reg, R.id.confirmpassword, "abd");
		type(reg, R.id.name, "张医生");
		type(reg, R.id.cardid, "1");
		click(reg, R.id.registerBtn);
		assertEquals("手机号格式不正确！", toast());
		type(reg, R.id.phone, "13800000000");
		click(reg, R.id.registerBtn);
		assertEquals("两次密码不一致，请重新输入", toast());
		type(reg, R.id.confirmpassword, "abc");
		click(reg, R.id.registerBtn);
		ScreenSetPsdActivity set = next(reg, ScreenSetPsdActivity.class);
		keys(set, "1234");
		click(set, R.id.suo);
		ScreenSurePsdActivity sure = next(set, ScreenSurePsdActivity.class);
		// The codes 1234 and 4321 differ, so the confirm screen shows the mismatch toast and
		// finishes, and set stays open for a new code.
		keys(sure, "4321");
		click(sure, R.id.suo);
		assertEquals("两次屏保密码不一致，请重新输入", toast());
		assertTrue(sure.isFinishing());
		// The field is cleared first because keys only appends.
		type(set, R.id.edittext, "");
		keys(set, "12");
		click(set, R.id.suo);
		// A two-digit code still passes the set screen, and its refusal on confirmation is awaited
		// rather than read at once like the mismatch toast.
		ScreenSurePsdActivity shortCode = next(set, ScreenSurePsdActivity.class);
		keys(shortCode, "12");
		click(shortCode, R.id.suo);
		waitForToast("锁屏密码须为4位数字");
		type(set, R.id.edittext, "");
		keys(set, "1234");
		click(set, R.id.suo);
		ScreenSurePsdActivity again = next(set, ScreenSurePsdActivity.class);
		keys(again, "1234");
		click(again, R.id.suo);
		// The test expects 13800000000 to be registered already, so the refusal is awaited and the
		// confirm screen must stay open.
		waitForToast("该手机号已注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void hospitalPickerFollowsTheShownArea() {
		RegSelectHospitalActivity sel = launch(RegSelectHospitalActivity.class);
		// Opening the hospital wheel before any area is chosen is refused with a toast.
		click(sel, R.id.hospital);
		assertEquals("请选择城市！", toast());
		click(sel, R.id.address);
		View area = popup();
		WheelView province = wheel(area, R.id.wheel1), region = wheel(area, R.id.wheel3);
		region.setCurrentItem(2); // 海淀区: no hospital there
		area.findViewById(R.id.yes).performClick();
		waitFor(() -> !sel.loadingDialog.isShowing());
		click(sel, R.id.hospital);
		popup().findViewById(R.id.yes).performClick();
		// In a region with no hospital, confirming the popup leaves the hospital text empty, and
		// next then refuses to go on.
		assertEquals("", text(sel, R.id.hospital));
		click(sel, R.id.next);
		assertEquals("请选择医院", toast());

		click(sel, R.id.address);
		// Turning the province wheel resets the region wheel to 0, and turning the city wheel
		// after setting region 1 resets it again, so the confirmed address is province 2, city 1,
		// region 0.
		province.setCurrentItem(1);
		assertEquals(0, region.getCurrentItem());
		province.setCurrentItem(2);
		region.setCurrentItem(1);
		wheel(area, R.id.wheel2).setCurrentItem(1);
		assertEquals(0, region.getCurrentItem());
		area.findViewById(R.id.yes).performClick();
		assertEquals("广东省  深圳市  福田区", text(sel, R.id.addressID));
	}
}
