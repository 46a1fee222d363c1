/*
 * Menu for opening a bill for one patient. initData copies the patient details from the intent
 * extras into fields, and each of three buttons forwards them, with type "1", to a different form:
 * check report, prescription or nursing items. The prescription button opens the photo-based
 * OpenCFDTypeActivity when the saved preference IsCFDphoto is "2", and the text-based
 * WriteMedicineActivity otherwise. Back only finishes the activity.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.check.CheckReportActivity;
import com.alvatix.doctorassistant.nursing.NursingItemActivity;
import com.alvatix.doctorassistant.opencfd.OpenCFDTypeActivity;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OpenBillActivity extends BaseActivity {

	/**
	 * The "" default is overwritten in initData with the extra, which is null if the key is
	 * missing.
	 */
	private String cureid="";
	private String hospitalid;// 转诊医院ID
	private String name;//病人姓名
	private String sex;//性别
	private String phone; //手机
	private String address; //地址
	private String nowcontent; //目前病情
	private String area; //所在的地址
		
	{
		R_layout_id = R.layout.activity_open_bill;
		activity = this;
	}

	@Override
	protected void initData() {

		// Requires extras on the launching intent; any missing key becomes a null field and is
		// forwarded as null.
		cureid=getIntent().getExtras().getString("cureid");
		name=getIntent().getExtras().getString("name");
		sex=getIntent().getExtras().getString("sex");
		phone=getIntent().getExtras().getString("phone");
		address=getIntent().getExtras().getString("address");
		hospitalid=getIntent().getExtras().getString("hospitalid");
		nowcontent=getIntent().getExtras().getString("nowcontent");
		area=getIntent().getExtras().getString("area");
		System.out.println("-sssss-2--<"+phone);
	}
	@OnClick({ R.id.back })
	public void backOnClick(View v) {
		finish();
	}
	@OnClick({ R.id.jiancha})
	public void jianchaBtn(View v) {
		//开具检查单
		Intent intent = new Intent();
		// The application context only names the target component here; the activity is still
		// started from this one.
		intent.setClass(activity.getApplicationContext(), CheckReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cureid",cureid);
		bundle.putString("name", name);
		bundle.putString("sex", sex);
		bundle.putString("phone", phone);
		bundle.putString("area", area);
		bundle.putString("address", address);
		bundle.putString("hospitalid", hospitalid);
		bundle.putString("area", area);
		// Every target of this screen receives type "1".
		bundle.putString("type", "1");
		bundle.putString("nowcontent", nowcontent);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	@OnClick({ R.id.chufang})
	public void chufangBtn(View v) {
		
		//开具处方 ， 是否打开拍照识别
		if(MySharedPreference.get("IsCFDphoto", "1", getApplicationContext()).equals("2")){
			//OpenCFDTypeActivity
			Intent intent = new Intent();
			// Photo mode, chosen only when IsCFDphoto is exactly "2"; with no saved value the
			// default "1" selects the text form.
			intent.setClass(activity.getApplicationContext(), OpenCFDTypeActivity.class);
			
			Bundle bundle = new Bundle();
			
			// isexist "false" is sent only to the two prescription screens, not to the check or
			// nursing forms.
			bundle.putString("isexist","false");
			bundle.putString("cureid", cureid);
			bundle.putString("name", name);
			bundle.putString("sex",sex);
			bundle.putString("phone",phone);
			bundle.putString("area", area);
			bundle.putString("address", address);
			bundle.putString("hospitalid", hospitalid);
			bundle.putString("type", "1");
			bundle.putString("nowcontent", nowcontent);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			//开具处方（文字）
			//WriteMedicineActivity
			Intent intent = new Intent();
			// Text mode receives the same extras as photo mode.
			intent.setClass(activity	.getApplicationContext(), WriteMedicineActivity.class);
			
			Bundle bundle = new Bundle();
			
			bundle.putString("isexist","false");
			bundle.putString("cureid", cureid);
			bundle.putString("name", name);
			bundle.putString("sex",sex);
			bundle.putString("phone",phone);
			bundle.putString("area", area);
			bundle.putString("address", address);
			bundle.putString("hospitalid", hospitalid);
			bundle.putString("type", "1");
			bundle.putString("nowcontent", nowcontent);
			intent.putExtras(bundle);
			startActivity(intent);	
		}
		
		
		
	}
	@OnClick({ R.id.huli})
	public void huliBtn(View v) {
		
		//开具护理单 NursingItemActivity
		Intent intent = new Intent();
		// The nursing form gets the same patient fields and type as the other forms, without
		// isexist.
		intent.setClass(activity.getApplicationContext(), NursingItemActivity.class);
		
		Bundle bundle=new Bundle();
		 
		bundle.putString("cureid", cureid);
		bundle.putString("hospitalid",hospitalid);
		bundle.putString("name", name);
		bundle.putString("sex", sex);
		bundle.putString("area",area);
		bundle.putString("phone",phone);
		bundle.putString("address",address);
		bundle.putString("type", "1");
		bundle.putString("nowcontent", nowcontent);
		intent.putExtras(bundle);
		
		startActivity(intent);
		
	}
	 
	
}
