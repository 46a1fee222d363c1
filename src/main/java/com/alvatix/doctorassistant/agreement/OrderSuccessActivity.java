/*
 * Shows the result of submitting an order, taken from the "status" extra: 0 means success and any
 * other value failure. The "list" button opens MyPatientActivity as the only activity in a fresh
 * task, "add" returns to MainActivity, and Back opens MainActivity in a cleared task.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.MainActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.userinfo.MyPatientActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderSuccessActivity extends BaseActivity {
	private int status=0;
	@ViewInject(R.id.statusdesc)
	TextView statusdesc;
	@ViewInject(R.id.icon_order)
	ImageView icon_order;
	{
		R_layout_id = R.layout.activity_order_success;
		activity = this;
	}

	@Override
	protected void initData() {
		// getInt returns 0 when the key is absent, so a missing status shows the success message.
		status = getIntent().getExtras().getInt("status");
		if(status!=0){
			//失败显示
			icon_order.setImageDrawable(getResources().getDrawable(R.drawable.icon_ku_lu));
			statusdesc.setText("单子提交失败，请重新添加！");
		}else{
			//成功显示
			icon_order.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiao_lu));
			statusdesc.setText("单子提交成功，待管控中心审核！");
		}
	}

	@OnClick( R.id.list )
	public void listOnClick(View v) {
		is_lock = false;
		Intent intent = new Intent();
		intent.setClass(activity, MyPatientActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
		// MyPatientActivity cannot return to the order screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		finish();
	}
	@OnClick( R.id.add )
	public void addOnClick(View v) {
		   
		 Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		// CLEAR_TOP reuses a MainActivity already in the stack and finishes the activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is intercepted and replaced by a cleared-task MainActivity; returning true stops
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			is_lock = false;
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
 
}
