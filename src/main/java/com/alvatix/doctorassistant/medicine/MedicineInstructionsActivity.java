/*
 * Shows one medicine's instructions. It takes medicineid and medicinename from the launching
 * intent, requests GetMedicineContent for that id and the stored userid, and on status 0 puts the
 * name and the response's "content" into the two text views.
 */
package com.alvatix.doctorassistant.medicine;

import android.os.Bundle;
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

/******************
 * 药品详情页
 ******************/

public class MedicineInstructionsActivity extends BaseActivity {
	@ViewInject(R.id.drugname)
	private TextView drugname;
	@ViewInject(R.id.druginstruction)
	private TextView druginstruction;

	private String medicineid, medicinename, content;
	private String op = "GetMedicineContent";
	private String userid = "";

	public MedicineInstructionsActivity() {
		activity = this;
		R_layout_id = R.layout.activity_medicine_instructions;
	}

	@Override
	protected void initData() {

		// Without extras, medicineid and medicinename stay null, and the request is still sent.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			medicineid = bundle.getString("medicineid");
			medicinename = bundle.getString("medicinename");
		}
		// Falls back to "-1" when no userid is stored.
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		getMedicineDetail();
	}

	@OnClick(R.id.back_btn)
	private void backOnClick(View v) {
		finish();
	}

	private void getMedicineDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", op);
		params.add("userid", userid);
		params.add("medicineid", this.medicineid);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					// Any non-zero status or a JSON error leaves both views unchanged; only a
					// transport failure shows a toast.
					if (status == 0) {
						// "result" is read as a string and parsed again, so it works whether the
						// server nests an object or sends an encoded JSON string.
						JSONObject jsObject = new JSONObject(jsonObject.getString("result"));
						// The title comes from the intent extras, not from the response.
						drugname.setText(medicinename);
						druginstruction.setText(jsObject.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed) , Toast.LENGTH_SHORT).show();
			}
		});
	}

}
