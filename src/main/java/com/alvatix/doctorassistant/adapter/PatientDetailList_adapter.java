/*
 * Lists a patient's treatment records, one row per PatientCureItem showing its creation time and
 * cure detail. The patient's name, address, sex and phone are passed to the constructor once. They
 * are forwarded, together with the tapped record's cure id, to CureProcessDetailActivity.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.doctorassistant.CureProcessDetailActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.PatientCureItem;

import java.util.List;

public class PatientDetailList_adapter extends BaseAdapter {

	private Activity activity;
	private List<PatientCureItem> dataList;
	private String name,sex,phone,address;

	/**
	 * The parameters come in the order name, address, sex, phone, which differs from the order of
	 * the fields, so callers must pass the address second.
	 */
	public PatientDetailList_adapter(Activity activity,
			List<PatientCureItem> dataList, String name,String address,String sex,String phone) {
		this.activity = activity;
		this.dataList = dataList;
		this.name=name;
		this.address=address;
		this.sex=sex;
		this.phone=phone;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the PatientCureItem, so callers have to read the record
		// from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.diagnose, null);
			holdView.time = (TextView) convertView.findViewById(R.id.time);
			holdView.content = (TextView) convertView
					.findViewById(R.id.content);
			holdView.item=(LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		holdView.time.setText(dataList.get(position).getCreatetime());	
		holdView.content.setText(dataList.get(position).getCuredetail());
		
		// The click is handled on the row's inner layout and rebound on every bind, so a recycled
		// row opens the record at its current position.
		holdView.item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, CureProcessDetailActivity.class);
			
				Bundle bundle=new Bundle();
				// The detail screen receives the extras "cureid", "name", "phone", "sex" and
				// "address".
				bundle.putString("cureid", dataList.get(position).getCureid());
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putString("sex", sex);
				bundle.putString("address", address);
				intent.putExtras(bundle);
				activity.startActivity(intent);	
			}
		});
		return convertView;
	}

	class HoldView {
		TextView time,content;
		LinearLayout item;
	}

}
