/*
 * Shows medicine types as items, each with its type name and a logo image loaded by the shared
 * Universal Image Loader instance. An optional int array passed by the caller runs parallel to the
 * list and marks selected entries, which get the select_medicine background.
 */
package com.alvatix.doctorassistant.adapter;

import android.annotation.SuppressLint;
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
import com.alvatix.doctorassistant.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UsedDrug_1_adapter extends BaseAdapter {
	private Activity activity;
	private List<MedicineType> dataList;
	/**
	 * Runs parallel to dataList, with 1 marking a selected entry; when it is not null it must be
	 * at least as long as the list, or indexing throws.
	 */
	private int[] index;

	public UsedDrug_1_adapter(Activity activity, List<MedicineType> dataList,
			int[] index) {
		this.activity = activity;
		this.dataList = dataList;
		this.index = index;

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldVeiw holdVeiw;
		if (convertView == null) {
			holdVeiw = new HoldVeiw();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_used_drug_type1, null);
			holdVeiw.image = (ImageView) convertView.findViewById(R.id.image);
			holdVeiw.title = (TextView) convertView.findViewById(R.id.title);
			holdVeiw.item = (LinearLayout) convertView.findViewById(R.id.item);

			convertView.setTag(holdVeiw);
		} else {
			holdVeiw = (HoldVeiw) convertView.getTag();
		}
		// index marks the selected entries with 1
		if (index != null) {
			// With index {0, 1, 0}, only the second item gets select_medicine and the other two
			// get the plain background.
			if (index[position] == 1) {
				holdVeiw.item.setBackgroundResource(R.drawable.select_medicine);
			} else {
				holdVeiw.item
						.setBackgroundResource(R.drawable.linearlayout_bg_liner_small);
			}
		}

		holdVeiw.title.setText(dataList.get(position).getMedicinetypename());

		// The shared ImageLoader has to be configured before displayImage runs; this configures it
		// with the app's MyImageLoader settings on each bind.
		ImageLoader.getInstance().init(MyImageLoader.getConfig(activity));
		// Loads the logo URL into the cached image view in the background, using the display
		// options from MyImageLoader.
		ImageLoader.getInstance().displayImage(dataList.get(position).getLogo(), holdVeiw.image,
				MyImageLoader.getOption());
		// Prints each logo URL to standard output.
		System.out.println(">>" + dataList.get(position).getLogo());

		return convertView;
	}

	class HoldVeiw {
		ImageView image;
		TextView title;
		LinearLayout item;
	}

}
