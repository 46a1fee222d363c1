/*
 * Lists medicines page by page, either by category (type1id and type2id) or by an initial that is
 * typed in or passed in. initData reads the stored hospitalid and userid and the intent's ids,
 * picks the search type and requests page 1. getDrug sends GetMedicine, appends each returned row
 * to dataList as a Drug and refreshes the adapter. Pull-to-refresh, load-more and the search
 * button each reset or advance page and get_type before calling getDrug. dataList is shared with
 * the adapter, so it is cleared in place rather than replaced.
 */
package com.alvatix.doctorassistant.agreement;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.MedicineCategoryDetailAdapter;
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

public class MedicineCategoeyDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.listView)
	private XListView listView;
	@ViewInject(R.id.keyVal)
	private EditText keyVal;
	@ViewInject(R.id.nodrug)
	private TextView nodrug;
	private int page = 1;
	// 搜索类型
	private String type;
	/**
	 * type holds one of these two constants, and it is sent as the request's type parameter.
	 */
	private static final String typeSearch = "1";
	private static final String keySearch = "2";
	private String initial;
	private String hospitalid;
	private String userid;
	private String orderid = "";
	private String cureid;
	// 一级、二级分类
	private String type1id, type2id;
	private String op = "GetMedicine";
	// 数据列表
	private List<Drug> dataList = new ArrayList<Drug>();
	// 数据适配器
	private MedicineCategoryDetailAdapter adapter;
	// 获取数据类型
	private int get_type = 3;
	private boolean is_able_to_load = true;

	public MedicineCategoeyDetailActivity() {
		request_login = true;
		R_layout_id = R.layout.activity_medicine_categoey_detail;
		activity = this;
	}

	@OnClick(R.id.searchBtn)
	private void searchBtnOnClick(View view) {
		// 点击搜索后重新加载
		get_type = 3;
		// A new search may have more pages than the last one.
		is_able_to_load = true;
		initial = keyVal.getText().toString();
		if (initial != null && !"".equals(initial)) {
			dataList.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			type = keySearch;
			getDrug(get_type);
		} else {
			// An empty search box restarts from the intent's original query, and initData also
			// builds and sets a new adapter over the cleared list.
			dataList.clear();
			page = 1;
			initData();
		}
	}

	@OnClick(R.id.backBtn)
	private void backBtnOnClick(View view) {
		this.finish();
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		hospitalid = MySharedPreference.get("hospitalid", "-1",
				getApplicationContext());
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		if (bundle != null) {
			type1id = bundle.getString("type1id");
			orderid = bundle.getString("orderid");
			type2id = bundle.getString("type2id");
			initial = bundle.getString("initial");
			cureid = bundle.getString("cureid");
			if (initial != null && !"".equals(initial)) {
				type = keySearch;
			} else {
				type = typeSearch;
			}
			// getDrug is asynchronous and its callback runs after initData returns, so the adapter
			// created below exists by the time rows are added.
			getDrug(get_type);
		}
		// Integer.valueOf needs a numeric type1id, so the bundle must provide one even for a
		// search by initial.
		adapter = new MedicineCategoryDetailAdapter(this, dataList,orderid,cureid,Integer.valueOf(type1id));
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	private void getDrug(final int type_get) {
		loadingDialog.show();
		// 发送请求，获取药品列表
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", op);
		params.add("userid", userid);
		params.add("type", type);
		params.add("hospitalid", hospitalid);
		params.add("page", String.valueOf(page));
		// type is only ever assigned one of the two constants, so comparing references is enough
		// to pick the branch.
		if (type == keySearch) {
			params.add("initial", initial);
		} else {
			params.add("type1id", type1id);
			params.add("type2id", type2id);
		}
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JSONObject jObject;
				String content = new String(responseBody);
				System.out.println(">>" + content);
				try {
					jObject = new JSONObject(content);
					int status = jObject.getInt("status");
					switch (status) {
					case 0:
						// 请求成功，解析返回值
						JSONArray jsonArray = jObject.getJSONArray("result");
						// 判断数据是否为空

						if (jsonArray.length() > 0) {
							// Rows are appended, so each page extends the list; refresh and search
							// clear the list first.
							for (int i = 0; i < jsonArray.length(); i++) {
								Drug drug = new Drug();
								drug.setDrugid(jsonArray.getJSONObject(i)
										.getString("medicineid"));
								drug.setDrugname(jsonArray.getJSONObject(i)
										.getString("medicinename"));
								drug.setDrugprice(jsonArray.getJSONObject(i)
										.getString("price"));
								drug.setModel(jsonArray.getJSONObject(i)
										.getString("model"));
								drug.setUnit(jsonArray.getJSONObject(i)
										.getString("unit"));
								dataList.add(drug);
							}
							// 显示列表
							listView.setVisibility(View.VISIBLE);
							nodrug.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						} else if (dataList.size() <= 0) {
							listView.setVisibility(View.GONE);
							dataList.clear();
							nodrug.setVisibility(View.VISIBLE);
						}
						// Fewer than 10 rows counts as the last page, and load more stays off
						// until a refresh or a new search.
						if (jsonArray.length() < 10) {
							is_able_to_load = false;
						}
						break;

					default:
						// 返回失败，提示错误
						Toast.makeText(getApplicationContext(),
								jObject.getString("result"), Toast.LENGTH_SHORT)
								.show();
						// 关闭加载框
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
					// 停止刷新
					if (type_get == 2) {
						listView.stopRefresh();
					}

					if (type_get == 1) {
						listView.stopLoadMore();
					}

					// 全部取消
					listView.stopLoadMore();
					listView.stopRefresh();

				} catch (JSONException e) {
					e.printStackTrace();
					// 全部取消
					listView.stopLoadMore();
					listView.stopRefresh();
				}
				// 关闭加载框
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
				// 关闭加载框
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// 加载失败的页下次重新请求
				if (page > 1) {
					// For example, if loading page 3 fails, page drops back to 2, and the next
					// load-more asks for page 3 again.
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		get_type = 2;
		page = 1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		// Refresh always turns paging back on, so the request below is always sent.
		is_able_to_load = true;
		if (is_able_to_load) {
			getDrug(get_type);
		}
	}

	@Override
	public void onLoadMore() {
		get_type = 1;
		page++;
		// Once a short page has marked the end, no request is sent and only the footer spinner is
		// stopped.
		if (is_able_to_load) {
			getDrug(get_type);
		} else {
			listView.stopLoadMore();
		}
	}

}
