/*
 * Lists the chosen check projects, rendering the name, the price with a 元 suffix and the memo for
 * each CheckItem in the caller's list. Rows carry no listeners, so any gesture handling belongs to
 * the page.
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
 * 已选检查项目adapter：名称、价格、备注（侧滑删除由页面处理）
 */
public class CheckReport_adapter extends BaseAdapter {

	private Activity activity;
	private List<CheckItem> dataList;

	public CheckReport_adapter(Activity activity, List<CheckItem> dataList) {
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
		// A row is inflated only when none is offered for reuse. The holder in its tag keeps the
		// three lookups from being repeated.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_check_report, null);
			holdView = new HoldView();
			holdView.name = (TextView) convertView.findViewById(R.id.name);
			holdView.price = (TextView) convertView.findViewById(R.id.price);
			holdView.memo = (TextView) convertView.findViewById(R.id.memo);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		CheckItem item = dataList.get(position);
		holdView.name.setText(item.getCheckprojectname());
		// For example, a price of "120" shows as "120元".
		holdView.price.setText(item.getPrice() + "元");
		// The memo is set every time, even when empty, so a recycled row never keeps the previous
		// item's note.
		holdView.memo.setText(item.getMemo());
		return convertView;
	}

	class HoldView {
		TextView name;// 检查项目名称
		TextView price;// 价格
		TextView memo;// 备注
	}
}
