/*
 * Exercises the home screen: its logged-out and logged-in headers, the unread badge, the side menu
 * and its entries, the double back press that leaves, and the advert entry.
 * ActivityCollector.activities is checked so that a destroyed home is no longer held.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.doctorassistant.guanggao.GallyActivity;
import com.alvatix.doctorassistant.medicine.MyUsedDrugActivity;
import com.alvatix.doctorassistant.userinfo.LoginActivity;
import com.alvatix.doctorassistant.userinfo.MyMessageActivity;
import com.alvatix.doctorassistant.userinfo.MyPatientActivity;
import com.alvatix.doctorassistant.userinfo.SelectHospitalActivity;
import com.alvatix.doctorassistant.userinfo.UserInfoActivity;

import com.alvatix.doctorassistant.util.ActivityCollector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

	@Test
	public void loggedOutHomeOffersLogin() {
		MainActivity a = launch(MainActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.myMessageNum).getVisibility());
		click(a, R.id.loginBtn);
		next(a, LoginActivity.class);
	}

	@Test
	public void loggingInShowsTheDoctorAndUnreadBadgeOnTheSameHome() {
		// The home is built by hand so the same instance can be stopped, logged in behind its
		// back, and resumed.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		assertEquals(View.GONE, a.findViewById(R.id.myMessageNum).getVisibility());
		c.pause().stop();
		login();
		// Resuming must refresh the header and the unread count from the stored login.
		c.restart().start().resume();
		TextView badge = a.findViewById(R.id.myMessageNum);
		// The badge count arrives asynchronously.
		waitFor(() -> "12".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.user).getVisibility());
		assertEquals("张医生", ((TextView) a.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void sideMenuOpensClosesAndEachEntryOpensItsScreen() {
		login();
		MainActivity a = launch(MainActivity.class);
		SlidingMenu menu = a.findViewById(R.id.id_menu);
		// A positive scrollX means the menu is scrolled out of view, and 0 means it is fully
		// shown.
		assertTrue("starts closed", menu.getScrollX() > 0);
		click(a, R.id.menuOnClick);
		assertEquals(0, menu.getScrollX());
		click(a, R.id.menuOnClick);
		assertTrue(menu.getScrollX() > 0);

		// Each entry pairs a menu view id with the screen its click must start; images leads back
		// to MainActivity.
		Object[][] entries = { { R.id.images, MainActivity.class }, { R.id.mypatientsmenuOnClick, MyPatientActivity.class },
				{ R.id.selectHospital, SelectHospitalActivity.class }, { R.id.selectMedicine, MyUsedDrugActivity.class },
				{ R.id.selectMessage, MyMessageActivity.class }, { R.id.selectMeun, SettingActivity.class },
				{ R.id.headBtn, UserInfoActivity.class } };
		for (Object[] e : entries) {
			click(a, (Integer) e[0]);
			@SuppressWarnings("unchecked")
			Activity opened = next(a, (Class<Activity>) e[1]);
			assertFalse(e[1] + " stays open", opened.isFinishing());
		}
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity a = launch(MainActivity.class);
		// The first back press only warns with a toast.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", toast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// A second instance driven through destroy must be dropped from
		// ActivityCollector.activities.
		MainActivity gone = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		assertFalse("destroyed screens are let go", ActivityCollector.activities.contains(gone));
	}

	@Test
	public void advertEntryOpensTheAdvertImages() {
		MainActivity a = launch(MainActivity.class);
		View ad = a.findViewById(R.id.icon_ad);
		// The advert icon appears only after its data loads.
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		click(a, R.id.icon_ad);
		// Opening the advert clears its new flag.
		assertEquals("no", pref("NewAdvert"));
		GallyActivity g = next(a, GallyActivity.class);
		LinearLayout dots = g.findViewById(R.id.ovalLayout1);
		// Two advert images give two indicator dots.
		waitFor(() -> dots.getChildCount() == 2);
	}
}
