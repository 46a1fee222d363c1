/*
 * A loading dialog whose content is built in code: a white rounded panel holding a spinner and the
 * text "加载中…".
 */
package com.alvatix.doctorassistant.spotdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvatix.doctorassistant.util.Tools;

/**
 * 加载中对话框：转圈 + “加载中…”
 */
public class SpotsDialog extends Dialog {

	public SpotsDialog(Context context, int theme) {
		super(context, theme);
		// All sizes go through Tools.dip2px so they scale with screen density; the padding is
		// 16dp, doubled on the right side.
		int padding = Tools.dip2px(context, 16);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding * 2, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(Tools.dip2px(context, 6));
		// setBackground needs API level 16 or later.
		layout.setBackground(bg);

		ProgressBar progress = new ProgressBar(context);
		layout.addView(progress, new LinearLayout.LayoutParams(Tools.dip2px(context, 36), Tools.dip2px(context, 36)));

		TextView text = new TextView(context);
		text.setText("加载中…");
		text.setTextColor(Color.parseColor("#333333"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);

		setContentView(layout);
		// Touches outside the panel do not close it.
		setCanceledOnTouchOutside(false);
	}
}
