/*
 * Loads and shows the cost breakdown for one assay order. initData takes the order id from the
 * intent and the saved user id, then initCharge requests CheckAssayGetCost. On status 0 the result
 * string is parsed with Gson into an AssayCost, one row per project fee is inflated into
 * nursinglist, and the distance, time and total fee views are filled. The loading dialog is
 * dismissed on every outcome; a network failure shows a toast, while a non-zero status changes
 * nothing on screen.
 */
package com.alvatix.doctorassistant.agreement;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.AssayCost;
import com.alvatix.doctorassistant.bean.Assayprojectfeelist;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AssayChargeListActivity extends BaseActivity {
	
	/**
	 * Both are set in initData before initCharge sends them.
	 */
	private String userid,orderid;
 
	@ViewInject(R.id.totalfee)
	private TextView totalfee;
	@ViewInject(R.id.totalservicefee)
	private TextView totalservicefee;
	@ViewInject(R.id.totalnursingfee)
	private TextView totalnursingfee;
	@ViewInject(R.id.curefee)
	private TextView curefee;
	ListView listview;
	@ViewInject(R.id.nursinglist)
	LinearLayout nursinglist;

	@ViewInject(R.id.distancefee)
	TextView distancefee;

	@ViewInject(R.id.timefee)
	TextView timefee;
	
	
	/**----------------支付控件-----------------**/
	LinearLayout layout1, zhifubao, weixin;
	private PopupWindow popWC;// 微信
	private PopupWindow popWZ;// 支付宝
	private PopupWindow popw;
	PopupWindow popWindow1;


	private AssayCost assayCost;

	public AssayChargeListActivity() {
		activity = this;
		R_layout_id = R.layout.activity_assay_charge_list;
	}

	@Override
	protected void initData() {
		orderid = getIntent().getExtras().getString("orderid");
		// "-1" is sent when no user id has been saved.
		userid = MySharedPreference
				.get("userid", "-1", getApplicationContext());
		initCharge();

	}

	@OnClick(R.id.backbtn)
	private void backOnClick(View view) {
		finish();
	}


	private void initCharge(){
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "CheckAssayGetCost");
		params.add("userid", userid);
		params.add("orderid", orderid);
		System.out.println("-CheckAssayGetCost--->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						// result is itself a JSON string holding the cost object, read again below
						// by Gson.
						result = jsonObject.getString("result");
						System.out.println("--CheckAssayGetCost--->" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<AssayCost>() {
						}.getType();
						assayCost = gson.fromJson(result, type);
						// The fee list must be non-null; an empty list adds no rows.
						if(assayCost.getAssayprojectfeelist().size()>0){
							for(Assayprojectfeelist feeItem:assayCost.getAssayprojectfeelist()){
								// Each row is inflated without a parent and appended after any
								// rows already in nursinglist.
								View rowView = LayoutInflater.from(activity)
										.inflate(R.layout.item_drug_fee, null);
								HoldView holdView = new HoldView();

								holdView.textname = (TextView) rowView
										.findViewById(R.id.name);
								holdView.textnum = (TextView) rowView
										.findViewById(R.id.number);
								holdView.dosage = (TextView) rowView
										.findViewById(R.id.dosage);
								holdView.usage = (TextView) rowView
										.findViewById(R.id.usage);
								holdView.textname.setText(feeItem.getName());
								// Shows the line total followed by unit price and count, e.g.
								// total 30, price 10 and number 3 give "30(10 x 3)".
								holdView.textnum.setText(feeItem.getTotalprice()+"("+feeItem.getPrice()+" x "+feeItem.getNumber()+")");
								// This row layout also has dosage and usage fields, which a fee
								// line does not use.
								holdView.dosage.setVisibility(View.GONE);
								holdView.usage.setVisibility(View.GONE);
								nursinglist.addView(rowView);
							}
						}
						distancefee.setText(assayCost.getServicefee().getDistancefee()+assayCost.getServicefee().getDistance());
						timefee.setText(assayCost.getServicefee().getServicetimefee()+assayCost.getServicefee().getServicetime());
						
						
						totalfee.setText(assayCost.getTotalfee());
						totalservicefee.setText(assayCost.getTotalservicefee());
						totalnursingfee.setText(assayCost.getTotalassayprojectfee());
						curefee.setText(assayCost.getCurefee());
						
						break;

					// Any other status leaves the screen as laid out and shows no message.
					default:
						break;
					}
					// Dismissed after both status branches, so the dialog closes whatever the
					// status.
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				Toast.makeText(activity, "服务器繁忙，请稍后再试！",
						Toast.LENGTH_SHORT).show();

			}
		});

	}
	
	/**
	 * Holds the four views looked up in one inflated fee row; a new one is made for each row.
	 */
	class HoldView {
		TextView textname;
		TextView textnum;
		TextView dosage;
		TextView usage;
	}
}
