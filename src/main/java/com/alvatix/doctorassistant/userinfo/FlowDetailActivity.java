/*
 * Shows one treatment's detail records in a paged list, loading pages from the server as the user
 * pulls up. initData reads the patient extras, builds the list with a header view and an adapter
 * bound to dataList, then asks for page 1. Each load-more bumps page and calls requestHttp, whose
 * callbacks append the parsed records to dataList and refresh the adapter. On a failed or
 * unparsable response, page is rolled back. detailOnClick hands the same patient extras on to
 * MenuDetailActivity.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.FlowDetail_adapter;
import com.alvatix.doctorassistant.bean.PatientCureDetail;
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

public class FlowDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.list)
	XListView list;
	
	/**
	 * Sets the BaseActivity fields in the constructor so they hold values before any lifecycle
	 * callback runs; request_login is true here, unlike LoginActivity.
	 */
	public FlowDetailActivity() {
		request_login = true;
		activity = this;
		R_layout_id = R.layout.activity_flow_detail;
		
	}
	/**
	 * The adapter is given this same dataList reference, so appending to the list and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private FlowDetail_adapter adapter;
	/**
	 * Holds only the most recently parsed page, while dataList keeps every page loaded so far.
	 */
	private List<PatientCureDetail> detail;
	private List<PatientCureDetail> dataList = new ArrayList<PatientCureDetail>();
	/**
	 * The 1-based page number sent with the next request; onLoadMore raises it before requesting
	 * and the failure paths lower it again.
	 */
	private int page = 1;
	private String cureid;
	private String name;
	private String phone;
	private String address;
	private String sex;
	@Override
	protected void initData() {
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// these five strings are later forwarded unchanged by detailOnClick.
		cureid = getIntent().getExtras().getString("cureid");
		name = getIntent().getExtras().getString("name");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		sex = getIntent().getExtras().getString("sex");
		View header = LayoutInflater.from(activity).inflate(R.layout.activity_flow_detail_header , null);
		// Only pull-up loading is turned on; the first page comes from the requestHttp call at the
		// end of initData rather than from a pull-down refresh.
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
		adapter = new FlowDetail_adapter(activity , dataList,cureid);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
		list.addHeaderView(header);
		requestHttp();
	}
	@OnClick(R.id.back_btn)
	public void backBtn(View view){
		finish();
	}
	@OnClick(R.id.detail_btn)
	public void detailOnClick(View view){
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
	/**
	 * 从服务器获取数据
	 */
	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.add("op", "GetPatientCureDetail");
		// Uses the userid that LoginActivity stores after a successful login, or "-1" when none
		// has been saved.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("page", page+"");
		System.out.println("--params->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A failed load-more is asked for again on the next pull.
				list.stopLoadMore();
				// Example: onLoadMore moves page from 2 to 3, the request fails, and page goes
				// back to 2, so the next pull asks for page 3 again. The guard keeps page from
				// dropping below 1.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String resultText = new String(responseBody);
				System.out.println(">>" + resultText);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					// The server sends status as a string field; 0 means success, and any other
					// value means result holds a message to show.
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						Gson gson = new Gson();
						 // A TypeToken is needed because Gson cannot recover the generic List
						 // element type from List.class alone.
						 Type type = new TypeToken<List<PatientCureDetail>>(){}.getType();
						 
						detail = gson.fromJson(reslut, type);
						// Records are appended rather than replacing the list, so earlier pages
						// stay visible above the new ones.
						for (PatientCureDetail item : detail) {
							dataList.add(item);
						}
						adapter.notifyDataSetChanged();
						list.stopLoadMore();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT)
								.show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					list.stopLoadMore();
					// A malformed body is treated like a network failure: the spinner stops and
					// the page number is rolled back.
					if (page > 1) {
						page--;
					}
				}
			}
		});
	
	}
	@Override
	public void onRefresh() {
		// Clears the accumulated rows and restarts from page 1 so that the fresh results are not
		// appended to stale ones.
		dataList.clear();
		page = 1;
		requestHttp();
	}

	@Override
	public void onLoadMore() {
		page = page+1;
		requestHttp();
	}
}
