package com.alvatix.doctorassistant.check;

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
import com.alvatix.doctorassistant.util.GetCity;
import com.alvatix.doctorassistant.util.GetProvince;
import com.alvatix.doctorassistant.util.GetRegion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 预约时间和地址：服务地址（省市区+详细地址）和预约时间，然后进入审核页。审核页由 String extra
 * "next"（类名）指定，默认为 lookClass；收到的 extras 全部传下去，另加 provinceId、cityId、regionId、
 * address（详细地址）、alladdress（显示用）以及 dataTime 和 aggreetime（yyyy-MM-dd HH:mm）。
 */
public class PromiseAddressActivity extends BaseActivity {

	/** Review screen when no "next" extra is given; SelectTimeAddressActivity changes it. */
	protected Class<?> lookClass = CheckReportLookActivity.class;
	// Looked up in initData rather than injected: ViewUtils injects only the activity's own class,
	// and SelectTimeAddressActivity extends this one.
	TextView province, city, region, time;
	EditText addressDetail;
	private WheelView wheel1, wheel2, wheel3, wheel4, wheel5, wheel6, wheel7, wheel8;

	private int provinceId = -1;
	private int cityId = -1;
	private int regionId = -1;
	private String provinceName = "";
	private String cityName = "";
	private String regionName = "";
	private PopupWindow popw, popWT;
	private List<Province> provinceList = new ArrayList<Province>();
	private List<City> cityList = new ArrayList<City>();
	private List<City> cityTempList = new ArrayList<City>();
	private List<Region> regionList = new ArrayList<Region>();
	private List<Region> regionTempList = new ArrayList<Region>();
	private String[] provinceArray;
	private String[] cityArray;
	private String[] regionArray;
	private static int START_YEAR = 1900, END_YEAR = 2100;
	private String dataTime = "";

	public PromiseAddressActivity() {
		activity = this;
		R_layout_id = R.layout.activity_promise_address;
	}

	@Override
	protected void initData() {
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		region = (TextView) findViewById(R.id.region);
		time = (TextView) findViewById(R.id.time);
		addressDetail = (EditText) findViewById(R.id.addressDetail);
		// 详细地址默认为患者地址
		addressDetail.setText(getIntent().getExtras().getString("address"));
		//获取省、市、区列表
		provinceList = new GetProvince().getProvinces(getApplicationContext());
		cityList = new GetCity().getCity(getApplicationContext());
		regionList = new GetRegion().getRegion(getApplicationContext());

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 选择地区
		findViewById(R.id.select_add_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popw == null) {
					initPopw();
				}
				popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		// 选择时间
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWT == null) {
					initTimePopw();
				}
				popWT.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextOnClick();
			}
		});
	}

	private void nextOnClick() {
		if (province.getText().toString().equals("")) {
			Toast.makeText(activity, "请选择服务地区", Toast.LENGTH_SHORT).show();
			return;
		}
		if (addressDetail.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写详细地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (time.getText().toString().equals("")) {
			Toast.makeText(activity, "请选择预约时间", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		String next = getIntent().getExtras().getString("next");
		if (next != null) {
			intent.setClassName(getApplicationContext(), next);
		} else {
			intent.setClass(getApplicationContext(), lookClass);
		}
		Bundle bundle = new Bundle(getIntent().getExtras());
		bundle.putString("provinceId", String.valueOf(provinceId));
		bundle.putString("cityId", String.valueOf(cityId));
		bundle.putString("regionId", String.valueOf(regionId));
		bundle.putString("address", addressDetail.getText().toString());
		bundle.putString("alladdress", provinceName + cityName + regionName + addressDetail.getText().toString());
		bundle.putString("dataTime", dataTime);
		bundle.putString("aggreetime", dataTime);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	//日期时间选择
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	private void initTimePopw() {
		Calendar calendar = Calendar.getInstance();
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_time, null);
		popWT = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWT.setFocusable(true);
		popWT.setBackgroundDrawable(new BitmapDrawable());

		// 年、月、日、时、分
		wheel4 = (WheelView) v.findViewById(R.id.wheel1);
		wheel5 = (WheelView) v.findViewById(R.id.wheel2);
		wheel6 = (WheelView) v.findViewById(R.id.wheel3);
		wheel7 = (WheelView) v.findViewById(R.id.wheel4);
		wheel8 = (WheelView) v.findViewById(R.id.wheel5);
		setWheel(wheel4, getIntList(START_YEAR, END_YEAR), calendar.get(Calendar.YEAR) - START_YEAR);
		setWheel(wheel5, getIntList(1, 12), calendar.get(Calendar.MONTH));
		setDays();
		setWheel(wheel6, null, calendar.get(Calendar.DATE) - 1);
		setWheel(wheel7, getIntList(0, 23), calendar.get(Calendar.HOUR_OF_DAY));
		setWheel(wheel8, getIntList(0, 59), calendar.get(Calendar.MINUTE));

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
						.append(decimal.format(wheel6.getCurrentItem() + 1))
						.append(" ")
						.append(decimal.format(wheel7.getCurrentItem()))
						.append(":")
						.append(decimal.format(wheel8.getCurrentItem()))
						.toString();
				time.setText(dataTime);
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

	private void setWheel(WheelView wheel, String[] items, int current) {
		wheel.setCyclic(true);
		if (items != null) {
			wheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), items));
		}
		wheel.setCurrentItem(current);
		wheel.setVisibleItems(7);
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
