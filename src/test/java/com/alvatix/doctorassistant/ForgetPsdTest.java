/*
 * Covers the forgotten-password path: send an SMS code, verify it, set a new password, and log in
 * with it. It also checks that bad, unknown or unverified input is refused at each step. The SMS
 * code is read from the test server.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvatix.doctorassistant.userinfo.ChangePsdActivity;
import com.alvatix.doctorassistant.userinfo.ForgetPsdActivity;
import com.alvatix.doctorassistant.userinfo.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ForgetPsdTest extends AppTest {

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forget_btn);
		ForgetPsdActivity f = next(login, ForgetPsdActivity.class);
		type(f, R.id.phone, "13800000000");
		click(f, R.id.send_btn);
		waitForToast("验证码已经发送，请及时查收");
		type(f, R.id.pass, server.smsCode("13800000000")); // what the SMS brings
		click(f, R.id.register_btn);
		ChangePsdActivity c = next(f, ChangePsdActivity.class);
		type(c, R.id.newpassword, "654321");
		type(c, R.id.confirmpassword, "654321");
		click(c, R.id.btnNext);
		LoginActivity back = next(c, LoginActivity.class);
		assertEquals("密码修改成功", toast());
		type(back, R.id.phone, "13800000000");
		type(back, R.id.pass, "123456");
		click(back, R.id.login_btn);
		// The old password must stop working once the reset succeeds.
		waitForToast("密码错误，请重新输入");
		type(back, R.id.pass, "654321");
		click(back, R.id.login_btn);
		waitFor(back::isFinishing);
		// Only the new password is stored, and no request URL may carry it.
		assertEquals("654321", pref("pass"));
		assertNoPasswordInUrls();
	}

	@Test
	public void badPhoneUnknownPhoneWrongCodeAndUnequalPasswordsAreRefused() {
		ForgetPsdActivity f = launch(ForgetPsdActivity.class);
		type(f, R.id.phone, "123");
		click(f, R.id.send_btn);
		// A short phone is refused locally, before any request.
		assertEquals("请输入手机号码!", toast());
		type(f, R.id.phone, "13900009999");
		click(f, R.id.send_btn);
		waitForToast("该手机号尚未注册");
		// With no code typed, verification is refused at once.
		click(f, R.id.register_btn);
		assertEquals("请填写验证码！", toast());
		type(f, R.id.pass, "1234");
		click(f, R.id.register_btn);
		waitForToast("验证码错误");
		ForgetPsdActivity g = launch(ForgetPsdActivity.class); // a send waits 60 s before the next
		type(g, R.id.phone, "13800000000");
		click(g, R.id.send_btn);
		waitForToast("验证码已经发送，请及时查收");
		type(g, R.id.pass, "0000"); // the server sends codes from 1000 on
		click(g, R.id.register_btn);
		waitForToast("验证码错误");
		assertEquals(null, shadowOf(g).getNextStartedActivity());

		// the reset screen reached without the code: the server refuses
		ChangePsdActivity c = launch(ChangePsdActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ChangePsdActivity.class).putExtra("userid", (String) ReflectionHelpers.getField(g, "userid")));
		click(c, R.id.btnNext);
		assertEquals("请填写完整密码", toast());
		type(c, R.id.newpassword, "654321");
		type(c, R.id.confirmpassword, "654320");
		click(c, R.id.btnNext);
		assertEquals("确认密码输入错误！", toast());
		type(c, R.id.confirmpassword, "654321");
		click(c, R.id.btnNext);
		// The server's refusal arrives asynchronously and leaves the screen open.
		waitForToast("原始密码输入错误！");
		assertFalse(c.isFinishing());
	}
}
