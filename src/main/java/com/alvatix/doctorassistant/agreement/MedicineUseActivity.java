/*
 * Android screen that collects the dosing details for one medicine on an order and sends them to
 * the server. initData reads the medicine and order values from the launching Intent and shows the
 * combination-medicine row only when a name was passed. It then starts a chain: initUsType loads
 * the use types and, on success, calls initUsTimes to load the use times, each time preselecting
 * the first entry. Two wheel popups let the user change the selected type and times ids. The Next
 * button calls addMedicine, which checks the days field, sends an InsertMedicine request with
 * every collected value, and on status 0 goes back to WriteMedicineActivity.
 */
package com.alvatix.doctorassistant.agreement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.UserTimes;
import com.alvatix.doctorassistant.bean.Usertype;
import com.alvatix.doctorassistant.nursing.SelectNursingItemActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineUseActivity extends BaseActivity {
	/**
	 * Value of the "op" parameter that tells the server at AppConfig.URL to insert the medicine.
	 */
	private static final String op_InsertMedicine = "InsertMedicine";
	/**
	 * The group row holds the combination medicine name; initData shows or hides it.
	 */
	@ViewInject(R.id.group)
	LinearLayout group;
	@ViewInject(R.id.groupmedicinename)
	TextView groupmedicinename;
	@ViewInject(R.id.medicinenumber)
	private EditText medicinenumber;
	@ViewInject(R.id.usDays)
	private EditText usDays;
	@ViewInject(R.id.usTimes)
	private TextView usTimes;
	@ViewInject(R.id.usType)
	private TextView usType;
	@ViewInject(R.id.medicinename)
	private TextView medicinename;
	@ViewInject(R.id.beizhu)
	private TextView beizhu;

	/**
	 * Empty only until initData replaces it with the stored user id, or "-1" when none is stored.
	 */
	private String userid = "";
	private String medicineid;
	private String medicinenameStr;
	private String unitid = "";
	private String unitname = "";
	private String usenumber = "";
	private String orderid;
	private String price;
	private PopupWindow popw_usTimes;
	private PopupWindow popw_usType;
	/**
	 * Ids of the chosen use type and use times. They stay empty until the lists load, and
	 * addMedicine sends them as they are.
	 */
	private String usertypeid = "";
	private String userTimesid = "";
	/**
	 * Replaced in initData by the "groupmedicineid" extra, so it becomes null if the caller left
	 * that extra out.
	 */
	private String groupmedicineid = "0";
	private String groupmedicinenumber = "";
	private String medicinenumberStr = "";
	/**
	 * Both lists are replaced whole by the parsed server results. Until then they are empty, and
	 * the wheel popups open with no items.
	 */
	private List<UserTimes> times = new ArrayList<UserTimes>();
	private List<Usertype> types = new ArrayList<Usertype>();
	/**
	 * Matched in onActivityResult to recognise the return from SelectNursingItemActivity.
	 */
	private int requestCode_SelectNursing = 1;
	private PopupWindow popw_selectNursing;
	/**
	 * Stays null until SelectNursingItemActivity returns RESULT_OK; addMedicine sends the nursing
	 * fields only when it is set.
	 */
	private String nurseprojectid;
	private String groupmedicinenameStr = "";
	private String memo;

	{
		// Fields inherited from BaseActivity, set in an instance initializer so they already hold
		// values before any lifecycle callback runs.
		activity = this;
		R_layout_id = R.layout.activity_medicine_use;
	}

	@Override
	protected void initData() {
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		// getExtras() must not be null here, so the launching screen has to pass a Bundle. Any key
		// it leaves out reads as null.
		unitname = getIntent().getExtras().getString("unitname");
		usenumber = getIntent().getExtras().getString("usenumber");
		orderid = getIntent().getExtras().getString("orderid");
		medicineid = getIntent().getExtras().getString("medicineid");
		medicinenameStr = getIntent().getExtras().getString("medicinename");
		price = getIntent().getExtras().getString("price");
		unitid = getIntent().getExtras().getString("unitid");
		usenumber = getIntent().getExtras().getString("usenumber");
		groupmedicineid = getIntent().getExtras().getString("groupmedicineid");
		groupmedicinenumber = getIntent().getExtras().getString("groupmedicinenumber");
		groupmedicinenameStr = getIntent().getExtras().getString("groupmedicinename");
		// The row is shown only for a non-blank name; for example "  " trims to "" and hides it.
		if (groupmedicinenameStr != null && !"".equals(groupmedicinenameStr.trim())) {
			group.setVisibility(View.VISIBLE);
			groupmedicinename.setText(groupmedicinenameStr);
		} else {
			group.setVisibility(View.GONE);
		}
		medicinename.setText(medicinenameStr);
		// Opens the loading dialog and starts the type-then-times loading chain.
		initUsType();
	}

	/*选择治疗方式*/
	@OnClick(R.id.usType)
	private void usTypeOnClick(View v) {
		showPopwUsType();
	}

	@OnClick(R.id.bar_back)
	private void bar_backOnClick(View v) {
		finish();
	}

	/*选择使用次数*/
	@OnClick(R.id.usTimes)
	private void usTimesOnClick(View v) {
		showPopwUsTimes();
	}

	/*下一步操作*/
	@OnClick(R.id.next)
	private void nextOnClick(View v) {
		addMedicine();
	}

	/*显示选择护理项目popw*/
	private void showSelectNursingPopw() {
		// Reuses the update-prompt layout. Its "update" button opens the nursing item picker, and
		// its "cancle" button submits the medicine directly.
		View view = LayoutInflater.from(activity).inflate(R.layout.popw_check_update,
				null);
		popw_selectNursing = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		TextView title = (TextView) view.findViewById(R.id.text);
		title.setText("是否需要为药品添加护理项，不需要添加则点击确认直接添加药品？");
		TextView update = (TextView) view.findViewById(R.id.update);
		update.setText("添加护理");
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popw_selectNursing != null && popw_selectNursing.isShowing()) {
					popw_selectNursing.dismiss();
				}
				//去增加护理项界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("selectNursingByMedicine", "1");
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), SelectNursingItemActivity.class);
				// The chosen item comes back through onActivityResult under request code 1.
				startActivityForResult(intent, requestCode_SelectNursing);
			}
		});
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		cancle.setText("确认添加");
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popw_selectNursing != null && popw_selectNursing.isShowing()) {
					popw_selectNursing.dismiss();
				}
				//直接添加
				addMedicine();
			}
		});
		popw_selectNursing.showAtLocation(cancle, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return stores values. A cancelled pick keeps any earlier nursing id
		// and memo.
		if (requestCode == requestCode_SelectNursing && resultCode == Activity.RESULT_OK) {
			// Expects the result Intent to carry extras with "id" and "memo".
			nurseprojectid = data.getExtras().getString("id");//取出选择的护理项id
			memo = data.getExtras().getString("memo");
			Toast.makeText(getApplicationContext(), "护理项添加成功！", Toast.LENGTH_SHORT).show();
		}
	}

	/*下一步操作*/
	private void addMedicine() {
		// Only an empty days field blocks the request; text such as "0" or " " is sent unchanged.
		if (usDays.getText().toString() != null && !"".equals(usDays.getText().toString())) {
			loadingDialog.show();

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("op", op_InsertMedicine);
			params.add("userid", userid);
			params.add("orderid", orderid);
			params.add("medicineid", medicineid);
			params.add("groupmedicineid", groupmedicineid);//组合id
			params.add("price", price);
			params.add("usenumber", usenumber);//用量
			params.add("useunit", unitname);//单位名称
			params.add("days", usDays.getText().toString());
			params.add("usetypeid", usertypeid);
			params.add("usetimesid", userTimesid);
			params.add("groupmedicinenumber", groupmedicinenumber);
			params.add("medicinenumber", medicinenumber.getText().toString());//药品数量
			//将护理项传过去
			if (!"".equals(nurseprojectid) && nurseprojectid != null) {
				params.add("nurseprojectid", nurseprojectid);
				params.add("memo", memo);
			}
			// The text typed in the note field is also sent under the "memo" key.
			params.add("memo", beizhu.getText().toString());
			// Sent as a GET. The response handlers below update views and the dialog directly.
			client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String resultText = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(resultText);
						int status = jsonObject.getInt("status");
						// Status 0 means the medicine was inserted. Any other status shows the
						// server's "result" text and keeps the user on this screen.
						switch (status) {
							case 0:
								Toast.makeText(getApplicationContext(), "药品添加成功！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();//创建Intent对象
								Bundle bundle = new Bundle();
								bundle.putString("isexist", "true");
								bundle.putString("orderid", orderid);
								// With CLEAR_TOP, if WriteMedicineActivity is already in the task,
								// the activities above it, this one included, are finished. The
								// existing screen then receives isexist and orderid.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtras(bundle);
								intent.setClass(getApplicationContext(), WriteMedicineActivity.class);
								startActivity(intent);//跳转
								break;
							default:
								String msg = jsonObject.getString("result");
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								break;
						}
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					} catch (JSONException e) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				                      Throwable error) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// The dialog is not opened on this path, so this only closes one left open by another
			// request.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(), "药品使用天数不得为空，请填写！", Toast.LENGTH_SHORT).show();
		}
	}

	/*初始化使用方式数据*/
	private void initUsType() {
		// Opened here and closed by a failure branch in this method, or by initUsTimes when the
		// types load successfully.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetUseType");
		params.add("userid", userid);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
						case 0:
							String reslut = jsonObject.getString("result");
							Gson gson = new Gson();
							Type type = new TypeToken<List<Usertype>>() {
							}.getType();
							// The first type is preselected, so addMedicine has a type id even if
							// the user never opens the wheel.
							types = gson.fromJson(reslut, type);
							usType.setText(types.get(0).getUsetypename());
							usertypeid = types.get(0).getUsetypeid();
							//加载框由initUsTimes关闭
							initUsTimes();
							break;
						default:
							// A non-zero status stops the chain, so the use times are never
							// requested and userTimesid stays empty.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			                      Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*初始化使用次数数据*/
	private void initUsTimes() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetUseTimes");
		params.add("userid", userid);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
						case 0:
							String reslut = jsonObject.getString("result");
							Gson gson = new Gson();
							Type type = new TypeToken<List<UserTimes>>() {
							}.getType();
							// The first use-times entry becomes the default selection, in the same
							// way as the types in initUsType.
							times = gson.fromJson(reslut, type);
							usTimes.setText(times.get(0).getUsetimesname());
							userTimesid = times.get(0).getUsetimesid();
							break;
						default:
							break;
					}
					// Closes the dialog opened by initUsType whatever the status, which ends the
					// loading chain.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			                      Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Names of the current wheel selections, applied to the labels when the popup is confirmed.
	 */
	private String userTimesStr;
	private String userTypeStr;

	/*使用次数选择popwindow*/
	private void showPopwUsTimes() {
		// The popup is rebuilt on every tap from the current contents of times.
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_hospital, null);
		popw_usTimes = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Focusable with a background drawable, so the window takes key input and a touch outside
		// it dismisses it.
		popw_usTimes.setFocusable(true);
		popw_usTimes.setBackgroundDrawable(new BitmapDrawable());

		WheelView wv = (WheelView) v.findViewById(R.id.wheel1);
		String[] useTimesArray = new String[times.size()];
		int i = 0;
		for (UserTimes userTimes : times) {
			useTimesArray[i] = userTimes.getUsetimesname();
			i++;
		}
		wv.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), useTimesArray));
		// Opening the popup resets the selection to the first entry. For example, after the user
		// earlier picked index 2, opening it again sets userTimesid back to times.get(0)'s id.
		wv.setCurrentItem(0);
		wv.setVisibleItems(7);
		if (times.size() > 0) {
			usTimes.setText(times.get(0).getUsetimesname());
			userTimesid = times.get(0).getUsetimesid();
			userTimesStr = times.get(0).getUsetimesname();
		}
		// Each scroll updates the label and id at once, so pressing the cancel button keeps the
		// last scrolled value and does not restore the earlier choice.
		wv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				usTimes.setText(times.get(newValue).getUsetimesname());
				userTimesid = times.get(newValue).getUsetimesid();
				userTimesStr = times.get(newValue).getUsetimesname();
			}
		});

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popw_usTimes.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of "-1" leaves the label unchanged, although the id itself has already
				// been stored by the wheel listener.
				if (!"-1".equals(userTimesid)) {
					usTimes.setText(userTimesStr);
				}
				popw_usTimes.dismiss();
			}
		});

		popw_usTimes.showAtLocation(usTimes, Gravity.BOTTOM, 0, 0);
	}

	/*使用方式选择popwindow*/
	private void showPopwUsType() {
		// Uses the same layout and behaviour as showPopwUsTimes, but for the types list and
		// usertypeid.
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_hospital, null);
		popw_usType = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popw_usType.setFocusable(true);
		popw_usType.setBackgroundDrawable(new BitmapDrawable());

		WheelView wv = (WheelView) v.findViewById(R.id.wheel1);
		String[] useTypeArray = new String[types.size()];
		int i = 0;
		for (Usertype usertype : types) {
			useTypeArray[i] = usertype.getUsetypename();
			i++;
		}
		wv.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), useTypeArray));
		wv.setCurrentItem(0);
		wv.setVisibleItems(7);
		// As with the times popup, opening this one resets the type selection to the first entry.
		if (types.size() > 0) {
			usType.setText(types.get(0).getUsetypename());
			usertypeid = types.get(0).getUsetypeid();
			userTypeStr = types.get(0).getUsetypename();
		}
		wv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				usType.setText(types.get(newValue).getUsetypename());
				usertypeid = types.get(newValue).getUsetypeid();
				userTypeStr = types.get(newValue).getUsetypename();
			}
		});

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popw_usType.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "-1" check applies here to the type id, in the same way as in the times
				// popup.
				if (!"-1".equals(usertypeid)) {
					usType.setText(userTypeStr);
				}
				popw_usType.dismiss();
			}
		});

		popw_usType.showAtLocation(usType, Gravity.BOTTOM, 0, 0);
	}
}
