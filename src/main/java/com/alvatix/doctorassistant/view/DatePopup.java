/*
 * Shows a full-screen popup of wheels where each item index maps straight to a value: the year is
 * the index plus 1900, month and day are the index plus one, and hour and minute are the index
 * itself. The constructor sets each wheel to the current time. Changing the year or month rebuilds
 * the day wheel's items for that month's length. The hour and minute wheels exist only when
 * withTime is true.
 */
package com.alvatix.doctorassistant.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.doctorassistant.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择日期的弹窗：年、月、日滚轮，withTime 时另有时、分，从当前时间开始。确定时把 yyyy-MM-dd
 * （withTime 时 yyyy-MM-dd HH:mm）写入目标 TextView。
 */
public class DatePopup {

	/**
	 * The year wheel index is the year minus 1900; index 100 is 2000.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	/**
	 * Month numbers are kept as strings, and setDays looks them up with String.valueOf.
	 */
	private static final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
	private static final List<String> list_little = Arrays.asList("4", "6", "9", "11");

	private final Context context;
	private final PopupWindow popWT;
	private final WheelView wheel4, wheel5, wheel6, wheel7, wheel8;

	public DatePopup(Context context, final TextView target, final boolean withTime) {
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		View v = LayoutInflater.from(context).inflate(
				withTime ? R.layout.popw_select_time : R.layout.popw_select_area, null);
		popWT = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWT.setFocusable(true);
		popWT.setBackgroundDrawable(new BitmapDrawable());

		// 年、月、日、时、分
		wheel4 = (WheelView) v.findViewById(R.id.wheel1);
		wheel5 = (WheelView) v.findViewById(R.id.wheel2);
		wheel6 = (WheelView) v.findViewById(R.id.wheel3);
		wheel7 = withTime ? (WheelView) v.findViewById(R.id.wheel4) : null;
		wheel8 = withTime ? (WheelView) v.findViewById(R.id.wheel5) : null;
		setWheel(wheel4, getIntList(START_YEAR, END_YEAR), calendar.get(Calendar.YEAR) - START_YEAR);
		// Calendar.MONTH is zero-based, which matches the wheel index directly.
		setWheel(wheel5, getIntList(1, 12), calendar.get(Calendar.MONTH));
		// setDays must come after the year and month wheels are set and before wheel6 is
		// configured; wheel6 then passes null items and keeps the day adapter built here.
		setDays();
		setWheel(wheel6, null, calendar.get(Calendar.DATE) - 1);
		if (withTime) {
			setWheel(wheel7, getIntList(0, 23), calendar.get(Calendar.HOUR_OF_DAY));
			setWheel(wheel8, getIntList(0, 59), calendar.get(Calendar.MINUTE));
		}

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWT.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pads to two digits: indexes 100, 2 and 4 give "2000-03-05"; the year is never
				// padded.
				DecimalFormat decimal = new DecimalFormat("00");
				StringBuilder dataTime = new StringBuilder()
						.append(wheel4.getCurrentItem() + START_YEAR)
						.append("-")
						.append(decimal.format(wheel5.getCurrentItem() + 1))
						.append("-")
						.append(decimal.format(wheel6.getCurrentItem() + 1));
				if (withTime) {
					dataTime.append(" ")
							.append(decimal.format(wheel7.getCurrentItem()))
							.append(":")
							.append(decimal.format(wheel8.getCurrentItem()));
				}
				target.setText(dataTime.toString());
				popWT.dismiss();
			}
		});

		// 年、月改变时重新确定"日"的数据
		OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		// Added after the initial setup, so setting the starting items does not trigger setDays.
		wheel4.addChangingListener(wheelListener_date);
		wheel5.addChangingListener(wheelListener_date);
	}

	public void show(View anchor) {
		popWT.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void setWheel(WheelView wheel, String[] items, int current) {
		// Every wheel wraps around, so scrolling past 2100 returns to 1900.
		wheel.setCyclic(true);
		if (items != null) {
			wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
		}
		wheel.setCurrentItem(current);
		wheel.setVisibleItems(7);
	}

	// 判断大小月及是否闰年,用来确定"日"的数据
	private void setDays() {
		int year_num = wheel4.getCurrentItem() + START_YEAR;
		int month_num = wheel5.getCurrentItem() + 1;
		int days;
		if (list_big.contains(String.valueOf(month_num))) {
			days = 31;
		} else if (list_little.contains(String.valueOf(month_num))) {
			days = 30;
		} else if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
			days = 29;
		} else {
			days = 28;
		}
		wheel6.setViewAdapter(new ArrayWheelAdapter<String>(context,
				getIntList(1, days)));
	}

	private String[] getIntList(int start, int end) {
		// Both ends are included: (1, 12) gives twelve strings, "1" to "12".
		String[] dataList = new String[end - start + 1];
		for (int i = start; i <= end; i++) {
			dataList[i - start] = String.valueOf(i);
		}
		return dataList;
	}
}
