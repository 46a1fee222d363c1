/*
 * Collects a service area, a detail address and an appointment time, then starts a review screen
 * with the extras it received plus the new values. The area and date popups are made on first tap
 * and reused. nextOnClick reads the area ids back from the same AreaPopup that filled the three
 * area TextViews.
 */
package com.alvatix.doctorassistant.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.view.AreaPopup;
import com.alvatix.doctorassistant.view.DatePopup;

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
	private AreaPopup popw;
	private DatePopup popWT;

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
				// Built on first tap and kept, so nextOnClick reads the ids of the latest choice
				// from this same instance.
				if (popw == null) {
					popw = new AreaPopup(getApplicationContext(), province, city, region);
				}
				popw.show(v);
			}
		});
		// 选择时间
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWT == null) {
					popWT = new DatePopup(getApplicationContext(), time, true);
				}
				popWT.show(v);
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
		// Checks run in the order area, detail address, time, and only the first empty one is
		// reported.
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
		// A "next" class name lets a caller pick its own review screen, as NursingItemActivity
		// does; without it lookClass is used.
		String next = getIntent().getExtras().getString("next");
		if (next != null) {
			intent.setClassName(getApplicationContext(), next);
		} else {
			intent.setClass(getApplicationContext(), lookClass);
		}
		// Incoming extras are copied first, so the keys put below replace any of the same name;
		// for example, the incoming "address" becomes the edited text.
		Bundle bundle = new Bundle(getIntent().getExtras());
		bundle.putString("provinceId", String.valueOf(popw.getProvinceId()));
		bundle.putString("cityId", String.valueOf(popw.getCityId()));
		bundle.putString("regionId", String.valueOf(popw.getRegionId()));
		bundle.putString("address", addressDetail.getText().toString());
		// The area name and the detail text are joined with no separator.
		bundle.putString("alladdress", popw.getAreaName() + addressDetail.getText().toString());
		bundle.putString("dataTime", time.getText().toString());
		bundle.putString("aggreetime", time.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
