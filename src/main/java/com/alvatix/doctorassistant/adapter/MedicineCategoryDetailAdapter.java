/*
 * Shows a list of drugs with a name, a spec line and an icon chosen by the category type given to
 * the constructor. Each row has two actions. Its button opens the instructions screen for that
 * drug. Tapping the row opens the dosage screen with the drug's id, name and price, plus the order
 * id, cure id and type supplied by the caller. Both actions start a new activity with
 * startActivity and leave this screen open.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.MedicineDosageActivity;
import com.alvatix.doctorassistant.bean.Drug;
import com.alvatix.doctorassistant.medicine.MedicineInstructionsActivity;

import java.util.List;

/**
 * 常用药品适配器
 * 
 * @Title: MedicineCategoryDetailAdapter.java
 * 
 */
public class MedicineCategoryDetailAdapter extends BaseAdapter {

	private List<Drug> dataList;
	private Activity activity;
	private int type;
	private String orderid;
	/**
	 * orderid, cureid and type are fixed for the adapter's life and are forwarded unchanged on
	 * every row tap.
	 */
	private String cureid;

	public MedicineCategoryDetailAdapter(Activity activity,
			List<Drug> dataList, String orderid, String cureid, int type) {
		this.activity = activity;
		this.dataList = dataList;
		this.orderid = orderid;
		this.cureid = cureid;
		this.type = type;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Drug, so callers must index dataList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_medicine_name, null);
			holdView.drugbtn = (Button) convertView.findViewById(R.id.drugbtn);
			holdView.drugname = (TextView) convertView
					.findViewById(R.id.drugname);
			holdView.drugimg = (ImageView) convertView
					.findViewById(R.id.drugimg);
			holdView.root = (RelativeLayout) convertView.findViewById(R.id.root);
			holdView.style = (TextView) convertView.findViewById(R.id.style);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// The spec line reads "规格：" followed by the model, a slash and the unit. For example,
		// model "0.25g" and unit "片" give "规格：0.25g/片".
		holdView.style.setText("规格："+dataList.get(position).getModel()+"/"+dataList.get(position).getUnit());
		holdView.drugname.setText(dataList.get(position).getDrugname());

		 // Listeners are reattached on each bind so that a recycled row acts on its current
		 // position.
		 holdView.drugbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(activity, MedicineInstructionsActivity.class);
				bundle.putString("medicineid", dataList.get(position).getDrugid());
				bundle.putString("medicinename", dataList.get(position).getDrugname());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		holdView.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, MedicineDosageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderid);
				bundle.putString("medicinename", dataList.get(position).getDrugname());
				bundle.putString("medicineid", dataList.get(position).getDrugid());
				bundle.putString("price", dataList.get(position).getDrugprice());
				bundle.putString("cureid", cureid);
				// The type travels as a string, so type 3 arrives as "3".
				bundle.putString("type", type+"");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		int resure = R.drawable.yaopin_c;

		// Types 1 to 4 each pick their own icon, and any other value, including 0 or a negative,
		// uses yaopin_c. Every row gets the same icon, since the choice depends on type and not on
		// position.
		switch (type) {
		case 1:
			resure = R.drawable.yaopin_a;
			break;
		case 2:
			resure = R.drawable.yaopin_d;
			break;
		case 3:
			resure = R.drawable.yaopin_b;
			break;
		case 4:
			resure = R.drawable.yaopin_e;
			break;
		default:
			resure = R.drawable.yaopin_c;
			break;
		}

		holdView.drugimg.setImageResource(resure);
		return convertView;
	}

	class HoldView {
		Button drugbtn;
		TextView drugname;
		ImageView drugimg;
		RelativeLayout root;
		TextView style;
	}

}
