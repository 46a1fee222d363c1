/*
 * Lets the user choose how a prescription's medicines are entered, by photo or by manual choice,
 * and passes on the patient details it received. initData copies eight string extras into fields.
 * Each button forwards them in the same bundle with isexist "false" and type "1", and the two
 * buttons differ only in the activity they open.
 */
package com.alvatix.doctorassistant.opencfd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.WriteMedicineActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OpenCFDTypeActivity extends BaseActivity {
	private String cureid = "";
	private String name;
	private String sex;
	private String phone;
	private String address;
	private String hospitalid;
	private String nowcontent;
	private String area;

	public OpenCFDTypeActivity() {
		activity = this;
		R_layout_id = R.layout.activity_open_cfd;
	}

	@Override
	protected void initData() {
		// getExtras() must be non-null here. Bundle.getString returns null for any key the caller
		// left out, and both buttons pass that null on unchanged.
		cureid = getIntent().getExtras().getString("cureid");
		name = getIntent().getExtras().getString("name");
		sex = getIntent().getExtras().getString("sex");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		hospitalid = getIntent().getExtras().getString("hospitalid");
		nowcontent = getIntent().getExtras().getString("nowcontent");
		area = getIntent().getExtras().getString("area");
	}

	/**
	 * 拍照
	 * @param v
	 */
	@OnClick(R.id.btn_paizhao)
	public void paizhaoOnClick(View v) {
		Intent i = new Intent();
		i.setClass(getApplicationContext(), PaiZhaoActivity.class);
		Bundle b = new Bundle();
		// "false" makes the next screen treat this as a new order: PaiZhaoActivity then caches
		// these values and asks the server to create the order.
		b.putString("isexist", "false");
		b.putString("cureid", cureid);
		b.putString("name", name);
		b.putString("sex", sex);
		b.putString("phone", phone);
		b.putString("area", area);
		b.putString("address", address);
		b.putString("hospitalid", hospitalid);
		b.putString("type", "1");
		b.putString("nowcontent", nowcontent);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * 手动选择
	 * @param v
	 */
	@OnClick(R.id.btn_shoudong)
	public void shoudongOnClick(View v) {
		Intent i = new Intent();
		i.setClass(getApplicationContext(), WriteMedicineActivity.class);
		Bundle b = new Bundle();
		b.putString("isexist", "false");
		b.putString("cureid", cureid);
		b.putString("name", name);
		b.putString("sex", sex);
		b.putString("phone", phone);
		b.putString("area", area);
		b.putString("address", address);
		b.putString("hospitalid", hospitalid);
		b.putString("type", "1");
		b.putString("nowcontent", nowcontent);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * back
	 * @param v
	 */
	@OnClick(R.id.back)
	public void backOnClick(View v) {
		finish();
	}
}
