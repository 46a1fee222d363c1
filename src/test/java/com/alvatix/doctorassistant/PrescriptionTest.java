/*
 * Walks a doctor through both ways of making a prescription order against the test server. One way
 * writes it drug by drug through the category, dosage, group and use screens; the other
 * photographs it and uploads pictures. Each screen is reached through next(), which takes the
 * activity the previous one started, so steps must run in the order the screens open them.
 * diagnosed() sets up the patient and cure and returns the bill extras the flows start from, and
 * later steps reuse its patient and cure fields. Other tests start a single screen with hand-built
 * extras to check paging, refused orders and server failures.
 */
package com.alvatix.doctorassistant;

import static com.alvatix.doctorassistant.CommonDrugsTest.row;
import static com.alvatix.doctorassistant.ConsultationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.alvatix.doctorassistant.agreement.*;
import com.alvatix.doctorassistant.medicine.MedicineInstructionsActivity;
import com.alvatix.doctorassistant.opencfd.*;
import com.alvatix.doctorassistant.userinfo.DossierActivity;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.luminous.pick.CustomGalleryActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The prescription bill, written and photographed (issue 8). */
public class PrescriptionTest extends AppTest {
	/**
	 * Set by diagnosed(); tests that never call it leave them null.
	 */
	String patient, cure;

	/** Logs in; patient 李四 (male), cure 头痛; answers DiagnoseActivity's extras for OpenBillActivity. */
	Intent diagnosed() throws Exception {
		login();
		patient = api("InsertPatient", "name", "李四", "phone", "13900000001", "sex", "1", "provinceid", "1", "cityid", "101",
				"regionid", "10101", "address", "和平里1号");
		cure = api("InsertPatientCure", "patientid", patient, "content", "头痛");
		// The returned extras name the cure, the patient and hospital 6, which the bill screens
		// pass along.
		return bill("cureid", cure, "patientid", patient, "hospitalid", "6");
	}

	@Test
	public void writtenPrescriptionGetsADrugWithItsGroupAndLosesItAgain() throws Exception {
		OpenBillActivity b = launch(OpenBillActivity.class, diagnosed());
		click(b, R.id.chufang);
		WriteMedicineActivity w = next(b, WriteMedicineActivity.class);
		// The write screen creates the prescription order on start, and the loading dialog closing
		// marks that.
		waitFor(() -> !w.loadingDialog.isShowing());
		assertEquals("李四 男", show(w, R.id.name, R.id.sex));
		type(w, R.id.memo, "多喝水");
		click(w, R.id.add_btn);
		MedicineCategoryActivity c = next(w, MedicineCategoryActivity.class);
		ListView types = c.findViewById(R.id.drugtype1), forms = c.findViewById(R.id.drugtype2);
		// Both category lists must hold five entries before a position is tapped.
		waitFor(() -> types.getCount() == 5 && forms.getCount() == 5);
		type(c, R.id.key, "xbdp");
		click(c, R.id.searchBtn);
		// Searching starts a screen carrying the typed key as initial. The intent is only read, so
		// the category screen stays current.
		assertEquals("xbdp", shadowOf(c).getNextStartedActivity().getStringExtra("initial"));
		shadowOf(types).performItemClick(1); // 抗感染用药
		shadowOf(forms).performItemClick(1); // 胶囊
		MedicineCategoeyDetailActivity d = next(c, MedicineCategoeyDetailActivity.class);
		assertEquals(cure, d.getIntent().getStringExtra("cureid"));
		ListView drugs = d.findViewById(R.id.listView);
		waitFor(() -> rows(drugs) == 2);
		// The drug row's info button opens the instructions, while tapping the row itself moves on
		// to dosage.
		row(drugs, "阿莫西林胶囊").findViewById(R.id.drugbtn).performClick();
		assertEquals(MedicineInstructionsActivity.class.getName(), started(d));
		row(drugs, "阿莫西林胶囊").findViewById(R.id.root).performClick();

		MedicineDosageActivity dose = next(d, MedicineDosageActivity.class);
		waitFor(() -> text(dose, R.id.unitname).equals("片"));
		// Picking a unit alone is not enough: next is refused until a dose is typed.
		pick(dose, R.id.unitname, 1);
		click(dose, R.id.nextBtn);
		assertEquals("请输入药品用量！", toast());
		type(dose, R.id.usenumber, "2");
		click(dose, R.id.group);
		MedicineGroupActivity g = next(dose, MedicineGroupActivity.class);
		assertEquals(cure, g.getIntent().getStringExtra("cureid"));
		ListView groups = g.findViewById(R.id.listview);
		waitFor(() -> rows(groups) == 6);
		row(groups, "5%葡萄糖注射液").findViewById(R.id.root).performClick();
		// back returns the picked group to the dosage screen, which then names it.
		back(dose, g);
		assertEquals("5%葡萄糖注射液", text(dose, R.id.groupmedicinename));
		click(dose, R.id.nextBtn);

		MedicineUseActivity use = next(dose, MedicineUseActivity.class);
		waitFor(() -> !use.loadingDialog.isShowing());
		pick(use, R.id.usTimes, 1);
		click(use, R.id.next);
		assertEquals("药品使用天数不得为空，请填写！", toast());
		type(use, R.id.usDays, "3");
		// Days is checked before quantity. A quantity of 0 is refused by a later check whose toast
		// needs a wait.
		type(use, R.id.medicinenumber, "0");
		click(use, R.id.next);
		waitForToast("请填写正确的药品数量");
		type(use, R.id.medicinenumber, "2");
		type(use, R.id.beizhu, "饭后服");
		click(use, R.id.next);
		waitForToast("药品添加成功！");
		WriteMedicineActivity w2 = next(use, WriteMedicineActivity.class);
		ListView list = w2.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("李四 男 多喝水", show(w2, R.id.name, R.id.sex, R.id.memo));
		// The row shows the drug with its dose, quantity 2, days 3, the picked frequency, the memo
		// and the group drug priced at 4.80.
		assertEquals("[阿莫西林胶囊, 删除, 用量：2粒, 数量：2, 天数：3, 天数频次:每日两次, 用法：口服, 备注：饭后服, 成组药名：5%葡萄糖注射液, "
				+ "成组药数量：1, 成组药价格：4.80 元]", texts(list).toString());
		// Deleting asks through a popup, and the list empties once it is confirmed.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		popup().findViewById(R.id.update).performClick();
		waitForToast("删除成功！");
		waitFor(() -> list.getCount() == 0);
	}

	@Test
	public void aRefusedOrderGetsNoDrugsAndBackAsksBeforeLeaving() {
		// cureid 0 makes the server refuse the new order, so adding drugs and going on are both
		// refused with toasts.
		WriteMedicineActivity w = launch(WriteMedicineActivity.class, bill("isexist", "false", "cureid", "0"));
		waitForToast("新建处方单失败！");
		type(w, R.id.memo, "多喝水");
		click(w, R.id.add_btn);
		assertEquals("对不起，处方单新建失败！", toast());
		click(w, R.id.next);
		assertEquals("请添加处方药品！", toast());
		click(w, R.id.back);
		// The back button and the hardware back key both ask before leaving. Cancel hides the
		// popup; only confirming finishes the screen and clears the saved memo.
		assertEquals("是否确认返回？\n(你所有的开单内容将被清空)", ((TextView) popup().findViewById(R.id.text)).getText().toString());
		popup().findViewById(R.id.cancle).performClick();
		assertFalse(popup().isShown());
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(popup().isShown());
		assertFalse(w.isFinishing());
		popup().findViewById(R.id.update).performClick();
		assertTrue(w.isFinishing());
		assertEquals("", pref("openbillmemo1"));
	}

	@Test
	public void timeAddressReviewAndSendTheWrittenPrescription() throws Exception {
		WriteMedicineActivity w = launch(WriteMedicineActivity.class, diagnosed().putExtra("isexist", "false"));
		waitFor(() -> !w.loadingDialog.isShowing());
		click(w, R.id.patientMenu);
		// The dossier intent's id extra carries the new prescription order's id, which is then
		// used to add drugs straight through the api.
		Intent dossier = shadowOf(w).getNextStartedActivity();
		assertEquals(DossierActivity.class.getName(), dossier.getComponent().getClassName());
		Bundle x = dossier.getExtras();
		String o = x.getString("id");
		assertEquals("李四 13900000001 和平里1号 男", x.getString("name") + " " + x.getString("phone") + " " + x.getString("address") + " " + x.getString("sex"));
		JSONArray caps = new JSONArray(api("GetMedicine", "type", "2", "initial", "胶囊", "page", "1"));
		// The third group drug is attached to the first added capsule. The second capsule has no
		// group and no quantity.
		String group = new JSONArray(api("GetGroupMedicine", "page", "1")).getJSONObject(2).getString("medicineid");
		api("InsertMedicine", "orderid", o, "medicineid", caps.getJSONObject(1).getString("medicineid"), "groupmedicineid", group,
				"groupmedicinenumber", "1", "usenumber", "2", "useunit", "粒", "days", "3", "medicinenumber", "2");
		api("InsertMedicine", "orderid", o, "medicineid", caps.getJSONObject(2).getString("medicineid"), "usenumber", "1", "days", "5");

		WriteMedicineActivity w2 = launch(WriteMedicineActivity.class, extras("isexist", "true", "orderid", o)); // as MedicineUseActivity does
		ListView list = w2.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 2);
		// Row 0's view is recycled for row 1, which has no group drug. The group name must be
		// hidden and the group price blank, so values left over from row 0 would fail here.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list); // row 0's view for row 1
		assertEquals(View.GONE, recycled.findViewById(R.id.groupname).getVisibility());
		assertEquals("", ((TextView) recycled.findViewById(R.id.groupprice)).getText().toString());
		type(w2, R.id.memo, "请送药上门");
		click(w2, R.id.next);
		SelectTimeAddressActivity s = next(w2, SelectTimeAddressActivity.class);
		assertEquals("头痛", s.getIntent().getStringExtra("content"));
		// pick with no index takes the address wheels as they are. The time wheels are set to 130,
		// 1, 27, 9 and 5.
		pick(s, R.id.select_add_btn);
		type(s, R.id.addressDetail, "和平里1号");
		pick(s, R.id.time, 130, 1, 27, 9, 5);
		click(s, R.id.next);
		OrdonnanceAllActivity r = next(s, OrdonnanceAllActivity.class);
		waitFor(() -> text(r, R.id.total).length() > 0);
		// 19.60 = 9.80 × 2, plus 4.80 × 1 and 10.50 × 1, gives 34.90 of drugs. With curefee 20.00,
		// the total of 90.90 holds a further 36.00.
		assertEquals("李四 男 13900000001 北京市北京市东城区和平里1号 2030-02-28 09:05 头痛 请送药上门 20.00 90.90",
				show(r, R.id.name, R.id.sex, R.id.phone, R.id.address, R.id.time, R.id.sickdesc, R.id.beizhu, R.id.curefee, R.id.total));
		assertEquals("[阿莫西林胶囊, 19.60(9.80x2), 成组：5%葡萄糖注射液, 4.80(4.80x1), 头孢氨苄胶囊, 10.50(10.50x1)]",
				texts(r.findViewById(R.id.med_items)).toString());
		click(r, R.id.next);
		assertEquals("单子提交成功，待管控中心审核！", text(next(r, OrderSuccessActivity.class), R.id.statusdesc));
		// After sending, CF_name is -1 and the server lists the order as waiting.
		assertEquals("-1", pref("CF_name"));
		assertTrue(api("GetPatientOrder", "patientid", patient, "page", "1").contains("等待管控中心处理"));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void drugSearchPagesAgainAfterAShortOneAndRefreshStartsOver() {
		login();
		MedicineCategoeyDetailActivity d = launch(MedicineCategoeyDetailActivity.class,
				extras("initial", "胶囊", "type1id", "1", "type2id", "0", "orderid", "1", "cureid", "1"));
		ListView drugs = d.findViewById(R.id.listView);
		// The 胶囊 list holds five drugs. Searching 片 replaces it with a first page of ten, a second
		// page adds seven, and pulling down starts again at ten.
		waitFor(() -> rows(drugs) == 5);
		type(d, R.id.keyVal, "片");
		d.findViewById(R.id.searchBtn).performClick();
		assertToldOfChanges(drugs);
		waitFor(() -> rows(drugs) == 10);
		loadMore(drugs);
		waitFor(() -> rows(drugs) == 17);
		pullDown(drugs);
		assertToldOfChanges(drugs);
		waitFor(() -> rows(drugs) == 10);
	}

	@Test
	public void groupDrugsThatFailedToLoadComeWithAPull() {
		login();
		// The first load fails with 500. After the op is restored a pull loads the six group
		// drugs, and a second pull replaces them rather than appending, keeping six.
		server.breakOp("GetGroupMedicine", 500);
		MedicineGroupActivity g = launch(MedicineGroupActivity.class, extras("cureid", "1"));
		waitForToast(g.getString(R.string.request_failed));
		server.breakOp("GetGroupMedicine", 0);
		ListView groups = g.findViewById(R.id.listview);
		pullDown(groups);
		waitFor(() -> rows(groups) == 6);
		pullDown(groups);
		assertToldOfChanges(groups);
		waitFor(() -> rows(groups) == 6);
	}

	@Test
	public void reviewOfAnOrderTheServerRefusesFailsToSend() {
		login();
		// orderid 0 is refused by the server, so both loading its items and sending fail, and the
		// success screen reports the failure. The extra key aggreetime is spelled as shown.
		OrdonnanceAllActivity r = launch(OrdonnanceAllActivity.class, extras("orderid", "0", "provinceId", "1", "cityId", "101",
				"regionId", "10101", "address", "和平里1号", "aggreetime", "2030-02-28 09:05"));
		waitForToast("获取护理单列表失败！");
		click(r, R.id.next);
		waitForToast("订单提交失败！");
		assertEquals("单子提交失败，请重新添加！", text(next(r, OrderSuccessActivity.class), R.id.statusdesc));
	}

	/** The device's media store, asked to scan the camera's file:// output (targetSdk 22): answers the file's uri. */
	public static class Media extends ContentProvider {
		/**
		 * Returns EXTRA_STREAM as a file uri for the path in arg. The other operations answer
		 * nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes an 8 × 8 JPEG at f, making its folders first, so a picture file exists where the
	 * screens look for one.
	 */
	static void photo(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** Taps the grid's cell, then that item of the add-photo popup; answers the intent started for a result. */
	static Intent add(PaiZhaoActivity p, int cell, int item) {
		GridView grid = p.findViewById(R.id.gridview);
		// Waits until the cell is laid out, then opens the add-photo popup from its image.
		waitFor(() -> grid.getChildCount() > cell);
		grid.getChildAt(cell).findViewById(R.id.img).performClick();
		popup().findViewById(item).performClick();
		// Returns the intent started for a result, which is used later to hand the result back
		// with receiveResult.
		return shadowOf(p).getNextStartedActivityForResult().intent;
	}

	@Test
	public void photographedPrescriptionUploadsACameraShotAndAnAlbumPicture() throws Exception {
		Intent x = diagnosed();
		// With IsCFDphoto set to 2, the bill's prescription button opens OpenCFDTypeActivity,
		// which offers the hand-written and the photographed ways.
		MySharedPreference.save("IsCFDphoto", "2", RuntimeEnvironment.getApplication());
		OpenBillActivity b = launch(OpenBillActivity.class, x);
		click(b, R.id.chufang);
		OpenCFDTypeActivity t = next(b, OpenCFDTypeActivity.class);
		click(t, R.id.btn_shoudong);
		assertEquals(WriteMedicineActivity.class.getName(), started(t));
		click(t, R.id.btn_paizhao);
		PaiZhaoActivity p = next(t, PaiZhaoActivity.class);
		waitFor(() -> !p.loadingDialog.isShowing());
		click(p, R.id.btn_submit);
		// Submitting with no picture is refused.
		assertEquals("请选择图片！", toast());

		// External storage is mounted and the Media provider registered under the media store
		// authority before the camera is used. DCIM/rx.jpg gives the gallery one picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		photo(new File(Environment.getExternalStorageDirectory(), "DCIM/rx.jpg"));
		Intent camera = add(p, 0, R.id.camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The shot is written at the output path the camera intent names, and the result is
		// delivered with no data.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		Intent album = add(p, 1, R.id.album);
		// The album allows one picture, so tapping box 1 and then box 0 leaves box 0 unchecked.
		assertEquals("1", album.getStringExtra("limit"));
		assertEquals(CustomGalleryActivity.class.getName(), p.getPackageManager().resolveActivity(album, 0).activityInfo.name);
		CustomGalleryActivity g = launch(CustomGalleryActivity.class, new Intent(album));
		ViewGroup root = (ViewGroup) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup boxes = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0); // the camera's shot, DCIM/rx.jpg
		boxes.getChildAt(1).performClick();
		boxes.getChildAt(0).performClick();
		assertFalse(((CheckBox) boxes.getChildAt(0)).isChecked());
		// Root child 1 confirms the choice, and the gallery's result code and intent are handed
		// back.
		root.getChildAt(1).performClick();
		shadowOf(p).receiveResult(album, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		GridView grid = p.findViewById(R.id.gridview);
		// Two photos plus the add cell make three cells. Tapping a photo's background opens its
		// preview, and tapping the preview closes it.
		waitFor(() -> grid.getChildCount() == 3);
		grid.getChildAt(1).findViewById(R.id.bg).performClick();
		assertTrue(p.findViewById(R.id.iv_yulan).isShown());
		click(p, R.id.iv_yulan);
		assertFalse(p.findViewById(R.id.iv_yulan).isShown());
		click(p, R.id.btn_submit);
		waitForToast("上传成功");
		assertEquals("单子提交成功，待管控中心审核！", text(next(p, OrderSuccessActivity.class), R.id.statusdesc));
		assertTrue(api("GetPatientOrder", "patientid", patient, "page", "1").contains("拍照处方单"));

		View hidden = grid.getChildAt(2); // the third cell, hidden while two photos are picked
		grid.getChildAt(1).findViewById(R.id.iv_del).performClick();
		waitFor(() -> grid.getChildCount() == 2);
		assertTrue(grid.getChildAt(1).findViewById(R.id.img).isShown());
		// Deleting a photo leaves two cells, and the recycled hidden cell must show its image
		// again.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, hidden, grid).findViewById(R.id.img).getVisibility()); // recycled
		click(p, R.id.btn_submit);
		waitForToast("上传失败"); // the order is sent already
		assertEquals("单子提交失败，请重新添加！", text(next(p, OrderSuccessActivity.class), R.id.statusdesc));
		server.breakOp("InsertPrescriptionPhoto", 200); // an answer that is not JSON
		shadowOf(p).clearNextStartedActivities(); // the camera's and the album's
		click(p, R.id.btn_submit);
		assertEquals("单子提交失败，请重新添加！", text(next(p, OrderSuccessActivity.class), R.id.statusdesc));
		// Even after an answer that is not JSON, the loading dialog closes.
		assertFalse(p.loadingDialog.isShowing());
	}
}
