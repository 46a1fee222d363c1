/*
 * Lets the user pick a province, city and region on three linked wheels in a popup. It then asks
 * the server for hospitals in that area and lets the user pick one from a second wheel popup.
 * initData loads the full area lists. Confirming the area popup writes the address label and
 * starts the async hospital query, whose result replaces dataList. Each tap on the hospital row
 * rebuilds the hospital popup from whatever dataList holds at that moment. nextBtn returns the
 * chosen hospital to the caller as a RESULT_OK intent, but only when hospitalid is not "-1".
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.City;
import com.alvatix.doctorassistant.bean.Hospital;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择医院返回页
 */
public class SelectHospitalBackActivity extends BaseActivity {
	@ViewInject(R.id.addressID)
	TextView addressID;
	/**
	 * -1 means no area chosen. provinceId stays -1 until initPopw runs, and hospitalOnClick relies
	 * on that to block the hospital picker.
	 */
	private int provinceId = -1, cityId = -1, regionId = -1;// 省ID、城市ID、地区ID
	private String provinceName = "", cityName = "", regionName = "";// 省、市、区地区名
	private List<Province> provinceList = new ArrayList<Province>(); // 省集合
	private List<City> cityList = new ArrayList<City>(); // 城市集合
	/**
	 * Holds only the cities of the current province, in the same order as cityArray, so a wheel2
	 * index maps directly to an entry here.
	 */
	private List<City> cityTempList = new ArrayList<City>();
	private List<Region> regionList = new ArrayList<Region>();// 地区集合
	/**
	 * Holds only the regions of the current city, in the same order as regionArray, so a wheel3
	 * index maps directly to an entry here.
	 */
	private List<Region> regionTempList = new ArrayList<Region>();// 地区集合
	private String[] provinceArray, cityArray, regionArray;
	private WheelView wheel1, wheel2, wheel3; // 省市区滚轮
	private PopupWindow popw;
	private PopupWindow popWH; // hospital
	private TextView hospitaltext;
	/**
	 * Hospitals from the last successful query; the hospital wheel's index maps directly into this
	 * list.
	 */
	private List<Hospital> dataList = new ArrayList<Hospital>();
	/**
	 * "-1" marks no hospital chosen. It is also the id of the placeholder entry, so picking the
	 * placeholder never sets the label or lets nextBtn return a result.
	 */
	private String hospitalid = "-1";
	private String hospitalname = "";

	public SelectHospitalBackActivity() {
		request_login = true;
		R_layout_id = R.layout.activity_select_hospital_back;
		activity = this;
	}

	@OnClick({ R.id.addressID })
	private void addressOnClick(View v) {
		// The area popup is built only once. Later taps reuse it, so wheel positions and the
		// stored ids carry over between openings.
		if (popw == null) {
			initPopw();
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	@OnClick(R.id.backbtn)
	private void backBtn(View v) {
		finish();
	}

	// 选择医院
	@OnClick(R.id.hospitalLayout)
	public void hospitalOnClick(View v) {
		// An empty list gets one placeholder row with id "-1" so the wheel has something to show.
		// The placeholder stays in dataList until a successful query replaces the whole list.
		if (dataList.size() == 0) {
			Hospital placeholder = new Hospital("-1", "没有搜索到医院");
			dataList.add(placeholder);
		}
		// provinceId is set only by initPopw or the province wheel, so the area popup must have
		// been opened at least once, even if it was not confirmed.
		if (provinceId != -1) {
			// Rebuilt on every tap so the wheel reflects the current dataList.
			initHospitalPopW();
			popWH.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			Toast.makeText(activity, "请选择城市！", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.nextBtn)
	public void nextBtnOnClick(View v) {
		if (!"-1".equals(hospitalid)) {
			Intent intent = new Intent();
			intent.setClass(activity, AddPatientActivity.class);
			Bundle bundle = new Bundle();
			// The caller must read these exact key strings to get the chosen hospital.
			bundle.putString("hopitalid", hospitalid);
			bundle.putString("hopitalname", hospitalname);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(activity, "请选择医院", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the full province, city and region lists once. initPopw and wheelListener filter
	 * cities and regions out of them by parent id.
	 */
	@Override
	protected void initData() {
		// 获取省、市、区数据
		provinceList = new GetProvince().getProvinces(getApplicationContext());
		cityList = new GetCity().getCity(getApplicationContext());
		regionList = new GetRegion().getRegion(getApplicationContext());
		hospitaltext = (TextView) findViewById(R.id.hospital);
	}

	/**
	 * 地址选择层
	 */
	private void initPopw() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_area, null);
		popw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popw.setFocusable(true);
		popw.setBackgroundDrawable(new BitmapDrawable());

		wheel1 = (WheelView) view.findViewById(R.id.wheel1);
		wheel2 = (WheelView) view.findViewById(R.id.wheel2);
		wheel3 = (WheelView) view.findViewById(R.id.wheel3);

		// One listener class serves all three wheels and tells them apart by object identity.
		wheel1.addChangingListener(new wheelListener());
		wheel2.addChangingListener(new wheelListener());
		wheel3.addChangingListener(new wheelListener());

		// 取消、确定
		Button no = (Button) view.findViewById(R.id.no);
		Button yes = (Button) view.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids already track the wheels, so confirming only copies the names into the
				// label and starts the hospital query for the current ids.
				addressID.setText(provinceName + "  " + cityName + "  " + regionName);
				popw.dismiss();
				showHospitalPopw();
			}
		});

		// Builds the wheel labels in list order; a null name becomes a single space.
		int i = 0;
		provinceArray = new String[provinceList.size()];
		for (Province p : provinceList) {
			if (p.getProvincename() != null) {
				provinceArray[i] = p.getProvincename();
			} else {
				provinceArray[i] = " ";
			}
			i++;
		}
		// Preselects the first province to match wheel position 0; provinceList must not be empty.
		provinceName = provinceList.get(0).getProvincename();
		provinceId = provinceList.get(0).getProvinceid();

		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), provinceArray));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);

		// 初始化二级菜单
		for (City c : cityList) {
			// Keeps cities whose parent id is the selected province. For example, with provinceId
			// 5 only cities with parentid 5 enter cityTempList.
			if (c.getParentid() == provinceId) {
				cityTempList.add(c);
			}
		}

		i = 0;
		cityArray = new String[cityTempList.size()];
		for (City c : cityTempList) {
			if (c.getCityname() != null) {
				cityArray[i] = c.getCityname();
			} else {
				cityArray[i] = " ";
			}
			i++;
		}
		// The first city becomes the selection, so the first province must have at least one city.
		cityName = cityTempList.get(0).getCityname();
		cityId = cityTempList.get(0).getCityid();

		wheel2.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), cityArray));
		wheel2.setCurrentItem(0);
		wheel2.setVisibleItems(7);

		// 初始化三级
		for (Region c : regionList) {
			// Keeps regions whose parent id is the selected city; get(0) below needs at least one.
			if (c.getParentid() == cityId) {
				regionTempList.add(c);
			}
		}

		i = 0;
		regionArray = new String[regionTempList.size()];
		for (Region c : regionTempList) {
			if (c.getRegionname() != null) {
				regionArray[i] = c.getRegionname();
			} else {
				regionArray[i] = " ";
			}
			i++;
		}
		regionName = regionTempList.get(0).getRegionname();
		regionId = regionTempList.get(0).getRegionid();

		wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), regionArray));
		wheel3.setCurrentItem(0);
		wheel3.setVisibleItems(7);
	}

	// 异步查询 医院
	private void showHospitalPopw() {
		// The loading dialog is dismissed in every branch of the response handler below.
		loadingDialog.show();

		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetHospital");
		// Falls back to "-1" when no userid is stored.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("provinceid", String.valueOf(provinceId));
		params.add("cityid", String.valueOf(cityId));
		params.add("regionid", String.valueOf(regionId));

		// The request is asynchronous. dataList changes only when the response arrives, and the
		// hospital wheel shows the change only the next time the hospital row is tapped.
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT)
						.show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject object = new JSONObject(resultText);
					int status = Integer.parseInt(object.getString("status"));
					switch (status) {
					// Status 0 means success. "result" then holds a JSON array that Gson turns
					// into hospitals; the TypeToken keeps the List<Hospital> element type. The
					// parsed list replaces dataList entirely.
					case 0:
						String jsonStr = object.getString("result");
						Gson gson = new Gson();

						Type type = new TypeToken<List<Hospital>>() {
						}.getType();
						dataList = gson.fromJson(jsonStr, type);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;

					default:
						// For any other status, "result" holds a message, which is shown as is.
						Toast.makeText(getApplicationContext(), object.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}

				} catch (JSONException e) {
					// A response that cannot be parsed as JSON gets the same time-out toast as a
					// failed request.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

			}
		});

	}

	public void initHospitalPopW() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_hospital, null);
		popWH = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popWH.setFocusable(true);
		popWH.setBackgroundDrawable(new BitmapDrawable());
		// This local wheel1 shadows the area wheel field, so wheelListener never sees this wheel.
		final WheelView wheel1 = (WheelView) view.findViewById(R.id.wheel1);

		// Labels follow dataList order, so the wheel index equals the list index.
		String[] dataArray = new String[dataList.size()];
		int i = 0;
		for (Hospital h : dataList) {
			dataArray[i] = h.getHospitalname();
			i++;
		}

		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), dataArray));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		// Cancel restores the choice made before this popup opened.
		final String oldid = hospitalid, oldname = hospitalname;
		// Preselects the first entry to match wheel position 0, because onChanged fires only when
		// the wheel moves. With only the placeholder present, hospitalid becomes "-1".
		if (dataList.size() > 0) {
			hospitalid = dataList.get(0).getHospitalid();
			hospitalname = dataList.get(0).getHospitalname();
		}

		wheel1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes dataList directly, which holds because the adapter was built
				// from it in the same order.
				hospitalid = dataList.get(newValue).getHospitalid();
				hospitalname = dataList.get(newValue).getHospitalname();
			}
		});

		// 取消、确定
		Button no = (Button) view.findViewById(R.id.no);
		Button yes = (Button) view.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the pair saved when the popup opened, undoing any wheel moves.
				hospitalid = oldid;
				hospitalname = oldname;
				popWH.dismiss();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the placeholder chosen the label stays unchanged and hospitalid stays "-1",
				// so nextBtn still refuses.
				if (!hospitalid.equals("-1"))
					hospitaltext.setText(hospitalname);
				popWH.dismiss();
			}
		});

	}

	// 选择地区层监听
	class wheelListener implements OnWheelChangedListener {
		/**
		 * A province change refills the city and region wheels, a city change refills only the
		 * region wheel, and a region change just records the new region.
		 */
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wheel1) {
				provinceName = provinceList.get(newValue).getProvincename();
				provinceId = provinceList.get(newValue).getProvinceid();

				// 初始化二级菜单
				cityTempList.clear();
				// The list was cleared just above, so it holds only the new province's cities.
				for (City c : cityList) {
					if (c.getParentid() == provinceId) {
						cityTempList.add(c);
					}
				}

				int i = 0;
				cityArray = new String[cityTempList.size()];
				for (City c : cityTempList) {
					if (c.getCityname() != null) {
						cityArray[i] = c.getCityname();
					} else {
						cityArray[i] = " ";
					}
					i++;
				}
				// Resets the city to the first entry to match setCurrentItem(0) below.
				cityName = cityTempList.get(0).getCityname();
				cityId = cityTempList.get(0).getCityid();

				// The region lists below are rebuilt from the newly selected first city.
				wheel2.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), cityArray));
				wheel2.setCurrentItem(0);

				// 初始化三级地区
				regionTempList.clear();
				for (Region c : regionList) {
					if (c.getParentid() == cityId) {
						regionTempList.add(c);
					}
				}

				i = 0;
				regionArray = new String[regionTempList.size()];
				for (Region c : regionTempList) {
					if (c.getRegionname() != null) {
						regionArray[i] = c.getRegionname();
					} else {
						regionArray[i] = " ";
					}
					i++;
				}
				regionName = regionTempList.get(0).getRegionname();
				regionId = regionTempList.get(0).getRegionid();

				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), regionArray));
				wheel3.setCurrentItem(0);
			} else if (wheel == wheel2) {
				// newValue indexes cityTempList, which matches wheel2's adapter order.
				cityName = cityTempList.get(newValue).getCityname();
				cityId = cityTempList.get(newValue).getCityid();

				// 初始化三级
				regionTempList.clear();
				for (Region c : regionList) {
					if (c.getParentid() == cityId) {
						regionTempList.add(c);
					}
				}
				int i = 0;
				regionArray = new String[regionTempList.size()];
				for (Region c : regionTempList) {
					if (c.getRegionname() != null) {
						regionArray[i] = c.getRegionname();
					} else {
						regionArray[i] = " ";
					}
					i++;
				}
				regionName = regionTempList.get(0).getRegionname();
				regionId = regionTempList.get(0).getRegionid();

				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), regionArray));
				wheel3.setCurrentItem(0);
			} else {
				// newValue indexes regionTempList, which matches wheel3's adapter order.
				regionName = regionTempList.get(newValue).getRegionname();
				regionId = regionTempList.get(newValue).getRegionid();
			}

		}
	}
}
