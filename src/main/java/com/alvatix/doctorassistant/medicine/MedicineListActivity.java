/*
 * Pages through medicines from AppConfig.URL (op GetMedicine) into an XListView that has
 * pull-to-refresh and pull-up loading. The field type selects the mode: a category search by
 * type1id/type2id when the key is empty, or a key search by initial otherwise. The search button,
 * onRefresh and onLoadMore each set get_type and page and then call getDrug. getDrug appends rows
 * to dataList and uses get_type to decide which list animation to stop. A page of fewer than 10
 * rows turns loading off until the next refresh or search.
 */
package com.alvatix.doctorassistant.medicine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.MedicineList_adapter;
import com.alvatix.doctorassistant.bean.Drug;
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

/*********************
 * 药品列表
 ********************/
public class MedicineListActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.listView)
	private XListView listView;

	@ViewInject(R.id.keyVal)
	private EditText keyVal;

	@ViewInject(R.id.nodrug)
	private TextView nodrug;

	private MedicineList_adapter adapter;

	/**
	 * The two values of the "type" parameter. typeSearch sends type1id and type2id; keySearch
	 * sends initial.
	 */
	private static final String typeSearch = "1";
	private static final String keySearch = "2";

	private String type;
	private String userid;
	private String hospitalid;
	private int page = 1;
	private List<Drug> dataList = new ArrayList<>();
	private String type1id, type2id, initial;

	/**
	 * 3 for the first load and the search button, 2 for a pull-down refresh, 1 for a pull-up load.
	 * getDrug stops the refresh animation only for 2 and the load animation only for 1.
	 */
	private int get_type = 3;
	private boolean is_able_to_load = true;// 如果为false,列表不再追加

	public MedicineListActivity() {
		request_login = true;
		activity = this;
		R_layout_id = R.layout.activity_medicine_list;
	}

	/**
	 * An empty key falls back to a category search with the ids from the intent. Both branches
	 * start again from page 1 with an empty list.
	 */
	@OnClick(R.id.search_btn)
	private void searchBtnOnClick(View v) {

		get_type = 3;
		// A new search may have more pages than the last one.
		is_able_to_load = true;
		listView.setPullLoadEnable(true);
		type = keySearch;
		initial = keyVal.getText().toString();
		if (initial == null || "".equals(initial)) {
			dataList.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			type = typeSearch;
			getDrug(get_type);
		} else {
			dataList.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			getDrug(get_type);
		}
	}

	@OnClick(R.id.back_btn)
	private void backBtnOnClick(View v) {
		finish();
	}

	/**
	 * hospitalid and userid default to "-1". The mode comes from whether "initial" in the extras
	 * is empty, and the first request goes out before the adapter is set on the list.
	 */
	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		hospitalid = MySharedPreference.get("hospitalid", "-1", getApplicationContext());
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());

		if (bundle != null) {
			type1id = bundle.getString("type1id");
			type2id = bundle.getString("type2id");
			initial = bundle.getString("initial");
			if (initial == null || "".equals(initial)) {
				type = typeSearch;
			} else {
				type = keySearch;
			}
			getDrug(get_type);
		}
		// The adapter receives type1id as an int; for example, "-1" from AddUsedDrugActivity
		// becomes -1.
		adapter = new MedicineList_adapter(this, dataList, loadingDialog, Integer.valueOf(type1id));
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	private void getDrug(final int get_type) {

		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetMedicine");
		params.add("userid", userid);
		params.add("type", type);
		params.add("hospitalid", hospitalid);
		params.add("page", String.valueOf(page));
		// type is only ever assigned one of the two constants, so this reference comparison picks
		// the mode.
		if (type == keySearch) {
			params.add("initial", initial);
		} else {
			params.add("type1id", type1id);
			params.add("type2id", type2id);
		}
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Each row copies five string fields. If a field is missing, getString
						// throws, and the catch stops both list animations.
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								Drug drug = new Drug();
								drug.setDrugid(jsonArray.getJSONObject(i).getString("medicineid"));
								drug.setDrugname(jsonArray.getJSONObject(i).getString("medicinename"));
								drug.setDrugprice(jsonArray.getJSONObject(i).getString("price"));
								drug.setModel(jsonArray.getJSONObject(i).getString("model"));
								drug.setUnit(jsonArray.getJSONObject(i).getString("unit"));
								dataList.add(drug);
							}
							listView.setVisibility(View.VISIBLE);
							nodrug.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
						// Only an empty first page leaves dataList empty, which shows the nodrug
						// text. An empty later page leaves the rows already shown in place.
						if (dataList.size() <= 0) {
							listView.setVisibility(View.GONE);
							dataList.clear();
							nodrug.setVisibility(View.VISIBLE);
						}

						// Fewer than 10 rows means this is the last page, so pull-up loading stays
						// off until the next refresh or search.
						if (jsonArray.length() < 10) {
							is_able_to_load = false;
							listView.setPullLoadEnable(false);
						}
						break;

					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
					// For example, a pull-down refresh (get_type 2) stops only the refresh header,
					// and a search (get_type 3) stops neither.
					if (get_type == 2) {
						listView.stopRefresh();
					}
					if (get_type == 1) {
						listView.stopLoadMore();
					}
				} catch (JSONException e) {
					// It is not known which gesture started the request, so both animations are
					// stopped.
					e.printStackTrace();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
				if (dataList.size() == 0) {
					listView.setVisibility(View.GONE);
					nodrug.setVisibility(View.VISIBLE);
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// 加载失败的页下次重新请求
				if (page > 1) {
					// For example, if a pull-up raised page from 2 to 3 and the request fails,
					// page goes back to 2, so the next pull asks for page 3 again. Page 1 is never
					// lowered.
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refreshing starts again from page 1 with an empty list and turns loading back on,
		// because the new results may have more pages.
		get_type = 2;
		listView.setPullLoadEnable(true);
		// 请求数据
		page = 1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		is_able_to_load = true;
		if (is_able_to_load) {
			getDrug(get_type);
		}
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// page is raised before the request goes out, and onFailure undoes it. Once loading is
		// off, only the footer animation is stopped.
		get_type = 1;
		page++;
		if (is_able_to_load) {
			getDrug(get_type);
		} else {
			listView.stopLoadMore();
		}

	}
}
