/*
 * Shows each prescribed medicine as a list row with its frequency, dosage, quantity, usage, days,
 * memo and optional group-medicine fields, and handles two taps per row. Tapping the row opens
 * MedicineInstructionsActivity with the medicine's name and id. Tapping the delete icon opens a
 * full-screen confirmation popup; confirming sends a DeleteMedicine GET request with the stored
 * user id and the row's order detail id. The popup is kept in the shared popw field so that the
 * cancel button and the HTTP callbacks can dismiss it. A zero status from the server asks the host
 * activity to reload its list.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.WriteMedicineActivity;
import com.alvatix.doctorassistant.bean.prescriptionmedicine;
import com.alvatix.doctorassistant.medicine.MedicineInstructionsActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.view.MyTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Ordonnance_MedicineAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and the popup, to show toasts and to start screens, and cast to
	 * WriteMedicineActivity after a successful delete.
	 */
	private Activity activity;
	/**
	 * Holds the most recently created confirmation popup; each delete tap replaces it, and the
	 * cancel button or any server response dismisses it.
	 */
	private PopupWindow popw;

	private List<prescriptionmedicine> dataList;
	private String userid;

	public Ordonnance_MedicineAdapter(Activity activity,
			List<prescriptionmedicine> dataList) {
		// Read once when the adapter is built, with "-1" as the fallback, and sent with every
		// delete request this adapter makes.
		userid = MySharedPreference.get("userid", "-1", activity);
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
		// Row ids are plain positions, so an id does not follow a medicine when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HoldView holdView;
		// Rows are inflated once and their child views are cached in a HoldView tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_medicine_list, null);
			holdView.days = (TextView) convertView.findViewById(R.id.days);
			holdView.dosage = (TextView) convertView.findViewById(R.id.dosage);
			holdView.number = (TextView) convertView.findViewById(R.id.number);
			holdView.sickDesc = (MyTextView) convertView
					.findViewById(R.id.sickDesc);
			holdView.delete = (ImageView) convertView.findViewById(R.id.delete);

			holdView.daysnum = (TextView) convertView.findViewById(R.id.daysnum);
			holdView.ways = (TextView) convertView.findViewById(R.id.ways);
			
			holdView.root = (LinearLayout) convertView.findViewById(R.id.root);
			holdView.beizhu=(TextView) convertView.findViewById(R.id.beizhu);

			holdView.groupname = (TextView) convertView
					.findViewById(R.id.groupname);
			holdView.groupnumber = (TextView) convertView
					.findViewById(R.id.groupnumber);
			holdView.gorupprice = (TextView) convertView
					.findViewById(R.id.groupprice);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();

		}

		// Every text is rewritten on each bind, because a recycled row still shows the values of
		// the medicine it last displayed.
		holdView.days.setText("天数频次:" + dataList.get(position).getTimes());
		holdView.dosage.setText("用量：" + dataList.get(position).getDosage());
		holdView.number.setText("数量：" + dataList.get(position).getNumber());

		holdView.sickDesc.setText(dataList.get(position).getMedicinename());
		holdView.beizhu.setText("备注："+dataList.get(position).getMemo());
		holdView.daysnum.setText("天数："+dataList.get(position).getDays());
		holdView.ways.setText("用法："+dataList.get(position).getUsage());
		

		// A null group name would throw NullPointerException here. The group rows are visible only
		// when the name is non-empty, and hidden again for a recycled row.
		if (!dataList.get(position).getGroupmedicinename().equals("")) {
			holdView.groupname.setVisibility(View.VISIBLE);
			holdView.groupnumber.setVisibility(View.VISIBLE);
			holdView.groupname.setText("成组药名："
					+ dataList.get(position).getGroupmedicinename());

		} else {
			holdView.groupname.setVisibility(View.GONE);
			holdView.groupnumber.setVisibility(View.GONE);
		}

		// This sets only the group quantity text; whether that view is visible is decided by the
		// group-name check above.
		if (!dataList.get(position).getGroupmedicinenumber().equals("")) {

			holdView.groupnumber.setText("成组药数量："
					+ dataList.get(position).getGroupmedicinenumber());
		}

		// The group price gets a " 元" suffix and is cleared when empty, but this view is never
		// hidden.
		if (!dataList.get(position).getGroupmedicineprice().equals("")) {
			holdView.gorupprice.setText("成组药价格："
					+ dataList.get(position).getGroupmedicineprice()+" 元");

		} else {
			holdView.gorupprice.setText("");
		}

		// Ask for confirmation in a full-screen popup before deleting
		holdView.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				View view_popw = LayoutInflater.from(activity).inflate(
						R.layout.popw_check_update, null);
				// Both dimensions are MATCH_PARENT, so the popup covers the whole window around
				// its dialog content.
				popw = new PopupWindow(view_popw, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				TextView delete = (TextView) view_popw
						.findViewById(R.id.update);
				delete.setText("删除");
				

				TextView cancle = (TextView) view_popw.findViewById(R.id.cancle);
				cancle.setText("取消");
				


				TextView text = (TextView) view_popw.findViewById(R.id.text);
				text.setText("您确定要删除该药品吗？");

				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts the delete for the position captured at bind time; the popup
						// stays open until the request's callback closes it.
						deleteOrdannance_Medicine(position);
					}
				});
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popw != null && popw.isShowing()) {
							popw.dismiss();
						}
					}
				});
				// The delete icon serves only as the anchor whose window hosts the popup;
				// Gravity.CENTER with zero offsets centres it on screen.
				popw.showAtLocation(holdView.delete, Gravity.CENTER, 0, 0);

			}
		});
		holdView.root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, MedicineInstructionsActivity.class);
				Bundle bundle=new Bundle();
				// The instructions screen receives two string extras, "medicinename" and
				// "medicineid".
				bundle.putString("medicinename", dataList.get(position).getMedicinename());
				bundle.putString("medicineid", dataList.get(position).getMedicineid());
				intent.putExtras(bundle);
				
				activity.startActivity(intent);
				
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views; an instance is stored as the row view's tag when the row is
	 * first inflated.
	 */
	class HoldView {
		MyTextView sickDesc;
		TextView days;
		TextView dosage;
		TextView number,usenumber;
		ImageView delete;
		TextView daysnum,beizhu;

		TextView ways;
		
		TextView groupname;
		TextView groupnumber;
		TextView gorupprice;
		LinearLayout root;
		
	}

	/**
	 * Sends op=DeleteMedicine, userid and the row's orderdetailid as a GET request to
	 * AppConfig.URL, then reads the integer "status" field of the JSON reply. The callback shows a
	 * toast and dismisses the popup in every outcome except a JSON parse error, which closes the
	 * popup silently.
	 */
	private void deleteOrdannance_Medicine(final int position) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "DeleteMedicine");
		params.add("userid", userid);
		params.add("orderdetailid", dataList.get(position).getOrderdetailid());

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset before being parsed.
				String result = new String(responseBody);
				try {
					JSONObject jo = new JSONObject(result);
					// getInt throws JSONException when "status" is missing or not a number, and
					// that exception is handled in the catch block below.
					int status = jo.getInt("status");

					switch (status) {
					// Status 0 is the only success value; the success path casts the host activity
					// to WriteMedicineActivity, so this adapter has to be shown in that activity.
					case 0:
						Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT)
								.show();
					
						((WriteMedicineActivity) activity).updateList();

						break;

					default:
						Toast.makeText(activity, "删除失败！", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// Runs after both the success and the failure toast, so the confirmation
					// closes whichever way the server answered.
					if (popw != null && popw.isShowing()) {
						popw.dismiss();
					}

				} catch (JSONException e) {
					if (popw != null && popw.isShowing()) {
						popw.dismiss();
					}
					e.printStackTrace();
				}
				
			}

			// The HTTP client reports network errors and non-2xx responses here; the user gets a
			// generic busy message and the popup closes.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(activity, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				if (popw != null && popw.isShowing()) {
					popw.dismiss();
				}
			}
		});
	}

}
