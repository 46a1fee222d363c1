/*
 * Shows the grouped medicines for the cure id passed in the intent, as a paged list with pull-down
 * refresh and pull-up load-more. initData calls initMedicineGroup, which fetches page 1, replaces
 * dataList and builds the adapter on it. onRefresh clears dataList and resets the paging state,
 * and onLoadMore advances page; both then call getMedicineGroup, which appends the returned page
 * to dataList. All requests share page, dataList, adapter and is_able_to_load, and a page of fewer
 * than 10 items marks the end of the data.
 */
package com.alvatix.doctorassistant.agreement;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.GroupMedicineAdpater;
import com.alvatix.doctorassistant.bean.GroupMedicine;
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

public class MedicineGroupActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * getMedicineGroup compares its type argument with refreshType and loadType to choose which
	 * XListView indicator to stop when the request ends.
	 */
	private static final int initType = 0;// 初始化下載
	private static final int refreshType = 1;// 下拉刷新
	private static final int loadType = 2;// 上拉加載

	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.nolistview)
	private TextView nolistview;
	private String userid;
	private String hospitalid;
	private String cureid;
	private GroupMedicineAdpater adapter;
	/**
	 * The list the adapter shows: initMedicineGroup replaces it with a new list, while
	 * getMedicineGroup adds to it in place.
	 */
	private List<GroupMedicine> dataList;
	/**
	 * Holds only the most recent page, so the end-of-data check can use that page's size and not
	 * the running total.
	 */
	private List<GroupMedicine> currentDataList;
	/**
	 * One-based page index sent with each request; onLoadMore raises it before requesting, and a
	 * failed load lowers it again.
	 */
	private int page=1;
	/**
	 * Becomes false once a page returns fewer than 10 items, for example 7, so later pull-ups show
	 * a toast and send no request.
	 */
	private boolean is_able_to_load = true;
	
	@OnClick({ R.id.bar_back })
	private void bar_backOnClick(View v){
		this.finish();
	}
	
	/**
	 * INTERFACE set here is also sent as the op parameter of every request in this class.
	 */
	public MedicineGroupActivity() {
		activity = this;
		request_login = true;
		INTERFACE = "GetGroupMedicine";
		R_layout_id = R.layout.activity_medicine_group;
	}

	@Override
	protected void initData() {
		// getExtras() returns null when the intent has no extras, so the caller must pass a bundle
		// that holds cureid.
		this.cureid=this.getIntent().getExtras().getString("cureid");
		// If the preferences hold no value, the string "-1" is sent to the server unchanged.
		this.userid = MySharedPreference.get("userid", "-1", activity);
		this.hospitalid = MySharedPreference.get("hospitalid", "-1", activity);
		// 去掉系統原有的分割線
		listview.setDividerHeight(0);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		dataList = new ArrayList<GroupMedicine>();
		this.initMedicineGroup();
	}
	
	@Override
	public void onRefresh() {
		// Clearing first lets the page-1 result be appended as the whole list, and the notify
		// stops the adapter from showing rows that were removed.
		dataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Resets paging, because an earlier short page may have turned load-more off.
		page = 1;
		is_able_to_load = true;
		listview.setPullLoadEnable(true);
		getMedicineGroup(refreshType);
	}

	@Override
	public void onLoadMore() {
		if(is_able_to_load){
			// If this request fails, onFailure lowers page again so the same page is requested
			// next time.
			page++;
			getMedicineGroup(loadType);
		}else{
			Toast.makeText(activity, "所有药品已经加载完毕！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 首次進入獲取成組藥品
	 */
	private void initMedicineGroup() {
		// Each callback path (success, JSON error, failure) dismisses this dialog.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", INTERFACE);
		params.add("userid", this.userid);
		params.add("hospitalid", this.hospitalid);
		params.add("page", String.valueOf(page));
		params.add("cureid", this.cureid);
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
						String result = jsonObject.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<List<GroupMedicine>>() {
						}.getType();
						// The new list object becomes dataList, and the adapter built below is
						// bound to it, so later clears and appends act on the list the adapter
						// shows.
						dataList = gson.fromJson(result, type);
						if (dataList.size() > 0) {
							nolistview.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							adapter = new GroupMedicineAdpater(dataList, activity);
							listview.setAdapter(adapter);
							// A page of fewer than 10 items is taken as the last page.
							if(dataList.size() <10){
								is_able_to_load = false;
								listview.setPullLoadEnable(false);
							}
						} else {
							is_able_to_load = false;
							listview.setPullLoadEnable(false);
							nolistview.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
						break;
					default:
						Toast.makeText(activity, "获取成组药品失败！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Placed after the switch so that both the success status and error statuses
					// close the dialog.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(activity,
						getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 下拉刷新 & 翻頁
	 */
	private void getMedicineGroup(final int type) {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", INTERFACE);
		params.add("userid", this.userid);
		params.add("hospitalid", this.hospitalid);
		params.add("page", String.valueOf(page));
		params.add("cureid", this.cureid);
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
						String result = jsonObject.getString("result");
						Gson gson = new Gson();
						Type listType = new TypeToken<List<GroupMedicine>>() {
						}.getType();
						currentDataList = gson.fromJson(result, listType);
						// Appending to the same dataList instance keeps the existing adapter in
						// step after notifyDataSetChanged.
						for(GroupMedicine groupMedicine:currentDataList){
							dataList.add(groupMedicine);
						}
						// The total list is checked, so an empty later page still keeps the
						// earlier rows visible; only an empty refresh shows nolistview.
						if (dataList.size() > 0) {// 数据不为空
							nolistview.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							// The first load sets no adapter when it failed.
							if (adapter == null) {
								adapter = new GroupMedicineAdpater(dataList, activity);
								listview.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							if(currentDataList.size() <10){
								is_able_to_load = false;
								listview.setPullLoadEnable(false);
							}
						} else {
							is_able_to_load = false;
							listview.setPullLoadEnable(false);
							nolistview.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
						break;
					default:
						Toast.makeText(activity, "获取成组药品失败！",
								Toast.LENGTH_SHORT).show();
						break;
					}

					// Only refresh and load-more have an indicator to stop, because
					// initMedicineGroup does not call this method.
					if (type == loadType) {
						listview.stopLoadMore();
					}
					if (type == refreshType) {
						listview.stopRefresh();
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (type == loadType) {
						listview.stopLoadMore();
					}
					if (type == refreshType) {
						listview.stopRefresh();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (type == loadType) {
					listview.stopLoadMore();
				}
				if (type == refreshType) {
					listview.stopRefresh();
				}
				// 加载失败的页下次重新请求
				if (page > 1) {
					// For example, if page 3 fails, page goes back to 2 and the next pull-up
					// requests 3 again. A failed refresh leaves page at 1.
					page--;
				}
				Toast.makeText(activity,
						getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
