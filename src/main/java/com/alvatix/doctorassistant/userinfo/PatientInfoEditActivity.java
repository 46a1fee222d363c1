/*
 * Loads one patient's record from the server, shows it in editable fields, and sends the edited
 * values back. initData reads the patient id from the launching intent and loads the province,
 * city and region lists before calling getUserInfo, whose callback fills the fields and turns the
 * returned ids into names by scanning those lists. Three bottom popups with scroll wheels pick
 * sex, birthday, and a province, city and region address; the address popup keeps its pending
 * choice in the provinceId, cityId and regionId fields and the matching name fields. Saving checks
 * the fields, sends them as an EditPatientInfo request, and on status 0 hands name, phone, sex and
 * address back to the caller through setResult before finishing.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PatientInfoEditActivity extends BaseActivity {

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
	LinearLayout select_add_btn;
	/**
	 * wheel1 to wheel3 belong to the address popup and the other three to the birthday popup;
	 * wheelListener tells the address wheels apart by comparing references against these fields,
	 * so they must hold the views of the popup it listens to.
	 */
	private WheelView wheel1, wheel2, wheel3 , yearWheel , monthWheel , dayWheel;
	String patientid = "";

	/**
	 * -1 stays here when the server's id matches no list entry, and that value is then sent
	 * unchanged by editUserInfo; the address popup sets regionId to 0 when the chosen city has no
	 * regions.
	 */
	private int provinceId = -1;
	private int cityId = -1;
	private int regionId = -1;
	/**
	 * Pending names from the address wheels; they reach the province, city and region labels only
	 * when yes is pressed.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String regionName = "";
	private PopupWindow popw , popWS , popWT;
	private List<Province> provinceList = new ArrayList<Province>();
	/**
	 * The full lists hold every entry, while the temp lists hold only the children of the current
	 * province or city, in the same order as cityArray and regionArray, so a wheel position is
	 * also an index into the temp list.
	 */
	private List<City> cityList = new ArrayList<City>();
	private List<City> cityTempList = new ArrayList<City>();
	private List<Region> regionList = new ArrayList<Region>();
	private List<Region> regionTempList = new ArrayList<Region>();
	private String[] provinceArray;
	private String[] cityArray;
	private String[] regionArray;
	/**
	 * Index 0 is the sex wheel's default; editUserInfo sends "1" for "男" and "2" for any other
	 * text.
	 */
	private String[] sexList = {"男","女"};
	private String sexText = "";
	/**
	 * The year wheel covers this inclusive range, 201 entries, and its position is the year minus
	 * START_YEAR: index 0 is 1900 and index 200 is 2100.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;
	/**
	 * Last birthday built by the date popup, in the form year-MM-dd with zero-padded month and
	 * day.
	 */
	private String dataTime = "";
	/**
	 * Raw values copied from the GetPatientInfo response before they are shown.
	 */
	String names , phones , sexs , addresss , provinceids , provincenames , cityids , citynames , regionids , regionnames ;
	String birthdays , ages;
	{
		// This instance initializer sets the inherited fields at construction, before any
		// lifecycle method runs; R_layout_id names this screen's layout.
		request_login = false;
		activity = this;
		R_layout_id = R.layout.activity_patient_info_edit;
	}
	@OnClick(R.id.left)
	private void backBtn(View v) {
		finish();
	}

	// 显示pw
	@OnClick(R.id.select_add_btn)
	private void selectAddOnClick(View v) {
		// The popup is built only once and then reused, so its wheels keep their last positions
		// between openings.
		if (popw == null) {
			initPopw();
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with an extras bundle holding "id".
		patientid = this.getIntent().getExtras().getString("id");
		//获取省列表
		provinceList = new GetProvince().getProvinces(getApplicationContext());
		//获取市列表
		cityList = new GetCity().getCity(getApplicationContext());
		//获取区列表
		regionList = new GetRegion().getRegion(getApplicationContext());
		// Runs after the three lists are loaded, because its callback looks the returned ids up in
		// them.
		getUserInfo();
	}
	// 2、完成
	@OnClick(R.id.logout_btn)
	private void logoutBtn(View v) {
		// Fields are checked in order and the first empty one shows its message and stops the
		// save; province, city and region are not checked.
		if(name.getText().toString().equals("")){
			Toast.makeText(activity, "请填写姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if(phone.getText().toString().equals("")){
			Toast.makeText(activity, "请填写电话", Toast.LENGTH_SHORT).show();
			return;
		}
		if(sex.getText().toString().equals("")){
			Toast.makeText(activity, "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		if(brithday.getText().toString().equals("")){
			Toast.makeText(activity, "请选择生日", Toast.LENGTH_SHORT).show();
			return;
		}
		if(addressDetail.getText().toString().equals("")){
			Toast.makeText(activity, "请填写地址", Toast.LENGTH_SHORT).show();
			return;
		}
		editUserInfo();
	}
	//选择性别
	@OnClick(R.id.sex)
	public void selectSex(View v){
		if (popWS == null) {
			initSexPopW();
			popWS.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			popWS.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}
	//选择生日
	@OnClick(R.id.birthday)
	public void selectBirthday(View v){

		if (popWT == null) {
			initTimePopw();
			popWT.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			popWT.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Shows the loading dialog and sends the form; each callback path, success, failure or bad
	 * JSON, dismisses it again.
	 */
	private void editUserInfo() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "EditPatientInfo");
		// "-1" is sent as the user id when none has been stored.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("patientid", patientid);
		params.add("name", name.getText().toString());
		params.add("phone", phone.getText().toString());
		// Only the exact text "男" counts as 1; any other label, including one never set, is sent
		// as 2.
		if(sex.getText().toString().equals("男")){
			params.add("sex", "1");
		}else{
			params.add("sex", "2");
		}
		params.add("birthday", brithday.getText().toString());
		// getUserInfo sets these ids with the province, city and region it shows; the address popup
		// changes them.
		params.add("provinceid", String.valueOf(provinceId));
		params.add("cityid", String.valueOf(cityId));
		params.add("regionid", String.valueOf(regionId));
		params.add("address", addressDetail.getText().toString());
		// Parameters go in the query string of a GET to AppConfig.URL; the handler is created on
		// the UI thread, so loopj calls it back there and it can touch views directly.
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Any failure, whether a network error or a non-2xx status, shows the same
						// time_out message.
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()){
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
								// Status 0 means the save worked; any other value only shows the
								// server's result text and leaves the screen open.
								case 0:
									Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
									if (loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									//携带参数并返回
									Intent intent = new Intent();
									//此处用setClass函数
									intent.setClass(activity, PatientInfoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("name", name.getText().toString());
									bundle.putString("phone", phone.getText().toString());
									bundle.putString("sex", sex.getText().toString());
									bundle.putString("address", addressDetail.getText().toString());
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();
									break;
								default:
									Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
									if (loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					}
				});
	}
	/**
	 * Fetches the patient with op GetPatientInfo and, on status 0, fills every field and resolves
	 * the three area ids against the loaded lists.
	 */
	private void getUserInfo() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPatientInfo");
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("patientid", patientid);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							System.out.println("-resultText---"+resultText);
							int status = Integer.parseInt(jsonObject.getString("status"));
							switch (status) {
								case 0:
									// getString returns the text of "result", so the nested record
									// is parsed a second time into its own object.
									JSONObject json = new JSONObject(jsonObject.getString("result"));
									// All keys are read before any view is changed, so one missing
									// key throws JSONException into the catch and leaves every
									// field as it was.
									names = json.getString("patientname");
									phones = json.getString("phone");
									sexs = json.getString("sex");
									addresss = json.getString("address");
									provinceids = json.getString("provinceid");
									provincenames = json.getString("provincename");
									cityids = json.getString("cityid");
									citynames = json.getString("cityname");
									regionids = json.getString("regionid");
									regionnames = json.getString("regionname");
									birthdays = json.getString("birthday");
									ages = json.getString("age");
									
									name.setText(names);
									phone.setText(phones);
									// "1" shows "男"; any other value shows "女".
									if(sexs.equals("1")){
										sex.setText("男");
									}else{
										sex.setText("女");
									}
									addressDetail.setText(addresss);
									//遍历省列表
									for(Province provinceItem:provinceList){
										if(provinceids.equals(String.valueOf(provinceItem.getProvinceid()))){
											province.setText(provinceItem.getProvincename());
											provinceId = provinceItem.getProvinceid();
											break;
										}
									}
									
									// The birthday is shown as the server sends it and is sent
									// back unchanged unless the date popup replaces it.
									brithday.setText(birthdays);
									//遍历市列表
									for(City cityItem:cityList){
										if(cityids.equals(String.valueOf(cityItem.getCityid()))){
											city.setText(cityItem.getCityname());
											cityId = cityItem.getCityid();
											break;
										}
									}
									//遍历地区列表
									for(Region regionItem:regionList){
										if(regionids.equals(String.valueOf(regionItem.getRegionid()))){
											region.setText(regionItem.getRegionname());
											regionId = regionItem.getRegionid();
											break;
										}
									}
									
									


									if (loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									break;

								default:
									Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
									if (loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					}
				});
	}
	/**
	 * Builds the sex popup, reusing the popw_select_hospital layout for its single wheel and
	 * buttons.
	 */
	public void initSexPopW(){
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		popWS = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWS.setFocusable(true);
		// A non-null background lets the popup close on a back press or an outside touch on older
		// platform versions.
		popWS.setBackgroundDrawable(new BitmapDrawable());
		popWS.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// This local wheel1 shadows the address wheel field, so wheelListener's reference checks
		// are unaffected.
		WheelView wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		//默认值
		sexText = "男";
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				sexList));
		// 设置可见条目数量
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		wheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel position and indexes sexList directly, so sexText follows
				// the wheel as it scrolls.
				sexText = sexList[newValue];
			}
		});
		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling leaves the sex label unchanged, though sexText keeps the wheel's last
				// value.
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
	/**
	 * Month numbers are matched as text, so lookups use String.valueOf with the 1-based month;
	 * February is in neither list and gets the leap-year test.
	 */
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * Builds the birthday popup on the popw_select_area layout, starting the wheels at today's
	 * date, and adds listeners that resize the day wheel when year or month changes.
	 */
	private void initTimePopw() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so it serves directly as the month wheel index and needs +1
		// for the month lists.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		LayoutInflater lf = LayoutInflater.from(getApplicationContext());
		View v = lf.inflate(R.layout.popw_select_area, null);

		popWT = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWT.setFocusable(true);
		popWT.setBackgroundDrawable(new BitmapDrawable());
		popWT.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		yearWheel = (WheelView) v.findViewById(R.id.wheel1);
		monthWheel = (WheelView) v.findViewById(R.id.wheel2);
		dayWheel = (WheelView) v.findViewById(R.id.wheel3);


		// Cyclic wheels wrap around, so scrolling past the last item returns to the first.
		yearWheel.setCyclic(true);
		// 年、月、日，添加数据
		String[] yearList = getIntList(START_YEAR, END_YEAR);
		yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				yearList));
		// 设置可见条目数量
		yearWheel.setCurrentItem(year - START_YEAR);
		yearWheel.setVisibleItems(7);

		monthWheel.setCyclic(true);
		String[] monthList = getIntList(1, 12);
		monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				monthList));
		monthWheel.setCurrentItem(month);
		monthWheel.setVisibleItems(7);

		dayWheel.setCyclic(true);
		// The day count follows the current month: month index 3 gives "4", a 30-day month, while
		// index 1 gives "2" and falls to the leap-year test.
		if (list_big.contains(String.valueOf(month + 1))) {
			dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
					getIntList(1, 31)));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
					getIntList(1, 30)));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
						getIntList(1, 29)));
			else
				dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
						getIntList(1, 28)));
		}
		// Day numbers start at 1 while wheel positions start at 0, so the current day is shifted
		// down by one.
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setVisibleItems(7);
		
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
				// The "00" pattern pads to two digits: month index 2 becomes "03" and day index 8
				// becomes "09", giving text such as 1990-03-09.
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				dataTime = new StringBuilder()
						.append(yearWheel.getCurrentItem() + START_YEAR)
						.append("-")
						.append(decimal.format(monthWheel.getCurrentItem() + 1))
						.append("-")
						.append(decimal.format((dayWheel.getCurrentItem() + 1)))
						.toString();
				brithday.setText(dataTime);
				popWT.dismiss();
			}
		});
		
		// A year change matters only for February; the listener rebuilds the day wheel for the
		// selected month with the new year's length.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
							getIntList(1, 31)));
				} else if (list_little.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
							getIntList(1, 30)));
				} else {
					// Gregorian leap rule: 1900 is divisible by 100 but not 400, so it gets 28
					// days, while 2000 gets 29.
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
								getIntList(1, 29)));
					else
						dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
								getIntList(1, 28)));
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day wheel for the new month, using the year wheel's current year
				// for February.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
							getIntList(1, 31)));
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
							getIntList(1, 30)));
				} else {
					if (((yearWheel.getCurrentItem() + START_YEAR) % 4 == 0 && (yearWheel
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (yearWheel.getCurrentItem() + START_YEAR) % 400 == 0)
						dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
								getIntList(1, 29)));
					else
						dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
								getIntList(1, 28)));
				}
			}
		};
		yearWheel.addChangingListener(wheelListener_year);
		monthWheel.addChangingListener(wheelListener_month);
	}

	/**
	 * Returns the numbers from start to end inclusive as text: getIntList(1, 12) gives "1" to
	 * "12", length 12; end must be at least start - 1 or the array size is negative.
	 */
	private String[] getIntList(int start, int end) {
		int array_len = end - start + 1;
		String[] dataList = new String[array_len];
		int j = 0;
		for (int i = start; i <= end; i++) {
			dataList[j] = String.valueOf(i);
			j = j + 1;
		}
		return dataList;
	}
	/**
	 * Fills the address wheels with all provinces, the first province's cities and the first
	 * city's regions, and sets the pending names and ids to those first entries, replacing the ids
	 * getUserInfo set; the labels change only on yes.
	 */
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
		// Each wheel gets its own wheelListener instance, which tells the wheels apart by
		// reference.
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
				// Only the names are copied here; the ids were already updated by wheelListener as
				// the wheels moved.
				province.setText(provinceName);
				city.setText(cityName);
				region.setText(regionName);
				popw.dismiss();
			}
		});
		int i = 0;
		provinceArray = new String[provinceList.size()];
		for (Province provinceItem : provinceList) {
			// A null name is shown as a blank, so the adapter never gets null and position i still
			// matches list entry i.
			if (provinceItem.getProvincename() != null) {
				provinceArray[i] = provinceItem.getProvincename();
			} else {
				provinceArray[i] = " ";
			}
			i++;
		}
		// Requires a non-empty province list, because get(0) throws on an empty one. The same
		// holds below for the first province's cities.
		provinceName = provinceList.get(0).getProvincename();
		provinceId = provinceList.get(0).getProvinceid();
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				provinceArray));
		// 设置可见条目数量
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		
//加载第一个省的市列表
		for (City cityItem : cityList) {
			// cityTempList starts empty here because initPopw runs only while popw is null, that
			// is, once per screen.
			if (cityItem.getParentid() == provinceId) {
				cityTempList.add(cityItem);
			}
		}
		i = 0;
		cityArray = new String[cityTempList.size()];
		for (City cityItem : cityTempList) {
			if (cityItem.getCityname() != null) {
				cityArray[i] = cityItem.getCityname();
			} else {
				cityArray[i] = " ";
			}
			i++;
		}
		cityName = cityTempList.get(0).getCityname();
		cityId = cityTempList.get(0).getCityid();
		wheel2.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				cityArray));
		// 设置可见条目数量
		wheel2.setCurrentItem(0);
		wheel2.setVisibleItems(7);
		
//加载第一个市的地区列表
		for (Region regionItem : regionList) {
			if (regionItem.getParentid() == cityId) {
				regionTempList.add(regionItem);
			}
		}
		i = 0;
		regionArray = new String[regionTempList.size()];
		for (Region regionItem : regionTempList) {
			if (regionItem.getRegionname() != null) {
				regionArray[i] = regionItem.getRegionname();
			} else {
				regionArray[i] = " ";
			}
			i++;
		}
		// A city may have no regions; the region wheel is then empty and regionId becomes 0.
		if(regionTempList.size()>0){
			regionName = regionTempList.get(0).getRegionname();
			regionId = regionTempList.get(0).getRegionid();
		}else{
			regionName = "";
			regionId = 0;
		}
		wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
				regionArray));
		// 设置可见条目数量
		wheel3.setCurrentItem(0);
		wheel3.setVisibleItems(7);
		
	}

	/**
	 * Keeps the three address wheels consistent: a province change refills cities and regions from
	 * their first entries, a city change refills regions, and a region change only records the
	 * choice.
	 */
	class wheelListener implements OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			if (wheel == wheel1) {
				//省改变时
				provinceName = provinceList.get(newValue).getProvincename();
				provinceId = provinceList.get(newValue).getProvinceid();
				
				// Cleared first so the temp list holds only the new province's cities, keeping it
				// aligned with the rebuilt cityArray.
				cityTempList.clear();
				// 获取当前省的下一级：市
				for (City cityItem : cityList) {
					if (cityItem.getParentid() == provinceId) {
						cityTempList.add(cityItem);
					}
				}
				int i = 0;
				cityArray = new String[cityTempList.size()];
				for (City cityItem : cityTempList) {
					if (cityItem.getCityname() != null) {
						cityArray[i] = cityItem.getCityname();
					} else {
						cityArray[i] = " ";
					}
					i++;
				}
				// Changing the province resets city and region to the first entries of the new
				// lists, and the wheels are set back to them.
				cityName = cityTempList.get(0).getCityname();
				cityId = cityTempList.get(0).getCityid();
				wheel2.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
						cityArray));
				wheel2.setCurrentItem(0);
				
				//市改变时
				regionTempList.clear();
				// 获取当前市的下一级：区
				for (Region regionItem : regionList) {
					// Regions are filtered by the new first city's id, so they always belong to
					// the city now shown at the top of the city wheel.
					if (regionItem.getParentid() == cityId) {
						regionTempList.add(regionItem);
					}
				}
				i = 0;
				regionArray = new String[regionTempList.size()];
				for (Region regionItem : regionTempList) {
					if (regionItem.getRegionname() != null) {
						regionArray[i] = regionItem.getRegionname();
					} else {
						regionArray[i] = " ";
					}
					i++;
				}
				if(regionTempList.size()>0){
					regionName = regionTempList.get(0).getRegionname();
					regionId = regionTempList.get(0).getRegionid();
				}else{
					regionName = "";
					regionId = 0;
				}
				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
						regionArray));
				wheel3.setCurrentItem(0);

			} else if (wheel == wheel2) {
				//市改变
				cityName = cityTempList.get(newValue).getCityname();
				cityId = cityTempList.get(newValue).getCityid();

				// Cleared first so regionTempList holds only this city's regions, in the order of
				// the rebuilt regionArray.
				regionTempList.clear();
				// 获取当前市的下一级：区
				for (Region regionItem : regionList) {
					if (regionItem.getParentid() == cityId) {
						regionTempList.add(regionItem);
					}
				}
				int i = 0;
				regionArray = new String[regionTempList.size()];
				for (Region regionItem : regionTempList) {
					if (regionItem.getRegionname() != null) {
						regionArray[i] = regionItem.getRegionname();
					} else {
						regionArray[i] = " ";
					}
					i++;
				}
				// Same empty-region rule as in initPopw: no regions gives an empty name and id 0.
				if(regionTempList.size()>0){
					regionName = regionTempList.get(0).getRegionname();
					regionId = regionTempList.get(0).getRegionid();
				}else{
					regionName = "";
					regionId = 0;
				}
				
				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(),
						regionArray));
				wheel3.setCurrentItem(0);

			} else {
				//区改变
				regionName = regionTempList.get(newValue).getRegionname();
				regionId = regionTempList.get(newValue).getRegionid();
			}
		}

	}
}
