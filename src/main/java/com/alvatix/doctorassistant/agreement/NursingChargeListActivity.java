/*
 * Shows the cost breakdown of one nursing order. initData reads the order id from the intent
 * extras and the saved user id (default "-1"), then calls initCharge, which sends a single GET
 * with op NursingGetCost. On status 0 the "result" JSON is parsed with Gson into nursingCost, one
 * row per nursing fee item is appended to nursinglist, and the fee TextViews are filled. The
 * loading dialog shown before the request is dismissed once the response is handled or the request
 * fails.
 */
package com.alvatix.doctorassistant.agreement;

import android.annotation.SuppressLint;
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
import com.alvatix.doctorassistant.bean.NursingCost;
import com.alvatix.doctorassistant.bean.Nursingfeelist;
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

/**
 * InflateParams is suppressed because each fee row is inflated with a null parent before being
 * added to nursinglist, so the row root's layout params are not applied from a parent.
 */
@SuppressLint("InflateParams") public class NursingChargeListActivity extends
		BaseActivity {
	PopupWindow popWindow1;
	private PopupWindow popw;
	private PopupWindow popWZ;
	private PopupWindow popWC;
	LinearLayout weixin;
	LinearLayout zhifubao;
	LinearLayout layout1;
	ListView listview;
	 
	private String orderid;// 订单号
	 
	/**
	 * Assigned only after a status-0 response parses; until then it stays null.
	 */
	private NursingCost nursingCost;//护理费用信息
	@ViewInject(R.id.distancefee)
	TextView distancefee;//出台费
	@ViewInject(R.id.timefee)
	TextView timefee;//服务时间费
	@ViewInject(R.id.totalfee)
	private  TextView totalfee;//合计
	@ViewInject(R.id.totalservicefee)
	private  TextView totalservicefee;//服务费
	@ViewInject(R.id.totalnursingfee)
	private  TextView totalnursingfee;//护理费用
	@ViewInject(R.id.curefee)
	private  TextView curefee;//治疗费
	@ViewInject(R.id.nursinglist)
	LinearLayout nursinglist;
	private String userid;

	{
		// Values read by BaseActivity; activity is also the Context used below for inflating rows
		// and showing the Toast.
		R_layout_id = R.layout.activity_nursing_charge;
		activity = this;
		request_login = true;
	}

	@OnClick({ R.id.back })
	private void backOnClick(View v) {
		finish();
	}

	@Override  
	protected void initData() { 

		// The launching intent must carry extras, and orderid is sent to the server unchanged,
		// including null if the key is absent.
		orderid=getIntent().getExtras().getString("orderid");
		
		userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		initCharge();
	}
	 
	//获取护理费用信息
	private void initCharge() { 
		// Shown before the request; the success, JSONException and failure paths below each
		// dismiss it.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "NursingGetCost");
		params.add("userid", userid);
		params.add("orderid", orderid);
		System.out.println("-NursingGetCost--->"+params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Bytes are decoded with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					// Only status 0 fills the screen; any other value reaches default, where
					// nothing is shown and only the dialog is dismissed.
					switch (json.getInt("status")) {
					case 0:
						String resultJson = json.getString("result");
						System.out.println("--NursingGetCost--->"+resultJson);
						Gson gson = new Gson();
						// For a non-generic class this TypeToken yields the same Type as
						// NursingCost.class.
						Type type = new TypeToken<NursingCost>() {		 }.getType();
						nursingCost=gson.fromJson(resultJson, type);
						//加入护理列表
				 
						if(nursingCost.getNursinglist().size()>0){
							
							for (Nursingfeelist child : nursingCost.getNursinglist()) {
								View item = LayoutInflater.from(activity).inflate(
										R.layout.item_drug_fee, null);
								// A fresh holder per row, used only to reach the row's views once;
								// rows are not recycled.
								HoldView holdView = new HoldView();
								holdView.textname = (TextView) item
										.findViewById(R.id.name);
								holdView.textnum = (TextView) item
										.findViewById(R.id.number);
								holdView.dosage=(TextView) item
										.findViewById(R.id.dosage);
								holdView.usage=(TextView) item.findViewById(R.id.usage);
								
								holdView.textname.setText(child.getName() );
								//费用合计：“64.0(16.0 x 4)”
								holdView.textnum.setText(child.getTotalprice()+"("+child.getPrice()+" x "+child.getNumber()+")");
								//其他隐藏
								holdView.dosage.setVisibility(View.GONE);
								holdView.usage.setVisibility(View.GONE);
								 
								
								// Rows are appended, never replaced, so the list grows by one view
								// for each fee item in the response.
								nursinglist.addView(item);
								
								
							}
						}
						//显示各种费用（出台费）
						distancefee.setText(nursingCost.getServicefee().getDistancefee()+nursingCost.getServicefee().getDistance());
						//服务费
						timefee.setText(nursingCost.getServicefee().getServicetimefee()+nursingCost.getServicefee().getServicetime());
						//合计
						totalfee.setText(nursingCost.getTotalfee());
						//服务费用
						totalservicefee.setText(nursingCost.getTotalservicefee());
						//护理费用
						totalnursingfee.setText(nursingCost.getTotalnursingfee());
						//治疗费用
						curefee.setText(nursingCost.getCurefee());
						 
						break;
					// Non-zero status: no message is shown and the fee fields keep their layout
					// defaults.
					default:
						
					}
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
				// Any HTTP failure, whatever the status code, gets the same "server busy" message.
				Toast.makeText(activity, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Holds the four TextViews of one inflated fee row.
	 */
	class HoldView {
		TextView textname;
		TextView textnum;
		TextView dosage;
		TextView usage;

	}

}
