/*
 * Shows a patient's details from the intent extras and lists the patient's visit records fetched
 * from the server. initData normalizes sex, fills the header views, hands the same values to
 * PatientDetailList_adapter and then calls requestHttp. requestHttp sends GetPatientCureList with
 * the stored user id and the id extra. A status-0 reply is parsed by Gson into PatientCureItem
 * objects and appended to dataList; any other status shows the server's message.
 */
package com.alvatix.doctorassistant.userinfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.PatientDetailList_adapter;
import com.alvatix.doctorassistant.bean.PatientCureItem;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者病历：患者信息和历次就诊记录（id 为患者ID，或处方单ID）
 */
public class DossierActivity extends BaseActivity{

	@ViewInject(R.id.name)
	TextView nameText;
	@ViewInject(R.id.sex)
	TextView sexText;
	@ViewInject(R.id.phone)
	TextView phoneText;
	@ViewInject(R.id.address)
	TextView addressText;
	@ViewInject(R.id.list)
	ListView listview;

	private String id, name, phone, address, sex;
	private PatientDetailList_adapter adapter;
	/**
	 * The adapter keeps a reference to this list, so rows added here appear after
	 * notifyDataSetChanged.
	 */
	private List<PatientCureItem> dataList = new ArrayList<PatientCureItem>();

	public DossierActivity(){
		activity = this;
		R_layout_id = R.layout.activity_dossier;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		sex = getIntent().getExtras().getString("sex");
		// 性别可能是编码（1男）或文字
		if ("1".equals(sex) || "男".equals(sex)) {
			sex = "男";
		} else {
			sex = "女";
		}
		nameText.setText(name);
		sexText.setText(sex);
		phoneText.setText(phone);
		addressText.setText(address);
		// The adapter receives the already normalized sex, so each row shows the same text as the
		// header.
		adapter = new PatientDetailList_adapter(activity, dataList, name, address, sex, phone);
		listview.setAdapter(adapter);
		requestHttp();
	}

	/**
	 * 获取就诊记录
	 */
	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPatientCureList");
		// Without a saved user id, the default "-1" is sent as is.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("id", id);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						// TypeToken carries the generic List<PatientCureItem> type to Gson, which
						// List.class alone cannot do because of erasure.
						Type type = new TypeToken<List<PatientCureItem>>() {
						}.getType();
						List<PatientCureItem> list = new Gson().fromJson(jsonObject.getString("result"), type);
						// Records are appended rather than replaced; the list is loaded once, when
						// initData runs.
						dataList.addAll(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissal sits after the try, so it runs for every status and also after a JSON
				// parse error.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
}
