/*
 * Shows one treatment flow for a patient: a header with the patient's name and phone, two call
 * buttons and links to orders and patient info, above a paged list of detail entries fetched from
 * AppConfig.URL with op GetPatientCureDetail. initData reads the starting intent's extras, builds
 * the header, footer and adapter, and asks for page 1. Each later page is asked for through
 * onLoadMore, and onRestart starts again from page 1. Each successful response appends to
 * dataList, which the adapter shares, and refreshes hospitalid and centerphone. The option and
 * confirm popups read those fields and are built on first use, then reused.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.FlowDetail_adapter;
import com.alvatix.doctorassistant.agreement.AllOrderActivity;
import com.alvatix.doctorassistant.agreement.DiagnoseActivity;
import com.alvatix.doctorassistant.agreement.OpenBillActivity;
import com.alvatix.doctorassistant.bean.PatientCureDetail;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.alvatix.doctorassistant.view.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes part in XListView's paging through onLoadMore; onRefresh does nothing because pull-refresh
 * is switched off in initData.
 */
public class PatientDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.diagnoselist)
	XListView diagnoselist;
	/**
	 * 1-based page number sent with every detail request; onLoadMore raises it, a failed request
	 * lowers it back, and onRestart resets it to 1.
	 */
	private int page = 1;
	/**
	 * Holds only the page most recently parsed; its size decides whether more pages are offered.
	 */
	private List<PatientCureDetail> detail = new ArrayList<PatientCureDetail>();
	/**
	 * All rows loaded so far across pages; the same list object is handed to the adapter, so
	 * appending here and calling notifyDataSetChanged is how new rows appear.
	 */
	private List<PatientCureDetail> dataList = new ArrayList<PatientCureDetail>();
	/**
	 * Most of these come from intent extras in initData; curedetail, hospitalid and centerphone
	 * are null until the first successful detail response sets them.
	 */
	private String cureid, id, name, phone, address, sex, desc, curedetail, hospitalid,
			centerphone, nowcontent, type, createtime;
	/**
	 * Each popup is built on first use and then reused, except popwN, whose init method runs again
	 * on every tap that needs it.
	 */
	private PopupWindow popWO, popWS, popWC, popWP, popwN, popwY;

	/**
	 * Fills the inherited activity and layout id fields before any lifecycle method runs.
	 */
	public PatientDetailActivity() {
		activity = this;
		R_layout_id = R.layout.activity_patient_detail;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v) {
		finish();
	}

	@OnClick(R.id.option)
	private void addOnClick(View v) {
		// Built once, so the option texts and handlers chosen from type at that moment stay for
		// the life of this activity.
		if (popWO == null) {
			initPopWOption();
		}
		popWO.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Coming back to this screen reloads from scratch: rows are cleared and the adapter told
	 * before page resets to 1, and load-more is turned on again because a short last page may have
	 * turned it off.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		dataList.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		diagnoselist.setPullLoadEnable(true);
		requestHttp();
	}

	private FlowDetail_adapter adapter;

	@Override
	protected void initData() {
		// Assumes the starting intent carried a bundle; each value is a string and may be null
		// when its key is absent (the description is read from the key "des").
		cureid = getIntent().getExtras().getString("cureid");
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		sex = getIntent().getExtras().getString("sex");
		desc = getIntent().getExtras().getString("des");
		type = getIntent().getExtras().getString("type");
		createtime = getIntent().getExtras().getString("createtime");
		isfree = getIntent().getExtras().getString("isfree");
		// isfree must be present, since equals is called on it; "1" saves IsCFDphoto as "1", and
		// any other value saves "2".
		if (isfree.equals("1")) {
			MySharedPreference.save("IsCFDphoto", "1", getApplicationContext());
		} else {
			MySharedPreference.save("IsCFDphoto", "2", getApplicationContext());
		}

		nowcontent = getIntent().getExtras().getString("nowcontent");
		// Inflated without a parent; it becomes the list's header view further down.
		View headview = LayoutInflater.from(activity).inflate(
				R.layout.activity_patient_detail_header, null);
		TextView nameText = (TextView) headview.findViewById(R.id.name);
		TextView phoneText = (TextView) headview.findViewById(R.id.phone);
		ImageView callPatient = (ImageView) headview.findViewById(R.id.callPatient);
		nameText.setText(name);
		phoneText.setText(phone);
		LinearLayout call = (LinearLayout) headview.findViewById(R.id.callphone);
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// centerphone is captured when this popup is first built, so a number that arrives
				// in a later response does not change its text or the number it calls.
				if (popWC == null) {
					initPopWSureCall(centerphone);
				}
				popWC.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

		callPatient.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the patient phone from the extras, fixed into the popup on first build.
				if (popWP == null) {
					initPopWPECall(phone);
				}
				popWP.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		LinearLayout cf = (LinearLayout) headview.findViewById(R.id.cf);
		cf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the order list for this patient, passing only id and nowcontent.
				Intent intent = new Intent();
				intent.setClass(activity, AllOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("nowcontent", nowcontent);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		LinearLayout patientInfo = (LinearLayout) headview.findViewById(R.id.patientInfo);
		patientInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, PatientInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putString("sex", sex);
				bundle.putString("address", address);
				bundle.putString("des", desc);
				bundle.putString("id", id);
				bundle.putString("nowcontent", nowcontent);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// List setup: no dividers, load-more on, pull-refresh off, and this activity receives the
		// paging callbacks.
		diagnoselist.setDividerHeight(0);
		diagnoselist.setPullLoadEnable(true);
		diagnoselist.setPullRefreshEnable(false);
		diagnoselist.setXListViewListener(this);
		// Adapter and list share dataList; cureid is passed through to the adapter as well.
		adapter = new FlowDetail_adapter(activity, dataList, cureid);
		// Footer row shows the flow's createtime from the extras.
		View clearView = LayoutInflater.from(this)
				.inflate(R.layout.foot_item, null);
		TextView time = (TextView) clearView.findViewById(R.id.time);
		time.setText(createtime);
		diagnoselist.addFooterView(clearView);
		diagnoselist.setAdapter(adapter);
		diagnoselist.addHeaderView(headview);
		// First page request; page is 1 here.
		requestHttp();
		diagnoselist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Sends EndTreatment for this cureid, using the saved userid or "-1" when none is saved.
	 * Whatever the status, the server's result text is shown as a toast. The list is not reloaded
	 * here, and the loading dialog is dismissed on every path.
	 */
	private void stopCure() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "EndTreatment");
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("cureid", cureid);
		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					// Both branches show the same result message.
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Fetches one page of detail entries for cureid and the current page. On status 0 it appends
	 * the rows, turns off load-more when fewer than 10 arrive, and stores curedetail, hospitalid
	 * and centerphone. Any other status shows the server's result text as a toast.
	 */
	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPatientCureDetail");
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("page", String.valueOf(page));
		System.out.println("--params-?" + params);
		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A failed load-more is asked for again on the next pull.
				diagnoselist.stopLoadMore();
				// Example: a failed page 3 sets page back to 2, so the next onLoadMore asks for 3
				// again; the check keeps the first page at 1.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetPatientCureDetail-->" + reslut);
						Gson gson = new Gson();
						// TypeToken keeps the generic element type, so the result string is parsed
						// as a JSON array of PatientCureDetail.
						Type type = new TypeToken<List<PatientCureDetail>>() {
						}.getType();
						detail = gson.fromJson(reslut, type);
						// Rows are copied into dataList rather than replacing it, because the
						// adapter holds that list object.
						for (PatientCureDetail item : detail) {
							dataList.add(item);
						}
						// Example: page 2 returns 4 rows, dataList grows from 10 to 14, and
						// load-more is switched off.
						if (detail.size() < 10) {
							diagnoselist.setPullLoadEnable(false);
						}
						// Saved to preferences on every successful page; hospitalid and
						// centerphone are overwritten each time too.
						curedetail = jsonObject.getString("curedetail");
						MySharedPreference
								.save("curedetail", curedetail, getApplicationContext());
						hospitalid = jsonObject.getString("hospitalid");
						centerphone = jsonObject.getString("centerphone");
						adapter.notifyDataSetChanged();
						diagnoselist.stopLoadMore();
						break;
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}

	String isfree;

	/**
	 * 患者信息
	 */
	@OnClick(R.id.linear_patient)
	public void patientOnClick(View v) {
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.back)
	public void backBtn(View v) {
		finish();
	}

	// 处方单
	@OnClick(R.id.linear_cf)
	public void cfOnClick(View v) {
	}

	/**
	 * Builds the option popup in one of two forms, chosen by type from the extras. With "2",
	 * "open" becomes the multi-point agreement entry and "end" becomes consultation. Otherwise
	 * "open" leads to the bill screen and "end" asks for confirmation before ending the treatment.
	 */
	private void initPopWOption() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_options, null);
		popWO = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popWO.setBackgroundDrawable(new BitmapDrawable());
		
		popWO.setFocusable(true);
		TextView openText = (TextView) v.findViewById(R.id.open);
		// type must be non-null here, since equals is called on it.
		if (type.equals("2")) {
			openText.setText("多点协议");
			openText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWO.dismiss();
					// "-1" marks that no hospital is chosen. Here it is the hospitalid taken from
					// the detail response, null until one has come.
					if (hospitalid != null && !hospitalid.equals("-1")) {
						// Only doctortype "1" may enter; curetype "1" is saved before
						// DiagnoseActivity opens, and sex "1" is passed as 男, anything else as 女.
						if ("1".equals(MySharedPreference.get("doctortype", "-1",
								getApplicationContext()))) {
							MySharedPreference.save("curetype", "1", getApplicationContext());
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), DiagnoseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("patientid", id);
							bundle.putString("name", name);
							if (sex.equals("1")) {
								bundle.putString("sex", "男");
							} else {
								bundle.putString("sex", "女");
							}
							bundle.putString("phone", phone);
							bundle.putString("area", address);
							bundle.putString("address", address);
							bundle.putString("hospitalid", hospitalid);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// Rebuilt on each such tap, then shown.
							initpopWN();
							popwN.showAtLocation(v, Gravity.CENTER, 0, 0);
						}
					} else {
						Toast.makeText(getApplicationContext(), "请选定您的常用医院",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			TextView endText = (TextView) v.findViewById(R.id.end);
			endText.setText("会诊");
			endText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWO.dismiss();
					// This local shadows the field: consultation checks the hospital saved in
					// preferences, not the one from the detail response.
					String hospitalid = MySharedPreference.get("hospitalid", "-1",
							getApplicationContext());
					if (!hospitalid.equals("-1")) {
						// doctortype "1" must confirm through popwY first; other doctors go
						// straight to DiagnoseActivity with curetype "2".
						if (MySharedPreference.get("doctortype", "-1", getApplicationContext())
								.equals("1")) {
							if (popwY == null) {
								initpopWY();
							}
							popwY.showAtLocation(v, Gravity.CENTER, 0, 0);
						} else {
							MySharedPreference.save("curetype", "2", getApplicationContext());
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), DiagnoseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("patientid", id);
							bundle.putString("name", name);
							if (sex.equals("1")) {
								bundle.putString("sex", "男");
							} else {
								bundle.putString("sex", "女");
							}
							bundle.putString("phone", phone);
							bundle.putString("area", address);
							bundle.putString("address", address);
							bundle.putString("hospitalid", hospitalid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						Toast.makeText(getApplicationContext(), "请选定您的常用医院",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			openText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWO.dismiss();
					if (type.equals("2")) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), DiagnoseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("patientid", id);
						bundle.putString("name", name);
						if (sex.equals("1")) {
							bundle.putString("sex", "男");
						} else {
							bundle.putString("sex", "女");
						}
						bundle.putString("phone", phone);
						bundle.putString("area", "");
						bundle.putString("address", address);
						bundle.putString("hospitalid", hospitalid);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// Opens the bill screen with this flow's cureid and patient data plus the
						// hospitalid from the response.
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), OpenBillActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cureid", cureid);
						bundle.putString("name", name);
						bundle.putString("sex", sex);
						bundle.putString("phone", phone);
						bundle.putString("address", address);
						bundle.putString("hospitalid", hospitalid);
						bundle.putString("nowcontent", nowcontent);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			TextView endText = (TextView) v.findViewById(R.id.end);
			endText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWO.dismiss();
					if (popWS == null) {
						initPopWSureStop();
					}
					// Anchored to the list rather than the tapped view, whose popup has just been
					// dismissed.
					popWS.showAtLocation(diagnoselist, Gravity.CENTER, 0, 0);
				}
			});
		}

		TextView cancleText = (TextView) v.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWO.dismiss();
			}
		});
	}

	/**
	 * Confirmation for ending the flow; confirming dismisses it and calls stopCure.
	 */
	private void initPopWSureStop() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
		popWS = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popWS.setBackgroundDrawable(new BitmapDrawable());
		popWS.setFocusable(true);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("您确定要结束该流程么？");
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWS.dismiss();
				stopCure();
			}
		});
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWS.dismiss();
			}
		});
	}

	/**
	 * Confirmation before calling the number given; confirming sets the inherited
	 * is_not_need_to_lock flag, then calls Tools.callPhone with that number.
	 */
	private void initPopWSureCall(final String phone) {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
		popWC = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popWC.setBackgroundDrawable(new BitmapDrawable());
		popWC.setFocusable(true);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("您确定要拨打管控中心电话？\n" + phone);
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_not_need_to_lock = true;
				popWC.dismiss();
				Tools.callPhone(activity, phone);
			}
		});
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWC.dismiss();
			}
		});
	}

	/**
	 * Same confirm-then-call pattern as the centre call, showing and calling the patient phone.
	 */
	private void initPopWPECall(final String phone) {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
		popWP = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popWP.setBackgroundDrawable(new BitmapDrawable());
		popWP.setFocusable(true);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("您确定要拨打病人电话？\n" + phone);
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_not_need_to_lock = true;
				popWP.dismiss();
				Tools.callPhone(activity, phone);
			}
		});
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWP.dismiss();
			}
		});
	}

	/**
	 * Single-button notice for doctors without the multi-point agreement; unlike the other popups,
	 * it sets no background drawable and is not made focusable.
	 */
	private void initpopWN() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_cancle, null);
		popwN = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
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
	 * Confirmation for multi-point doctors entering consultation: confirming saves curetype "2"
	 * and opens DiagnoseActivity with the hospitalid read from preferences.
	 */
	private void initpopWY() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
		popwY = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("您是多点协议用户，是否进入会诊入口。");
		TextView update = (TextView) v.findViewById(R.id.update);
		update.setText("确定");
		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MySharedPreference.save("curetype", "2", getApplicationContext());
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), DiagnoseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("patientid", id);
				bundle.putString("name", name);
				if (sex.equals("1")) {
					bundle.putString("sex", "男");
				} else {
					bundle.putString("sex", "女");
				}
				bundle.putString("phone", phone);
				bundle.putString("area", address);
				bundle.putString("address", address);
				bundle.putString("hospitalid", MySharedPreference.get("hospitalid", "-1",
						getApplicationContext()));
				intent.putExtras(bundle);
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
	 * Pull-refresh is disabled in initData, so this is not expected to be called.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * Raising page before requesting pairs with the rollback in requestHttp's failure handler.
	 */
	@Override
	public void onLoadMore() {
		page++;
		requestHttp();
	}
}
