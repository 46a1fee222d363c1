/*
 * Shows one cure order for a patient. The patient's name, sex, phone and address come straight
 * from the launching Intent, while the order itself is fetched from the server. initData fills the
 * patient fields and then calls requestHttp, which sends a GetCureOrderDetail request for cureid
 * and the stored userid. On status 0 the result is parsed with Gson into the shared order field.
 * Its three sub-orders feed the memo texts and the addItem methods, and each of those methods
 * inflates one row per entry into its own LinearLayout. A failure shows a toast and leaves the
 * lists empty.
 */
package com.alvatix.doctorassistant.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.CureOrder;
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
 * 
 * @ClassName: MenuDetailActivity
 * @Description: 菜单详情
 */
public class MenuDetailActivity extends BaseActivity {
	private int page = 1;// 当前页

	@ViewInject(R.id.jcitem)
	LinearLayout jcitem;// 检查项目列表

	@ViewInject(R.id.jcmemo)
	TextView jcmemo;// 检查项目备注

	@ViewInject(R.id.hlitem)
	LinearLayout hlitem;// 护理项目列表

	@ViewInject(R.id.hlmemo)
	TextView hlmemo;// 护理项目备注

	@ViewInject(R.id.cfitem)
	LinearLayout cfitem;// 处方项目列表

	@ViewInject(R.id.cfmemo)
	TextView cfmemo;// 处方项目备注

	@ViewInject(R.id.phone)
	TextView phoneText;// 病人电话

	@ViewInject(R.id.address)
	TextView addressText;// 病人地址

	private CureOrder order;

	@ViewInject(R.id.name)
	TextView nameText;// 病人姓名

	@ViewInject(R.id.sex)
	TextView sexText;// 病人性别

	private String cureid;// 病例id

	private String name;// 病人姓名

	private String phone;// 病人电话

	private String address;// 病人地址

	private String sex;// 病人性别

	@OnClick(R.id.backLayout)
	public void backBtn(View v) {
		this.finish();
	}

	public MenuDetailActivity() {
		request_login = true;
		activity = this;

		R_layout_id = R.layout.activity_menu_detail;
	}

	@Override
	protected void initData() {

		// getExtras() returns null when the Intent carries no Bundle, so this screen must be
		// started with one; each absent key simply leaves its field null.
		cureid = getIntent().getExtras().getString("cureid");
		name = getIntent().getExtras().getString("name");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		sex = getIntent().getExtras().getString("sex");

		nameText.setText(name);

		// "1" or 男 (the text CureProcessDetailActivity passes on) shows 男. Any other value,
		// including a missing sex extra, shows 女.
		if ("1".equals(sex) || "男".equals(sex)) {
			sexText.setText("男");
		} else {
			sexText.setText("女");
		}

		phoneText.setText(phone);

		addressText.setText(address);

		requestHttp();
	}

	private void requestHttp() {
		// This dialog is dismissed by the failure handler, by both status branches and by the
		// JSONException handler.
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams(); // 设置参数
		params.add("op", "GetCureOrderDetail");
		// When no userid preference is stored, the fallback "-1" is still sent to the server.
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("cureid", cureid);

		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On a network or HTTP failure a timeout message is shown and the order views stay
				// empty.
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String resultText = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(resultText);
					// status arrives as a string and is parsed to an int. 0 means success, and any
					// other value shows result as a toast instead.
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<CureOrder>() {
						}.getType();
						// order is assigned here and read by the three addItem methods, so they
						// may only run after this line.
						order = gson.fromJson(reslut, type);
						// 检查项目备注
						jcmemo.setText(order.getCheckprijectorder()
								.getOrdermemo());
						hlmemo.setText(order.getNurseprojectorder()
								.getOrdermemo());
						cfmemo.setText(order.getPrescriptionorder()
								.getOrdermemo());
						// addItemM fills the prescription list, addItemN the nurse list and
						// addItemC the check list. Each appends to its container without clearing
						// it, so calling them again would duplicate rows.
						addItemM();
						addItemN();
						addItemC();

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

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
					// A body that is not valid JSON, or that lacks status or result, is treated
					// like a timeout.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Adds one examination_item row per check project to jcitem, showing only its name; an empty
	 * list adds nothing.
	 */
	private void addItemC() {
		LayoutInflater lf = LayoutInflater.from(activity);

		for (int i = 0; i < order.getCheckprijectorder().getCheckproject()
				.size(); i++) {
			View v = lf.inflate(R.layout.examination_item, null);
			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(order.getCheckprijectorder().getCheckproject().get(i)
					.getCheckprojectname());
			jcitem.addView(v);
		}
	}

	/**
	 * Adds one row per nurse project to hlitem with its name, count and memo. A times of 3 shows
	 * as "3次", and a null memo shows as "备注：null" through string concatenation.
	 */
	private void addItemN() {
		LayoutInflater lf = LayoutInflater.from(activity);

		for (int i = 0; i < order.getNurseprojectorder().getNureseproject()
				.size(); i++) {
			View v = lf.inflate(R.layout.item_nurse_name_items, null);

			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(order.getNurseprojectorder().getNureseproject()
					.get(i).getNurseprojectname());

			TextView times = (TextView) v.findViewById(R.id.times);
			times.setText(order.getNurseprojectorder().getNureseproject()
					.get(i).getTimes()
					+ "次");

			TextView memo = (TextView) v.findViewById(R.id.memo);
			memo.setText("备注："
					+ order.getNurseprojectorder().getNureseproject().get(i)
							.getMemo());

			hlitem.addView(v);
		}
	}

	/**
	 * Adds one row per medicine to cfitem with labelled values. For example, number 2 shows "2盒"
	 * and days 7 shows "天数：7天", while dosage and usage are prefixed with 用量： and 用法：.
	 */
	private void addItemM() {
		LayoutInflater lf = LayoutInflater.from(activity);

		for (int i = 0; i < order.getPrescriptionorder().getMedicine().size(); i++) {
			View v = lf.inflate(R.layout.item_medicine_name_items, null);

			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(order.getPrescriptionorder().getMedicine().get(i)
					.getMedicinename());

			TextView num = (TextView) v.findViewById(R.id.num);
			num.setText(order.getPrescriptionorder().getMedicine().get(i)
					.getNumber()
					+ "盒");

			TextView userl = (TextView) v.findViewById(R.id.usel);
			userl.setText("用量：" + order.getPrescriptionorder().getMedicine().get(i)
					.getDosage());

			TextView userf = (TextView) v.findViewById(R.id.usef);
			userf.setText("用法：" + order.getPrescriptionorder().getMedicine().get(i)
					.getUsage());

			TextView userday = (TextView) v.findViewById(R.id.useday);
			userday.setText("天数："
					+ order.getPrescriptionorder().getMedicine().get(i)
							.getDays() + "天");

			TextView usememo = (TextView) v.findViewById(R.id.usememo);
			usememo.setText("备注："
					+ order.getPrescriptionorder().getMedicine().get(i)
							.getMemo());

			cfitem.addView(v);
		}
	}

}
