/*
 * Lists medicine types as rows that show the type name, with gray and white backgrounds
 * alternating by position. Row views are inflated once and reused through a tagged holder.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.MedicineType;

import java.util.List;

public class UsedDrug_2_adapter extends BaseAdapter {

	private Activity activity;
	private List<MedicineType> dataList;

	public UsedDrug_2_adapter(Activity activity, List<MedicineType> dataList) {
		this.activity = activity;
		this.dataList = dataList;

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the MedicineType.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldVeiw holdVeiw;
		if (convertView == null) {
			holdVeiw = new HoldVeiw();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_used_drug_type2, null);
			holdVeiw.image = (ImageView) convertView.findViewById(R.id.image);
			holdVeiw.title = (TextView) convertView.findViewById(R.id.title);
			holdVeiw.root = (LinearLayout) convertView.findViewById(R.id.root);
			
			convertView.setTag(holdVeiw);
		} else {
			holdVeiw = (HoldVeiw) convertView.getTag();
		}
		holdVeiw.title.setText(dataList.get(position).getMedicinetypename());
		
		// alternate row backgrounds
		if(position%2==0){
			holdVeiw.root.setBackgroundResource(R.drawable.gray_bg_selector);
		}else{
			holdVeiw.root.setBackgroundResource(R.drawable.wirte_bg_selector);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's image, title and root views; the root view is the one whose background
	 * alternates.
	 */
	class HoldVeiw {
		ImageView image;
		TextView title;
		LinearLayout root;
	}

}
