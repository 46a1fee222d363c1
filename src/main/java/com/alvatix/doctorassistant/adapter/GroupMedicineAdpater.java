/*
 * Lists grouped medicines and hands a choice back to the calling screen. Tapping a row puts the
 * medicine's name and id into a result intent, sets RESULT_OK on the hosting activity and finishes
 * it. initHospitalPopW offers a second route for a given position: a full-screen popup with a
 * number wheel picks a quantity from 1 to 99, and its yes button returns that quantity with the
 * medicine id in the same way. The popup path keeps its window in popw and the current quantity in
 * groupmedicinenumber, and both are shared between the wheel listener and the button handlers.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.MedicineDosageActivity;
import com.alvatix.doctorassistant.bean.GroupMedicine;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 其实药品adpater
 * 
 */
public class GroupMedicineAdpater extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied, and is read on every getCount and
	 * getView call.
	 */
	private List<GroupMedicine> dataList;
	private Activity activity;
	
	public GroupMedicineAdpater(List<GroupMedicine> dataList, Activity activity) {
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
		// Row ids are just positions, so they shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_add_check, null);
			holdView.root = (LinearLayout) convertView.findViewById(R.id.root);
			holdView.medicinename = (TextView) convertView
					.findViewById(R.id.title);
			holdView.type_num = (TextView) convertView
					.findViewById(R.id.price);
			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		holdView.medicinename.setText(dataList.get(position).getMedicinename());
		// Model and unit are joined with no separator, so a model "10" and a unit "mg" show as
		// "10mg".
		holdView.type_num.setText(dataList.get(position).getModel()+dataList.get(position).getUnit());
		
		// The listener is set again on every bind because a recycled row may now stand for a
		// different position. Each new listener captures the current final position.
		holdView.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("groupmedicinename", dataList.get(position).getMedicinename());
				bundle.putString("groupmedicineid", dataList.get(position).getMedicineid());
				intent.setClass(activity, MedicineDosageActivity.class);
				intent.putExtras(bundle);
				// The caller receives the chosen medicine name and id, and this screen closes.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});

		return convertView;
	}

	class HoldView {
		LinearLayout root;
		TextView medicinename;
		TextView type_num;
	}
	
	
	private PopupWindow popw;
	/**
	 * Holds the quantity chosen on the wheel as a string because it goes straight into the result
	 * bundle.
	 */
	String groupmedicinenumber = "1";//数量
	public void initHospitalPopW(final int position) {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_select_hospital, null);
		popw = new PopupWindow(v,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popw.setFocusable(true);
		// The popup is focusable and is given a background drawable. On older Android versions a
		// PopupWindow needs a background to close on the back key or on an outside touch.
		popw.setBackgroundDrawable(new BitmapDrawable());
		WheelView wheel1;
		wheel1 = (WheelView) v.findViewById(R.id.wheel1);

		// Wheel labels are built so that index i shows i+1: index 0 holds "1" and index 98 holds
		// "99".
		String openHours1[] = new String[99];//数量 1~99
		int j = 1;
		for (int i = 0; i < openHours1.length; i++) {
			openHours1[i] = String.valueOf(j);
			j++;
		}

		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(activity,openHours1));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		
		// Any value left from an earlier popup is set back to "1" to match the wheel's first item,
		// but only when the list has entries. With an empty list the old value stays.
		if(dataList.size()>0){
			groupmedicinenumber="1";
		}
		
		wheel1.addChangingListener(new OnWheelChangedListener() {//数量选择监听
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a zero-based wheel index, so moving to index 4 stores "5".
				groupmedicinenumber=String.valueOf(newValue+1);
			}
		});
		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
		
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The popup closes before the result is set. The medicine at position is read
					// at click time, so dataList must still hold that position.
					popw.dismiss();
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("groupmedicinenumber", groupmedicinenumber);
					bundle.putString("groupmedicineid", dataList.get(position).getMedicineid());
					intent.setClass(activity, MedicineDosageActivity.class);
					intent.putExtras(bundle);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
			}
		});
		// The popup fills the screen, is anchored to the yes button's window and is aligned to the
		// bottom.
		popw.showAtLocation(yes, Gravity.BOTTOM, 0, 0);
	}
}
