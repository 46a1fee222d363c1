/*
 * Collects the dosage for one medicine and passes it on to MedicineUseActivity. initData reads the
 * order, medicine, price and cure ids from the intent and loads the unit list with GetUnit,
 * preselecting the first unit. The user may pick another unit from a wheel popup and may attach a
 * group medicine chosen in MedicineGroupActivity, whose result fills groupmedicineid and its name.
 * nextBtn requires a non-empty use amount, then forwards the chosen unit, amount and group data
 * together with the ids it received.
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
import com.alvatix.doctorassistant.bean.Unit;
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

public class MedicineDosageActivity extends BaseActivity {

	private String orderid,medicineid,price,cureid,type;
	/**
	 * Request code matched in onActivityResult for the group picker.
	 */
	private static final int requestCode_group = 1;
	private String userid = "";
	/**
	 * "0" is sent as groupmedicineid when no group medicine has been picked.
	 */
	private String groupmedicineid =  "0";
	private String groupmedicinenumber =  "0";
	private String groupmedicinenameStr =  "";
	private String medicinenumberStr =  "0";
	/**
	 * Id of the unit currently chosen; set from the first loaded unit, then from the wheel.
	 */
	private String unitid = "";
	private String usenumberStr = "";
	private String unitnameStr = "";
	private String medicinenameStr;
	/**
	 * Replaced by a new window each time showUnitPopw runs, so the yes and no buttons dismiss the
	 * current one.
	 */
	private PopupWindow popUnit = new PopupWindow();
	/**
	 * Filled by getUnit; stays empty if the request fails or returns a non-zero status, leaving
	 * the wheel with no items.
	 */
	private List<Unit> units = new ArrayList<Unit>();
	@ViewInject(R.id.unitname)
	private TextView unitname;
	@ViewInject(R.id.medicinenumber)
	EditText medicinenumber;
	@ViewInject(R.id.usenumber)
	private EditText usenumber;
	@ViewInject(R.id.group)
	LinearLayout group;
	@ViewInject(R.id.groupmedicinename)
	TextView  groupmedicinename;
	@ViewInject(R.id.medicinename)
	private TextView  medicinename;
	@ViewInject(R.id.number)
	LinearLayout number;
	public MedicineDosageActivity(){
		activity = MedicineDosageActivity.this;
		R_layout_id = R.layout.activity_medicine_dosage;
	}
	@OnClick(R.id.bar_back)
	private void bar_backOnClick(View v)
	{
		finish();
	}
	@OnClick(R.id.unitname)
	private void unitNameOnClick(View v)
	{
		showUnitPopw();
	}
	@OnClick(R.id.group)
	private void groupBtnOnClick(View v)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(getApplicationContext(), MedicineGroupActivity.class);
		// Only cureid is passed; the picked id and name come back through onActivityResult.
		bundle.putString("cureid",cureid);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode_group);
	}
	@OnClick(R.id.nextBtn)
	private void nextBtnOnClick(View v)
	{
		usenumberStr = usenumber.getText().toString();
		
			// Only an empty string is rejected; the amount text is forwarded as typed.
			if(!"".equals(usenumberStr)&&usenumberStr!=null)
			{
				Intent intent = new Intent();
		        intent.setClass(getApplicationContext(), MedicineUseActivity.class);
		        Bundle bundle = new Bundle();
				bundle.putString("orderid", orderid);
		        bundle.putString("medicineid", medicineid);
		        bundle.putString("price", price);
				bundle.putString("unitid", unitid);
		        bundle.putString("groupmedicineid", groupmedicineid);
		        // Unit name is read from the label, which the wheel updates as it turns.
		        bundle.putString("unitname", unitname.getText().toString());
		        bundle.putString("usenumber", usenumberStr);
				bundle.putString("medicinename", medicinenameStr);
		        bundle.putString("groupmedicinename", groupmedicinenameStr);
		        // The group count is always sent as "1".
		        bundle.putString("groupmedicinenumber", "1");
		        intent.putExtras(bundle);
		        startActivity(intent);
			}
			else {
				Toast.makeText(getApplicationContext(),"请输入药品用量！",Toast.LENGTH_SHORT).show();
			}

	}
	@Override
	protected void initData() {
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
				orderid = getIntent().getExtras().getString("orderid");
		        medicineid = getIntent().getExtras().getString("medicineid");
				medicinenameStr = getIntent().getExtras().getString("medicinename");
		        price = getIntent().getExtras().getString("price");
		        cureid = getIntent().getExtras().getString("cureid");
				type = getIntent().getExtras().getString("type");
				medicinename.setText(medicinenameStr);
				getUnit();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns leave the previous group choice unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_group:
				groupmedicineid = data.getExtras().getString("groupmedicineid");
				// Shows the group row once a group medicine has been chosen.
				group.setVisibility(View.VISIBLE);
				groupmedicinenameStr = data.getExtras().getString("groupmedicinename");
				groupmedicinename.setText(groupmedicinenameStr);
			break;
			default:
				break;
			}
		}
	}
	private void getUnit() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetUnit");
		params.add("userid", userid);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// status is read as a number here; on any non-zero value the units stay as
					// they were and no message is shown.
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<List<Unit>>() {}.getType();
						units = gson.fromJson(reslut, type);
						// Preselects the first unit so nextBtn can send a unit even if the picker
						// is never opened.
						if (units.size() > 0) {
							unitname.setText(units.get(0).getUnitname());
							unitid = units.get(0).getUnitid();
						}
						break;
					default:
						break;
					}
					if (loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					if (loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Only a transport failure shows a toast; JSON errors in onSuccess just close the
				// dialog.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	public void showUnitPopw() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		// Full-screen window; being focusable with a background drawable lets the back key and
		// outside touches close it.
		popUnit = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popUnit.setFocusable(true);
		popUnit.setBackgroundDrawable(new BitmapDrawable());

		WheelView wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		// Builds the wheel's labels in the same order as units, so a wheel index is also an index
		// into units.
		String array[] = new String[units.size()];
		int i = 0;
		for (Unit unit : units) {
			array[i] = unit.getUnitname();
			i++;
		}
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), array));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		// Opening the picker resets the label and unitid to the first unit, matching the wheel's
		// starting position 0, even if a different unit was chosen earlier.
		if(units.size()>0)
		{
			unitname.setText(units.get(0).getUnitname());
			unitid = units.get(0).getUnitid();
			unitnameStr = units.get(0).getUnitname();
		}
		// Each wheel move updates the label and unitid at once, so the choice already applies
		// before yes is tapped and is kept if no is tapped.
		wheel1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				unitname.setText(units.get(newValue).getUnitname());
				unitid = units.get(newValue).getUnitid();
				unitnameStr = units.get(newValue).getUnitname();
			}
		});
		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUnit.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// unitnameStr is written back only when unitid is not "-1".
				if(!("-1".equals(unitid)))
				{
					unitname.setText(unitnameStr);
				}
				popUnit.dismiss();
			}
		});

		// Shown at the bottom of the screen, anchored to the window that holds medicinename.
		popUnit.showAtLocation(medicinename, Gravity.BOTTOM, 0, 0);
	}
}
