/*
 * Binds a list of patient orders to rows that show the creation time, a status label and the order
 * type name, and opens AllOrderDetailsActivity when a row is tapped. Rows are recycled through a
 * HoldView tag, so each bind rewrites every shown field and replaces the click listener. The
 * nowcontent string given at construction is passed unchanged to every details screen.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.doctorassistant.AllOrderDetailsActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.PatientOrder;

import java.util.List;

public class AllOrder_adapter extends BaseAdapter
{

	// 上下文变量
	private Activity activity;
	/**
	 * Held by reference and sized on each getCount call, so the caller must call
	 * notifyDataSetChanged after changing the list.
	 */
	private List<PatientOrder> dataList;
	private String nowcontent;

	/**
	 * 构造方法
	 */
	public AllOrder_adapter(Activity activity, List<PatientOrder> dataList,
			String nowcontent)
	{
		this.activity = activity;
		this.dataList = dataList;
		this.nowcontent = nowcontent;

	}

	/**
	 * 返回适配器所适配的数据的数目
	 */
	public int getCount()
	{
		return dataList.size();
	}

	/**
	 * return int
	 */
	public Object getItem(int position)
	{
		return position;
	}

	/**
	 * return long
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 显示列表项
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final HoldView holdView;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the tag.
		if (convertView == null)
		{
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_medicine_times, null);
			holdView.stauts = (TextView) convertView.findViewById(R.id.stauts);
			holdView.time = (TextView) convertView.findViewById(R.id.time);
			holdView.name = (TextView) convertView.findViewById(R.id.name);
			holdView.root = (LinearLayout) convertView.findViewById(R.id.root);

			convertView.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) convertView.getTag();
		}
		holdView.time.setText(dataList.get(position).getCreatetime());
		// Orders whose status name is one of these two labels get a gray status background, and
		// all others get bar_text; getOrderstatusname must not be null or equals throws
		// NullPointerException.
		if (dataList.get(position).getOrderstatusname().equals("已完成")
				|| dataList.get(position).getOrderstatusname().equals("改单"))
		{
			holdView.stauts.setBackgroundResource(R.color.gray);
		}
		else
		{
			holdView.stauts.setBackgroundResource(R.color.bar_text);
		}

		holdView.stauts.setText(dataList.get(position).getOrderstatusname());
		holdView.name.setText(dataList.get(position).getOrdertypename());
		// The listener is replaced on each bind and reads the final position, so a recycled row
		// always opens the order it now shows.
		holdView.root.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent = new Intent(activity,
						AllOrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The details screen gets the order id, the type code and the status code under
				// these keys, not the display names shown in the row.
				bundle.putString("id", dataList.get(position).getOrderid());
				bundle.putString("type", dataList.get(position).getOrdertype());
				bundle.putString("status", dataList.get(position)
						.getOrderstatus());
				bundle.putString("nowcontent", nowcontent);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	class HoldView
	{
		TextView stauts;
		TextView time;
		TextView name;
		LinearLayout root;
	}

}
