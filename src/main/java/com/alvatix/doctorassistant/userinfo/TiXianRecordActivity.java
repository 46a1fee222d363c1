/*
 * Shows a paged list of records fetched with the GetWithdrawalsRecord request. Each record carries
 * amount, createtime and type and goes into an XListView through TixianRecord_adapter. initData
 * starts the first fetch. onRefresh clears the list and starts again from page 1, and onLoadMore
 * asks for the next page. Every response is appended to the shared dataList. A page with fewer
 * than 10 items ends paging until the next refresh.
 */
package com.alvatix.doctorassistant.userinfo;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.TixianRecord_adapter;
import com.alvatix.doctorassistant.bean.TiXianRecord;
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

public class TiXianRecordActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.list_tixian)
	XListView listview;

	private TixianRecord_adapter adapter;
	private PopupWindow popw;

	String type;
	/**
	 * Sent as the "page" parameter. onLoadMore increments it before the request, and a failed
	 * load-more decrements it again, so the next pull asks for the same page.
	 */
	int page = 1;
	private boolean is_able_to_load = true;
	/**
	 * The callback uses its own final copy of this value, passed as the method parameter, so the
	 * copy decides which pull indicator that response stops.
	 */
	private int get_type = 3;//1,2,3分别代表加载更多，刷新,不刷新

	private List<TiXianRecord> dataList = new ArrayList<TiXianRecord>();


	{
		// These inherited fields are set in an instance initializer, so they are in place before
		// any lifecycle method of BaseActivity runs.
		activity = this;
		R_layout_id = R.layout.activity_tixian_record;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v) {
		finish();
	}

	protected void initData() {
		get_type = 3;

		adapter = new TixianRecord_adapter(this,dataList);

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);

		// The first fetch uses type 3, so neither stopRefresh nor stopLoadMore is called when it
		// finishes.
		GetWithdrawalsRecord(get_type);
	}


	/**
	 * Requests the current page for the stored userid, or "-1" if none is stored. The response is
	 * handled asynchronously, and get_type only selects which pull indicator to stop.
	 */
	public void GetWithdrawalsRecord(final int get_type) {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetWithdrawalsRecord");

		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("page",page+"");
		System.out.println("--GetWithdrawalsRecord-->" + params);

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
			
			public void onFailure(int statusCode,
					Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.time_out),
								Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if(get_type==2){
					listview.stopRefresh();
				}
				if(get_type==1){
					listview.stopLoadMore();
					// Undoes the increment from onLoadMore. For example, page 2 fails and page
					// returns to 1, so the next load-more requests page 2 again.
					-- page;
				}
			}


					@Override
					public void onSuccess( int statusCode,
							org.apache.http.Header[] headers, byte[] responseBody) {
						// Decoded with the platform default charset.
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							int status = jsonObject.getInt("status");
							switch (status) {
							case 0:
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								// Items are appended rather than replacing the list. A refresh
								// gets a clean list only because onRefresh clears dataList first.
								if(jsonArray.length()>0){
									for(int i=0;i<jsonArray.length();i++){
										TiXianRecord record= new TiXianRecord();
										record.setAmount(jsonArray.getJSONObject(i).getString("amount"));
										record.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
										record.setType(jsonArray.getJSONObject(i).getString("type"));
										dataList.add(record);
									}
									adapter.notifyDataSetChanged();
								}
								// Fewer than 10 items is taken as the last page. For example, 4
								// items on page 3, or an empty array, turns off pull-to-load.
								if(jsonArray.length()<10){
									is_able_to_load = false;
									listview.setPullLoadEnable(false);
								}
								break;
							// Any non-zero status shows the server's "result" text as the message.
							default:
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}
							if(get_type==2){
								listview.stopRefresh();
							}
							if(get_type==1){
								listview.stopLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

					}
				});
	}


	@Override
	public void onRefresh() {
		// Re-enables load-more, because a short page earlier may have turned it off.
		listview.setPullLoadEnable(true);
		page = 1;
		get_type = 2;
		dataList.clear();
		adapter.notifyDataSetChanged();
		is_able_to_load = true;
		if(is_able_to_load){
			GetWithdrawalsRecord(get_type);
		}

	}

	@Override
	public void onLoadMore() {
		get_type = 1;
		// Once the last page has been reached, the pull only closes its indicator and sends no
		// request.
		if(is_able_to_load){
			++ page;
			GetWithdrawalsRecord(get_type);
		}else {
			listview.stopLoadMore();
		}
	}
}
