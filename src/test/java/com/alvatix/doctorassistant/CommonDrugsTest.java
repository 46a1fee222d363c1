/*
 * UI tests for the common-drugs screens: the MyUsedDrugActivity list with pull refresh, paging,
 * swipe delete and instructions, and adding a drug through AddUsedDrugActivity and
 * MedicineListActivity. Preconditions are set with api calls after login. Gestures are synthetic
 * touch sequences sent through the window's decor view, so the real dispatch chain handles them.
 * Failure paths swap AppConfig.URL or call server.breakOp and check the list keeps its rows.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.doctorassistant.bean.Drug;
import com.alvatix.doctorassistant.medicine.AddUsedDrugActivity;
import com.alvatix.doctorassistant.medicine.MedicineInstructionsActivity;
import com.alvatix.doctorassistant.medicine.MedicineListActivity;
import com.alvatix.doctorassistant.medicine.MyUsedDrugActivity;
import com.alvatix.doctorassistant.util.AppConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** My common drugs: list, remove, add (issue 11). */
public class CommonDrugsTest extends AppTest {

	/** Makes the first n catalogue drugs (the 心血管用药 ones first) common drugs. */
	static void addCommon(int n) throws Exception {
		// Page 1 with both type ids -1 plus the first row of page 2; n must not exceed the rows
		// gathered, or getJSONObject throws.
		JSONArray rows = new JSONArray(api("GetMedicine", "type", "1", "type1id", "-1", "type2id", "-1", "page", "1"));
		rows.put(new JSONArray(api("GetMedicine", "type", "1", "type1id", "-1", "type2id", "-1", "page", "2")).get(0));
		for (int i = 0; i < n; i++)
			api("InsertCommonMedicine", "medicineid", rows.getJSONObject(i).getString("medicineid"));
	}

	/** A finger from (x0,y0) to (x1,y1), fractions of the view's size, on the window; a tap when equal. */
	static void gesture(Activity a, View v, float x0, float y0, float x1, float y1) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float w = v.getWidth(), h = v.getHeight();
		View root = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Six events: i 0 is DOWN, 1 to 4 MOVE in quarter steps, 5 UP at the end since f is capped
		// at 1. Example: y0 .1 to y1 .9 on an 800px view gives 80, 240, 400, 560, 720, 720 px
		// below its top.
		for (int i = 0; i <= 5; i++) {
			int act = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = Math.min(i, 4) / 4f;
			// Window coordinates sent to the decor view, so every parent's intercept logic sees
			// the gesture.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, act, at[0] + w * (x0 + (x1 - x0) * f), at[1] + h * (y0 + (y1 - y0) * f), 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's row click comes after the pressed state
	}

	static void tap(Activity a, View v) {
		gesture(a, v, .3f, .5f, .3f, .5f);
	}

	/** Swipes the row left and taps the delete item it reveals at its right end. */
	static void delete(Activity a, View row) {
		gesture(a, row, .8f, .5f, .1f, .5f);
		gesture(a, row, .95f, .5f, .95f, .5f);
	}

	static String name(ListView l, int position) {
		return ((Drug) l.getItemAtPosition(position)).getDrugname();
	}

	/** The visible row showing that drug. */
	static View row(ListView l, String drug) {
		// Only visible children are searched, and texts skips hidden views, so a drug scrolled off
		// or hidden is not found.
		for (int i = 0; i < l.getChildCount(); i++)
			if (texts(l.getChildAt(i)).contains(drug))
				return l.getChildAt(i);
		throw new AssertionError(drug + " not shown");
	}

	/** Hands the finished activity's result back to the one that started it. */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Delivers from's result code and data to to, keyed by from's intent, then idles so the
		// handling of the result runs.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myCommonDrugsLoadByPullingAndOpenTheirInstructions() throws Exception {
		login();
		MainActivity home = launch(MainActivity.class);
		click(home, R.id.selectMedicine);
		MyUsedDrugActivity my = next(home, MyUsedDrugActivity.class);
		ListView list = my.findViewById(R.id.druglist);
		View none = my.findViewById(R.id.nodrug);
		// The empty view must show before drugs are added, so the later rows can only come from
		// the pull.
		waitFor(none::isShown);
		addCommon(11);
		// 10% to 90% of the refresh container's height pulls its header down.
		gesture(my, my.findViewById(R.id.refreshView), .5f, .1f, .5f, .9f);
		waitFor(() -> list.getCount() == 10);
		assertFalse(none.isShown());
		assertEquals("阿托伐他汀钙片", name(list, 0));
		gesture(my, list, .5f, .9f, .5f, .1f); // to the last row
		gesture(my, list, .5f, .9f, .5f, .1f); // pull up: the next page
		waitFor(() -> list.getCount() == 11);
		assertEquals("硝苯地平缓释片", name(list, 10));

		// The row is found by its shown text, so the tap hits whatever position it has after
		// paging.
		tap(my, row(list, "辛伐他汀片"));
		MedicineInstructionsActivity ins = next(my, MedicineInstructionsActivity.class);
		TextView text = ins.findViewById(R.id.druginstruction);
		waitFor(() -> text.length() > 0);
		assertTrue(text.getText().toString().startsWith("【适应症】高胆固醇血症"));
		assertEquals("辛伐他汀片", ((TextView) ins.findViewById(R.id.drugname)).getText().toString());
	}

	@Test
	public void swipingARowAndTappingDeleteRemovesTheDrug() throws Exception {
		login();
		addCommon(2);
		MyUsedDrugActivity my = launch(MyUsedDrugActivity.class);
		ListView list = my.findViewById(R.id.druglist);
		waitFor(() -> list.getCount() == 2);
		delete(my, row(list, "苯磺酸氨氯地平片"));
		waitForToast("删除常用药成功");
		assertEquals(1, list.getCount());
		assertEquals("硝苯地平缓释片", name(list, 0));
		// The server's listing for this filter has one row left, so the delete reached the server.
		assertEquals(1, new JSONArray(api("GetMedicine", "type", "1", "type1id", "1", "type2id", "0", "page", "1")).length());
	}

	@Test
	public void aRefusedOrFailedDeleteKeepsTheList() throws Exception {
		login();
		addCommon(2);
		MyUsedDrugActivity my = launch(MyUsedDrugActivity.class);
		ListView list = my.findViewById(R.id.druglist);
		waitFor(() -> list.getCount() == 2);
		// The drug is removed on the server first, so the screen's delete of the same row is
		// refused.
		api("DeleteCommonMedicine", "medicineid", ((Drug) list.getItemAtPosition(0)).getDrugid());
		delete(my, list.getChildAt(0));
		waitForToast("该药品不在常用药品中");
		assertEquals(2, list.getCount());

		String url = AppConfig.URL;
		// AppConfig.URL is swapped so the next delete fails; finally restores it for the rest of
		// the run.
		AppConfig.URL = server.getAddress() + "/files/none";
		try {
			delete(my, list.getChildAt(1));
			waitForToast(my.getString(R.string.request_failed));
		} finally {
			AppConfig.URL = url;
		}
		// After a failed delete the list stays shown with both rows and the empty view stays
		// hidden.
		assertTrue(list.isShown());
		assertFalse(my.findViewById(R.id.nodrug).isShown());
		assertEquals(2, list.getCount());
	}

	@Test
	public void aDrugPickedByCategoryIsAddedAndShownFirstFromPageOne() throws Exception {
		login();
		addCommon(11);
		MyUsedDrugActivity my = launch(MyUsedDrugActivity.class);
		ListView list = my.findViewById(R.id.druglist);
		waitFor(() -> list.getCount() == 10);
		gesture(my, list, .5f, .9f, .5f, .1f);
		gesture(my, list, .5f, .9f, .5f, .1f);
		waitFor(() -> list.getCount() == 11);

		click(my, R.id.addbtn);
		AddUsedDrugActivity add = next(my, AddUsedDrugActivity.class);
		ListView types = add.findViewById(R.id.drugtype1), forms = add.findViewById(R.id.drugtype2);
		waitFor(() -> types.getCount() == 5 && forms.getCount() == 5);
		assertEquals("[心血管用药, 抗感染用药, 消化系统用药, 呼吸系统用药, 解热镇痛药]", texts(types).toString());
		tap(add, row(forms, "片剂"));
		MedicineListActivity drugs = next(add, MedicineListActivity.class);
		ListView l = drugs.findViewById(R.id.listView);
		waitFor(() -> l.getCount() == 12); // 10 drugs between the pull header and the load-more footer
		gesture(drugs, l, .5f, .9f, .5f, .1f); // to the end, which loads the next page
		waitFor(() -> l.getCount() == 14);
		gesture(drugs, l, .5f, .9f, .5f, .1f);
		tap(drugs, row(l, "复方丹参片"));
		waitForToast("药品添加成功");
		// Results travel back one screen at a time: the drug list's to the add screen, then the
		// add screen's, which finished itself, to my.
		back(drugs, add);
		assertTrue(add.isFinishing());
		shadowOf(my).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// Receiving the result must tell the list at once, before the reload shows page one with
		// the new drug first.
		assertToldOfChanges(list);
		waitFor(() -> list.getCount() == 10);
		assertEquals("复方丹参片", name(list, 0));
	}

	@Test
	public void aFailedPageKeepsTheDrugsAndTheHeaderStillPulls() throws Exception {
		login();
		addCommon(11);
		MyUsedDrugActivity my = launch(MyUsedDrugActivity.class);
		ListView list = my.findViewById(R.id.druglist);
		waitFor(() -> list.getCount() == 10);
		// From here GetMedicine is broken on the server, so the next page request fails.
		server.breakOp("GetMedicine", 500);
		gesture(my, list, .5f, .9f, .5f, .1f); // to the last row
		gesture(my, list, .5f, .9f, .5f, .1f); // pull up: the next page fails
		waitForToast(my.getString(R.string.request_failed));
		assertTrue(list.isShown());
		assertEquals(10, list.getCount());
		View pull = my.findViewById(R.id.refreshView);
		long t = SystemClock.uptimeMillis();
		// Six events straight to the refresh view, y 10 to 410 in 100px steps; the checks run
		// before the looper, so they see the state right after the pull.
		for (int i = 0; i <= 5; i++) // pull down, checked before the looper runs
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 10 + 100 * Math.min(i, 4), 0));
		assertToldOfChanges(list);
		// The refresh empties the adapter at once, and the list must already know.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void aNewSearchPagesAgainAndFailedLoadsStopLoading() throws Exception {
		login();
		// Extras pick the starting listing, which has five rows.
		MedicineListActivity drugs = launch(MedicineListActivity.class,
				new Intent().putExtra("initial", "胶囊").putExtra("type1id", "1").putExtra("type2id", "0"));
		ListView l = drugs.findViewById(R.id.listView);
		waitFor(() -> rows(l) == 5);
		type(drugs, R.id.keyVal, "片");
		// performClick without idling, so the check below sees the state the click left at once.
		drugs.findViewById(R.id.search_btn).performClick();
		assertToldOfChanges(l);
		waitFor(() -> rows(l) == 10);
		server.breakOp("GetMedicine", 500);
		loadMore(l);
		waitForToast(drugs.getString(R.string.request_failed));
		// After a failed load the footer must not keep the loading text.
		assertFalse(texts(l).contains("正在加载…"));
		server.breakOp("GetMedicine", 200);
		pullDown(l);
		assertToldOfChanges(l);
		// Wait for the refresh to end before checking the footer text again.
		waitFor(() -> !drugs.loadingDialog.isShowing());
		assertFalse(texts(l).contains("正在加载…"));
	}

	@Test
	public void searchNeedsAKeywordAndADrugAlreadyCommonIsNotAddedAgain() throws Exception {
		login();
		addCommon(1);
		AddUsedDrugActivity add = launch(AddUsedDrugActivity.class);
		ListView types = add.findViewById(R.id.drugtype1);
		waitFor(() -> types.getCount() == 5);
		click(add, R.id.search_btn);
		assertEquals("请输入搜索信息", toast());
		assertNull(shadowOf(add).getNextStartedActivity());

		type(add, R.id.key, "xbdp");
		View key = add.findViewById(R.id.key);
		// Enter down and up are both sent; the check after next shows they start a single search.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		MedicineListActivity drugs = next(add, MedicineListActivity.class);
		assertNull("one search for one Enter", shadowOf(add).getNextStartedActivity());
		ListView l = drugs.findViewById(R.id.listView);
		waitFor(() -> l.getCount() == 3);
		tap(drugs, row(l, "硝苯地平缓释片"));
		waitForToast("该药品已存在在常用药中，无须再次添加！");
		assertFalse(drugs.isFinishing());
	}
}
