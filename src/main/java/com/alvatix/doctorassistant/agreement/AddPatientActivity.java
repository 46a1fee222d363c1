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
import com.alvatix.doctorassistant.bean.City;
import com.alvatix.doctorassistant.bean.Province;
import com.alvatix.doctorassistant.bean.Region;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.GetCity;
import com.alvatix.doctorassistant.util.GetProvince;
import com.alvatix.doctorassistant.util.GetRegion;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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
	private WheelView wheel1, wheel2, wheel3, wheel4, wheel5, wheel6;

	private int provinceId = -1;
	private int cityId = -1;
	private int regionId = -1;
	private String provinceName = "";
	private String cityName = "";
	private String regionName = "";
	private PopupWindow popw, popWS, popWT;
	private List<Province> provinceList = new ArrayList<Province>();
	private List<City> cityList = new ArrayList<City>();
	private List<City> cityTempList = new ArrayList<City>();
	private List<Region> regionList = new ArrayList<Region>();
	private List<Region> regionTempList = new ArrayList<Region>();
	private String[] provinceArray;
	private String[] cityArray;
	private String[] regionArray;
	private String[] sexList = { "男", "女" };
	private String sexText = "";
	private static int START_YEAR = 1900, END_YEAR = 2100;
	private String dataTime = "";
	// 医院（SelectHospitalBackActivity返回）
	private String hospitalid = "-1";

	public AddPatientActivity() {
		activity = this;
		R_layout_id = R.layout.activity_add_patient;
	}

	@Override
	protected void initData() {
		//获取省、市、区列表
		provinceList = new GetProvince().getProvinces(getApplicationContext());
		cityList = new GetCity().getCity(getApplicationContext());
		regionList = new GetRegion().getRegion(getApplicationContext());
	}

	@OnClick(R.id.back)
	public void backBtn(View view) {
		finish();
	}

	// 选择地区
	@OnClick(R.id.select_add_btn)
	private void selectAddOnClick(View v) {
		if (popw == null) {
			initPopw();
		}
		popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	//选择性别
	@OnClick(R.id.sex)
	public void selectSex(View v) {
		if (popWS == null) {
			initSexPopW();
		}
		popWS.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	//选择生日
	@OnClick(R.id.birthday)
	public void selectBirthday(View v) {
		if (popWT == null) {
			initTimePopw();
		}
		popWT.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	//选择医院
	@OnClick(R.id.hospitalLayout)
	public void hospitalOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectHospitalBackActivity.class);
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
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertPatient");
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("name", name.getText().toString());
		params.add("phone", phone.getText().toString());
		if (sex.getText().toString().equals("男")) {
			params.add("sex", "1");
		} else {
			params.add("sex", "2");
		}
		params.add("birthday", brithday.getText().toString());
		params.add("provinceid", String.valueOf(provinceId));
		params.add("cityid", String.valueOf(cityId));
		params.add("regionid", String.valueOf(regionId));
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
								bundle.putString("patientid", jsonObject.getString("result"));
								bundle.putString("name", name.getText().toString());
								bundle.putString("sex", sex.getText().toString());
								bundle.putString("phone", phone.getText().toString());
								bundle.putString("address", addressDetail.getText().toString());
								bundle.putString("area", provinceName + cityName + regionName);
								bundle.putString("hospitalid", hospitalid);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
								break;
							default:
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
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		popWS = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWS.setFocusable(true);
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

	//日期选择
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	private void initTimePopw() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_area, null);
		popWT = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWT.setFocusable(true);
		popWT.setBackgroundDrawable(new BitmapDrawable());

		wheel4 = (WheelView) v.findViewById(R.id.wheel1);
		wheel5 = (WheelView) v.findViewById(R.id.wheel2);
		wheel6 = (WheelView) v.findViewById(R.id.wheel3);

		// 年、月、日，添加数据
		wheel4.setCyclic(true);
		wheel4.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				getIntList(START_YEAR, END_YEAR)));
		wheel4.setCurrentItem(year - START_YEAR);
		wheel4.setVisibleItems(7);

		wheel5.setCyclic(true);
		wheel5.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				getIntList(1, 12)));
		wheel5.setCurrentItem(month);
		wheel5.setVisibleItems(7);

		wheel6.setCyclic(true);
		setDays();
		wheel6.setCurrentItem(day - 1);
		wheel6.setVisibleItems(7);

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWT.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DecimalFormat decimal = new DecimalFormat("00");
				dataTime = new StringBuilder()
						.append(wheel4.getCurrentItem() + START_YEAR)
						.append("-")
						.append(decimal.format(wheel5.getCurrentItem() + 1))
						.append("-")
						.append(decimal.format((wheel6.getCurrentItem() + 1)))
						.toString();
				brithday.setText(dataTime);
				popWT.dismiss();
			}
		});

		// 年、月改变时重新确定"日"的数据
		OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		wheel4.addChangingListener(wheelListener_date);
		wheel5.addChangingListener(wheelListener_date);
	}

	// 判断大小月及是否闰年,用来确定"日"的数据
	private void setDays() {
		int year_num = wheel4.getCurrentItem() + START_YEAR;
		int month_num = wheel5.getCurrentItem() + 1;
		int days;
		if (list_big.contains(String.valueOf(month_num))) {
			days = 31;
		} else if (list_little.contains(String.valueOf(month_num))) {
			days = 30;
		} else if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
			days = 29;
		} else {
			days = 28;
		}
		wheel6.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				getIntList(1, days)));
	}

	private String[] getIntList(int start, int end) {
		String[] dataList = new String[end - start + 1];
		for (int i = start; i <= end; i++) {
			dataList[i - start] = String.valueOf(i);
		}
		return dataList;
	}

	private void initPopw() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_area, null);
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popw.setFocusable(true);
		popw.setBackgroundDrawable(new BitmapDrawable());
		wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		wheel2 = (WheelView) v.findViewById(R.id.wheel2);
		wheel3 = (WheelView) v.findViewById(R.id.wheel3);
		wheel1.addChangingListener(new wheelListener());
		wheel2.addChangingListener(new wheelListener());
		wheel3.addChangingListener(new wheelListener());

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				province.setText(provinceName);
				city.setText(cityName);
				region.setText(regionName);
				popw.dismiss();
			}
		});
		provinceArray = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			provinceArray[i] = provinceList.get(i).getProvincename();
		}
		provinceName = provinceList.get(0).getProvincename();
		provinceId = provinceList.get(0).getProvinceid();
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				provinceArray));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		setCities();
		wheel2.setVisibleItems(7);
		setRegions();
		wheel3.setVisibleItems(7);
	}

	// 当前省的市，回到第一个
	private void setCities() {
		cityTempList.clear();
		for (City cityItem : cityList) {
			if (cityItem.getParentid() == provinceId) {
				cityTempList.add(cityItem);
			}
		}
		cityArray = new String[cityTempList.size()];
		for (int i = 0; i < cityTempList.size(); i++) {
			cityArray[i] = cityTempList.get(i).getCityname();
		}
		cityName = cityTempList.get(0).getCityname();
		cityId = cityTempList.get(0).getCityid();
		wheel2.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				cityArray));
		wheel2.setCurrentItem(0);
	}

	// 当前市的区，回到第一个
	private void setRegions() {
		regionTempList.clear();
		for (Region regionItem : regionList) {
			if (regionItem.getParentid() == cityId) {
				regionTempList.add(regionItem);
			}
		}
		regionArray = new String[regionTempList.size()];
		for (int i = 0; i < regionTempList.size(); i++) {
			regionArray[i] = regionTempList.get(i).getRegionname();
		}
		regionName = regionTempList.get(0).getRegionname();
		regionId = regionTempList.get(0).getRegionid();
		wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				regionArray));
		wheel3.setCurrentItem(0);
	}

	/**
	 * 省改变时重建市和区，市改变时重建区，区改变时只记录所选
	 */
	class wheelListener implements OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wheel1) {
				provinceName = provinceList.get(newValue).getProvincename();
				provinceId = provinceList.get(newValue).getProvinceid();
				setCities();
				setRegions();
			} else if (wheel == wheel2) {
				cityName = cityTempList.get(newValue).getCityname();
				cityId = cityTempList.get(newValue).getCityid();
				setRegions();
			} else {
				regionName = regionTempList.get(newValue).getRegionname();
				regionId = regionTempList.get(newValue).getRegionid();
			}
		}
	}
}
