/*
 * Turns the caller's CheckItem list into rows showing the project name and the price with a 元
 * suffix. The list is held, not copied, so later edits show after notifyDataSetChanged.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.CheckItem;

import java.util.List;

/**
 * 检查项目列表adapter：名称、价格。点击由列表的 OnItemClickListener 处理。
 */
public class AddCheckItem_adapter extends BaseAdapter {

	private Activity activity;
	private List<CheckItem> dataList;

	public AddCheckItem_adapter(Activity activity, List<CheckItem> dataList) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A row is inflated only when there is none to recycle. The holder kept in its tag spares
		// later reuses the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_add_check, null);
			holdView = new HoldView();
			holdView.title = (TextView) convertView.findViewById(R.id.title);
			holdView.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		CheckItem item = dataList.get(position);
		holdView.title.setText(item.getCheckprojectname());
		// For example, a price of "35" shows as "35元". Both fields are set on every call because a
		// recycled row still shows the old item.
		holdView.price.setText(item.getPrice() + "元");
		return convertView;
	}

	class HoldView {
		TextView title;// 检查项目名称
		TextView price;// 价格
	}
}
