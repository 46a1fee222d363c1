/*
 * Shows each Bank's name in a single TextView per row. The caller's list is held directly, so it
 * must stay non-null, and later edits to it show after notifyDataSetChanged.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.Bank;

import java.util.List;

/**
 * 银行下拉框adapter：显示银行名称（下拉项用 BaseAdapter 默认的 getDropDownView，即 getView）
 */
public class Bank_adapter extends BaseAdapter {

	private Activity activity;
	private List<Bank> dataList;

	public Bank_adapter(Activity activity, List<Bank> dataList) {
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
		// The first use of a row inflates item_bank and stores the holder as its tag. Recycled
		// rows only read the tag back.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_bank, null);
			holdView = new HoldView();
			holdView.bankname = (TextView) convertView.findViewById(R.id.bankname);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// The name is set on every call, since a recycled row still shows the previous bank.
		holdView.bankname.setText(dataList.get(position).getBankname());
		return convertView;
	}

	class HoldView {
		TextView bankname;// 银行名称
	}
}
