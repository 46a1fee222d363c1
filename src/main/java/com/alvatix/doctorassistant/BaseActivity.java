/*
 * Base for the app's screens. A subclass constructor sets activity and R_layout_id. onCreate then
 * makes a portrait, title-less window, inflates that layout, injects annotated views and builds
 * the shared loading dialog. initData runs only when the network is up and, if request_login is
 * set, the user is logged in; otherwise a toast shows or the login screen opens. Each instance is
 * registered in ActivityCollector and MyActivityManager while alive. onStop and onResume share the
 * is_lock flags to open LockActivity after the app left the foreground or the screen went off,
 * when the stored lock preference is on.
 */
package com.alvatix.doctorassistant;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.alvatix.doctorassistant.spotdialog.SpotsDialog;
import com.alvatix.doctorassistant.userinfo.LoginActivity;
import com.alvatix.doctorassistant.util.ActivityCollector;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * 
 *@function activity基类，子类的数据初始化写在initData()方法中
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Set by the subclass constructor; initLayout passes it to setContentView.
	 */
	public int R_layout_id;// 布局文件id
	/**
	 * Must be set to the subclass itself in its constructor, since onCreate reads its class name
	 * first and initLayout injects views into it.
	 */
	public Activity activity;
	public SpotsDialog loadingDialog;
	
	public int is_begin = 1;
	
	public Message msg = new Message();
	/**
	 * When true, onCreate checks is_login before calling activity_to_do and calls not_login
	 * otherwise.
	 */
	public boolean request_login = false;//是否需要登陆才能访问
	public String INTERFACE = "";
	
	/**
	 * Set by onStop when the app is not both in the foreground with the screen on; onResume reads
	 * it and then clears it.
	 */
	public boolean is_lock=false;
	/**
	 * 为true时，本次onResume()/onStop()不触发锁定
	 */
	public boolean is_not_need_to_lock=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println(activity.getClass().getName()+">>>>>>onCreate");
		// Window features must be requested before any content view is set, so this comes before
		// super.onCreate and initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		ActivityCollector.addAvtivity(this);
		
		initLayout();// 初始化布局
		
		// Without a network only a toast appears and initData never runs for this instance, so the
		// views keep their inflated state.
		if (isNetWork()) {
			if (!request_login) {
				activity_to_do();
			} else {
				if (is_login()) {
					activity_to_do();
				} else {
					not_login();
				}
			}
			
		}else {
			Toast.makeText(getApplicationContext(), "网络无连接，请打开网络", Toast.LENGTH_SHORT).show();
		}
		
		MyActivityManager.getInstance().addActivity(this);
	}
	
	protected abstract void initData();

	public void initLayout() {
		setContentView(R_layout_id);
		// Injection needs the layout already set, so it follows setContentView; the dialog and the
		// initLayoutParams hook then run with injected views in place.
		ViewUtils.inject(activity);
		loadingDialog = new SpotsDialog(activity, R.style.SpotsDialogDefault);
		initLayoutParams();
	}
	
	public void initLayoutParams() {
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * @return ture:有网络连接;false:无网络连接
	 */
	protected boolean isNetWork() {
		return Tools.isNetworkAvailable(getApplicationContext());
	}
	
	/**
	 * 用户是否已登陆判定
	 * @return true：已登陆；false：未登陆
	 */
	public boolean is_login(){
		return Tools.IS_LOGIN(this);
	}
	
	/**
	 * 如果用户未登录则进入该函数
	 * 只有在request_login=fale时无效
	 */
	public void not_login(){
		Toast.makeText(getApplicationContext(), "您未登陆请先登陆", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 根据activity的具体要求，存取相应的数据
	 */
	public void activity_to_do(){
		initData();
	}
	
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println(activity.getClass().getName()+">>>>>>onResume");
		// The lock screen opens only when the stored flag equals "yes"; the default "-1" keeps it
		// off. Example: onStop set is_lock, the flag is "yes" and is_not_need_to_lock is false, so
		// returning here starts LockActivity with is_begin 1, unless this screen is LockActivity
		// itself.
		if ("yes".equals(MySharedPreference.get("is_have_lock", "-1", getApplicationContext()))) {
			if (is_lock&&!is_not_need_to_lock) {
				if (!(activity instanceof LockActivity)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("is_begin", 1);
					intent.putExtras(bundle);
					intent.setClass(getApplicationContext(), LockActivity.class);
					startActivity(intent);
				}

			}
		}
		// Both flags are cleared on every resume, so is_not_need_to_lock suppresses at most one
		// lock check.
		is_lock=false;
		is_not_need_to_lock=false;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println(activity.getClass().getName()+">>>>>>onPause");	
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();	
		ActivityCollector.removeActivity(this);
		MyActivityManager.getInstance().removeActivity(this);
		System.out.println(activity.getClass().getName()+">>>>>>onDestory");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println(activity.getClass().getName()+">>>>>>onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Lock is marked when the app is in the background or the screen is off. Example: pressing
		// Home leaves the screen on but moves the app to the background, so is_lock becomes true.
		if (!(isAppOnForeground()&&isLockScreen())) {
			is_lock=true;
			if ("yes".equals(MySharedPreference.get("is_have_lock", "-1", getApplicationContext()))) {
				if (is_lock&&!is_not_need_to_lock) {
					if (!(activity instanceof LockActivity)) {
						 // Records LockActivity as the screen to show next, under the same
						 // conditions onResume checks.
						 MySharedPreference.save("topActivity","LockActivity", activity);
					}

				}
			}
		}
	}		
	

	
	/**
	 * 判断程序是在前台还是在后台
	 */
	public boolean isAppOnForeground() { 
	    ActivityManager activityManager = (ActivityManager) getApplicationContext() 
	            .getSystemService(Context.ACTIVITY_SERVICE); 
	    String packageName = getApplicationContext().getPackageName(); 
	    List<RunningAppProcessInfo> appProcesses = activityManager 
	            .getRunningAppProcesses(); 
	    // A null process list counts as background.
	    if (appProcesses == null) 
	        return false; 
	    // Foreground means a process named after the package with IMPORTANCE_FOREGROUND; the first
	    // match returns true.
	    for (RunningAppProcessInfo appProcess : appProcesses) { 
	        // The name of the process that this object is associated with. 
	        if (appProcess.processName.equals(packageName) 
	                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
	            return true; 
	        } 
	    } 
	    return false; 
	} 
	

    @Override
	public void finish() {
		// Drops the instance from MyActivityManager as soon as finishing starts; onDestroy removes
		// it again along with its ActivityCollector entry.
		MyActivityManager.getInstance().removeActivity(this);
		super.finish();
	}
	
	/**
	 * 判断屏幕是否点亮
	 * @return true：屏幕亮着；false：屏幕已关闭
	 */
	public boolean isLockScreen(){	
		// Returns whether the screen is on; onStop combines this with isAppOnForeground.
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE); 
		boolean isScreenOn = pm.isScreenOn(); 
		return isScreenOn;
	}
}
