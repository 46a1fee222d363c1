/*
 * Sends free-text feedback to the server together with the stored user id. An empty box is refused
 * with a toast before any request is made. When the server returns status 0, its message is shown
 * and the screen closes; any other status shows the message and leaves the text in place so it can
 * be edited and sent again.
 */
package com.alvatix.doctorassistant;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
 * 反馈
 */
public class FeedBackActivity extends BaseActivity {

	@ViewInject(R.id.content)
	EditText content;

	{
		request_login = true;
		activity = this;
		R_layout_id = R.layout.activity_feed_back;
	}

	@Override
	protected void initData() {

	}

	@OnClick(R.id.left_button)
	public void backBtn(View v) {
		finish();
	}

	@OnClick(R.id.addBtn)
	public void addBtnOnClick(View v) {
		// Only an exactly empty string is refused; text made of spaces is still sent.
		if (content.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写反馈信息", Toast.LENGTH_SHORT).show();
		} else {
			requestHttp();
		}
	}

	private void requestHttp() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Falls back to "-1" when no user id has been saved.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("op", "GetUserInfo");
		params.add("userid", userid);
		params.add("role", "1");
		// The text is read again at send time, so it matches what was checked in addBtnOnClick.
		params.add("content", content.getText().toString());
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject response = new JSONObject(result);
					int status = Integer.parseInt(response.getString("status"));
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(),
								response.getString("result"),
								Toast.LENGTH_SHORT).show();
						// The screen closes here, and the dialog is still dismissed right after.
						finish();
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								response.getString("result"),
								Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only logged; the user gets no toast and the
					// screen stays open.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}

}
