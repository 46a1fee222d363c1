/*
 * Shows one patient's treatment record: a header filled from the launching intent's name, sex,
 * phone and address, above a paged list of PatientCureDetail entries loaded from the server.
 * initData fills the header, sends the request for page 1, then builds the adapter over the shared
 * dataList. Each load-more pull advances page and requests again, and the response handler appends
 * to dataList and refreshes the adapter. The page counter steps back when a request fails. The
 * order-details button forwards the same patient fields to MenuDetailActivity.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.adapter.FlowDetail_adapter;
import com.alvatix.doctorassistant.bean.PatientCureDetail;
import com.alvatix.doctorassistant.userinfo.MenuDetailActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.view.XListView;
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
 * 诊疗流程
 */
public class CureProcessDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {

	TextView nameText, sexText, phoneText, addressText;
	@ViewInject(R.id.diagnoselist)
	XListView diagnoselist;
	/**
	 * 1-based page number sent with every request; it is advanced before a load-more and stepped
	 * back when that load fails.
	 */
	int page = 1;
	String name = "";
	String sex = "";
	String phone = "";
	String address = "";
	FlowDetail_adapter adapter;
	/**
	 * Replaced by the "cureid" extra in initData, then sent with every request and handed to the
	 * adapter.
	 */
	String cureid = "-1";
	String ordertype = "";
	/**
	 * Backing list of the adapter. Pages are only appended and never cleared, so it holds every
	 * entry loaded so far.
	 */
	List<PatientCureDetail> dataList = new ArrayList<PatientCureDetail>();
	/**
	 * Holds only the most recently parsed page; its size decides whether further pages are
	 * offered.
	 */
	List<PatientCureDetail> detail = new ArrayList<PatientCureDetail>();

	{
		// Set in an instance initializer, so these values are in place as soon as the object is
		// built, before any lifecycle callback runs.
		activity = this;
		R_layout_id = R.layout.activity_cure_process_detail;
	}

	@Override
	protected void initData() {

		// Every getExtras() call here assumes the activity was started with extras; without them
		// these calls throw.
		ordertype = getIntent().getExtras().getString("ordertype");

		View head = LayoutInflater.from(activity).inflate(
				R.layout.activity_cure_process_detail_header, null);

		nameText = (TextView) head.findViewById(R.id.name);
		sexText = (TextView) head.findViewById(R.id.sex);
		phoneText = (TextView) head.findViewById(R.id.phone);
		addressText = (TextView) head.findViewById(R.id.address);

		cureid = getIntent().getExtras().getString("cureid");

		name = getIntent().getExtras().getString("name");
		nameText.setText(getIntent().getExtras().getString("name"));

		sex = getIntent().getExtras().getString("sex");
		sexText.setText(getIntent().getExtras().getString("sex"));

		phone = getIntent().getExtras().getString("phone");
		phoneText.setText(getIntent().getExtras().getString("phone"));

		address = getIntent().getExtras().getString("address");
		addressText.setText(getIntent().getExtras().getString("address"));

		// The request is asynchronous and its callback arrives after initData returns, so the
		// adapter built below is in place before any page is appended.
		requestHttp();

		adapter = new FlowDetail_adapter(activity, dataList, cureid);
		diagnoselist.setAdapter(adapter);
		diagnoselist.setPullLoadEnable(true);
		// Only pull-up loading is enabled, which is why onRefresh can stay empty.
		diagnoselist.setPullRefreshEnable(false);
		diagnoselist.setXListViewListener(this);
		diagnoselist.addHeaderView(head);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// For example, after the first load page is 1, so the first pull asks for page 2.
		page++;
		requestHttp();
	}

	@OnClick(R.id.left_button)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.orderDetails)
	public void orderDetails(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MenuDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cureid", cureid);
		bundle.putString("name", name);
		bundle.putString("phone", phone);
		bundle.putString("address", address);
		bundle.putString("sex", sex);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPatientCureDetail");
		// Falls back to "-1" when no user id has been saved.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("page", page + "");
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
						String reslut = response.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<List<PatientCureDetail>>() {
						}.getType();
						detail = gson.fromJson(reslut, type);
						for (PatientCureDetail item : detail) {
							dataList.add(item);
						}
						// An empty page is taken as the end of the data, so loading more is
						// switched off; nothing in this class switches it back on.
						if (detail.size() == 0)
							diagnoselist.setPullLoadEnable(false);
						diagnoselist.stopLoadMore();
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								response.getString("result"),
								Toast.LENGTH_SHORT).show();
						diagnoselist.stopLoadMore();
						// For example, a failed request for page 3 leaves page at 2, so the next
						// pull asks for page 3 again; page never drops below 1.
						if (page > 1)
							page--;
					}
					// Runs after every status, success or not, so the dialog opened in requestHttp
					// is always closed once JSON parsing succeeds.
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Every transport failure is reported with the same time_out text, whatever the
				// status code.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				// A failed load-more is asked for again on the next pull.
				diagnoselist.stopLoadMore();
				if (page > 1)
					page--;
			}
		});
	}
}
