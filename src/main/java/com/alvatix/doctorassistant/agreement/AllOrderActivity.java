/*
 * Shows a paged list of one patient's orders, with pull-to-refresh and load-more. initData reads
 * the patient id and a display string from the intent extras, binds an adapter over dataList, and
 * requests the first page. requestHttp sends GetPatientOrder with the saved user id, patient id
 * and current page, then appends each returned order to dataList and ends the list's loading
 * states. onRefresh, the refresh button and onRestart all start again from page 1 with an empty
 * list, while onLoadMore moves on to the next page.
 */
package com.alvatix.doctorassistant.agreement;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.AllOrder_adapter;
import com.alvatix.doctorassistant.bean.PatientOrder;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.view.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.list)
	private XListView listView;
	/**
	 * Accumulates the orders of every page loaded since the last refresh; requestHttp appends to
	 * it, onRefresh clears it, and the adapter is notified after changes.
	 */
	private List<PatientOrder> dataList = new ArrayList<PatientOrder>();
	private int page = 1;// 页码
	private AllOrder_adapter adapter;
	private String id,nowcontent;

	@ViewInject(R.id.text)
	private TextView text;

	public AllOrderActivity() {
		activity = this;
		R_layout_id = R.layout.activity_all_order;
	}

	@Override
	protected void initData() {
		// getExtras() must be non-null; id is sent to the server as patientid.
		id = getIntent().getExtras().getString("id");
		nowcontent = getIntent().getExtras().getString("nowcontent");
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		adapter = new AllOrder_adapter(activity, dataList,nowcontent);
		listView.setAdapter(adapter);
		requestHttp();
	}

	@OnClick(R.id.backbtn)
	public void backbtn(View view) {
		finish();
	}

	@OnClick(R.id.refresh)
	public void refresh(View view) {
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from page 1, so the list reflects any changes made
		// elsewhere.
		onRefresh();
	}

	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// "-1" is sent when no user id has been saved.
		String userid = MySharedPreference
				.get("userid", "-1", activity);
		RequestParams params = new RequestParams();
		params.add("op", "GetPatientOrder");
		params.add("userid", userid);
		params.add("patientid", id);
		params.add("page", "" + page);
		System.out.println("--GetPatientOrder-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:

						JSONArray array = jsonObject.getJSONArray("result");
						if (array.length() > 0) {
							// Each element needs all six string fields; a missing one throws
							// JSONException, so the rest of that page is skipped but orders
							// already added stay.
							for (int i = 0; i < array.length(); i++) {
								PatientOrder order = new PatientOrder();
								order.setOrderid(array
										.getJSONObject(i).getString("orderid"));
								order.setOrderstatus(array
										.getJSONObject(i).getString(
												"orderstatus"));
								order.setOrdertype(array
										.getJSONObject(i).getString("ordertype"));
								order.setOrdertypename(array
										.getJSONObject(i).getString(
												"ordertypename"));
								order.setOrderstatusname(array
										.getJSONObject(i).getString(
												"orderstatusname"));
								order.setCreatetime(array
										.getJSONObject(i).getString("createtime"));
								dataList.add(order);
							}

						}
						// A page with fewer than 10 rows is taken as the last one, so load-more is
						// turned off until onRefresh turns it back on; e.g. 7 rows on page 3 stops
						// paging there.
						if (array.length() < 10) {
							listView.setPullLoadEnable(false);
						}
						// dataList holds every page so far, so the empty text appears only when no
						// page has returned any order.
						if (dataList.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							text.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						} else {
							listView.setVisibility(View.GONE);
							dataList.clear();
							text.setVisibility(View.VISIBLE);
						}
						// These end the list's header and footer loading state.
						listView.stopLoadMore();
						listView.stopRefresh();
						break;

					// For a non-zero status, result carries a message rather than an array, and it
					// is shown as a toast.
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						listView.stopLoadMore();
						listView.stopRefresh();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listView.stopLoadMore();
					listView.stopRefresh();
				}

				// Runs after every success path, including a parse failure, so the dialog never
				// stays open after a reply.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
				// Orders already shown stay; the empty text replaces the list only when nothing was
				// loaded.
				if (dataList.size() == 0) {
					listView.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// 加载失败的页下次重新请求
				if (page > 1) {
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting the page and clearing the list must come before the request, or the fresh
		// first page would be appended after the old rows; notifying now hides the old rows at
		// once.
		page = 1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		// Undoes any earlier short page that switched load-more off.
		listView.setPullLoadEnable(true);
		requestHttp();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; onFailure lowers it again when the fetch fails.
		page++;
		requestHttp();
	}

}
