/*
 * Shows a check-project order for confirmation and then submits it. initData copies the order
 * fields from the launching Intent's extras, draws the item rows parsed from the "item" JSON
 * extra, and calls requestHttp. requestHttp sends a GetCheckProjectOrder request, and its reply
 * fills the total, name, sex, phone and cure-fee views and stores the parsed order. The next
 * button calls submitOrder, which sends the same ids and address back as SubmitCheckProjectOrder,
 * adding memo and agreetime. It then opens OrderSuccessActivity with the returned status. Both
 * requests show the shared loadingDialog before they go out.
 */
package com.alvatix.doctorassistant.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.OrderSuccessActivity;
import com.alvatix.doctorassistant.bean.CheckItem;
import com.alvatix.doctorassistant.bean.CheckProjectOrder;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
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
 * 报告查看
 */
public class CheckReportLookActivity extends BaseActivity {

	/**
	 * Set only from a status 0 GetCheckProjectOrder reply, so it stays null until that reply
	 * arrives.
	 */
	private CheckProjectOrder order;
	@ViewInject(R.id.address)
	TextView addressText;

	@ViewInject(R.id.name)
	TextView nameText;
	@ViewInject(R.id.sex)
	TextView sexText;
	@ViewInject(R.id.phone)
	TextView phoneText;
	@ViewInject(R.id.item)
	LinearLayout item;
	@ViewInject(R.id.cFeetotle)
	TextView cFeetotle;
	@ViewInject(R.id.totle)
	TextView totle;
	@ViewInject(R.id.time)
	TextView time;
	@ViewInject(R.id.beizhu)
	TextView beizhu;
	@ViewInject(R.id.content)
	TextView contentText;
	private String name;
	private String sex;
	private String phone;
	private String address;
	private String alladdress;
	private String items;
	private String dataTime;
	private String nowcontent;
	private String memo;
	private String orderid;
	private String provinceId;
	private String cityId;
	private String regionId;
	
	/**
	 * Fills inherited fields: login is required, activity points at this instance, and the layout
	 * is activity_check_report_look.
	 */
	public CheckReportLookActivity(){
		request_login = true;
		activity = this;
		R_layout_id = R.layout.activity_check_report_look;
	}
	@Override
	protected void initData() {
		// Every extra is read through getExtras(), so the Intent must carry a Bundle, or the first
		// call throws. A key that is absent just yields null.
		name = getIntent().getExtras().getString("name");
		sex = getIntent().getExtras().getString("sex");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		orderid = getIntent().getExtras().getString("orderid");
		memo = getIntent().getExtras().getString("memo");
		provinceId = getIntent().getExtras().getString("provinceId");
		cityId = getIntent().getExtras().getString("cityId");
		regionId = getIntent().getExtras().getString("regionId");
		dataTime = getIntent().getExtras().getString("dataTime");
		nowcontent = getIntent().getExtras().getString("nowcontent");
		items = getIntent().getExtras().getString("item");
		alladdress=getIntent().getExtras().getString("alladdress");
		// sickdesc and contentText are both injected from R.id.content, so they are the same view,
		// and nowcontent is written to it again at the end of this method.
		sickdesc.setText(getIntent().getExtras().getString("nowcontent"));   //病情描述
		 beizhu.setText(memo);//备注
		// 项目
		 Gson gson = new Gson();
		 List<CheckItem> checkItems = new ArrayList<CheckItem>();
		 // The anonymous TypeToken subclass keeps the generic List<CheckItem> type, so Gson builds
		 // CheckItem objects. A null items string makes fromJson return null, and addItem ignores
		 // null.
		 Type listType = new TypeToken<List<CheckItem>>() {
			}.getType();
		 checkItems=gson.fromJson(items, listType);
		addItem(checkItems);
		// The request is asynchronous, so the lines below run before any reply. Only the views set
		// in onSuccess wait for the server.
		requestHttp();
		time.setText(dataTime);
		addressText.setText(alladdress);
		contentText.setText(nowcontent);

	}
	@OnClick(R.id.backBtn)
	public void backBtnOnClick(View v) {
		finish();
	}

	@OnClick(R.id.next)
	public void nextOnClick(View v) {
		submitOrder();
	}
	private void submitOrder() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "SubmitCheckProjectOrder");
		// When no userid is stored in preferences, "-1" is sent.
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", orderid);
		params.add("memo", memo);
		params.add("provinceid", provinceId);
		params.add("cityid", cityId);
		params.add("regionid", regionId);
		params.add("address", address);
		params.add("agreetime",dataTime);
		// The parameters go as a GET query string to AppConfig.URL.
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String str = new String(body);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// The status arrives as a string and is parsed to an int. A non-numeric value
					// throws NumberFormatException, which the JSONException catch does not handle.
					int code = Integer.parseInt(json.getString("status"));
					switch (code) {
					case 0:
						str = json.getString("result");
						CheckReportLookActivity.this.finish();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								json.getString("result"), Toast.LENGTH_SHORT)
								.show();
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
						break;
					}
					// This is reached after either switch branch, so OrderSuccessActivity receives
					// whatever status came back, 0 or not. For example, the reply
					// {"status":"2","result":"x"} shows a toast "x" and then opens
					// OrderSuccessActivity with status 2.
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putInt("status", code);
					intent.putExtras(b);
					intent.setClass(activity, OrderSuccessActivity.class);
					startActivity(intent);
					CheckReportLookActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Same query as submitOrder, without memo and agreetime.
		params.add("op", "GetCheckProjectOrder");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", orderid);
		params.add("provinceid", provinceId);
		params.add("cityid", cityId);
		params.add("regionid", regionId);
		params.add("address", address);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String str = new String(body);
				JSONObject json;
				try {
					json = new JSONObject(str);
					int code = Integer.parseInt(json.getString("status"));
					CheckProjectOrder projectOrder;
					switch (code) {
					case 0:
						str = json.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<CheckProjectOrder>() {
						}.getType();
						projectOrder = gson.fromJson(str, type);
						order = projectOrder;
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
						totle.setText(projectOrder.getTotalfee());
						nameText.setText(projectOrder.getPatientnmae());
						// Sex "1" shows 男, and any other value, such as "2", shows 女. getSex()
						// must not be null here.
						if (projectOrder.getSex().equals("1")) {
							sexText.setText("男");
						} else {
							sexText.setText("女");
						}
						phoneText.setText(projectOrder.getPhone());
						// 项目
						List<CheckItem> list = new ArrayList<CheckItem>();
						addItem(list);
						cFeetotle.setText(projectOrder.getCurefee());
						break;
					default:
						Toast.makeText(getApplicationContext(),
								json.getString("result"), Toast.LENGTH_SHORT)
								.show();
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Inflates one item_check_report_1 row per CheckItem and appends it to the item container.
	 * Rows are never removed, so each call adds to the rows already shown. For example, prices 30
	 * and 45 add rows reading "30元" and "45元".
	 */
	private void addItem(List<CheckItem> dataLis) {
		LayoutInflater lf = LayoutInflater.from(activity);
		if (dataLis == null) {
			return;
		}
		for (CheckItem checkItem : dataLis) {
			View v = lf.inflate(R.layout.item_check_report_1, null);
			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(checkItem.getCheckprojectname());
			TextView price = (TextView) v.findViewById(R.id.price);
			price.setText(checkItem.getPrice() + "元");
			item.addView(v);
		}
	}

	
	
	
	
	
	
	
	/**
	 * Injected from the same R.id.content view as contentText.
	 */
	@ViewInject(R.id.content)
	TextView sickdesc;     //病情描述
}
