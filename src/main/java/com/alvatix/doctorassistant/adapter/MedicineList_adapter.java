/*
 * Lists drugs and lets the user add one to their common medicines. Rows show a name, a spec line
 * and a type-based icon, with a button that opens the drug's instructions. Tapping a row sends an
 * InsertCommonMedicine request to AppConfig.URL with the stored user id and the drug id, and the
 * SpotsDialog passed in by the caller shows while it runs. On a status of 0 the hosting activity
 * returns RESULT_OK and finishes. Other replies, or a failed request, show a toast and leave the
 * screen open.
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
import android.widget.Toast;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.Drug;
import com.alvatix.doctorassistant.medicine.AddUsedDrugActivity;
import com.alvatix.doctorassistant.medicine.MedicineInstructionsActivity;
import com.alvatix.doctorassistant.spotdialog.SpotsDialog;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品列表adapter，点击条目加入常用药
 * 
 */
public class MedicineList_adapter extends BaseAdapter {

	private List<Drug> dataList;
	private Activity activity;
	private int type;
	/**
	 * The dialog is owned by the calling activity. addDrug shows it, and each response path
	 * dismisses it if it is still showing.
	 */
	private SpotsDialog loadingDialog;

	public MedicineList_adapter(Activity activity, List<Drug> dataList,SpotsDialog loadingDialog,int type) {
		this.activity = activity;
		this.dataList = dataList;
		this.loadingDialog= loadingDialog;
		this.type=type;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the Drug.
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
			holdView.drugname = (TextView) convertView.findViewById(R.id.drugname);
			holdView.drugimg = (ImageView) convertView.findViewById(R.id.drugimg);
			holdView.root = (RelativeLayout) convertView.findViewById(R.id.root);
			holdView.style = (TextView) convertView.findViewById(R.id.style);
			

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.drugname.setText(dataList.get(position).getDrugname());
		holdView.style.setText("规格："+dataList.get(position).getModel()+"/"+dataList.get(position).getUnit());
		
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
				// The drug id is read from dataList at tap time, so the list must still hold that
				// position.
				addDrug(dataList.get(position).getDrugid());
			}
		});
		
		int resure=R.drawable.yaopin_c;
		
		// Types 1 to 4 pick specific drawables, and any other value falls back to yaopin_c. The
		// icon is the same for every row.
		switch (type) {
		case 1:
			resure=R.drawable.yaopin_a;
			break;
		case 2:
			resure=R.drawable.yaopin_d;
			break;
		case 3:
			resure=R.drawable.yaopin_b;
			break;
		case 4:
			resure=R.drawable.yaopin_e;
			break;

		default:
			resure=R.drawable.yaopin_c;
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
	
	
	private void addDrug(String medicineid) {// 网络请求

		// The dialog is shown before the request is built so the user sees progress at once.
		loadingDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertCommonMedicine");
		// If no user id was ever stored, the literal "-1" is sent as userid.
		String userid = MySharedPreference.get("userid", "-1", activity);
		params.add("userid", userid);
		params.add("medicineid", medicineid);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The response body is decoded with the platform default charset.
				String resultText = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(resultText);
					// getInt throws JSONException when status is missing or not numeric. That
					// skips the switch and lands in the catch.
					int status = jsonObject.getInt("status");
					switch (status) {
					// On success the toast is shown, RESULT_OK is set with an intent naming
					// AddUsedDrugActivity, and this activity finishes. The dialog is still
					// dismissed after the switch.
					case 0:
						Toast.makeText(activity, "药品添加成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.setClass(activity, AddUsedDrugActivity.class);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						break;
					// A status of -1 means the drug is already among the common medicines, so only
					// a toast is shown and the screen stays open.
					case -1:
						Toast.makeText(activity, "该药品已存在在常用药中，无须再次添加！", Toast.LENGTH_SHORT).show();
						break;
					default:
						// Any other status shows the server's result text. If result is missing,
						// getString throws and the catch runs instead of the toast.
						Toast.makeText(activity, jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the switch and after a JSON error, so the dialog closes on every
				// path of the success callback, including the default case that already dismissed
				// it.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network or HTTP error only shows a generic failure toast, with no retry.
				Toast.makeText(activity, activity.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});

	}

}
