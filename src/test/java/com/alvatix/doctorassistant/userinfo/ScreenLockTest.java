/*
 * Drives the screen-lock feature: setting a four-digit code from the profile, being asked for it
 * when the app comes back, refusing mismatched or short codes, and clearing a forgotten code with
 * the account password. Code entry spans two EditScreenPassActivity screens, the second started
 * for a result by the first, which enterTwice walks through with digits.
 */
package com.alvatix.doctorassistant.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.widget.EditText;

import com.alvatix.doctorassistant.AppTest;
import com.alvatix.doctorassistant.ForgetScreentPsdActivity;
import com.alvatix.doctorassistant.LockActivity;
import com.alvatix.doctorassistant.MainActivity;
import com.alvatix.doctorassistant.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

public class ScreenLockTest extends AppTest {

	/** Types the digits one by one into the hidden code field. */
	static void digits(Activity a, String code) {
		EditText e = a.findViewById(R.id.edittext);
		// Clearing first lets the same field be reused; appending one character at a time fires a
		// text change per digit, as typing would, not one change for the whole code.
		e.setText("");
		for (char ch : code.toCharArray()) {
			e.append(String.valueOf(ch));
		}
	}

	static EditScreenPassActivity enterTwice(Activity from, String first, String second) {
		EditScreenPassActivity s0 = next(from, EditScreenPassActivity.class);
		digits(s0, first);
		click(s0, R.id.suo);
		IntentForResult r = shadowOf(s0).getNextStartedActivityForResult();
		// The second screen is launched by hand with the exact intent the first one started for a
		// result, so whatever that intent carries from the first entry reaches it.
		EditScreenPassActivity s1 = launch(EditScreenPassActivity.class, r.intent);
		digits(s1, second);
		click(s1, R.id.suo);
		return s1;
	}

	@Test
	public void codeSetFromProfileIsAskedWhenTheAppComesBack() {
		login();
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity u = c.get();
		click(u, R.id.editlockpassword);
		EditScreenPassActivity s1 = enterTwice(u, "1234", "1234");
		waitFor(s1::isFinishing);
		assertEquals("锁屏密码设置成功", toast());
		assertEquals("1234|yes", pref("screenpass") + "|" + pref("is_have_lock"));
		assertNoPasswordInUrls();

		// An empty running-process list is reported before the stop and restart that stand for
		// leaving the app and coming back.
		shadowOf(u.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
		c.pause().stop();
		c.restart().start().resume();
		LockActivity lock = next(u, LockActivity.class);
		// A wrong code must leave the lock screen open; only the matching code finishes it, and
		// the profile screen underneath stays.
		digits(lock, "4321");
		assertEquals("屏保密码输入错误！", toast());
		digits(lock, "1234");
		assertTrue(lock.isFinishing());
		assertFalse(u.isFinishing());
		assertEquals("other", pref("topActivity"));
	}

	@Test
	public void codeEntryRefusesAMismatchAndAnIncompleteCode() {
		login();
		UserInfoActivity u = launch(UserInfoActivity.class);
		click(u, R.id.editlockpassword);
		EditScreenPassActivity s1 = enterTwice(u, "1234", "1235");
		assertEquals("两次屏保密码不一致，请重新输入", toast());
		assertTrue(s1.isFinishing());
		click(u, R.id.editlockpassword);
		s1 = enterTwice(u, "12", "12");
		waitForToast("锁屏密码须为4位数字");
		// A two-digit code is refused without closing the screen, and is_have_lock is still no, so
		// neither failed attempt stored a lock.
		assertFalse(s1.isFinishing());
		assertEquals("no", pref("is_have_lock"));
	}

	@Test
	public void forgottenCodeIsClearedWithTheAccountPassword() throws Exception {
		UserInfoTest.api("op=UpdateScreenPass&userid=123&screenpass=1234");
		login();
		assertEquals("yes", pref("is_have_lock"));
		LockActivity lock = launch(LockActivity.class, new Intent().putExtra("is_begin", 1));
		click(lock, R.id.forget_screentpsd);
		ForgetScreentPsdActivity f = next(lock, ForgetScreentPsdActivity.class);
		String[][] tries = { { "", "找回屏保密码，账户密码不得为空！" }, { "111111", "账户密码错误！" } };
		for (String[] t : tries) {
			type(f, R.id.pass, t[0]);
			click(f, R.id.checkPasswordBtn);
			assertEquals(t[1], toast());
		}
		type(f, R.id.pass, "123456");
		click(f, R.id.checkPasswordBtn);
		next(f, MainActivity.class);
		assertEquals("no|", pref("is_have_lock") + "|" + pref("screenpass"));
		// Logging in again must not bring the lock back, so the clearing has to outlast a fresh
		// login, not only change the local preferences.
		login();
		assertEquals("no|", pref("is_have_lock") + "|" + pref("screenpass"));
	}
}
