/*
 * Shows a prescription order for review and submits it. initData fills the header from intent
 * extras and stored preferences, then calls requestPrescriptionOrder. That method sends op
 * GetPrescriptionOrder, maps the JSON result to an Ordonnance with Gson and inflates rows for each
 * medicine into four containers. The next button sends op SubmitPrescriptionOrder with the same
 * identifiers plus memo and agree time, then opens OrderSuccessActivity with the returned status.
 * Both requests read the id fields that initData assigns, so they rely on it having run first, and
 * both show loadingDialog until a response arrives.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.Ordonnance;
import com.alvatix.doctorassistant.bean.prescriptionmedicine;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdonnanceAllActivity extends BaseActivity{

	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.sickdesc)
	private TextView sickdesc;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.sex)
	private TextView sex;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.beizhu)
	private TextView beizhu;
	@ViewInject(R.id.total)
	private TextView total;
	@ViewInject(R.id.curefee)
	private TextView curefee;
	@ViewInject(R.id.ordannancelistview)
	private LinearLayout ordannancelistview;
	@ViewInject(R.id.med_items)
	private LinearLayout med_items;
	@ViewInject(R.id.huli_items)
	private LinearLayout huli_items;
	@ViewInject(R.id.group)
	private LinearLayout group;
	@ViewInject(R.id.groupmed_items)
	private LinearLayout groupmed_items;
	/**
	 * Order and location ids, taken from intent extras in initData and sent unchanged with both
	 * requests.
	 */
	private String orderid;
	private String provinceid;
	private String cityid;
	private String regionid;
	/**
	 * Sent as the address parameter; alladdress, read from its own extra, is only displayed.
	 */
	private String addressStr;
	private String nameStr;
	private String phoneStr;
	private String memo;
	private String aggreetime;
	private String sexStr;
	private String alladdress;


	/**
	 * Stays empty until initData replaces it with the stored userid, or "-1" when none is stored.
	 */
	private String userid = "";
	/**
	 * Replaced by the Gson result when the order loads with status 0; until then it is an empty
	 * instance.
	 */
	private Ordonnance ordonnance = new Ordonnance();
	/**
	 * Both lists are reassigned from ordonnance on load and may become null, which the loops check
	 * before iterating.
	 */
	private List<prescriptionmedicine> prescriptionmedicineDataList = new ArrayList<prescriptionmedicine>();
	private List<prescriptionmedicine> prescriptionnurseDataList = new ArrayList<prescriptionmedicine>();

	/**
	 * Sets the inherited fields: request_login is true, activity points at this instance and is
	 * used below for inflating rows and building the intent, and R_layout_id selects the layout.
	 */
	public OrdonnanceAllActivity(){
		request_login=true;
		activity = this;
		R_layout_id = R.layout.activity_ordonnance_all;
	}
	
	@OnClick(R.id.back)
	public void backBtn(View v) {
		finish();
	}
	
	/**
	 * Submits the order as a GET query. memo is added only when it is non-null and non-empty;
	 * every other parameter is added as it stands.
	 */
	@OnClick(R.id.next)
	private void nextOnClick(View v){
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "SubmitPrescriptionOrder");
		
		params.add("userid", userid);
		params.add("orderid", orderid);
		if (!"".equals(memo)&&memo!=null) {
			params.add("memo", memo);
		}
		
		
		params.add("provinceid", provinceid);
		params.add("cityid", cityid);
		params.add("address", addressStr);
		params.add("regionid", regionid);
		params.add("agreetime", aggreetime);
		System.out.println("-params-s--" + AppConfig.URL + "?" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject datas = new JSONObject(result);
					int status = datas.getInt("status");
					switch (status) {
					// Status 0 removes the seven CF_ preference keys, including the four that
					// initData reads for name, sex, phone and description.
					case 0:

						MySharedPreference.remove("CF_cureid", getApplicationContext());
						MySharedPreference.remove("CF_name", getApplicationContext());
						MySharedPreference.remove("CF_sex", getApplicationContext());
						MySharedPreference.remove("CF_phone", getApplicationContext());
						MySharedPreference.remove("CF_address", getApplicationContext());
						MySharedPreference.remove("CF_hospitalid", getApplicationContext());
						MySharedPreference.remove("CF_nowcontent", getApplicationContext());

						break;
					// Any other status shows a failure toast but still goes on to the screen
					// opened below.
					default:
						Toast.makeText(getApplicationContext(), "订单提交失败！", Toast.LENGTH_SHORT).show();
						break;
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					// Reached for every status that parsed, so OrderSuccessActivity receives 0 or
					// the failure status under "status". finish removes this screen from the back
					// stack.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", status);
					intent.putExtras(bundle);
					intent.setClass(activity, OrderSuccessActivity.class);
					startActivity(intent);
					finish();

				} catch (JSONException e) {
					// An unparseable body or a missing status closes the dialog and leaves the
					// user here with no message.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			// On a network error or a non-2xx reply a toast is shown and the screen stays, so the
			// button can be pressed again.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * Reads extras first, then preferences, and later assignments win. The name and phone shown
	 * therefore come from CF_name and CF_phone, not from the extras, and a missing key shows "-1".
	 */
	@Override
	protected void initData() {

		nameStr=getIntent().getExtras().getString("name");
		phoneStr=getIntent().getExtras().getString("phone");
		System.out.println("--phoneStr-->" + phoneStr);
		phoneStr=getIntent().getExtras().getString("content");
		nameStr=getIntent().getExtras().getString("name");
		System.out.println("--nameStr-->" + nameStr);

		
		orderid=getIntent().getExtras().getString("orderid");
		provinceid=getIntent().getExtras().getString("provinceId");
		memo=getIntent().getExtras().getString("memo");
		cityid=getIntent().getExtras().getString("cityId");
		regionid=getIntent().getExtras().getString("regionId");
		aggreetime=getIntent().getExtras().getString("aggreetime");
		alladdress=getIntent().getExtras().getString("alladdress");
		// Shows the stored description, or "-1" when none is stored.
		sickdesc.setText(MySharedPreference.get("CF_nowcontent", "-1", getApplicationContext()));

		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		nameStr = MySharedPreference.get("CF_name", "-1", getApplicationContext());
		sexStr = MySharedPreference.get("CF_sex", "-1", getApplicationContext());
		phoneStr = MySharedPreference.get("CF_phone", "-1", getApplicationContext());
		addressStr = getIntent().getExtras().getString("address");
		
		name.setText(nameStr);
		phone.setText(phoneStr);
		// "1" and "男" show 男; any other value, including the "-1" default, shows 女.
		sex.setText("1".equals(sexStr) || "男".equals(sexStr) ? "男" : "女");
		address.setText(alladdress);
		time.setText(aggreetime);
		beizhu.setText(memo);
		
		// Called last because the request uses userid, orderid, the location ids and addressStr
		// assigned above.
		requestPrescriptionOrder();

	}

	/**
	 * Holds the views found in one item_medicine_list_1 row; a new holder is made for each row and
	 * is not kept.
	 */
	class HoldView_Medicine {
		TextView sickDesc;
		TextView dosage;
		TextView number;
		TextView days;
		TextView ways;
		TextView usenumber;
		TextView daysnum;
		TextView groupmedicinename;
		ImageView delete;
		TextView beizhu;
	}
	/**
	 * Holds the name and price views of one drug_list_view row and is used by three row builders.
	 */
	class HoldView_Nurse {
		TextView drugname;
		TextView price;
		TextView drugnum;
	}

	/**
	 * Loads the order with the same ids as the submit request, without memo and agree time, and
	 * builds the lists on screen.
	 */
	private void requestPrescriptionOrder() {

		
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPrescriptionOrder");
		params.add("userid", userid);
		params.add("orderid", orderid);
		params.add("provinceid", provinceid);
		params.add("cityid", cityid);
		params.add("address", addressStr);
		params.add("regionid", regionid);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						Gson gson = new Gson();
						// A TypeToken for a non-generic class yields the same Type as
						// Ordonnance.class.
						Type type = new TypeToken<Ordonnance>() {
						}.getType();
						// getString throws JSONException if result is missing, which lands in the
						// catch below.
						String resultJson = jsonObject.getString("result");
						ordonnance = gson.fromJson(resultJson, type);
						
						prescriptionmedicineDataList = ordonnance.getPrescriptionmedicine();
						prescriptionnurseDataList = ordonnance.getPrescriptionmedicine();

						// Each medicine adds one row to each of three containers: the detail row,
						// the priced row with its nursing and group parts, and the group row. The
						// containers are not cleared first, so every call appends rows.
						if (prescriptionmedicineDataList != null) {
							Iterator it = prescriptionmedicineDataList.iterator();
							while (it.hasNext()) {
								prescriptionmedicine prescriptionmedicine = (prescriptionmedicine) it.next();
								addMedicineList(prescriptionmedicine);
								addMedicineList_E(prescriptionmedicine);
								addGroupMedicine(prescriptionmedicine);
							}
						}
						// Adds one nursing row per entry to huli_items.
						if (prescriptionnurseDataList != null) {
							Iterator it = prescriptionnurseDataList.iterator();
							while (it.hasNext()) {
								prescriptionmedicine prescriptionnurse = (prescriptionmedicine) it.next();
								addNurseList(prescriptionnurse);
							}
						}
						total.setText(ordonnance.getTotalfee());
						curefee.setText(ordonnance.getCurefee());
						break;
					default:
						Toast.makeText(getApplicationContext(), "获取护理单列表失败！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Dismissed after either branch; the dialog was shown when the request
					// started.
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

			// On network failure the order stays empty and only a toast is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * The price text reads total(unit x count); with total 30, price 10 and number 3 it shows
	 * 30(10x3).
	 */
	private void addNurseList(prescriptionmedicine prescriptionnurse) {

		HoldView_Nurse hv = new HoldView_Nurse();
		// Inflated with no parent and attached by addView, so the row root takes the container's
		// default layout params.
		View v = LayoutInflater.from(activity).inflate(R.layout.drug_list_view, null);
		hv.drugname = (TextView) v.findViewById(R.id.drugname);
		hv.price = (TextView) v.findViewById(R.id.price);
		hv.drugname.setText(prescriptionnurse.getNurseprojectname());
		hv.price.setText(prescriptionnurse.getNurseprojecttotalprice()+"("+prescriptionnurse.getNurseprojectprice()+"x"+prescriptionnurse.getNurseprojectnumber()+")");
		huli_items.addView(v);
		
	}
	/**
	 * Builds the detailed row with days, dosage, count, usage, frequency and memo, each prefixed
	 * with its label.
	 */
	private void addMedicineList(prescriptionmedicine prescriptionmedicine) {

		HoldView_Medicine hv = new HoldView_Medicine();
		View v = LayoutInflater.from(activity).inflate(R.layout.item_medicine_list_1, null);

		hv.daysnum = (TextView) v.findViewById(R.id.daysnum);
		hv.days = (TextView) v.findViewById(R.id.days);
		hv.dosage = (TextView) v.findViewById(R.id.dosage);
		hv.number = (TextView) v.findViewById(R.id.number);
		hv.sickDesc = (TextView) v.findViewById(R.id.sickDesc);
		hv.groupmedicinename = (TextView) v.findViewById(R.id.groupmedicinename);
		hv.delete = (ImageView) v.findViewById(R.id.delete);
		hv.ways = (TextView) v.findViewById(R.id.ways);
		hv.beizhu = (TextView) v.findViewById(R.id.beizhu);
		hv.beizhu.setText("备注："+prescriptionmedicine.getMemo());


		// The delete icon is hidden, so the row offers no delete action on this screen.
		hv.delete.setVisibility(View.GONE);
		hv.days.setText("天数:" + prescriptionmedicine.getDays());
		hv.dosage.setText("用量:" + prescriptionmedicine.getDosage());
		hv.number.setText("数量:" + prescriptionmedicine.getNumber());
		hv.sickDesc.setText(prescriptionmedicine.getMedicinename());
		hv.groupmedicinename.setText(prescriptionmedicine.getGroupmedicinename());
		hv.ways.setText("用法:" + prescriptionmedicine.getUsage());
		hv.daysnum.setText("天数频次:" + prescriptionmedicine.getTimes());

		ordannancelistview.addView(v);

	}
	/**
	 * Adds the group medicine row even when the group name is empty, unlike addMedicineList_E,
	 * which hides that part.
	 */
	private void addGroupMedicine(prescriptionmedicine prescriptionmedicine) {

		HoldView_Nurse hv = new HoldView_Nurse();
		View v = LayoutInflater.from(activity).inflate(R.layout.drug_list_view, null);
		hv.drugname = (TextView) v.findViewById(R.id.drugname);
		hv.price = (TextView) v.findViewById(R.id.price);
		hv.drugname.setText(prescriptionmedicine.getGroupmedicinename());
		hv.price.setText(prescriptionmedicine.getGroupmedicinetotalprice()+"("+prescriptionmedicine.getGroupmedicineprice()+"x"+prescriptionmedicine.getGroupmedicinenumber()+")");
		groupmed_items.addView(v);
		
	}
	/**
	 * Builds a priced row for the medicine, with nursing and group sub-rows in the same view, all
	 * in the same total(unit x count) form.
	 */
	private void addMedicineList_E(prescriptionmedicine prescriptionmedicine) {

		HoldView_Nurse hv = new HoldView_Nurse();
		View v = LayoutInflater.from(activity).inflate(R.layout.drug_list_view, null);
		hv.drugname = (TextView) v.findViewById(R.id.drugname);
		hv.price = (TextView) v.findViewById(R.id.price);
		hv.drugname.setText(prescriptionmedicine.getMedicinename());
		hv.price.setText(prescriptionmedicine.getMedicinetotalprice()+"("+prescriptionmedicine.getPrice()+"x"+prescriptionmedicine.getNumber()+")");
		TextView nursingname = (TextView) v.findViewById(R.id.nursingname);
		TextView nursingprice = (TextView) v.findViewById(R.id.nursingprice);
		nursingname.setText("护理："+prescriptionmedicine.getNurseprojectname());
		nursingprice.setText(prescriptionmedicine.getNurseprojecttotalprice()+"("+prescriptionmedicine.getNurseprojectprice()+"x"+prescriptionmedicine.getNurseprojectnumber()+")");
		TextView groupname = (TextView) v.findViewById(R.id.groupname);
		TextView groupprice = (TextView) v.findViewById(R.id.groupprice);
		groupname.setText("成组："+prescriptionmedicine.getGroupmedicinename());
		groupprice.setText(prescriptionmedicine.getGroupmedicinetotalprice()+"("+prescriptionmedicine.getGroupmedicineprice()+"x"+prescriptionmedicine.getGroupmedicinenumber()+")");
		RelativeLayout nursing = (RelativeLayout) v.findViewById(R.id.nursing);
		// This local group shadows the field group and refers to the sub-row inside the inflated
		// view.
		RelativeLayout group = (RelativeLayout) v.findViewById(R.id.group);
		// Each sub-row is shown only when its name is non-empty; an empty name sets GONE, so the
		// sub-row takes no space.
		if(prescriptionmedicine.getNurseprojectname().equals("")){
			nursing.setVisibility(View.GONE);
		}else{
			nursing.setVisibility(View.VISIBLE);
		}
		if(prescriptionmedicine.getGroupmedicinename().equals("")){
			group.setVisibility(View.GONE);
		}else{
			group.setVisibility(View.VISIBLE);
		}
		med_items.addView(v);
	}

}
