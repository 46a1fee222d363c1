/*
 * Patient list adapter. Each PatientList row shows the name, a sex word, the phone number and the
 * latest condition note with its time, all read from the caller's list.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.ContentList;
import com.alvatix.doctorassistant.bean.PatientList;

import java.util.List;

/**
 * 我的患者列表adapter：姓名、性别、电话、最近一条病情及时间。
 * 行内没有可点击的控件，点击和长按由列表处理。
 */
public class MyPatient_adapter extends BaseAdapter {

	private Activity activity;
	private List<PatientList> dataList;

	public MyPatient_adapter(Activity activity, List<PatientList> dataList, int cure_status) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			// A new row is inflated from patient_listitem and its five views are cached in the
			// holder tag for reuse.
			convertView = LayoutInflater.from(activity).inflate(R.layout.patient_listitem, null);
			holdView = new HoldView();
			holdView.name = (TextView) convertView.findViewById(R.id.name);
			holdView.sex = (TextView) convertView.findViewById(R.id.sex);
			holdView.phone = (TextView) convertView.findViewById(R.id.phone);
			holdView.des = (TextView) convertView.findViewById(R.id.des);
			holdView.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		PatientList patient = dataList.get(position);
		holdView.name.setText(patient.getPatientname());
		// "1" shows 男, and any other value, null included, shows 女. Calling equals on the literal
		// keeps a null sex from throwing.
		holdView.sex.setText("1".equals(patient.getSex()) ? "男" : "女");
		holdView.phone.setText(patient.getPhone());

		// 最后一条病情描述
		List<ContentList> contentlist = patient.getContentlist();
		// contentlist must be non-null. An empty list blanks both fields so a recycled row does
		// not keep another patient's note.
		if (contentlist.size() > 0) {
			// The last element is taken as the newest. For example, notes [a, b, c] show c with
			// its createtime.
			ContentList last = contentlist.get(contentlist.size() - 1);
			holdView.des.setText(last.getContent());
			holdView.time.setText(last.getCreatetime());
		} else {
			holdView.des.setText("");
			holdView.time.setText("");
		}
		return convertView;
	}

	class HoldView {
		TextView name;// 姓名
		TextView sex;// 性别
		TextView phone;// 电话
		TextView des;// 病情
		TextView time;// 时间
	}
}
