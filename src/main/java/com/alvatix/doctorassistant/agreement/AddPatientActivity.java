/*
 * Form for registering a new patient. Sex, birthday and area are chosen in popups that write
 * straight into their TextViews, and the hospital comes back from SelectHospitalBackActivity
 * through onActivityResult. nextBtn validates the fields in order and stops at the first gap.
 * addPatient then sends an InsertPatient request and, on status 0, opens DiagnoseActivity with the
 * new patient id and the form values, and closes this page.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.view.AreaPopup;
import com.alvatix.doctorassistant.view.DatePopup;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加患者：姓名、性别、电话、生日、地址（省市区+详细地址）、医院，提交后进入诊断页
 */
public class AddPatientActivity extends BaseActivity {

	@ViewInject(R.id.name)
	EditText name;
	@ViewInject(R.id.phone)
	EditText phone;
	@ViewInject(R.id.sex)
	TextView sex;
	@ViewInject(R.id.birthday)
	TextView brithday;
	@ViewInject(R.id.province)
	TextView province;
	@ViewInject(R.id.city)
	TextView city;
	@ViewInject(R.id.region)
	TextView region;
	@ViewInject(R.id.addressDetail)
	EditText addressDetail;
	@ViewInject(R.id.hospital)
	TextView hospital;
	/**
	 * Created on the first tap and kept, so the chosen ids survive reopening and addPatient can
	 * read them from this same instance.
	 */
	private AreaPopup popw;
	private DatePopup popWT;
	private PopupWindow popWS;
	/**
	 * The order matters: index 0 is the wheel's default and matches sexText's starting value.
	 */
	private String[] sexList = { "男", "女" };
	/**
	 * Holds the wheel's current value until yes copies it into the sex field; no discards it.
	 */
	private String sexText = "";
	// 医院（SelectHospitalBackActivity返回）
	private String hospitalid = "-1";

	public AddPatientActivity() {
		activity = this;
		R_layout_id = R.layout.activity_add_patient;
	}

	@Override
	protected void initData() {
	}

	@OnClick(R.id.back)
	public void backBtn(View view) {
		finish();
	}

	// 选择地区
	@OnClick(R.id.select_add_btn)
	private void selectAddOnClick(View v) {
		if (popw == null) {
			// AreaPopup receives the three TextViews and fills them itself.
			popw = new AreaPopup(getApplicationContext(), province, city, region);
		}
		popw.show(v);
	}

	//选择性别
	@OnClick(R.id.sex)
	public void selectSex(View v) {
		if (popWS == null) {
			// Built once; later taps reopen the same window, still at the last wheel position.
			initSexPopW();
		}
		popWS.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	//选择生日
	@OnClick(R.id.birthday)
	public void selectBirthday(View v) {
		if (popWT == null) {
			popWT = new DatePopup(getApplicationContext(), brithday, false);
		}
		popWT.show(v);
	}

	//选择医院
	@OnClick(R.id.hospitalLayout)
	public void hospitalOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectHospitalBackActivity.class);
		// Request code 1 is the code onActivityResult matches.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectHospitalBackActivity spells the keys "hopitalid" and "hopitalname".
		if (requestCode == 1 && resultCode == RESULT_OK) {
			hospitalid = data.getExtras().getString("hopitalid");
			hospital.setText(data.getExtras().getString("hopitalname"));
		}
	}

	@OnClick(R.id.nextBtn)
	public void nextBtn(View v) {
		// Checks run top to bottom and only the first empty field is reported. For example, with a
		// name but no sex the toast asks for sex and nothing is sent. City and region are not
		// checked on their own.
		if (name.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sex.getText().toString().equals("")) {
			Toast.makeText(activity, "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写电话", Toast.LENGTH_SHORT).show();
			return;
		}
		if (brithday.getText().toString().equals("")) {
			Toast.makeText(activity, "请选择生日", Toast.LENGTH_SHORT).show();
			return;
		}
		if (province.getText().toString().equals("")) {
			Toast.makeText(activity, "请选择地区", Toast.LENGTH_SHORT).show();
			return;
		}
		if (addressDetail.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (hospitalid.equals("-1")) {
			Toast.makeText(activity, "请选择医院", Toast.LENGTH_SHORT).show();
			return;
		}
		addPatient();
	}

	/**
	 * op InsertPatient (the fields EditPatientInfo sends); status 0 gives the new patient id and
	 * opens DiagnoseActivity.
	 */
	private void addPatient() {
		// Every outcome below (failure, status 0, other status, bad JSON) dismisses this dialog.
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertPatient");
		// "-1" is sent when no userid has been stored.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("name", name.getText().toString());
		params.add("phone", phone.getText().toString());
		// Anything but 男 is sent as 2. MyPatient_adapter maps "1" back to 男 and everything else to
		// 女.
		if (sex.getText().toString().equals("男")) {
			params.add("sex", "1");
		} else {
			params.add("sex", "2");
		}
		params.add("birthday", brithday.getText().toString());
		params.add("provinceid", String.valueOf(popw.getProvinceId()));
		params.add("cityid", String.valueOf(popw.getCityId()));
		params.add("regionid", String.valueOf(popw.getRegionId()));
		params.add("address", addressDetail.getText().toString());
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							// status arrives as a string field and is parsed to an int for the
							// switch.
							int status = Integer.parseInt(jsonObject.getString("status"));
							switch (status) {
							case 0:
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								//进入诊断页
								Intent intent = new Intent();
								intent.setClass(activity, DiagnoseActivity.class);
								Bundle bundle = new Bundle();
								// result holds the new patient id. The other extras come from the
								// form as typed, and the hospital id comes from the local
								// selection rather than the server.
								bundle.putString("patientid", jsonObject.getString("result"));
								bundle.putString("name", name.getText().toString());
								bundle.putString("sex", sex.getText().toString());
								bundle.putString("phone", phone.getText().toString());
								bundle.putString("address", addressDetail.getText().toString());
								bundle.putString("area", popw.getAreaName());
								bundle.putString("hospitalid", hospitalid);
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing takes the form off the back stack, so going back from
								// DiagnoseActivity skips it.
								finish();
								break;
							default:
								// For a non-zero status, result carries the message shown to the
								// user.
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}
				});
	}

	public void initSexPopW() {
		// Reuses the popw_select_hospital layout, which supplies the wheel and the yes and no
		// buttons.
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		popWS = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWS.setFocusable(true);
		// A background drawable is what lets a focusable PopupWindow close on an outside touch or
		// back press on older Android versions.
		popWS.setBackgroundDrawable(new BitmapDrawable());
		WheelView wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		//默认值
		sexText = "男";
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				sexList));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		wheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				sexText = sexList[newValue];
			}
		});
		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWS.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex.setText(sexText);
				popWS.dismiss();
			}
		});
	}
}
