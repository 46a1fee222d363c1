/*
 * Shows one patient's details passed in as Intent extras and lists their illness notes, which
 * arrive as a JSON string in the "des" extra. initData fills the four text views, parses that JSON
 * into ContentList entries and inflates one row per entry through addItem. The edit button opens
 * PatientInfoEditActivity with request code 1, and onActivityResult copies the edited name, phone,
 * sex and address back into the views. The detail button forwards the id and the values currently
 * on screen to DossierActivity.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.ContentList;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.List;

public class PatientInfoActivity extends BaseActivity {

	@ViewInject(R.id.name)
	TextView nameText;
	@ViewInject(R.id.phone)
	TextView phoneText;
	@ViewInject(R.id.address)
	TextView addressText;
	@ViewInject(R.id.sex)
	TextView sexText;

	@ViewInject(R.id.descdetaillist)
	LinearLayout listItem;

	/**
	 * Parsed from the "des" extra in initData; holds one entry per illness row shown.
	 */
	private List<ContentList> contentList;

	private String name;
	private String phone;
	private String address;
	private String des;
	private String id;
	private String sex;

	/**
	 * These fields are set in the constructor, so they hold before any lifecycle method runs.
	 */
	public PatientInfoActivity() {
		activity = this;
		request_login = false;
		this.R_layout_id = R.layout.activity_patient_info;
	}

	@Override
	protected void initData() {
		name = this.getIntent().getExtras().getString("name");
		nameText.setText(name);
		phone = this.getIntent().getExtras().getString("phone");
		phoneText.setText(phone);
		sex = this.getIntent().getExtras().getString("sex");
		// Any code other than "1", for example "0" or "2", is shown as female.
		if (sex.equals("1"))
			sexText.setText("男");
		else
			sexText.setText("女");
		address = this.getIntent().getExtras().getString("address");
		addressText.setText(address);
		des = this.getIntent().getExtras().getString("des");
		id = this.getIntent().getExtras().getString("id");
		// The TypeToken subclass keeps the generic element type, which a plain List.class would
		// lose, so Gson builds ContentList objects and not maps.
		Gson gsn = new Gson();
		Type type = new TypeToken<List<ContentList>>() {
		}.getType();
		contentList = gsn.fromJson(des, type);
		addItem(contentList);
	}

	@OnClick(R.id.edit)
	public void editBtnOnClick(View v) {
		Intent intent = new Intent(this, PatientInfoEditActivity.class);
		Bundle b = new Bundle();
		b.putString("id", id);
		intent.putExtras(b);
		// Request code 1 is the only code onActivityResult acts on.
		startActivityForResult(intent, 1);
	}
	
	@OnClick(R.id.back)
	public void backBtn(View v) {
		finish();
	}
	@OnClick(R.id.detail)
	public void detailOnClick(View v) {
		Intent intent = new Intent(this, DossierActivity.class);
		Bundle b = new Bundle();
		b.putString("id", id);
		// The values are read back from the views rather than the fields, so edits applied in
		// onActivityResult are passed on; sex goes as the displayed word, not the code.
		b.putString("name", nameText.getText().toString());
		b.putString("phone", phoneText.getText().toString());
		b.putString("address", addressText.getText().toString());
		b.putString("sex", sexText.getText().toString());
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * Appends rows to listItem in list order and never removes existing children.
	 */
	private void addItem(List<ContentList> contentList) {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		for (ContentList cl : contentList) {
			View item = null;
			// Inflating with a null parent drops the root layout params, and each row is then
			// attached by addView.
			item = inflater.inflate(R.layout.illness_desc, null);
			TextView time = (TextView) item.findViewById(R.id.time);
			time.setText(cl.getCreatetime());
			TextView illnessDescStr = (TextView) item.findViewById(R.id.illnessDescStr);
			illnessDescStr.setText(cl.getContent());		
			listItem.addView(item);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch on resultCode means a cancelled edit leaves every view unchanged; id,
		// des and the illness rows are never refreshed here.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				nameText.setText(data.getExtras().getString("name"));
				phoneText.setText(data.getExtras().getString("phone"));
				sexText.setText(data.getExtras().getString("sex"));
				addressText.setText(data.getExtras().getString("address"));
				break;
			}
			break;
		}
	
	}

}
