/*
 * Lets a logged-in user pick a province, city and region on three linked wheels, load that area's
 * hospitals from the server, pick one on a hospital wheel and save it as the common hospital.
 * initData loads the full province, city and region lists. initPopw fills the wheels starting from
 * item 0 of each level, and wheelListener re-filters the child levels by parent id whenever a
 * wheel moves. Confirming the area calls showHospitalPopw, which fills dataList. initHospitalPopW
 * builds the hospital wheel from dataList and sets hospitalid and hospitalname. The confirm button
 * then sends SetCommonHospital and, on status 0, stores the choice in MySharedPreference.
 */
package com.alvatix.doctorassistant.userinfo;

import android.graphics.drawable.BitmapDrawable;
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
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectHospitalActivity extends BaseActivity {

	/**
	 * Shows "province  city  region" after the area popup is confirmed.
	 */
	@ViewInject(R.id.addressID)
	TextView addressID;
	/**
	 * 省区域id
	 */
	private int provinceId = -1;
	/**
	 * 市区域id
	 */
	private int cityId = -1;
	/**
	 * 县区域id
	 */
	private int regionId = -1;
	/**
	 * 省名称
	 */
	private String provinceName = "";
	/**
	 * 市名称
	 */
	private String cityName = "";
	/**
	 * 区域名称
	 */
	private String regionName = "";

	/**
	 * The full lists loaded in initData; the two temp lists hold only the children of the current
	 * province or city.
	 */
	private List<Province> provinceList = new ArrayList<Province>();
	private List<City> cityList = new ArrayList<City>();
	/**
	 * Index-aligned with wheel2's items, so a wheel index maps straight to the city entry.
	 */
	private List<City> cityTempList = new ArrayList<City>();
	private List<Region> regionList = new ArrayList<Region>();
	/**
	 * Index-aligned with wheel3's items in the same way.
	 */
	private List<Region> regionTempList = new ArrayList<Region>();
	/**
	 * Wheel labels built from the lists, with a null name replaced by " " so every slot holds a
	 * string.
	 */
	private String[] provinceArray;
	private String[] cityArray;
	private String[] regionArray;

	private WheelView wheel1, wheel2, wheel3;
	private PopupWindow popw;

	/**
	 * Hospitals from the last GetHospital reply, index-aligned with the hospital wheel; it is
	 * cleared whenever an area wheel moves.
	 */
	private List<Hospital> dataList = new ArrayList<Hospital>();
	/**
	 * "-1" means no hospital chosen; sureBtnOnClick refuses to submit it, and the empty-result
	 * placeholder also carries "-1".
	 */
	private String hospitalid = "-1";
	private String hospitalname = "";
	private PopupWindow popWH;
	/**
	 * Looked up with findViewById in initData rather than injected; shows the hospital picked on
	 * the wheel.
	 */
	private TextView hospitaltext;
	@ViewInject(R.id.text)
	TextView hospital;
	private String userid;

	/**
	 * Sets the inherited request_login flag and layout id, and activity, which the Toasts and
	 * MySharedPreference calls here use as their Context.
	 */
	public SelectHospitalActivity() {
		request_login = true;
		R_layout_id = R.layout.activity_select_hospital;
		activity = this;
	}

	@OnClick(R.id.addressID)
	private void addressOnClick(View v) {
		// The area popup is built once and then reused, so its wheels keep their last positions
		// between openings.
		if (popw == null) {
			initPopw();
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		} else {
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	@OnClick(R.id.BackBT)
	private void backBtn(View v) {
		finish();
	}

	@OnClick(R.id.CommonHospital)
	public void hospitalOnClick(View v) {
		// provinceId only leaves -1 once initPopw has run, so the area popup must be opened first.
		// The hospital popup is rebuilt on each click so that it reflects the current dataList.
		if (provinceId != -1) {
			initHospitalPopW();
			popWH.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			Toast.makeText(activity, "请选择城市！", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.setCommonHospitalBT)
	public void sureBtnOnClick(View v) {

		if (hospitalid.equals("-1")) {
			Toast.makeText(activity, "请选择医院！", Toast.LENGTH_SHORT).show();
		} else {
			setCommonHosipital();
		}
	}

	/**
	 * 设置常用医院
	 */
	private void setCommonHosipital() {
		// Sends a GET with op=SetCommonHospital. Status 0 saves the id and name under the keys
		// that initData reads back, then closes the screen. Any other status shows a failure
		// Toast, and a reply that is not JSON is only logged.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "SetCommonHospital");
		params.add("userid", userid);
		params.add("hospitalid", hospitalid);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responeBody) {

				// Decodes the bytes with the platform default charset before JSON parsing.
				String result = new String(responeBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						MySharedPreference.save("hospitalid", hospitalid,activity);
						MySharedPreference.save("hospitalname", hospitalname,activity);
						Toast.makeText(activity, "选定当前医院成功！",
								Toast.LENGTH_SHORT).show();
						finish();

						break;
					default:
						Toast.makeText(getApplicationContext(), "常用医院设置失败！",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), "网络超时！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void initData() {
		 // A missing userid defaults to "-1" and is sent as is in both requests.
		 userid = MySharedPreference.get("userid", "-1", activity);
		provinceList = new GetProvince().getProvinces(getApplicationContext());

		cityList = new GetCity().getCity(getApplicationContext());

		regionList = new GetRegion().getRegion(getApplicationContext());
		
		hospitaltext = (TextView) findViewById(R.id.hospital);

		// "-1" is the default for a missing key, so it marks that no hospital has been saved yet.
		hospitalname = MySharedPreference.get("hospitalname","-1",activity);
		if (hospitalname.equals("-1")) {
			hospital.setText("当前选择的医院：未选定");
		} else {
			hospital.setText("当前选择的医院："+hospitalname);
		}

	}

	/**
	 * Inflates the area popup and wires the wheels. It then selects item 0 at each level,
	 * filtering cities by parentid == provinceId and regions by parentid == cityId. For example,
	 * if the first province has id 5, only cities whose parentid is 5 go into cityTempList.
	 */
	private void initPopw() {

		View vPopWindow = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_area, null);
		popw = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT); // 设置为充满屏幕

		popw.setFocusable(true);
		// A non-null background on a focusable PopupWindow lets the back key and outside touches
		// dismiss it.
		popw.setBackgroundDrawable(new BitmapDrawable());
		wheel1 = (WheelView) vPopWindow.findViewById(R.id.wheel1);
		wheel2 = (WheelView) vPopWindow.findViewById(R.id.wheel2);
		wheel3 = (WheelView) vPopWindow.findViewById(R.id.wheel3);

		// One listener class serves all three wheels and tells them apart by comparing the wheel
		// reference.
		wheel1.addChangingListener(new wheelListener());
		wheel2.addChangingListener(new wheelListener());
		wheel3.addChangingListener(new wheelListener());

		Button no = (Button) vPopWindow.findViewById(R.id.no);
		Button yes = (Button) vPopWindow.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the names that the listener last stored, which match the wheels' current
				// items.
				addressID.setText(provinceName + "  " + cityName + "  "
						+ regionName);
				popw.dismiss();
				// Starts the hospital download for the confirmed area; the hospital wheel itself
				// opens later, from hospitalOnClick.
				showHospitalPopw();// 获取医院数据
			}
		});

		provinceArray = new String[provinceList.size()];
		int provinceArray_index = 0;
		Province pro = null;
		for (Iterator<Province> iterator = provinceList.iterator(); iterator
				.hasNext();) {
			pro = iterator.next();

			if (pro.getProvincename() != null) {
				provinceArray[provinceArray_index] = pro.getProvincename();
			} else {
				provinceArray[provinceArray_index] = " ";
			}
			provinceArray_index++;
		}

		// The stored ids and names start at item 0 to match the wheels' setCurrentItem(0) below.
		provinceName = provinceList.get(0).getProvincename();
		provinceId = provinceList.get(0).getProvinceid();

		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), provinceArray)); // 省份
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);

		// cityTempList is not cleared here; initPopw runs only once because popw is then non-null.
		for (City city : cityList) {
			if (city.getParentid() == provinceId) {
				cityTempList.add(city);
			}
		}

		int cityTempList_index = 0;
		cityArray = new String[cityTempList.size()];
		for (City city : cityTempList) {
			if (city.getCityname() != null) {
				cityArray[cityTempList_index] = city.getCityname();
			} else {
				cityArray[cityTempList_index] = " ";
			}
			cityTempList_index++;
		}

		cityName = cityTempList.get(0).getCityname();
		cityId = cityTempList.get(0).getCityid();

		wheel2.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), cityArray)); // 显示市
		wheel2.setCurrentItem(0);
		wheel2.setVisibleItems(7);

		for (Region county : regionList) {
			if (county.getParentid() == cityId) {
				regionTempList.add(county);
			}
		}

		int countyTempList_index = 0;
		regionArray = new String[regionTempList.size()];
		for (Region county : regionTempList) {
			if (county.getRegionname() != null) {
				regionArray[countyTempList_index] = county.getRegionname();
			} else {
				regionArray[countyTempList_index] = " ";
			}
			countyTempList_index++;
		}

		// A city without regions leaves wheel3 empty and falls back to an empty name and id 0.
		if (regionTempList.size() > 0) {
			regionName = regionTempList.get(0).getRegionname();
			regionId = regionTempList.get(0).getRegionid();
		} else {
			regionName = "";
			regionId = 0;
		}

		wheel3.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), regionArray)); // 显示区县
		wheel3.setCurrentItem(0);
		wheel3.setVisibleItems(7);

	}

	/**
	 * 显示医院Popw
	 */
	private void showHospitalPopw() {
		// The dialog is dismissed on failure, on every status and on a reply that is not JSON.
		loadingDialog.show();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetHospital");
		// This local userid is read again from preferences and hides the field of the same name.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		// The ids are sent as decimal strings, e.g. provinceId 5 becomes "5".
		params.add("provinceid", provinceId + "");
		params.add("cityid", cityId + "");
		params.add("regionid", regionId + "");

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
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
							// Here status arrives as a string and is parsed to an int, whereas
							// setCommonHosipital reads it with getInt.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								String result = jsonObject.getString("result");

								Gson gson = new Gson();
								Type type = new TypeToken<List<Hospital>>() {
								}.getType();
								// The "result" value is itself a JSON array text, which Gson turns
								// into a List of Hospital through the TypeToken.
								dataList = gson.fromJson(result, type);
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								if (dataList.size() == 0) {
									// A placeholder entry keeps the wheel from being empty. Its id
									// "-1" stops the yes button from showing it and the confirm
									// button from sending it.
									Hospital hospital = new Hospital("-1",
											"没有搜索到医院");
									dataList.add(hospital);
								}

								break;
							default:
								// On a non-zero status the server's "result" text is shown as the
								// message.
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}

						} catch (JSONException e) {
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
	 * 初始化医院wheel
	 */
	public void initHospitalPopW() {
		// A new popup and wheel are built on every call, so each opening lists the current
		// dataList from item 0.
		View vPopWindow = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		popWH = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT); // 设置为充满屏幕

		popWH.setFocusable(true);
		popWH.setBackgroundDrawable(new BitmapDrawable());
		WheelView wheel1 = (WheelView) vPopWindow.findViewById(R.id.wheel1);

		// The hospital labels are index-aligned with dataList, which the change listener relies
		// on.
		String[] hospitalList = new String[dataList.size()];
		int index = 0;
		for (Hospital hospital : dataList) {

			hospitalList[index] = hospital.getHospitalname();
			index++;
		}

		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), hospitalList)); // 医院
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		// If dataList is empty, hospitalid keeps its value, which is "-1" after any area change.
		if (dataList.size() > 0) {
			hospitalid = dataList.get(0).getHospitalid();
			hospitalname = dataList.get(0).getHospitalname();
		}

		wheel1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index, so it picks the matching entry in dataList.
				hospitalid = dataList.get(newValue).getHospitalid();
				hospitalname = dataList.get(newValue).getHospitalname();

			}
		});

		Button no = (Button) vPopWindow.findViewById(R.id.no);
		Button yes = (Button) vPopWindow.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWH.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The placeholder with id "-1" is not copied into hospitaltext.
				if (!hospitalid.equals("-1")) {

					hospitaltext.setText(hospitalname);
				}

				popWH.dismiss();
			}

		});

	}

	/**
	 * Any area change first drops the loaded hospitals and resets the hospital choice to "-1", so
	 * a hospital from an earlier area cannot stay selected. It then cascades: a province change
	 * rebuilds both cities and regions, a city change rebuilds regions, and a region change only
	 * updates regionName and regionId.
	 */
	class wheelListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dataList.clear();
			hospitaltext.setText("请选择医院");
			hospitalid = "-1";
			hospitalname = "";

			if (wheel == wheel1) {
				// newValue indexes provinceList directly, because provinceArray was built from it
				// in the same order.
				provinceName = provinceList.get(newValue).getProvincename();
				provinceId = provinceList.get(newValue).getProvinceid();

				// Cleared before refilling so that cities from the previous province do not
				// linger.
				cityTempList.clear();
				for (City city : cityList) {
					if (city.getParentid() == provinceId) {
						cityTempList.add(city);
					}
				}

				int cityTempList_index = 0;
				cityArray = new String[cityTempList.size()];
				for (City city : cityTempList) {
					if (city.getCityname() != null) {
						cityArray[cityTempList_index] = city.getCityname();
					} else {
						cityArray[cityTempList_index] = " ";
					}
					cityTempList_index++;
				}

				cityName = cityTempList.get(0).getCityname();
				cityId = cityTempList.get(0).getCityid();

				// The child wheels go back to item 0, so the shown city and region match the names
				// and ids taken from index 0.
				wheel2.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), cityArray));// 市
				wheel2.setCurrentItem(0);

				// county
				regionTempList.clear();
				for (Region county : regionList) {
					if (county.getParentid() == cityId) {
						regionTempList.add(county);
					}
				}

				int countyTempList_index = 0;
				regionArray = new String[regionTempList.size()];
				for (Region county : regionTempList) {
					if (county.getRegionname() != null) {
						regionArray[countyTempList_index] = county
								.getRegionname();
					} else {
						regionArray[countyTempList_index] = " ";
					}
					countyTempList_index++;
				}

				if (regionTempList.size() > 0) {
					regionName = regionTempList.get(0).getRegionname();
					regionId = regionTempList.get(0).getRegionid();
				} else {
					regionName = "";
					regionId = 0;
				}

				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), regionArray));
				wheel3.setCurrentItem(0);

			} else if (wheel == wheel2) {
				// cityTempList still holds the current province's cities, so newValue picks the
				// same entry that wheel2 shows.
				cityName = cityTempList.get(newValue).getCityname();
				cityId = cityTempList.get(newValue).getCityid();

				// county
				regionTempList.clear();
				for (Region county : regionList) {
					if (county.getParentid() == cityId) {
						regionTempList.add(county);
					}
				}

				int regionTempList_index = 0;
				regionArray = new String[regionTempList.size()];
				for (Region county : regionTempList) {
					if (county.getRegionname() != null) {
						regionArray[regionTempList_index] = county
								.getRegionname();
					} else {
						regionArray[regionTempList_index] = " ";
					}
					regionTempList_index++;
				}

				if (regionTempList.size() > 0) {
					regionName = regionTempList.get(0).getRegionname();
					regionId = regionTempList.get(0).getRegionid();
				} else {
					regionName = "";
					regionId = 0;
				}

				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), regionArray));
				// Resets the region wheel to item 0 to match the region name and id just taken
				// from index 0.
				wheel3.setCurrentItem(0);
			} else {
				// Only the region changes here; province and city stay as they were.
				regionName = regionTempList.get(newValue).getRegionname();
				regionId = regionTempList.get(newValue).getRegionid();
			}

		}
	}
}
