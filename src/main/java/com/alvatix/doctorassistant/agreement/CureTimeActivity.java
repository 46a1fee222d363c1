/*
 * Fetches the treatment schedule for one course and lists one row per scheduled visit. initData
 * reads cureid from the intent and calls requestHttp, which sends TreatmentSchedule with the saved
 * user id. On status 0 Gson parses the result array into dataList and addItems inflates one row
 * per entry into items. Each row shows month/day and year from getYtd, the hour and minute of
 * getAgreetime, and the names of the entry's items one per line; a non-zero status shows the
 * server's message as a toast.
 */
package com.alvatix.doctorassistant.agreement;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.TimeItem;
import com.alvatix.doctorassistant.bean.TreatmentSchedule;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疗程时间
 * 
 */
public class CureTimeActivity extends BaseActivity {

	@ViewInject(R.id.items)
	LinearLayout items;

	/**
	 * Stays null until a successful response fills it.
	 */
	private List<TreatmentSchedule> dataList;
	String cureid;

	public CureTimeActivity() {
		activity = this;
		R_layout_id = R.layout.activity_cure_time;
	}

	@OnClick(R.id.backbtn)
	public void back(View view) {
		finish();
	}

	@Override
	protected void initData() {
		cureid = getIntent().getExtras().getString("cureid");

		requestHttp();
	}

	/**
	 * Appends one row per schedule entry to items; schedules and each entry's getList() must be
	 * non-null. An empty list adds no rows but still sets the background.
	 */
	@SuppressWarnings("deprecation")
	public void addItems(List<TreatmentSchedule> schedules) {
		LayoutInflater lf = LayoutInflater.from(activity);
		for (TreatmentSchedule schedule : schedules) {

			Date date = Tools.StringtoDateYM(schedule.getYtd());
			Calendar canlendar = Calendar.getInstance();
			canlendar.setTime(date);
			
			View v = lf.inflate(R.layout.item_cure_time, null);

			TextView days = (TextView) v.findViewById(R.id.days);// 月/日
			// getMonth counts from zero, hence the +1, while the day comes from the Calendar; the
			// fifth day of the third month shows as "3/5".
			days.setText((date.getMonth() + 1) + "/" + canlendar.get(Calendar.DAY_OF_MONTH));

			TextView years = (TextView) v.findViewById(R.id.years);// 年
			// getYear counts years from 1900, so 1900 is added back.
			years.setText((date.getYear() + 1900) + "");

			TextView time = (TextView) v.findViewById(R.id.time);// 时间
			
			Date date2 = Tools.StringtoDate(schedule.getAgreetime());
			Calendar canlendar2 = Calendar.getInstance();
			canlendar2.setTime(date2);
			String hour = schedule.getAgreetime();
			// Takes characters 11 to 15, which for a "yyyy-MM-dd HH:mm:ss" string is "HH:mm"; a
			// string shorter than 16 characters throws StringIndexOutOfBoundsException.
			time.setText(hour.substring(11, 16));
			
			TextView address = (TextView) v.findViewById(R.id.address);
			List<TimeItem> timeItems = schedule.getList();
			String addressString = "";
			// i marks the first name so names are joined by line breaks without a leading one;
			// names A, B and C give "A\nB\nC".
			int i = 0;
			for (TimeItem timeItem : timeItems) {
				if (i == 0) {

					addressString += timeItem.getName();
				} else {
					addressString += "\n" + timeItem.getName();
				}
				i++;
			}
			System.out.println("---addressString->" + addressString);
			address.setText(addressString);

			items.addView(v);
		}
		// Set after the loop, so the background appears even when no rows were added.
		items.setBackgroundResource(R.drawable.cure_time_bg);
	}

	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "TreatmentSchedule");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		// getString returns null for a missing extra, and the concatenation then sends the text
		// "null".
		params.add("cureid", cureid + "");
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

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
						String reslut;
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							// Reading status as a string and parsing it accepts the value whether
							// the server sends it as a number or as text.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								reslut = jsonObject.getString("result");
								Gson gson = new Gson();
								Type type = new TypeToken<List<TreatmentSchedule>>() {
								}.getType();

								dataList = gson.fromJson(reslut, type);

								// addItems appends, so rows from any later response would follow
								// the existing ones.
								addItems(dataList);

								break;

							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								break;
							}
							// Dismissed after either status branch; the catch below covers a reply
							// that fails to parse.
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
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

}
