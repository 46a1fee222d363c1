/*
 * Builds the list of nursing items for one order and passes it to the time-and-address step.
 * initData copies the patient extras and branches on type. For "1" it calls requestHttp, which
 * asks the server to create an order and keeps the returned id in orderid; for any other value it
 * takes orderid from the intent and calls getItem to load that order's saved items. Items picked
 * in SelectNursingItemActivity come back through onActivityResult and are appended to dataList,
 * the list the adapter shows. nextBtn turns that list into JSON and starts PromiseAddressActivity.
 */
package com.alvatix.doctorassistant.nursing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.NursingItem_adapter;
import com.alvatix.doctorassistant.bean.NurseProject;
import com.alvatix.doctorassistant.bean.NurseProjectItem;
import com.alvatix.doctorassistant.bean.NursingItem;
import com.alvatix.doctorassistant.check.PromiseAddressActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护理病人
 * 
 */
public class NursingItemActivity extends BaseActivity {

	@ViewInject(R.id.items)
	ListView items;// 项目
	@ViewInject(R.id.memo)
	EditText memo;// 备注
	/**
	 * For type "1" only a status-0 InsertNursingOrder reply fills orderid; type "2" reads it from the
	 * intent.
	 */
	String orderid,cureid,hospitalid,name,sex,phone,address,area,type,nowcontent;
	/**
	 * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged
	 * to redraw the rows.
	 */
	private List<NursingItem> dataList = new ArrayList<NursingItem>();
	private NursingItem_adapter adapter;

	/**
	 * activity is the context used for the toasts and stored-preference reads below; R_layout_id
	 * names this screen's layout.
	 */
	public NursingItemActivity() {
		activity = this;
		R_layout_id = R.layout.activity_care_items;
	}

	@Override
	protected void initData() {
		// Every extra is read from one getExtras() bundle, so the intent must carry extras. Absent
		// keys leave fields null, but type must be present because it is compared with equals
		// below.
		cureid = getIntent().getExtras().getString("cureid");
		hospitalid = getIntent().getExtras().getString("hospitalid");
		name = getIntent().getExtras().getString("name");
		sex= 	getIntent().getExtras().getString("sex");
		phone =getIntent().getExtras().getString("phone");
		address =getIntent().getExtras().getString("address");
		area = getIntent().getExtras().getString("area");
		type = getIntent().getExtras().getString("type");
		nowcontent = getIntent().getExtras().getString("nowcontent");

		adapter = new NursingItem_adapter(activity, dataList);
		items.setAdapter(adapter);
		// Type "1" runs on every creation of this activity, so each opening sends a new
		// InsertNursingOrder request. Type "2" loads the items of the order orderid.
		if (type.equals("1")) {
			requestHttp();
		} else {
			orderid = getIntent().getExtras().getString("orderid");
			getItem();
		}
		
	}

	@OnClick(R.id.backbtn)
	public void backBtn(View view) {
		finish();
	}

	@OnClick(R.id.addbtn)
	public void addBtnOnClick(View view) {
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), SelectNursingItemActivity.class);
		Bundle bundle=new Bundle();
		// orderid stays null until the creation request in initData has succeeded.
		bundle.putString("orderid", orderid);
		// Only the order, hospital and address details go to the picker; the patient's name, sex
		// and phone stay here.
		bundle.putString("hospitalid", hospitalid);
		bundle.putString("address", address);
		bundle.putString("area", area);
		intent.putExtras(bundle);
		// Request code 1 identifies the reply from SelectNursingItemActivity.
		startActivityForResult(intent, 1);

	}

	@OnClick(R.id.next)
	public void nextBtn(View view) {
		// An empty list blocks the next step with a toast, so an order always goes on with at
		// least one item.
		if (dataList.size() > 0) {
			// The time-and-address screen passes these on to the review named by "next".
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PromiseAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address", address);
			bundle.putString("orderid", orderid);
			bundle.putString("memo", memo.getText().toString());
			// Items travel as one JSON string made by Gson from dataList at the moment of the tap,
			// so items added later need another tap to be included.
			bundle.putString("item", new Gson().toJson(dataList));
			bundle.putString("nowcontent", nowcontent);
			// Passed as a class-name string because PromiseAddressActivity starts it with
			// setClassName; without it that screen would open its default review.
			bundle.putString("next", NursingItemAllActivity.class.getName());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(activity, "请添加护理项", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The keys SelectNursingItemActivity relays from NursingItemDetailsActivity; the item is
		// already on the server.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Each successful result adds one row and keeps the earlier ones, so the same item
			// returned twice appears twice.
			NursingItem item = new NursingItem();
			item.setOrderdetailid(data.getExtras().getString("orderdetailid"));
			item.setPrice(data.getExtras().getString("price"));
			item.setName(data.getExtras().getString("name"));
			item.setId(data.getExtras().getString("id"));
			item.setMemo(data.getExtras().getString("memo"));
			item.setTimes(data.getExtras().getString("times"));
			dataList.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	private void getItem() {
		// The dialog opened here is closed in each reply branch below if it is still showing.
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetNurseProjectOrder");
		// Without a saved user id, the default "-1" is sent as is.
		String userid = MySharedPreference
				.get("userid", "-1",activity);
		params.add("userid", userid);
		params.add("orderid", orderid);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.time_out),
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
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								// result is a JSON string inside the reply, parsed by Gson into a
								// NurseProject. Each detail is copied into a NursingItem, with
								// nurseprojectid becoming id and nurseprojectname becoming name,
								// matching the keys used in onActivityResult.
								NurseProject order = new Gson().fromJson(
										jsonObject.getString("result"), NurseProject.class);
								for (NurseProjectItem detail : order.getNurseproject()) {
									NursingItem item = new NursingItem();
									item.setOrderdetailid(detail.getOrderdetailid());
									item.setId(detail.getNurseprojectid());
									item.setName(detail.getNurseprojectname());
									item.setPrice(detail.getPrice());
									item.setTimes(detail.getTimes());
									item.setMemo(detail.getMemo());
									dataList.add(item);
								}
								// The adapter is refreshed once after all loaded rows are appended
								// to whatever dataList already held.
								adapter.notifyDataSetChanged();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;

							// Any non-zero status shows the server's result text and leaves the
							// list unchanged.
							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}
						} catch (JSONException e) {

							// Unparseable JSON only logs and clears the dialog, which leaves an
							// empty list on a fresh screen.
							e.printStackTrace();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}
				});

	}

	/**
	 * Creates a nursing order for cureid and hospitalid under the stored user; the id arrives
	 * later in onSuccess.
	 */
	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertNursingOrder");
		String userid = MySharedPreference
				.get("userid", "-1",activity);
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("hospitalid", hospitalid);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// Every failure shows the same time_out text, whatever statusCode is.
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.time_out),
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
							// status arrives as text; a non-numeric value makes parseInt throw
							// NumberFormatException, which the JSONException catch does not take.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								// On status 0, "result" carries the new nursing order id.
								orderid=jsonObject
										.getString("result");
								Toast.makeText(getApplicationContext(),
										"创建护理单单成功！",
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;

							// A refusal leaves orderid as it was, null on a fresh screen, and
							// shows the server's message.
							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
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
						}
					}
				});

	}

}
