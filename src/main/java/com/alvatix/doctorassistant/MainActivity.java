/*
 * Main screen: a sliding menu whose buttons open other screens, a header that shows either a login
 * button or the stored name and avatar, an unread-message badge and an advert icon. Each onResume
 * reads an optional "NewAdvert" intent extra and stored preferences, may open LockActivity, and
 * calls initData, which requests the advert status. When logged in and no count has been loaded
 * yet, it also requests the message count; both requests share loadingDialog. Two entry buttons
 * check login, a stored hospitalid and doctortype, then store curetype before opening
 * AddPatientActivity or showing a popup.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.agreement.AddPatientActivity;
import com.alvatix.doctorassistant.guanggao.GallyActivity;
import com.alvatix.doctorassistant.medicine.MyUsedDrugActivity;
import com.alvatix.doctorassistant.userinfo.LoginActivity;
import com.alvatix.doctorassistant.userinfo.MyMessageActivity;
import com.alvatix.doctorassistant.userinfo.MyPatientActivity;
import com.alvatix.doctorassistant.userinfo.SelectHospitalActivity;
import com.alvatix.doctorassistant.userinfo.UserInfoActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MyImageLoader;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.alvatix.doctorassistant.view.RoundImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity{
	@ViewInject(R.id.id_menu)
	private SlidingMenu mMenu;
	@ViewInject(R.id.login)
	private LinearLayout login;
	@ViewInject(R.id.user)
	private LinearLayout user;
	@ViewInject(R.id.name)
	TextView name;
	
	@ViewInject(R.id.headBtn)
	private RoundImageView headBtn;
	@ViewInject(R.id.myMessageNum)
	private TextView myMessageNum;
	@ViewInject(R.id.icon_ad)
	RelativeLayout icon_ad;
	@ViewInject(R.id.icon_huodong)
	ImageView icon_huodong;
	/**
	 * Time in ms of the last back press that showed the exit prompt. It starts at 0, so the first
	 * press always prompts.
	 */
	private long exitTime;

	/**
	 * popwN is rebuilt on every use; popwY is created once, on first use, and then reused.
	 */
	private PopupWindow popwN;
	private PopupWindow popwY;
	
	/**
	 * Stays 0 until getMessage gets a status-0 reply, then becomes 1, so later onResume calls on
	 * this instance skip the request.
	 */
	private int requestMessage = 0;
	/**
	 * Sets fields inherited from BaseActivity: the layout to inflate, the activity reference used
	 * by Tools and the preferences, and request_login.
	 */
	public MainActivity(){
		R_layout_id = R.layout.activity_main;
		activity = this;
		request_login = false;
	}
	
	/**
	 * Last advert status from the server; only "1" makes icon_ad visible.
	 */
	String advertstatus;
	
	@OnClick(R.id.images)
	public void mainOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.loginBtn)
	public void loginBtnOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.menuOnClick)
	private void menuOnClick(View v){
		mMenu.toggle();
	}
	/**
	 * Writing "no" makes the next onResume show the plain icon_huodong image instead of the
	 * new-activity one.
	 */
	@OnClick(R.id.icon_ad)
	private void ADOnClick(View v){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), GallyActivity.class);
		startActivity(intent);
		MySharedPreference.save("NewAdvert", "no", getApplicationContext());
	}
	
	@OnClick(R.id.mypatientsmenuOnClick)
	private void mypatientsmenuOnClick(View v){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyPatientActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.selectHospital)
	public void selectHospitalOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SelectHospitalActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.selectMedicine)
	public void selectMedicineOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyUsedDrugActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.selectMessage)
	public void selectMessageOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyMessageActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.selectMeun)
	public void selectMeunOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SettingActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void initData() {
		GetAdvertStatus();
	}
	/**
	 * Filled first from the intent extra and then overwritten by the stored preference, whose
	 * default "-1" counts as not "yes".
	 */
	String NewAdvert = "NO";
	@Override
	public void onResume() {
		// The launching intent keeps its extras, so this block runs again on every resume of this
		// activity, not only the first.
		if (getIntent().getExtras()!= null) {
			NewAdvert = getIntent().getExtras().getString("NewAdvert");
			
			if ("yes".equals(NewAdvert)) {
				
				MySharedPreference.save("NewAdvert", "yes", getApplicationContext());
				// When a lock screen is configured, show it before the main page
				if ("yes".equals(MySharedPreference.get("is_have_lock", "-1", getApplicationContext()))) {
					// If is_lock is set, LockActivity opens with no extras. Otherwise it opens
					// with from_way and is_begin=1, but only when the stored topActivity is
					// "LockActivity".
					if (is_lock) {
						
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LockActivity.class);
						startActivity(intent);
					}
					else if ("LockActivity".equals(MySharedPreference.get("topActivity", "-1", activity))){
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("from_way", "MainActivity");
						bundle.putInt("is_begin", 1);
						intent.putExtras(bundle);
						intent.setClass(getApplicationContext(), LockActivity.class);
						startActivity(intent);
					}
				}
			}
		}

		// The stored flag, not the intent, picks the icon. Example: extra "yes" saves "yes" and
		// shows icon_huodong_new; after ADOnClick saves "no", a resume with no such extra shows
		// icon_huodong.
		NewAdvert = MySharedPreference.get("NewAdvert", "-1", getApplicationContext());
				
		 if(NewAdvert.equals("yes")) 
		 {
			icon_huodong.setImageResource(R.drawable.icon_huodong_new);
		}else{
			icon_huodong.setImageResource(R.drawable.icon_huodong);
		}
		initData();
		// When logged in, swaps the login layout for the user layout. It fills in the stored name
		// and loads the stored logo URL into headBtn after setting up the global ImageLoader.
		if(Tools.IS_LOGIN(activity)){
			login.setVisibility(View.GONE);
			user.setVisibility(View.VISIBLE);
			String nametext = MySharedPreference.get("name", "", getApplicationContext());
			name.setText(nametext);
			String logo = MySharedPreference.get("logo", "", getApplicationContext());
			ImageLoader.getInstance().init(MyImageLoader
					.getConfig(getApplicationContext()));
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(logo, headBtn, MyImageLoader.getOptionHead());
			if (requestMessage == 0) {
				getMessage();
			}
		}else{
			// When logged out, the badge is hidden as well, so a count from an earlier login is
			// not shown.
			login.setVisibility(View.VISIBLE);
			user.setVisibility(View.GONE);
			myMessageNum.setVisibility(View.GONE);
		}
		super.onResume();
	}
	public void toggleMenu(View view)
	{
		mMenu.toggle();
	}

	@OnClick(R.id.headBtn)
	private void headBtnClick(View v){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), UserInfoActivity.class);
		startActivity(intent);
	}
	/**
	 * Checks run in order: login, then hospitalid other than "-1", then doctortype. Only
	 * doctortype "1" gets curetype and IsCFDphoto set to "1" and goes on to AddPatientActivity.
	 * Any other type, for example "2", sees the refusal popup.
	 */
	@OnClick(R.id.ddxy)
	private void ddxyOnClick(View v){
		if(Tools.IS_LOGIN(activity)){

			String hospitalid = MySharedPreference.get("hospitalid", "-1", getApplicationContext());
			if(!hospitalid.equals("-1")){
				
				String doctortype = MySharedPreference.get("doctortype", "-1", getApplicationContext());
				
				if("1".equals(doctortype)){
					MySharedPreference.save("curetype", "1", getApplicationContext());
					MySharedPreference.save("IsCFDphoto","1",getApplicationContext());
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AddPatientActivity.class);
					startActivity(intent);
				}else{
					initpopWN();
					popwN.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}else{
				Toast.makeText(getApplicationContext(), "请选定您的常用医院", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "您尚未登录，请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	
		
	}
	/**
	 * Builds a full-screen confirm popup. Confirming stores curetype and IsCFDphoto as "2", opens
	 * AddPatientActivity and dismisses the popup; cancelling only dismisses it.
	 */
	private void initpopWY(){
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_check_update, null);
		popwY = new PopupWindow(v,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("您是多点协议用户，是否进入会诊入口。");
		TextView update = (TextView) v.findViewById(R.id.update);
		update.setText("确定");
		update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MySharedPreference.save("curetype", "2", getApplicationContext());
				MySharedPreference.save("IsCFDphoto","2",getApplicationContext());
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AddPatientActivity.class);
				startActivity(intent);
				popwY.dismiss();
			}
		});
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("返回");
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popwY.dismiss();
			}
		});
	}
	/**
	 * Builds a full-screen notice popup whose single button only dismisses it.
	 */
	private void initpopWN(){
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_cancle, null);
		popwN = new PopupWindow(v,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("对不起，您不是多点协议用户，无法进入多点协议入口。");
		TextView update = (TextView) v.findViewById(R.id.update);
		update.setText("返回");
		update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popwN.dismiss();
			}
		});
	}
	/**
	 * Uses the same checks as ddxyOnClick, with the outcomes reversed. Doctortype "1" must confirm
	 * through popwY. Any other type goes straight to AddPatientActivity with curetype "2"; only
	 * curetype is written, so IsCFDphoto keeps whatever value was stored before.
	 */
	@OnClick(R.id.yzhz)
	private void yzhzOnClick(View v){
	
		if(Tools.IS_LOGIN(activity)){
			String hospitalid = MySharedPreference.get("hospitalid", "-1", getApplicationContext());
			if(!hospitalid.equals("-1")){
				String doctortype = MySharedPreference.get("doctortype", "-1", getApplicationContext());
				if(doctortype.equals("1")){
					if(popwY==null){
						initpopWY();
					}
					popwY.showAtLocation(v, Gravity.CENTER, 0, 0);
				}else{
					MySharedPreference.save("curetype", "2", getApplicationContext());
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AddPatientActivity.class);
					startActivity(intent);
				}
			}else{
				Toast.makeText(getApplicationContext(), "请选定您的常用医院", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "您尚未登录，请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sends a GET to AppConfig.URL with op=GetNotice, the stored userid (default "-1") and page 1.
	 * The reply's totalcount becomes the badge text, and every reply path dismisses loadingDialog.
	 */
	private void getMessage() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetNotice");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("page", "1");
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							// The status arrives as a string and is parsed to an int before the
							// switch.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								String totalcount = jsonObject
										.getString("totalcount");
								myMessageNum.setText(totalcount);
								requestMessage = 1;
								// A count of "0" hides the badge; any other count shows it.
								if (totalcount.equals("0")) {
									myMessageNum.setVisibility(View.GONE);
								} else {
									myMessageNum.setVisibility(View.VISIBLE);
								}
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;

							// On a nonzero status, the server's "result" text is shown as the
							// toast.
							default:
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					}
				});

	}
	/**
	 * Sends a GET to AppConfig.ADURL with op=GetAdvertStatus and apptype=1. It shares
	 * loadingDialog with getMessage, so whichever reply arrives first dismisses the dialog while
	 * the other may still be pending.
	 */
	private void GetAdvertStatus() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetAdvertStatus");
		params.add("apptype", "1");
		
		System.out.println("--params--" + AppConfig.ADURL + "?" + params);
		asyncHttpClient.get(AppConfig.ADURL, params,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								// "result" holds a JSON object encoded as a string, so it is
								// parsed a second time to read advertstatus.
								JSONObject jObject = new JSONObject(
										jsonObject.getString("result"));
								advertstatus = jObject.getString("advertstatus");
								System.out.println("--advertstatus--"
										+ advertstatus);
								if(advertstatus.equals("1")){
									icon_ad.setVisibility(View.VISIBLE);
								}else{
									icon_ad.setVisibility(View.GONE);	
								}
								
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;

							default:
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					}
				});

	}
	// Pressing back twice within two seconds exits the app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true), so the default finish never runs; other
		// keys go to super. Auto-repeats from holding the key are ignored. Example: a press at
		// 10000 ms with exitTime 0 shows the toast and sets exitTime to 10000. A press at 11500 ms
		// gives 1500 ≤ 2000, so clearAllActivity runs.
		boolean tag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK  &&event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(activity, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else {
				MyActivityManager.getInstance().clearAllActivity();
			}   
			tag=true;
		}else{
			tag= super.onKeyDown(keyCode, event);
		}
		return tag;
	}
}
