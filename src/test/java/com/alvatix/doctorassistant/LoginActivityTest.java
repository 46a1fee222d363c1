/*
 * Checks that a successful login stores the doctor's profile in preferences. It also checks that
 * bad input is refused locally and a wrong password shows the server's message, with userid left
 * at -1 in both cases.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvatix.doctorassistant.userinfo.LoginActivity;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

	@Test
	public void loginStoresTheProfile() {
		login();
		assertEquals("您登陆成功！", toast());
		// -1 is the userid before any login, as the refused cases below confirm.
		assertFalse("-1".equals(pref("userid")));
		assertEquals("张医生", pref("name"));
		assertEquals("123456", pref("pass"));
		// A fresh login stores no lock.
		assertEquals("no", pref("is_have_lock"));
		assertFalse("-1".equals(pref("hospitalid")));
		assertNoPasswordInUrls();
	}

	@Test
	public void badInputIsRefusedBeforeAnyRequest() {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.phone, "12345");
		type(a, R.id.pass, "123456");
		click(a, R.id.login_btn);
		assertEquals("请填写正确的手机号码！", toast());
		type(a, R.id.phone, "13800000000");
		type(a, R.id.pass, "");
		click(a, R.id.login_btn);
		assertEquals("请填写密码！", toast());
		// A local refusal stores nothing, so userid is still -1.
		assertEquals("-1", pref("userid"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.phone, "13800000000");
		type(a, R.id.pass, "654321");
		click(a, R.id.login_btn);
		waitFor(() -> toast() != null);
		assertEquals("密码错误，请重新输入", toast());
		assertFalse(a.isFinishing());
		assertEquals("-1", pref("userid"));
	}
}
