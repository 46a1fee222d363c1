/*
 * Shows one order of a given kind (check items for type "1", nursing items for "2", prescription
 * for "3"), loaded from the server by the id passed in the launching intent. It also offers either
 * a change action or a pass/fail review action, depending on the order's status. initData reads
 * the extras, sets up the action button and sends one GET request. Its handler parses the result
 * with Gson, adds one inflated row per item and fills the memo. Change goes through a confirm
 * popup to changeOrder, which opens the matching editor screen and closes this one. Review goes
 * from an options popup to a confirm popup to ThroughOrder or NoThroughOrder, which only toast the
 * server's reply.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.agreement.WriteMedicineActivity;
import com.alvatix.doctorassistant.bean.CheckProjectOrder1;
import com.alvatix.doctorassistant.bean.NurseProject;
import com.alvatix.doctorassistant.bean.NurseProjectItem;
import com.alvatix.doctorassistant.bean.OrderDetail;
import com.alvatix.doctorassistant.bean.Ordonnance;
import com.alvatix.doctorassistant.bean.prescriptionmedicine;
import com.alvatix.doctorassistant.bean.prescriptionnurse;
import com.alvatix.doctorassistant.check.CheckReportActivity;
import com.alvatix.doctorassistant.nursing.NursingItemActivity;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */
public class AllOrderDetailsActivity extends BaseActivity {

	/**
	 * Shared row container: check rows, nursing rows and prescription medicine rows are all
	 * appended here. Only prescription nursing rows go into nursingitems instead.
	 */
	@ViewInject(R.id.items)
	private LinearLayout items;
	@ViewInject(R.id.memo)
	private TextView memo;
	/**
	 * Bound to the addBtn view. It acts as the change button or the review button depending on
	 * status, and is hidden otherwise.
	 */
	@ViewInject(R.id.addBtn)
	private TextView changBtn;

	/**
	 * All three come from intent extras in initData. type chooses which request runs and is sent
	 * back as ordertype in changeOrder and as type in the review calls. status only chooses the
	 * button's behaviour.
	 */
	String id, type, status;
	/**
	 * Not used for display here; changeOrder passes it on unchanged to the editor screen it opens.
	 */
	private String nowcontent;
	@ViewInject(R.id.nursingLinear)
	LinearLayout nursingLinear;
	@ViewInject(R.id.nursingitems)
	LinearLayout nursingitems;

	/**
	 * Set only when the check-order request succeeds with status 0. Until then it stays null.
	 */
	private CheckProjectOrder1 order;
	/**
	 * Set only by a successful nursing-order request.
	 */
	private NurseProject nurseOrder;
	/**
	 * This starts non-null, but requestPrescriptionOrder replaces it with the parsed response.
	 */
	private Ordonnance ordonnance= new Ordonnance();
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.textView1)
	private TextView textView1;

	/**
	 * popw is shared by three confirm dialogs: change, pass and reject. popWO is the review
	 * options popup; it is built on first use and reused afterwards.
	 */
	private PopupWindow popw;
	private PopupWindow popWO;
	/**
	 * Both lists are replaced wholesale by the lists from the prescription response, so after
	 * parsing either may be null.
	 */
	private List<prescriptionmedicine> prescriptionmedicineDataList = new ArrayList<prescriptionmedicine>();
	private List<prescriptionnurse> prescriptionnurseDataList = new ArrayList<prescriptionnurse>();

	/**
	 * activity and R_layout_id are not declared in this class. Setting them in the constructor
	 * puts them in place before any lifecycle callback runs.
	 */
	public AllOrderDetailsActivity() {
		activity = this;
		R_layout_id = R.layout.activity_all_order_details;
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras including status and type, because both are
		// compared with equals below.
		nowcontent=getIntent().getExtras().getString("nowcontent");
		id = getIntent().getExtras().getString("id");
		type = getIntent().getExtras().getString("type");
		status = getIntent().getExtras().getString("status");
		System.out.println("-status-->" + status);
		// Example: status "-2" shows the button with its layout text and wires it to the change
		// dialog. "-4" wires it to review instead, and any other value such as "1" hides it.
		if (status.equals("0") || status.equals("-1") || status.equals("-2") || status.equals("-3")) {
			changBtn.setVisibility(View.VISIBLE);
			changBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// popw is built once and then reused. initPassPopw and initRejectPopw also assign
					// popw, but they are reached only from the -4 branch, where this listener is
					// never installed, so the field always holds the change dialog here.
					if (popw == null) {
						initpopw();
					}
					popw.showAtLocation(v, Gravity.CENTER, 0, 0);

				}
			});

		} else {
			// Review mode: the same button is relabelled 审核 and opens the pass/fail options
			// instead of the change confirmation.
			if (status.equals("-4")) {
				changBtn.setVisibility(View.VISIBLE);
				changBtn.setText("审核");
				changBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popWO == null) {
							initPopWOption();
						}
						popWO.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				});
			} else {

				changBtn.setVisibility(View.GONE);
			}
		}
		// Any type other than "1", "2" or "3" sends no request and leaves the titles at their
		// layout defaults. nursingLinear is hidden for check and nursing orders. For prescriptions
		// it keeps its layout visibility, because addDrugNurseItem fills nursingitems.
		if (type.equals("1")) {
			requestCheckOrder();

			title.setText("检查化验项");
			textView1.setText("检查单详情");
			nursingLinear.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			requestNurseOrder();
			textView1.setText("护理单详情");
			nursingLinear.setVisibility(View.GONE);
			title.setText("护理项");
		} else if (type.equals("3")) {
			requestPrescriptionOrder();
			textView1.setText("处方单详情");
			title.setText("处方项");
		}
	}

	/**
	 * Bound through the xUtils OnClick annotation to the back view; it just closes this screen.
	 */
	@OnClick(R.id.back)
	public void backbtn(View v) {
		finish();
	}

	/**
	 * Builds the change confirmation. Its yes button calls changeOrder, whose request is
	 * asynchronous, so the popup is dismissed before any reply arrives.
	 */
	private void initpopw() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_check_update, null);
		// MATCH_PARENT for width and height makes the dialog cover the whole window.
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		((TextView) v.findViewById(R.id.text))
				.setText("您的操作将终止现有流程，是否确认订单？");
		TextView yes = (TextView) v.findViewById(R.id.update);
		yes.setText("确定");
		TextView no = (TextView) v.findViewById(R.id.cancle);
		no.setText("取消");
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeOrder();
				popw.dismiss();

			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
	}

	/**
	 * Rebuilds popw on every call, so the pass confirmation replaces whatever dialog popw held
	 * before. It is reached only from the options popup.
	 */
	private void initPassPopw() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_check_update, null);
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		((TextView) v.findViewById(R.id.text))
				.setText("是否确认审核通过？");
		TextView yes = (TextView) v.findViewById(R.id.update);
		yes.setText("确定");
		TextView no = (TextView) v.findViewById(R.id.cancle);
		no.setText("取消");
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ThroughOrder();
				popw.dismiss();

			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
	}

	/**
	 * Same as initPassPopw, but the yes button sends the reject request. Because popw is
	 * overwritten on each call, pass and reject never share a listener.
	 */
	private void initRejectPopw() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_check_update, null);
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		((TextView) v.findViewById(R.id.text))
				.setText("是否确认审核不通过？");
		TextView yes = (TextView) v.findViewById(R.id.update);
		yes.setText("确定");
		TextView no = (TextView) v.findViewById(R.id.cancle);
		no.setText("取消");
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NoThroughOrder();
				popw.dismiss();

			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
	}

	/**
	 * Sends op ChangeOrder with the stored userid (or "-1" when none is stored), the order id and
	 * ordertype. A status 0 reply opens the editor screen for this order's type; any other status
	 * toasts the server's message.
	 */
	public void changeOrder() {
		loadingDialog.show();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("op", "ChangeOrder");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", id);
		params.add("ordertype", type);
		System.out.println("--ChangeOrder-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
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
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// getString followed by new JSONObject accepts result either as a nested
						// object or as a JSON text string. The hospitalid and orderid it holds are
						// passed on to the next screen.
						JSONObject jObject = new JSONObject(jsonObject.getString("result"));
						String hospitalid = jObject.getString("hospitalid");
						String orderid = jObject.getString("orderid");
						// All three branches build the same bundle: cureid is this screen's order
						// id, name, sex, phone and address are blank, and type is always "2". They
						// differ only in the target class. finish removes this screen so back does
						// not return to the old order. For any other type nothing is launched and
						// this screen stays open.
						if (type.equals("1")) {
							Intent intent = new Intent();
							intent.setClass(activity, CheckReportActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("cureid", id);
							bundle.putString("name", "");
							bundle.putString("sex", "");
							bundle.putString("phone", "");
							bundle.putString("address", "");
							bundle.putString("hospitalid", hospitalid);
							bundle.putString("type", "2");
							bundle.putString("orderid", orderid);
							bundle.putString("nowcontent", nowcontent);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else if (type.equals("2")) {
							Intent intent = new Intent();
							intent.setClass(activity, NursingItemActivity.class);
							System.out.println("---type->");
							Bundle bundle = new Bundle();
							bundle.putString("cureid", id);
							bundle.putString("name", "");
							bundle.putString("sex", "");
							bundle.putString("phone", "");
							bundle.putString("address", "");
							bundle.putString("hospitalid", hospitalid);
							bundle.putString("type", "2");
							bundle.putString("orderid", orderid);
							bundle.putString("nowcontent", nowcontent);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else if (type.equals("3")) {
							Intent intent = new Intent();
							intent.setClass(activity, WriteMedicineActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("cureid", id);
							bundle.putString("name", "");
							bundle.putString("sex", "");
							bundle.putString("phone", "");
							bundle.putString("address", "");
							bundle.putString("hospitalid", hospitalid);
							bundle.putString("type", "2");
							bundle.putString("orderid", orderid);
							bundle.putString("nowcontent", nowcontent);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}

						break;
					// A non-zero status means the request was refused; result then carries the
					// message shown to the user.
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
	 * Fetches a check/lab order with op GetCheckProjectOrder. On status 0 it stores the parsed
	 * order, dismisses the loading dialog, adds one row per detail and then fills the memo.
	 */
	public void requestCheckOrder() {
		loadingDialog.show();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("op", "GetCheckProjectOrder");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", id);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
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
						String reslut = jsonObject.getString("result");
						System.out.println("--GetCheckProjectOrder--->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<CheckProjectOrder1>() {
						}.getType();
						order = gson.fromJson(reslut, type);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						addItem(order.getOrderdetail());
						// Both an empty memo and the literal text "(null)" display as 无. Any other
						// text is shown as is.
						if(order.getOrdermemo().equals("")||order.getOrdermemo().equals("(null)")){
							memo.setText("无");
						}else{
							memo.setText(order.getOrdermemo());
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

	/**
	 * Fetches a nursing order with op GetNurseProjectOrder. Unlike the check order, only an empty
	 * memo becomes 无 here; "(null)" would be shown as text.
	 */
	private void requestNurseOrder() {
		loadingDialog.show();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("op", "GetNurseProjectOrder");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", id);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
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
						String reslut = jsonObject.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<NurseProject>() {
						}.getType();
						// nurseOrder holds the parsed nursing order. Its memo is set before its item
						// rows are added.
						nurseOrder = gson.fromJson(reslut, type);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						if (nurseOrder.getOrdermemo().equals("")) {
							memo.setText("无");
						} else {
							memo.setText(nurseOrder.getOrdermemo());
						}
						addNurseItem(nurseOrder.getNurseproject());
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

	/**
	 * Fetches a prescription with op GetPrescriptionOrder. Unlike the other requests, failure
	 * shows the request_failed string, and the loading dialog is dismissed once after the switch
	 * whatever the status.
	 */
	private void requestPrescriptionOrder() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPrescriptionOrder");
		String userid = MySharedPreference.get("userid", "-1",getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", id);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog != null&& loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					// getInt accepts the status as either a JSON number or a numeric string. The
					// other handlers read it with getString and parseInt instead.
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						Gson gson = new Gson();

						Type type = new TypeToken<Ordonnance>() {
						}.getType();

						String result = jsonObject.getString("result");
						ordonnance = gson.fromJson(result, type);

						prescriptionmedicineDataList = ordonnance
								.getPrescriptionmedicine();
						prescriptionnurseDataList = ordonnance
								.getPrescriptionnurse();
						// The medicine list is null-checked here and again inside
						// addordannoceItem. The nursing list is checked only inside
						// addDrugNurseItem.
						if (prescriptionmedicineDataList != null)  {
							addordannoceItem(prescriptionmedicineDataList);
						}
						    addDrugNurseItem(prescriptionnurseDataList);
						 
						if (ordonnance.getOrdermemo().equals("")) {
							memo.setText("无");
						} else {
							memo.setText(ordonnance.getOrdermemo());
						}

						break;

					// On a refused request this shows a fixed message rather than the server's
					// result text.
					default:
						Toast.makeText(getApplicationContext(), "获取护理单列表失败！",
								Toast.LENGTH_SHORT).show();
						break;
					}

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
		});

	}

	/**
	 * Appends one check row per detail without clearing items first, so a second call would
	 * duplicate rows. Price gets a 元 suffix: a price of 35 shows as "35元". A null list adds
	 * nothing.
	 */
	private void addItem(List<OrderDetail> dataList) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if(dataList!=null){
			for (OrderDetail orderDetail : dataList) {
				View v = inflater.inflate(R.layout.item_check_report_2, null);
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(orderDetail.getCheckprojectname());
				TextView price = (TextView) v.findViewById(R.id.price);
				price.setText(orderDetail.getPrice() + "元");

				items.addView(v);
			}
		}

	}

	/**
	 * Nursing rows show name, times and the memo behind a 备注： prefix. A memo "x" shows as "备注：x",
	 * and a null memo becomes "备注：null" through string concatenation.
	 */
	private void addNurseItem(List<NurseProjectItem> dataList) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		if(dataList!=null){
			for (NurseProjectItem nurseProjectItem : dataList) {
				View v = inflater
						.inflate(R.layout.item_nurse_name_items, null);
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(nurseProjectItem.getNurseprojectname());// 护理项名称
				TextView times = (TextView) v.findViewById(R.id.times);
				times.setText(nurseProjectItem.getTimes());
				TextView memo = (TextView) v.findViewById(R.id.memo);
				memo.setText("备注：" + nurseProjectItem.getMemo());
				items.addView(v);
			}
		}
	}
	/**
	 * Same row layout as addNurseItem, but it shows getNumber in the times field and appends to
	 * nursingitems rather than items. That keeps prescription nursing rows apart from the medicine
	 * rows.
	 */
	private void addDrugNurseItem(List<prescriptionnurse> dataList) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if(dataList!=null){
			for (prescriptionnurse prescriptionnurse : dataList) {
				View v = inflater
						.inflate(R.layout.item_nurse_name_items, null);
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(prescriptionnurse.getNurseprojectname());// 护理项名称
				TextView times = (TextView) v.findViewById(R.id.times);
				times.setText(prescriptionnurse.getNumber());
				TextView memo = (TextView) v.findViewById(R.id.memo);
				memo.setText("备注：" + prescriptionnurse.getMemo());
				nursingitems.addView(v);
			}
		}
	}
	/**
	 * Builds one medicine row per entry. The usage field joins usage and times with a space: "A"
	 * and "B" show as "A B". The daynum label is set to 单价 so that tianshutext shows the unit
	 * price.
	 */
	private void addordannoceItem(List<prescriptionmedicine> dataList) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		if(dataList!=null){
			for (prescriptionmedicine prescriptionmedicineItem : dataList) {
				View v = inflater
						.inflate(R.layout.ordannonce_item, null);
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(prescriptionmedicineItem.getMedicinename());// 药品名称
				TextView times = (TextView) v.findViewById(R.id.number);
				times.setText(prescriptionmedicineItem.getNumber());	//总量
				TextView yongliangtext=(TextView)v.findViewById(R.id.yongliangtext);
				yongliangtext.setText(prescriptionmedicineItem.getDosage());   //用量
				
				
				TextView yongfatext=(TextView)v.findViewById(R.id.yongfatext);
				yongfatext.setText(prescriptionmedicineItem.getUsage()+" "+prescriptionmedicineItem.getTimes());//用法
				TextView beizhutext=(TextView)v.findViewById(R.id.beizhutext);
				beizhutext.setText(prescriptionmedicineItem.getMemo());//备注
				TextView daynum=(TextView)v.findViewById(R.id.daynum);
				daynum.setText("单价：");
				TextView tianshutext=(TextView)v.findViewById(R.id.tianshutext);
				tianshutext.setText(prescriptionmedicineItem.getPrice()+"元");//单价
				TextView groupname = (TextView) v.findViewById(R.id.groupname);
				groupname.setText(prescriptionmedicineItem.getGroupmedicinename());// 组合项名称
				TextView groupnumber = (TextView) v.findViewById(R.id.groupnumber);
				groupnumber.setText(prescriptionmedicineItem.getGroupmedicinenumber());// 组合项数量
				TextView groupprice = (TextView) v.findViewById(R.id.groupprice);
				groupprice.setText(prescriptionmedicineItem.getGroupmedicineprice()+"元");// 组合项价格

				LinearLayout group=(LinearLayout)v.findViewById(R.id.group);
				// The combination section is made visible only when the combination name is
				// non-empty. Otherwise it keeps whatever visibility the row layout gives it.
				if(!prescriptionmedicineItem.getGroupmedicinename().equals("")){//组合项不为空时显示组合
					group.setVisibility(View.VISIBLE);
				}
				

				items.addView(v);
			}
		}

	}
	/**
	 * 操作 通过 不通过
	 */
	private void initPopWOption() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_options,
				null);
		popWO = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		popWO.setBackgroundDrawable(new BitmapDrawable());
		popWO.setFocusable(true);

		/**
		 * 审核通过
		 */
		TextView openText = (TextView) v.findViewById(R.id.open);
		openText.setText("审核通过");
		openText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The options popup is closed first, then a fresh pass confirmation is built into
				// popw and shown centred.
				popWO.dismiss();
				
				System.out.println("审核通过");
				// 每次重建确认框，避免复用“不通过”的确认框
				initPassPopw();
				popw.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		/**
		 * 审核不通过
		 */
		TextView endText = (TextView) v.findViewById(R.id.end);
		endText.setText("审核不通过");
		endText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWO.dismiss();
				System.out.println("审核不通过");
				// 每次重建确认框，避免复用“通过”的确认框
				initRejectPopw();
				popw.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		/**
		 * 取消
		 */
		TextView cancleText = (TextView) v.findViewById(R.id.cancle);
		cancleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWO.dismiss();
			}
		});
	}
	
	//审核通过
	public void ThroughOrder() {
		loadingDialog.show();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("op", "ThroughOrder");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", id);
		params.add("type", type);
		System.out.println("--ThroughOrder-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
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
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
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

	//审核不通过
	public void NoThroughOrder() {
		loadingDialog.show();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("op", "NoThroughOrder");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("orderid", id);
		params.add("type", type);
		System.out.println("--ThroughOrder-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(
						getApplicationContext(),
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
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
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
}
