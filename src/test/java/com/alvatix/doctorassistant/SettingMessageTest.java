/*
 * Covers the settings screen and the notices list. Each of three settings entries must start a
 * VIEW intent for its configured URL. Feedback is refused when empty and closes its screen once
 * sent. The notices list is paged, refreshed, cleared by a pull, opened and deleted from, with
 * GetNotice made to fail along the way.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.doctorassistant.bean.Message;
import com.alvatix.doctorassistant.userinfo.MyMessageActivity;
import com.alvatix.doctorassistant.userinfo.MyMessageDetailActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.view.XListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SettingMessageTest extends AppTest {

	@Test
	public void settingsOpenTheThreePagesInThePhonesViewer() throws Exception {
		MainActivity m = launch(MainActivity.class);
		click(m, R.id.selectMeun);
		SettingActivity s = next(m, SettingActivity.class);
		// Each row pairs a view id with the AppConfig URL its click must open, so the loop checks
		// all three entries the same way.
		Object[][] pages = { { R.id.introduce, AppConfig.IntroduceURL }, { R.id.opbook, AppConfig.OpBookURL }, { R.id.userrule, AppConfig.UserRuleURL } };
		for (Object[] p : pages) {
			click(s, (Integer) p[0]);
			// getNextStartedActivity takes the intent out of the queue, so each pass sees only the
			// intent its own click started.
			Intent view = shadowOf(s).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(p[1], view.getDataString());
		}
	}

	@Test
	public void feedbackFromSettingsIsSent() {
		login();
		SettingActivity s = launch(SettingActivity.class);
		click(s, R.id.feedback);
		FeedBackActivity f = next(s, FeedBackActivity.class);
		click(f, R.id.addBtn);
		assertEquals("请填写反馈信息", toast());
		type(f, R.id.content, "希望增加夜间模式");
		click(f, R.id.addBtn);
		waitFor(f::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理！", toast());
	}

	@Test
	public void noticesPageReloadAndOpen() {
		login();
		MainActivity m = launch(MainActivity.class);
		click(m, R.id.selectMessage);
		MyMessageActivity a = next(m, MyMessageActivity.class);
		XListView list = a.findViewById(R.id.messagelist);
		// Twelve adapter rows are the header, ten notices and the footer, so position 11 is the
		// load-more footer.
		waitFor(() -> list.getAdapter().getCount() == 12); // header + 10 + footer
		server.breakOp("GetNotice", 500);
		ViewGroup more = (ViewGroup) list.getAdapter().getView(11, null, list);
		// After the failure's time-out toast, the footer must show its click-to-load text again so
		// the page can be asked for once more.
		more.performClick(); // 加载更多, which fails
		waitForToast(a.getString(R.string.time_out));
		assertEquals("点击加载更多", ((TextView) more.getChildAt(0)).getText().toString());
		server.breakOp("GetNotice", 0);
		// The retry asks for the same page instead of skipping it, so the count goes from 12 to
		// 14.
		more.performClick(); // the same page again
		waitFor(() -> list.getAdapter().getCount() == 14);
		// A refresh resets paging, so the list drops back to twelve rows and load-more starts
		// again from the second page.
		click(a, R.id.refreshLayout);
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.getAdapter().getView(11, null, list).performClick(); // 加载更多 again after a refresh
		waitFor(() -> list.getAdapter().getCount() == 14);
		pullDown(list);
		// A pull empties the data first, leaving only header and footer, and the adapter must be
		// told of that before the reload brings twelve rows back.
		assertEquals("pull clears the list", 2, list.getAdapter().getCount());
		assertToldOfChanges(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Position 1 is the first notice, just past the header.
		Message first = (Message) list.getAdapter().getItem(1);
		shadowOf(list).performItemClick(1);
		MyMessageDetailActivity d = next(a, MyMessageDetailActivity.class);
		assertEquals(first.getTitle() + first.getCareatetime() + first.getContent(), text(d, R.id.name)
				+ text(d, R.id.time) + text(d, R.id.messageText));
		click(d, R.id.deleteLayout);
		waitFor(d::isFinishing);
		assertEquals("删除成功", toast());
		// Robolectric does not go back to a here, so onRestart is called reflectively, and it must
		// reload the list so that the deleted notice no longer heads it.
		ReflectionHelpers.callInstanceMethod(a, "onRestart"); // back from the detail
		waitFor(() -> list.getAdapter().getCount() == 12
				&& !first.getNoticeid().equals(((Message) list.getAdapter().getItem(1)).getNoticeid()));
	}
}
