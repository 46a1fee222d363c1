/*
 * Settings page. The constructor tells BaseActivity which activity and layout to use, and xUtils
 * binds each @OnClick method to its view id. Feedback opens FeedBackActivity, and the three
 * document entries open AppConfig URLs in an outside viewer.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alvatix.doctorassistant.util.AppConfig;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置：意见反馈、软件介绍、使用协议、操作手册
 */
public class SettingActivity extends BaseActivity{
	
	public SettingActivity(){
		activity = this;
		R_layout_id = R.layout.activity_setting;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	// 意见反馈
	@OnClick(R.id.feedback)
	private void feedbackOnClick(View v){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FeedBackActivity.class);
		startActivity(intent);
	}

	// 软件介绍
	@OnClick(R.id.introduce)
	private void introduceOnClick(View v){
		openWeb(AppConfig.IntroduceURL);
	}

	// 使用协议
	@OnClick(R.id.opbook)
	private void opbookOnClick(View v){
		openWeb(AppConfig.OpBookURL);
	}

	// 操作手册
	@OnClick(R.id.userrule)
	private void userruleOnClick(View v){
		openWeb(AppConfig.UserRuleURL);
	}

	// 用手机的浏览器打开
	private void openWeb(String url){
		// The system picks whichever app handles the URL, and this page stays on the back stack
		// underneath it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	@Override
	protected void initData() {
	}
}
