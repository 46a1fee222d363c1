/*
 * Lets the user browse check items page by page, by one of three categories or by a search string,
 * and pick one for the order passed in as "orderid". Every listing goes through requestHttp, which
 * appends each returned page to dataList. The popup, search, refresh and load-more handlers all
 * share page, type and dataList, and each new query resets page to 1 and clears the list first.
 * Tapping a row opens CheckEdidMemoActivity with the item's id, name and price, and its result is
 * handed straight back to this activity's caller.
 */
package com.alvatix.doctorassistant.check;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.AddCheckItem_adapter;
import com.alvatix.doctorassistant.bean.CheckItem;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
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

public class AddCheckItemActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.listView)
	private XListView listview;// 检查项目列表
	@ViewInject(R.id.search)
	private EditText search;// 搜索输入框
	private String orderid;// 处方单id
	private AddCheckItem_adapter adapter;
	private PopupWindow popW;

	/**
	 * This is the kind of listing in force, reused by refresh, load-more and the popup's
	 * same-choice check. It starts at 0, so the first load is category 0.
	 */
	private int type = 0;
	/**
	 * The one-based page number sent with every request. Load-more raises it, and any new query
	 * resets it to 1.
	 */
	private int page = 1;

	/**
	 * These are the rows the adapter shows. Responses append to this list, so it must be cleared
	 * before any query that starts over.
	 */
	private List<CheckItem> dataList = new ArrayList<CheckItem>();
	/**
	 * Holds only the last page Gson parsed; its size decides whether load-more stays on.
	 */
	private List<CheckItem> tempList = new ArrayList<CheckItem>();

	/**
	 * Passes the layout id and this instance to BaseActivity through its fields.
	 */
	public AddCheckItemActivity() {
		R_layout_id = R.layout.activity_add_check_item;
		activity = this;
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras with "orderid", since getExtras() is dereferenced
		// directly. The id is forwarded to the memo screen with each pick.
		orderid = getIntent().getExtras().getString("orderid");
		adapter = new AddCheckItem_adapter(this, dataList);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		requestHttp(type);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions here run one past dataList indices, so position 1 is dataList.get(0).
				CheckItem c = dataList.get(position - 1);
				Intent i = new Intent();
				i.setClass(activity, CheckEdidMemoActivity.class);
				Bundle b = new Bundle();
				b.putString("orderid", orderid + "");
				b.putString("checkprojectid", c.getCheckprojectid());
				b.putString("price", c.getPrice());
				b.putString("checkprojectname", c.getCheckprojectname());
				i.putExtras(b);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(i, 0);
			}
		});
		search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// enterDown guards against a second search before the first returns
					if (enterDown == 0) {
						if (search.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(),
									"请填写搜索内容", Toast.LENGTH_SHORT).show();
						} else {
							// onKey runs for both the down and the up event of Enter. With
							// enterDown already 1 after the first event, the second one does not
							// search again.
							enterDown = 1;
							page = 1;
							dataList.clear();
							adapter.notifyDataSetChanged();
							// type is set to 3 so that later refresh and load-more calls repeat
							// this search.
							requestHttp(3);
							type = 3;
						}
					}
					// Enter is consumed even when no search starts, so it never reaches the
					// EditText.
					flag = true;
				}
				return flag;
			}
		});
		search.addTextChangedListener(textWatcher);
	}

	@OnClick(R.id.btn_id1)
	public void itemBtn(View v) {
		// The popup opens shifted 50dp to the left of the button.
		int w = Tools.dip2px(getApplicationContext(), 50);
		// A popup that is already showing is shown again without being rebuilt. Otherwise initPop
		// builds a fresh popup on every call.
		if (popW != null && popW.isShowing()) {
			popW.showAsDropDown(v, -w, 0);
		} else {
			initPop();
			popW.showAsDropDown(v, -w, 0);
		}
	}

	@OnClick(R.id.backBtn)
	public void backBtn(View v) {
		this.finish();
	}

	@OnClick(R.id.searchBtn)
	public void searchBtn(View v) {
		if (search.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写搜索内容",
					Toast.LENGTH_SHORT).show();
		} else {
			// Starts over at page 1 with the current text, the same as pressing Enter.
			page = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();
			requestHttp(3);
			type = 3;
		}
	}

	// t: 0-2 category from the popup, 3 search by content
	private void requestHttp(int t) {
		// Every path of the response handler dismisses this dialog if it is still showing.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetCheckProject");
		// userid and hospitalid fall back to "-1" when nothing is stored.
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("page", page + "");
		params.add("type", t + "");
		String hopitalid = MySharedPreference.get("hospitalid", "-1", activity);
		params.add("hospitalid", hopitalid);
		// Only a search sends the search box text, read at the moment of the call.
		if (t == 3) {
			params.add("content", search.getText().toString());
		}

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
				// A failed load-more gives its page back, so the next one asks for it again.
				if (page > 1) {
					page--;
				}
				listview.stopLoadMore();
				listview.stopRefresh();
				enterDown = 0;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform's default charset.
				String responseString = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					// status arrives as a string. 0 means success, and any other value shows
					// "result" as a message.
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						String result = jsonObject.getString("result");
						Gson gson = new Gson();
						Type listType = new TypeToken<List<CheckItem>>() {
						}.getType();
						// Each page is appended to dataList, so pages build up until a fresh query
						// clears the list.
						tempList = gson.fromJson(result, listType);
						for (CheckItem c : tempList) {
							dataList.add(c);
						}
						// A short page is taken as the last one. For example, 7 rows stop
						// load-more until a full page turns it back on.
						listview.setPullLoadEnable(tempList.size() >= 10);
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
						listview.stopRefresh();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						enterDown = 0;
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT)
								.show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						enterDown = 0;
						break;
					}
				} catch (JSONException e) {
					// Unparsable JSON is only logged; the list keeps the rows it already had.
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					listview.stopLoadMore();
					listview.stopRefresh();
					enterDown = 0;
				}
			}
		});
	}

	/**
	 * Builds the 90 by 150 dp category menu, whose three entries select type 0, 1 or 2.
	 */
	private void initPop() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_check, null);
		int w = Tools.dip2px(getApplicationContext(), 90);
		int h = Tools.dip2px(getApplicationContext(), 150);
		popW = new PopupWindow(v, w, h);
		popW.setFocusable(true);
		// The background drawable lets the focusable popup close when the user touches outside it.
		popW.setBackgroundDrawable(new BitmapDrawable());
		TextView text1 = (TextView) v.findViewById(R.id.text1);
		TextView text2 = (TextView) v.findViewById(R.id.text2);
		TextView text3 = (TextView) v.findViewById(R.id.text3);
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing the category already shown only closes the menu. Otherwise the list
				// restarts at page 1 for the new category.
				if (type != 0) {
					type = 0;
					page = 1;
					dataList.clear();
					adapter.notifyDataSetChanged();
					requestHttp(type);
				}
				popW.dismiss();
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 1) {
					type = 1;
					page = 1;
					dataList.clear();
					adapter.notifyDataSetChanged();
					requestHttp(type);
				}
				popW.dismiss();
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 2) {
					type = 2;
					page = 1;
					dataList.clear();
					adapter.notifyDataSetChanged();
					requestHttp(type);
				}
				popW.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result under request code 0 is handled; a cancel from the memo screen leaves
		// this screen open.
		if (resultCode == RESULT_OK && requestCode == 0) {
			String name = data.getExtras().getString("name");
			String orderdetailid = data.getExtras().getString("orderdetailid");
			String id = data.getExtras().getString("id");
			String price = data.getExtras().getString("price");
			String memo = data.getExtras().getString("memo");
			// The five extras are copied into a new intent and returned to this activity's caller,
			// and this screen then closes as well.
			Intent i = new Intent();
			i.setClass(activity, CheckReportActivity.class);
			Bundle b = new Bundle();
			b.putString("name", name);
			b.putString("orderdetailid", orderdetailid);
			b.putString("id", id);
			b.putString("price", price);
			b.putString("memo", memo);
			i.putExtras(b);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is turned back on, since a short page may have switched it off, and page 1 of
		// the current type is reloaded.
		listview.setPullLoadEnable(true);
		page = 1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		requestHttp(type);
	}

	@Override
	public void onLoadMore() {
		// The next page is requested at once, and onFailure lowers page again if the request
		// fails.
		page++;
		requestHttp(type);
	}

	/**
	 * 0 lets Enter start a search, and 1 means one is pending. Every response path and any edit of
	 * the search text reset it to 0.
	 */
	private int enterDown = 0;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any change to the search text allows Enter again, even while a search is still in
			// flight.
			enterDown = 0;
		}
	};
}
