/*
 * Screen where the user writes the text for a cure record and sends it to the server. initData
 * takes the record id from the launching intent's "cureid" extra and prefills the field from the
 * stored "curedetail" preference. submit rejects empty text, then requestHttp sends an
 * asynchronous GET with op=Cure, the stored userid, the id and the text. The reply's status
 * decides whether the screen closes, and the loading dialog is hidden on every reply path.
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

public class CureActivity extends BaseActivity{
	
	@ViewInject(R.id.text)
	EditText text;
	String cureid;
	String content;
	/**
	 * Sets the fields BaseActivity.onCreate needs before it runs.
	 */
	public CureActivity(){
		activity = this;
		R_layout_id = R.layout.activity_cure;
		
	}
	
	@Override
	protected void initData() {
		// Requires the launching intent to carry extras, as getExtras() is dereferenced directly.
		cureid = getIntent().getExtras().getString("cureid");
		// Shows "-1" when nothing is stored under "curedetail".
		text.setText(MySharedPreference.get("curedetail", "-1", getApplicationContext()));
	}
	
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}

	@OnClick(R.id.submit)
	public void submit(View view){
		// Only a fully empty field is rejected; text made of spaces passes.
		if (text.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写诊断", Toast.LENGTH_SHORT).show();
		} else {
			requestHttp();
		}
		
	}
	
	private void requestHttp(){
		// Shown before the request is sent; each callback below dismisses it.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "Cure");
		// "-1" is sent when no userid is stored.
		String userid = MySharedPreference.get("userid","-1",getApplicationContext());
		params.add("userid", userid);
		params.add("cureid",cureid+"");
		params.add("content", text.getText().toString());
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				
				try {
					JSONObject jsonobject = new JSONObject(result);
					// status arrives as a string and is parsed to an int. 0 means success: the
					// server's result text is shown and the screen closes. Any other value shows
					// the text and keeps the screen open for another try.
					switch (Integer.parseInt(jsonobject.getString("status"))) {
					case 0:
						Toast.makeText(getApplicationContext(), jsonobject.getString("result"), Toast.LENGTH_SHORT).show();
						finish();
						break;

					default:
						Toast.makeText(getApplicationContext(), jsonobject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any transport or HTTP failure shows the time_out string and leaves the entered
				// text in place.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	
}
