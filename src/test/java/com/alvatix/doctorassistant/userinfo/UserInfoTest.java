/*
 * Exercises the doctor's profile screen and the screens it opens against the HTTP server at
 * AppConfig.SERVER: showing the stored profile, editing each field, refusing bad input, changing
 * the password, replacing the avatar from the album or the camera, and logging out. Tests set
 * server state with api, a plain GET to the doctorinterface endpoint, then log in and check
 * screens, toasts and preferences. Started-for-result intents are answered with Robolectric's
 * receiveResult.
 */
package com.alvatix.doctorassistant.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alvatix.doctorassistant.AppTest;
import com.alvatix.doctorassistant.MainActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;

public class UserInfoTest extends AppTest {

	/** Body of a plain GET to the stand-in (preconditions, served files). */
	public static String http(String url) throws Exception {
		// Reads the whole body and decodes it as UTF-8; try-with-resources closes the stream even
		// when reading fails, and any I/O error reaches the test as an exception.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String api(String query) throws Exception {
		// The query is appended as given, without URL encoding, so its values must already be
		// URL-safe, as the ASCII ones passed here are.
		return http(AppConfig.SERVER + "/api/doctorinterface.aspx?" + query);
	}

	static void loginAs(String phone, String pass) {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.phone, phone);
		type(a, R.id.pass, pass);
		click(a, R.id.login_btn);
		waitFor(a::isFinishing);
	}

	static String profile(Activity u) {
		return String.join("|", text(u, R.id.name), text(u, R.id.work), text(u, R.id.department), text(u, R.id.phone),
				text(u, R.id.advantage));
	}

	@Test
	public void homeHeadOpensTheProfileFromPreferences() throws Exception {
		login();
		MainActivity m = launch(MainActivity.class);
		click(m, R.id.headBtn);
		UserInfoActivity u = next(m, UserInfoActivity.class);
		assertEquals("张医生|主治医师|内科|13800000000|高血压", profile(u));
		api("op=EditUserInfo&userid=123&name=-1&phone=-1&department=-1");
		login();
		// A fresh login and a newly launched screen are used, since u still shows what it read
		// before the server change.
		u = launch(UserInfoActivity.class);
		assertEquals("张医生|您还未设置职称|您还未设置部门|13800000000|您未设置擅长领域", profile(u));
	}

	@Test
	public void eachFieldIsEditedThenShownAndKeptForTheNextLogin() {
		login();
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity u = c.get();
		// Each row holds the profile button, the editor it opens, the field id used both for the
		// editor's input and for the profile's display, and the new value. Phone comes last, so
		// the later login uses the new number.
		Object[][] edits = { { R.id.editname, EditNameActivity.class, R.id.name, "李医生" },
				{ R.id.editwork, EditWorkActivity.class, R.id.work, "副主任医师" },
				{ R.id.editdepartment, EditDepartmentActivity.class, R.id.department, "心内科" },
				{ R.id.editadvantage, EditAdvantageActivity.class, R.id.advantage, "冠心病" },
				{ R.id.editphone, EditPhoneActivity.class, R.id.phone, "13900000000" } };
		for (Object[] e : edits) {
			click(u, (Integer) e[0]);
			Activity edit = next(u, (Class<? extends Activity>) e[1]);
			type(edit, (Integer) e[2], (String) e[3]);
			click(edit, R.id.btnNext);
			waitFor(edit::isFinishing);
			assertEquals("修改成功", toast());
			// The new value is expected on the profile only after a pause and resume, as when the
			// editor closes over it.
			c.pause().resume();
			assertEquals(e[3], text(u, (Integer) e[2]));
		}
		loginAs("13900000000", "123456");
		// The preference keys differ from the field names: work is stored as position and
		// advantage as speciality.
		assertEquals("李医生|副主任医师|心内科|冠心病", pref("name") + "|" + pref("position") + "|" + pref("department") + "|"
				+ pref("speciality"));
	}

	@Test
	public void editsRefuseEmptyValuesABadPhoneAndAPhoneInUse() throws Exception {
		login();
		Object[][] empties = { { EditNameActivity.class, R.id.name, "请填写完整的姓名" },
				{ EditWorkActivity.class, R.id.work, "请填写完整的职称" },
				{ EditDepartmentActivity.class, R.id.department, "请填写完整的科室" },
				{ EditAdvantageActivity.class, R.id.advantage, "请填写完整的擅长领域" } };
		for (Object[] e : empties) {
			Activity edit = launch((Class<? extends Activity>) e[0]);
			type(edit, (Integer) e[1], "");
			click(edit, R.id.btnNext);
			assertEquals(e[2], toast());
		}
		EditPhoneActivity p = launch(EditPhoneActivity.class);
		// Ten digits, one short of the eleven in 13800000000, must be refused with the format
		// message.
		type(p, R.id.phone, "1380000000");
		click(p, R.id.btnNext);
		assertEquals("请填写正确手机号码", toast());
		// Registers another account with 13900000001 so the change collides with a number in use;
		// the refusal must keep the editor open and the stored phone at its old value.
		api("op=Reg&phone=13900000001&pass=1&name=Li&screenpass=1234");
		type(p, R.id.phone, "13900000001");
		click(p, R.id.btnNext);
		waitForToast("该手机号已被其他账号使用");
		assertFalse(p.isFinishing());
		assertEquals("13800000000", pref("phone"));
	}

	@Test
	public void passwordChangeTakesEffectAtTheNextLogin() throws Exception {
		login();
		UserInfoActivity u = launch(UserInfoActivity.class);
		click(u, R.id.editpassword);
		EditPasswordActivity e = next(u, EditPasswordActivity.class);
		// Rows of old, new and confirmation password with the expected toast; the same editor is
		// reused, so each failing row must leave it open, and only the last row succeeds.
		String[][] tries = { { "", "654321", "654321", "请填写完整密码" }, { "111111", "654321", "654321", "原始密码输入错误！" },
				{ "123456", "654321", "654322", "确认密码输入错误！" }, { "123456", "654321", "654321", "密码修改成功" } };
		for (String[] t : tries) {
			type(e, R.id.oldpassword, t[0]);
			type(e, R.id.newpassword, t[1]);
			type(e, R.id.confirmpassword, t[2]);
			click(e, R.id.btnNext);
			waitForToast(t[3]);
		}
		waitFor(e::isFinishing);
		assertEquals("654321", pref("pass"));
		loginAs("13800000000", "654321");
		assertEquals("您登陆成功！", toast());
		assertNoPasswordInUrls();

		// The password moves on the server only, so an editor still using 654321 as the old
		// password is expected to be refused.
		api("UpdatePass", "oldpass", "654321", "pass", "111222"); // changed on another phone
		EditPasswordActivity stale = launch(EditPasswordActivity.class);
		type(stale, R.id.oldpassword, "654321");
		type(stale, R.id.newpassword, "333444");
		type(stale, R.id.confirmpassword, "333444");
		click(stale, R.id.btnNext);
		waitForToast("原始密码输入错误！");
	}

	/** The device's media scanner, which Android asks about the camera's output file. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call gets the same reply, one fixed content Uri under EXTRA_STREAM; the other
			// provider methods answer null or 0.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedUploadedAndServed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		login();
		UserInfoActivity u = launch(UserInfoActivity.class);
		click(u, R.id.editmyhead);
		// The popup's content view is looked up once and reused after later clicks on the head, so
		// the same popup is expected to be shown each time.
		View pop = shadowOf(u.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.album).performClick();
		IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(u).getNextStartedActivityForResult();
		assertEquals("content://media/1", crop.intent.getDataString());
		Bitmap b = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		server.breakOp("UploadDoctorLogo", 200); // a reply that is not JSON
		shadowOf(u).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", b));
		// A reply that fails as JSON must end in the failure toast with the loading dialog closed.
		waitForToast("修改失败");
		assertFalse(u.loadingDialog.isShowing());
		server.breakOp("UploadDoctorLogo", 0);

		click(u, R.id.editmyhead);
		pop.findViewById(R.id.camera).performClick();
		IntentForResult shot = shadowOf(u).getNextStartedActivityForResult();
		shadowOf(u).receiveResult(shot.intent, Activity.RESULT_CANCELED, null); // no photo taken
		assertNull(shadowOf(u).getNextStartedActivityForResult());
		click(u, R.id.editmyhead);
		pop.findViewById(R.id.camera).performClick();
		shot = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera answers OK with a null intent, yet a crop request must still follow.
		shadowOf(u).receiveResult(shot.intent, Activity.RESULT_OK, null);
		crop = shadowOf(u).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(u).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", b));
		waitForToast("修改成功");
		assertTrue(pref("logo"), pref("logo").startsWith(AppConfig.SERVER + "/files/up"));
		// A PNG file begins with the byte 0x89 and then PNG; decoded as UTF-8 that first byte
		// becomes one replacement character, so PNG is looked for from index 1.
		assertTrue(http(pref("logo")).startsWith("PNG", 1));
		// assertSame: the head view must hold the very bitmap from the crop result, not an equal
		// copy.
		assertSame(b, ((BitmapDrawable) ((ImageView) u.findViewById(R.id.editmyhead)).getDrawable()).getBitmap());
		int face = ((BitmapDrawable) u.getDrawable(R.drawable.default_face)).getBitmap().getWidth();
		ImageView head = launch(MainActivity.class).findViewById(R.id.headBtn);
		// Waits until the home screen's head image is no longer the default face's width; this can
		// only pass while the served avatar's width differs from default_face's.
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() != face);
	}

	@Test
	public void logoutClearsPreferencesAndHomeShowsLoggedOut() {
		login();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.user).getVisibility());
		click(m, R.id.headBtn);
		UserInfoActivity u = next(m, UserInfoActivity.class);
		// Home is stopped behind the profile screen, as when the profile is opened over it, and
		// restarted after logout to see how it redraws.
		c.pause().stop();
		click(u, R.id.logout);
		next(u, LoginActivity.class);
		assertTrue(u.isFinishing());
		assertEquals("-1", pref("userid"));
		assertEquals("-1", pref("name"));
		c.restart().start().resume();
		assertEquals(View.VISIBLE, m.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.user).getVisibility());
	}
}
