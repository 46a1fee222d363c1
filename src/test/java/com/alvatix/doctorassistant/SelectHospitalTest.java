/*
 * Checks the common-hospital screen. A doctor registered through the API without a hospital is
 * sent there after login, picks an area and then a hospital, and the choice is saved and shows in
 * the header when the screen is reopened from the main activity. The second test shows that
 * changing the area clears the picked hospital, that the header keeps the saved one, and that
 * saving with no hospital picked is refused.
 */
package com.alvatix.doctorassistant;

import static com.alvatix.doctorassistant.RegisterTest.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alvatix.doctorassistant.userinfo.LoginActivity;
import com.alvatix.doctorassistant.userinfo.SelectHospitalActivity;

import org.junit.Test;

import kankan.wheel.widget.WheelView;

public class SelectHospitalTest extends AppTest {

	@Test
	public void doctorWithoutHospitalIsLedToChooseOneAfterLogin() throws Exception {
		// a doctor registered without a hospital
		api("Reg", "phone", "13911113333", "pass", "abc123", "name", "Wang", "cardid", "1", "doctortype", "2", "screenpass", "1234");
		// Logging in with that account opens SelectHospitalActivity instead of the main screen,
		// together with a toast asking for a common hospital.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.phone, "13911113333");
		type(login, R.id.pass, "abc123");
		click(login, R.id.login_btn);
		SelectHospitalActivity sel = next(login, SelectHospitalActivity.class);
		assertEquals("您尚未设置常用医院，请设置！", toast());
		assertEquals("当前选择的医院：未选定", text(sel, R.id.text));
		click(sel, R.id.addressID);
		View area = popup();
		// Province index 1, with the other wheels left at 0, gives the area whose first hospital
		// is asserted below.
		wheel(area, R.id.wheel1).setCurrentItem(1);
		area.findViewById(R.id.yes).performClick();
		waitFor(() -> !sel.loadingDialog.isShowing());
		click(sel, R.id.CommonHospital);
		popup().findViewById(R.id.yes).performClick();
		assertEquals("黄浦惠仁医院", text(sel, R.id.hospital));
		click(sel, R.id.setCommonHospitalBT);
		waitForToast("选定当前医院成功！");
		// Saving finishes the screen and stores hospitalname, and the main activity's hospital
		// button then shows that hospital in the header.
		assertTrue(sel.isFinishing());
		assertEquals("黄浦惠仁医院", pref("hospitalname"));

		MainActivity home = launch(MainActivity.class);
		click(home, R.id.selectHospital);
		SelectHospitalActivity again = next(home, SelectHospitalActivity.class);
		assertEquals("当前选择的医院：黄浦惠仁医院", text(again, R.id.text));
	}

	@Test
	public void changingTheAreaDropsThePickedHospitalButNotTheHeader() {
		login();
		SelectHospitalActivity sel = launch(SelectHospitalActivity.class);
		assertEquals("当前选择的医院：东城安和医院", text(sel, R.id.text));
		click(sel, R.id.CommonHospital);
		assertEquals("请选择城市！", toast());
		click(sel, R.id.addressID);
		View area = popup();
		// The area popup is confirmed untouched, so the wheels' starting positions are used, and
		// hospital wheel index 1 then takes the second hospital.
		area.findViewById(R.id.yes).performClick();
		waitFor(() -> !sel.loadingDialog.isShowing());
		click(sel, R.id.CommonHospital);
		View hospitals = popup();
		wheel(hospitals, R.id.wheel1).setCurrentItem(1);
		hospitals.findViewById(R.id.yes).performClick();
		assertEquals("东城沐康医院", text(sel, R.id.hospital));

		click(sel, R.id.addressID);
		// The wheels turned here belong to the view from the first opening, so reopening is
		// expected to show that same popup again.
		WheelView region = wheel(area, R.id.wheel3);
		region.setCurrentItem(1);
		// Turning only the region wheel clears the hospital back to its prompt at once, before yes
		// is pressed, while the header keeps the saved hospital.
		assertEquals("请选择医院", text(sel, R.id.hospital));
		assertEquals("当前选择的医院：东城安和医院", text(sel, R.id.text));
		wheel(area, R.id.wheel1).setCurrentItem(1);
		assertEquals(0, region.getCurrentItem());
		area.findViewById(R.id.yes).performClick();
		assertEquals("上海市  上海市  黄浦区", text(sel, R.id.addressID));
		click(sel, R.id.setCommonHospitalBT);
		assertEquals("请选择医院！", toast());
	}
}
