/*
 * Binds nursing items into rows of the item_care_items layout, showing each item's name, memo and
 * count. The adapter sets no click listeners on its rows.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.NursingItem;

import java.util.List;

/**
 * 护理项目adapter
 * 
 */
public class NursingItem_adapter extends BaseAdapter {

	private List<NursingItem> dataList;
	private Activity activity;

	public NursingItem_adapter(Activity activity, List<NursingItem> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the NursingItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// A new row inflates the layout and caches its three text views in a HoldView tag. A
		// recycled row reuses that tag and only has its text replaced.
		if (convertView == null) {

			convertView = LayoutInflater.from(activity).inflate(R.layout.item_care_items, null);
			holdView = new HoldView();
			holdView.nursingprojectname = (TextView) convertView.findViewById(R.id.nursingprojectname);
			holdView.times = (TextView) convertView.findViewById(R.id.times); // 次数
			holdView.beizhutext = (TextView) convertView.findViewById(R.id.beizhutext);// 备注

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		holdView.nursingprojectname.setText(dataList.get(position).getName());
		holdView.beizhutext.setText(dataList.get(position).getMemo());
		
		// The count gets the suffix "次", so a times value of 3 shows as "3次".
		holdView.times.setText(dataList.get(position).getTimes() + "次");

		return convertView;
	}

	class HoldView {
		TextView nursingprojectname;// 护理项目名称
		TextView times; // 次数
		TextView beizhutext;// 备注
	}
}
