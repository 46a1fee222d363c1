/*
 * Lists the current user's notices page by page in an XListView and opens a detail screen when one
 * is tapped. getMessage requests the current page with op GetNotice and appends the parsed
 * messages to dataList, which the adapter shares. onRefresh resets page to 1 and clears dataList
 * before fetching, while onLoadMore advances page first. The pull gestures, the refresh button and
 * onRestart all route through these two methods. A page with fewer than 10 entries turns off
 * load-more until the next refresh.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.MyMessage_adapter;
import com.alvatix.doctorassistant.bean.Message;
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

public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.messagelist)
	XListView messagelist;// 消息列表

	@ViewInject(R.id.nomessage)
	TextView nomessage;// 无消息提醒

	private MyMessage_adapter adapter;// 适配器

	/**
	 * Shared by reference with the adapter. It is only cleared or appended to, never replaced, so
	 * the adapter keeps seeing the same list.
	 */
	private List<Message> dataList = new ArrayList<Message>();// 已加载的消息列表

	private List<Message> tempList = new ArrayList<Message>();// 本次加载的数据列表
	private int page = 1; // 当前分页

	@OnClick(R.id.backLayout)
	public void backBtn(View v) {
		this.finish();
	}

	@OnClick(R.id.refreshLayout)
	public void refreshBtn(View v) {
		onRefresh();
	}

	public MyMessageActivity() {
		this.request_login = true;
		this.activity = this;
		R_layout_id = R.layout.activity_my_message;
	}

	@Override
	protected void initData() {

		messagelist.setPullLoadEnable(true);
		messagelist.setPullRefreshEnable(true);
		messagelist.setXListViewListener(this);
		adapter = new MyMessage_adapter(activity, dataList);
		messagelist.setAdapter(adapter);
		messagelist.setDividerHeight(0);

		getMessage();

		messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(activity, MyMessageDetailActivity.class);
				Bundle bundle = new Bundle();
				// position is one ahead of the dataList index, so tapping position 1 opens
				// dataList.get(0).
				bundle.putString("name", dataList.get(position - 1).getTitle());
				bundle.putString("time", dataList.get(position - 1)
						.getCareatetime());
				bundle.putString("content",
						dataList.get(position - 1).getContent());
				bundle.putString("id", dataList.get(position - 1).getNoticeid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void getMessage() {

		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams(); // 设置参数
		params.add("op", "GetNotice");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("page", page + "");

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// 加载失败的页下次重新请求
						if (page > 1) {
							page--;
						}
						// Both pull indicators are stopped, whichever gesture started the request.
						messagelist.stopLoadMore();
						messagelist.stopRefresh();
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
								String reslut = jsonObject.getString("result");

								Gson gson = new Gson();
								Type type = new TypeToken<List<Message>>() {
								}.getType();

								// The new page is kept separately in tempList so that its size can
								// decide below whether more pages may follow.
								tempList = gson.fromJson(reslut, type);

								for (Message message : tempList) {
									dataList.add(message);
								}

								adapter.notifyDataSetChanged();

								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

								// With no messages at all, the list is hidden and the nomessage
								// text is shown instead.
								if (dataList.size() > 0) {
									messagelist.setVisibility(View.VISIBLE);
									nomessage.setVisibility(View.GONE);
								} else {
									messagelist.setVisibility(View.GONE);
									nomessage.setVisibility(View.VISIBLE);
								}
								// Fewer than 10 items, e.g. 7, is taken as the last page, so
								// load-more is turned off; onRefresh turns it back on.
								if (tempList.size() < 10) {
									messagelist.setPullLoadEnable(false);
								}
								messagelist.stopLoadMore();
								messagelist.stopRefresh();

								break;

							default:
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// This is the same rollback as in onFailure, so a page that could not
							// be parsed is requested again.
							if (page > 1) {
								page--;
							}
							messagelist.stopLoadMore();
							messagelist.stopRefresh();
						}
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, e.g. after MyMessageDetailActivity finishes, reloads the
		// list from page 1.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		messagelist.setPullLoadEnable(true);
		page = 1;
		// Clearing and notifying before the request leaves the list empty while the first page
		// loads.
		dataList.clear();
		adapter.notifyDataSetChanged();
		getMessage();
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request and is rolled back by the failure paths if the
		// page does not arrive.
		page++;
		getMessage();
	}

}
