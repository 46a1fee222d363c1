/*
 * Guides the user through a province, city and region pick, fetches the hospitals in that region
 * from the server, and returns the chosen hospital to the calling activity. Choosing an address is
 * a chain: addressOnClick shows the lazily built three-wheel popup, whose confirm button writes
 * the address text and calls showHospitalPopw to load hospitals into dataList. hospitalOnClick
 * then builds a hospital wheel from dataList, and the next button asks for confirmation before
 * returning hospitalid and hospitalname with RESULT_OK. The wheels share the selection fields, and
 * the city and region wheels show only the children of the current parent.
 */
package com.alvatix.doctorassistant.userinfo;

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

public class RegSelectHospitalActivity extends BaseActivity {

	/********************************** 地址选择 开始 ******************************************/

	private PopupWindow popw;// 省市区
	private PopupWindow popwSuggest;// 判断
	/**
	 * -1 means no province has been picked yet; hospitalOnClick refuses to open the hospital wheel
	 * while it is still -1.
	 */
	private int provinceId = -1;
	private int cityId = -1;
	private int regionId = -1;

	private String provinceName = "";
	private String cityName = "";
	private String regionName = "";


	@ViewInject(R.id.addressID)
	TextView addressID;
	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	/**
	 * Full lists are loaded in initData; the temp lists hold only the cities of the selected
	 * province and the regions of the selected city.
	 */
	private List<Province> provinceList = new ArrayList<Province>();
	private List<City> cityList = new ArrayList<City>();
	private List<City> cityTempList = new ArrayList<City>();

	private List<Region> regionList = new ArrayList<Region>();
	private List<Region> regionTempList = new ArrayList<Region>();

	/**
	 * Wheel labels built from the temp lists, with null names replaced by a single space so each
	 * slot has text.
	 */
	private String[] provinceArray;
	private String[] cityArray;
	private String[] regionArray;


	@OnClick(R.id.address)
	private void addressOnClick(View v) {
		// The popup is built only on the first click and then reused, so the wheels keep the last
		// selection between openings.
		if (popw == null) {
			initPopw();
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	private PopupWindow popWH; // 选择医院
	private TextView hospitaltext; //选择医院开关
	private List<Hospital> dataList = new ArrayList<Hospital>();
	/**
	 * "-1" marks that no real hospital is chosen; it is also the id of the placeholder entry added
	 * in hospitalOnClick.
	 */
	private String hospitalid = "-1";
	private String hospitalname = "";
	@OnClick(R.id.back)
	private void backBtn(View v) {
		finish();
	}

	// 选择医院popupwindow
	public void initHospitalPopW() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		popWH = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popWH.setFocusable(true);
		popWH.setBackgroundDrawable(new BitmapDrawable());
		WheelView wheel1 = (WheelView) view.findViewById(R.id.wheel1);
		// Names are copied in dataList order, so a wheel index maps straight back to
		// dataList.get(index).
		String[] hospitalNames = new String[dataList.size()];
		int i = 0;
		for (Hospital e : dataList) {
			hospitalNames[i] = e.getHospitalname();
			i++;
		}
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),hospitalNames));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		
		// Preselects the first hospital so confirming without scrolling still picks it.
		if (dataList.size() > 0) {
			hospitalid = dataList.get(0)
					.getHospitalid();
			hospitalname = dataList.get(0)
					.getHospitalname();
		}

		wheel1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hospitalid = (dataList.get(newValue))
						.getHospitalid();
				hospitalname = (dataList.get(newValue))
						.getHospitalname();

			}
		});

		Button no = (Button) view.findViewById(R.id.no);
		Button yes = (Button) view.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWH.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking the placeholder entry (id "-1") leaves the hospital text unchanged.
				if (!hospitalid.equals("-1")) {
					hospitaltext.setText(hospitalname);
				} 
				popWH.dismiss();
			}
		});

	}

	@OnClick(R.id.hospital)
	public void hospitalOnClick(View v) {
		// With no hospitals loaded, a single placeholder entry is inserted so the wheel is never
		// empty.
		if (dataList.size() == 0) {
			Hospital hos = new Hospital("-1", "没有搜索到医院");
			dataList.add(hos);
		}
		if (provinceId != -1) {
			initHospitalPopW();
			popWH.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			Toast.makeText(activity, "请选择城市！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * One instance is attached to each of the three wheels; it tells them apart by comparing the
	 * wheel argument with the fields.
	 */
	class wheelListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// A new province resets city and region to the first child of each. These get(0) calls
			// need every province to have a city; a city without regions leaves regionId 0.
			if (wheel == wheel1) {
				provinceName = provinceList.get(newValue).getProvincename();
				provinceId = provinceList.get(newValue).getProvinceid();
				cityTempList.clear();
				for (City e : cityList) {
					// Cities are matched to the province by parentid; if three cities have
					// parentid equal to provinceId, cityArray gets length 3 and the city wheel
					// shows three rows.
					if (e.getParentid() == provinceId) {
						cityTempList.add(e);
					}
				}
				int i = 0;
				cityArray = new String[cityTempList.size()];
				for (City e : cityTempList) {
					if (e.getCityname() != null)
						cityArray[i] = e.getCityname();
					else
						cityArray[i] = " ";
					i++;
				}
				cityName = cityTempList.get(0).getCityname();
				cityId = cityTempList.get(0).getCityid();
				wheel2.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), cityArray));
				wheel2.setCurrentItem(0);
				regionTempList.clear();
				for (Region e : regionList) {
					if (e.getParentid() == cityId) {
						regionTempList.add(e);
					}
				}
				int j = 0;
				regionArray = new String[regionTempList.size()];
				for (Region e : regionTempList) {
					if (e.getRegionname() != null)
						regionArray[j] = e.getRegionname();
					else
						regionArray[j] = " ";
					j++;
				}
				// A city with no regions sets regionId to 0, so the request later sends regionid
				// "0" rather than -1.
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
				cityName = cityTempList.get(newValue).getCityname();
				cityId = cityTempList.get(newValue).getCityid();
				regionTempList.clear();
				for (Region e : regionList) {
					if (e.getParentid() == cityId) {
						regionTempList.add(e);
					}
				}
				int j = 0;
				regionArray = new String[regionTempList.size()];
				for (Region e : regionTempList) {
					if (e.getRegionname() != null)
						regionArray[j] = e.getRegionname();
					else
						regionArray[j] = " ";
					j++;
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

			} else {
				// Region changes touch only the region fields; no list has to be filtered again.
				regionName = regionTempList.get(newValue).getRegionname();
				regionId = regionTempList.get(newValue).getRegionid();
			}
		}
	}

	public RegSelectHospitalActivity() {
		activity = this;
		request_login = false;
		this.R_layout_id = R.layout.activity_reg_select_hospital;
	}

	@Override
	protected void initData() {
		// Loads all provinces, cities and regions at once; initPopw reads index 0 of provinceList
		// and of the filtered city list.
		provinceList = new GetProvince().getProvinces(getApplicationContext());
		cityList = new GetCity().getCity(getApplicationContext());
		regionList = new GetRegion().getRegion(getApplicationContext());
		hospitaltext = (TextView) findViewById(R.id.hospital);

	}

	/**
	 * Builds the area popup and fills all three wheels for the first province, its first city and
	 * that city's regions, so the ids are valid even if the user never scrolls. The temp lists
	 * start empty because this runs only once.
	 */
	private void initPopw() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_area, null);
		popw = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popw.setFocusable(true);
		popw.setBackgroundDrawable(new BitmapDrawable());

		wheel1 = (WheelView) view.findViewById(R.id.wheel1);
		wheel2 = (WheelView) view.findViewById(R.id.wheel2);
		wheel3 = (WheelView) view.findViewById(R.id.wheel3);
		wheel1.addChangingListener(new wheelListener());
		wheel2.addChangingListener(new wheelListener());
		wheel3.addChangingListener(new wheelListener());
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
				addressID.setText(provinceName + "  " + cityName + "  "
						+ regionName);
				popw.dismiss();
				// Confirming the address starts the hospital request at once, so the list matches
				// the region just picked.
				showHospitalPopw();
			}
		});
		int i = 0;
		provinceArray = new String[provinceList.size()];
		for (Province e : provinceList) {
			if (e.getProvincename() != null)
				provinceArray[i] = e.getProvincename();
			else
				provinceArray[i] = " ";
			i++;
		}
		provinceName = provinceList.get(0).getProvincename();
		provinceId = provinceList.get(0).getProvinceid();
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), provinceArray));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		for (City e : cityList) {
			if (e.getParentid() == provinceId) {
				cityTempList.add(e);
			}
		}
		int j = 0;
		cityArray = new String[cityTempList.size()];
		for (City e : cityTempList) {
			if (e.getCityname() != null)
				cityArray[j] = e.getCityname();
			else
				cityArray[j] = " ";
			j++;
		}
		cityName = cityTempList.get(0).getCityname();
		cityId = cityTempList.get(0).getCityid();
		wheel2.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), cityArray));
		wheel2.setCurrentItem(0);
		wheel2.setVisibleItems(7);
		for (Region e : regionList) {
			if (e.getParentid() == cityId) {
				regionTempList.add(e);
			}
		}
		int k = 0;
		regionArray = new String[regionTempList.size()];
		for (Region e : regionTempList) {
			if (e.getRegionname() != null)
				regionArray[k] = e.getRegionname();
			else
				regionArray[k] = " ";
			k++;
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
		wheel3.setVisibleItems(7);

	}
	/**
	 * Loads hospitals for the current province, city and region ids into dataList and only shows a
	 * loading dialog; the hospital wheel is built later by hospitalOnClick. The ids are sent as
	 * decimal strings.
	 */
	private void showHospitalPopw() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetHospital");
		params.add("provinceid", provinceId + "");
		params.add("cityid", cityId + "");
		params.add("regionid", regionId + "");
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(resultText);
					// The server sends status as a string; 0 means success, and any other value
					// shows the server's "result" text as a toast.
					switch (Integer.parseInt(jsonObject.getString("status"))) {
					case 0:
						String result = jsonObject.getString("result");
						Gson gsn = new Gson();
						Type type = new TypeToken<List<Hospital>>() {
						}.getType();
						// Replaces dataList with the parsed list, which also discards a
						// placeholder entry added earlier.
						dataList = gsn.fromJson(result, type);
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
						break;
					default:// 失败
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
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

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.time_out),
								Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}
	@OnClick(R.id.next)
	public void nextBtnOnClick(View v) {
		// Proceeds only once a real hospital id has been chosen.
		if (!"-1".equals(hospitalid))
			initPopwSuggest();
		else
			Toast.makeText(activity, "请选择医院", Toast.LENGTH_SHORT).show();
	}
	/**
	 * A new confirmation popup is inflated on each call.
	 */
	public void initPopwSuggest() {
		View view = LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
		popwSuggest = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		TextView txt = (TextView) view.findViewById(R.id.text);
		txt.setText("您是否确定与此医院签订多点协定或会诊？");
		TextView yes = (TextView) view.findViewById(R.id.update);
		
		yes.setText("确定");
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hospitalid", hospitalid);
				bundle.putString("hospitalname", hospitalname);
				intent.putExtras(bundle);			
				// The caller receives hospitalid and hospitalname through its onActivityResult,
				// and this activity closes.
				RegSelectHospitalActivity.this.setResult(RESULT_OK, intent);
				RegSelectHospitalActivity.this.finish();
			}
		});	
		TextView no = (TextView) view.findViewById(R.id.cancle);
		no.setText("取消");
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards the dismiss so a repeated tap on cancel does nothing.
				if(popwSuggest != null && popwSuggest.isShowing()) {
					popwSuggest.dismiss();
				}
			}
		});
		popwSuggest.showAtLocation(no, Gravity.BOTTOM, 0, 0);
	}

}
