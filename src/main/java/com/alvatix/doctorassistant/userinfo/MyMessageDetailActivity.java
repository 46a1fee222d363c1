/*
 * Displays a notice's title, time and content from the launching Intent and can ask the server to
 * remove that notice by id. initData copies the extras into the fields and text views.
 * deleteBtnOnClick sends DeleteNotice with the stored userid and that id.
 */
package com.alvatix.doctorassistant.userinfo;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message exactly as passed in the launching Intent; 删除 deletes it on the server.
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
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "DeleteNotice");
		// Falls back to "-1" when no userid preference is stored.
		params.add("userid", MySharedPreference.get("userid", "-1", getApplicationContext()));
		params.add("id", id);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog is dismissed before parsing, so a body that is not valid JSON still
				// clears it but shows no toast.
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					// The server's result text is shown whatever the status. Only status "0"
					// closes the screen, returning to MyMessageActivity, whose onRestart refreshes
					// the list.
					Toast.makeText(getApplicationContext(),
							response.getString("result"),
							Toast.LENGTH_SHORT).show();
					if (response.getString("status").equals("0"))
						finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request keeps the screen open, so the delete can be tried again.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void initData() {
		// The Intent must carry extras. MyMessageActivity supplies all four keys, and any missing
		// key leaves its field null.
		name = this.getIntent().getExtras().getString("name");
		time = this.getIntent().getExtras().getString("time");
		content = this.getIntent().getExtras().getString("content");
		id = this.getIntent().getExtras().getString("id");

		nameText.setText(name);
		timeText.setText(time);
		messageText.setText(content);
	}
}
