/*
 * Shows the fee breakdown of one order. initData takes orderid from the intent and the stored
 * userid, then initCharge sends a PrescriptionGetCost request. On status 0, the result string is
 * mapped by Gson onto a PrescriptionGetCost held in getCost. Each nursing fee and each medicine
 * fee becomes one inflated item_drug_fee row, appended to nursinglist or druglist, and then the
 * service, total, nursing, medicine and cure fee labels are filled. Rows are only added, never
 * cleared, and initCharge runs once from initData. Any other status leaves the screen empty
 * without a message.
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
import com.alvatix.doctorassistant.bean.MedicineFeeList;
import com.alvatix.doctorassistant.bean.NurseFeeList;
import com.alvatix.doctorassistant.bean.PrescriptionGetCost;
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

public class DrugChargeListActivity extends BaseActivity {
	@ViewInject(R.id.nursinglist)
	LinearLayout nursinglist;
	@ViewInject(R.id.druglist)
	LinearLayout druglist;
	@ViewInject(R.id.distancefee)
	TextView distancefee;
	@ViewInject(R.id.timefee)
	TextView timefee;
	String cureid;
	PopupWindow popWindow1;
	LinearLayout layout1, weixin, zhifubao;
	ListView listview;
	private PopupWindow popw, popWC, popWZ;
	@ViewInject(R.id.curefee)
	private TextView curefee;
	@ViewInject(R.id.totalservicefee)
	private TextView totalservicefee;
	@ViewInject(R.id.totalfee)
	private TextView totalfee;
	@ViewInject(R.id.nursingfee)
	private TextView nursingfee;

	@ViewInject(R.id.drugfee)
	private TextView drugfee;
	private String orderid;
	private String userid;
	private PrescriptionGetCost getCost;

	public DrugChargeListActivity() {
		activity = this;
		R_layout_id = R.layout.activity_drug_charge_list;
	}

	@OnClick(R.id.backBtn)
	private void backOnClick(View view) {
		this.finish();
	}

	@Override
	protected void initData() {
		orderid = getIntent().getExtras().getString("orderid");
		// Falls back to "-1" when no userid is stored, and that value is sent as it is.
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		initCharge();
	}

	private void initCharge() {
		loadingDialog.show();
		// 发送请求，获取费用信息
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "PrescriptionGetCost");
		params.add("userid", userid);
		params.add("orderid", orderid);
		System.out.println("-PrescriptionGetCost--->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JSONObject jObject;
				String content = new String(responseBody);
				try {
					jObject = new JSONObject(content);
					// Here the status is read directly as an int.
					int status = jObject.getInt("status");
					switch (status) {
					case 0:
						// 请求成功，解析返回值
						String result = jObject.getString("result");
						System.out.println("--PrescriptionGetCost--->" + result);
						Gson gson = new Gson();
						// The anonymous TypeToken subclass gives Gson the target type. The result
						// field is itself a JSON string, so it is parsed a second time.
						Type reflect = new TypeToken<PrescriptionGetCost>() {
						}.getType();
						getCost = gson.fromJson(result, reflect);
						// gson 反射

						if (getCost.getNursefeelist().size() > 0) {
							for (NurseFeeList nursingfeelist : getCost
									.getNursefeelist()) {
								View contentView = LayoutInflater.from(
										activity).inflate(
										R.layout.item_drug_fee, null);
								HoldView hold = new HoldView();
								hold.textname = (TextView) contentView
										.findViewById(R.id.name);
								hold.textnum = (TextView) contentView
										.findViewById(R.id.number);
								hold.dosage = (TextView) contentView
										.findViewById(R.id.dosage);
								hold.usage = (TextView) contentView
										.findViewById(R.id.usage);
								hold.textname.setText(nursingfeelist.getName());
								// The amount reads as total(price × number); for example, total
								// 30, price 10 and number 3 give "30(10 × 3)". The values are
								// joined exactly as returned, with no arithmetic.
								hold.textnum.setText(nursingfeelist
										.getTotalprice()
										+ "("
										+ nursingfeelist.getPrice()
										+ " × "
										+ nursingfeelist.getNumber() + ")");
								// Nursing rows have no dosage or usage line, so both extra text
								// views are hidden.
								hold.dosage.setVisibility(View.GONE);
								hold.usage.setVisibility(View.GONE);
								nursinglist.addView(contentView);
							}
						}
						if (getCost.getMedicinefeelist().size() > 0) {
							for (MedicineFeeList medicinefeelist : getCost
									.getMedicinefeelist()) {
								View contentView = LayoutInflater.from(
										activity).inflate(
										R.layout.item_drug_fee, null);
								HoldView hold = new HoldView();
								hold.textname = (TextView) contentView
										.findViewById(R.id.name);
								hold.textnum = (TextView) contentView
										.findViewById(R.id.number);
								hold.dosage = (TextView) contentView
										.findViewById(R.id.dosage);
								hold.usage = (TextView) contentView
										.findViewById(R.id.usage);
								hold.textname.setText(medicinefeelist.getName());
								hold.textnum
										.setText(medicinefeelist
												.getMedicinetotalprice()
												+ "("
												+ medicinefeelist
														.getMedicineprice()
												+ " × "
												+ medicinefeelist.getNumber()
												+ ")");
								// An empty group medicine name hides the second line. Otherwise
								// the row shows the grouped medicine's name and its own
								// total(price × number) amount.
								if (medicinefeelist.getGroupmedicinename()
										.equals("")) {
									hold.dosage.setVisibility(View.GONE);
									hold.usage.setVisibility(View.GONE);
								} else {
									hold.dosage
											.setText("成组："
													+ medicinefeelist
															.getGroupmedicinename());
									hold.usage
											.setText(medicinefeelist
													.getGroupmedicinetotalprice()
													+ "("
													+ medicinefeelist
															.getGroupmedicineprice()
													+ " × "
													+ medicinefeelist
															.getGroupmedicinenumber()
													+ ")");
								}
								druglist.addView(contentView);
							}
						}
						// Fee and distance are joined with no separator; the time fee and time on
						// the next label are joined the same way.
						distancefee
								.setText(getCost.getServicefee().getDistancefee()
										+ getCost.getServicefee().getDistance());
						timefee.setText(getCost.getServicefee().getServicetimefee()
								+ getCost.getServicefee().getServicetime());
						totalfee.setText(getCost.getTotalfee());
						totalservicefee.setText(getCost.getTotalservicefee());
						nursingfee.setText(getCost.getTotalnursefee());
						drugfee.setText(getCost.getTotalmedicinefee());
						curefee.setText(getCost.getCurefee());
						break;

					default:
						break;
					}
					// This runs for every status, so the dialog closes even when a non-zero status
					// leaves the screen empty.
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					// A parse failure only closes the dialog and logs the stack trace; the user
					// sees no message.
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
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
	 * Holds the four text views of one inflated row while it is filled in; the holder is not kept
	 * afterwards.
	 */
	class HoldView {
		TextView textname, textnum, dosage, usage;
	}
}
