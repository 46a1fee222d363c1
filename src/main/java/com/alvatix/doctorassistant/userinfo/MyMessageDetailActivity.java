package com.alvatix.doctorassistant.userinfo;

import android.view.View;
import android.widget.TextView;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Shows one message exactly as passed in the launching Intent; nothing is fetched from the server.
 */
public class MyMessageDetailActivity extends BaseActivity {

	@ViewInject(R.id.name)
	TextView nameText;// 消息名称

	@ViewInject(R.id.time)
	TextView timeText;// 消息时间

	@ViewInject(R.id.messageText)
	TextView messageText;// 消息内容

	private String name;// 消息名称

	private String time;// 消息时间

	private String content;// 消息内容

	private String id;// 消息id

	public MyMessageDetailActivity() {
		request_login = true;
		R_layout_id = R.layout.activity_my_message_detail;
		activity = this;
	}

	@OnClick(R.id.backLayout)
	public void backOnclick(View v) {
		this.finish();
	}

	@OnClick(R.id.deleteLayout)
	public void deleteBtnOnClick(View v) {

	}

	@Override
	protected void initData() {
		// These keys match the Bundle built on a row click in MyMessageActivity. getExtras() must
		// not be null.
		name = this.getIntent().getExtras().getString("name");
		time = this.getIntent().getExtras().getString("time");
		content = this.getIntent().getExtras().getString("content");
		id = this.getIntent().getExtras().getString("id");

		nameText.setText(name);
		timeText.setText(time);
		messageText.setText(content);
	}
}
