/*
 * Shows the signed-in doctor's patients in a paged list with pull-to-refresh and load-more,
 * filtered by one of three cure states. initData sets up the list, may open LockActivity, and
 * sends the first GetPatient request. The three tab handlers and onRefresh reset the shared paging
 * state (dataList, tempList, page, is_able_to_load) before calling requestHttp, while onLoadMore
 * only moves page forward. Each successful response appends its patients to dataList, tagged with
 * the current cure_status. Tapping a row opens PatientDetailActivity; a long press on the waiting
 * tab can delete through DeletePatientCure, and the back button or back key restarts MainActivity
 * in a cleared task.
 */
package com.alvatix.doctorassistant.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.LockActivity;
import com.alvatix.doctorassistant.MainActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.MyPatient_adapter;
import com.alvatix.doctorassistant.agreement.AddPatientActivity;
import com.alvatix.doctorassistant.bean.ContentList;
import com.alvatix.doctorassistant.bean.PatientList;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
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
 * 我的患者页面（0待诊，1正在诊断，2已结束）
 */
public class MyPatientActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.patientlist)
	XListView listview;
	@ViewInject(R.id.curing)
	TextView curingBtn;
	@ViewInject(R.id.waiting_cure)
	TextView waitingCureBtn;
	@ViewInject(R.id.not_cure)
	TextView notCureBtn;
	@ViewInject(R.id.nopatient)
	TextView nopatient;

	private MyPatient_adapter adapter;
	/**
	 * Tab currently shown, sent as the request's type and stamped onto each loaded patient as its
	 * order type; it starts at 1, so the first request loads the in-progress tab and the adapter
	 * is built with 1.
	 */
	private int cure_status = 1;
	/**
	 * 1-based page number sent with each request; set to 1 by every tab switch and refresh, raised
	 * by onLoadMore.
	 */
	private int page = 1;
	/**
	 * Which gesture started the latest list request: 0 until the first refresh or load-more, then
	 * 1 for refresh or 2 for load-more. Tab switches do not reset it, so after a refresh a tab
	 * switch still reads 1. The response handlers use it to stop the matching list animation.
	 */
	private int loadType = 0;
	/**
	 * Set from the response's hasNext, where "0" clears it; while false, the next load-more
	 * gesture turns pulling off instead of sending a request.
	 */
	private boolean is_able_to_load = true;// 是否可加载更多
	/**
	 * Rows shown by the adapter, in the order their pages arrived; list positions map onto it, and
	 * notifyDataSetChanged follows each change.
	 */
	private List<PatientList> dataList = new ArrayList<PatientList>();
	/**
	 * Holds the last page parsed by Gson and is replaced on each successful parse, so clearing it
	 * never touches dataList.
	 */
	private List<PatientList> tempList = new ArrayList<PatientList>();
	private List<ContentList> contentlist = new ArrayList<ContentList>();

	/**
	 * Stays "normal" unless the start extras carry another value; an extras bundle without this
	 * key yields null, which also counts as not normal and triggers the lock check.
	 */
	private String from_way = "normal";
	/**
	 * Cure id of the row last long-pressed; the delete request sends this field, not the row found
	 * by index.
	 */
	private String cureid;
	private PopupWindow popWC;

	/**
	 * Sets the BaseActivity fields activity, request_login and R_layout_id for this screen.
	 */
	public MyPatientActivity() {
		activity = this;
		request_login = true;
		R_layout_id = R.layout.activity_my_patient;
	}

	@Override
	protected void initData() {
		// Both pull gestures are enabled and routed to onRefresh and onLoadMore below.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		if (getIntent().getExtras() != null) {
			from_way = getIntent().getExtras().getString("from_way");
		}

		// The lock check runs only on the non-normal path and only when the stored is_have_lock is
		// "yes" (it reads "-1" when unset). If is_lock is set, the lock screen opens at once.
		// Otherwise it opens only when the stored topActivity is LockActivity, and then it is
		// passed from_way and is_begin 1.
		if (!"normal".equals(from_way)) {
			if ("yes".equals(MySharedPreference.get("is_have_lock", "-1",
					getApplicationContext()))) {
				if (is_lock) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LockActivity.class);
					startActivity(intent);
				} else {
					if ("LockActivity".equals(MySharedPreference.get(
							"topActivity", "-1", activity))) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("from_way", from_way);
						bundle.putInt("is_begin", 1);
						intent.putExtras(bundle);
						intent.setClass(getApplicationContext(),
								LockActivity.class);
						startActivity(intent);
					}
				}
			}
		}

		adapter = new MyPatient_adapter(this, dataList, cure_status);
		listview.setAdapter(adapter);
		// The empty-state text stays hidden until a response reports totalcount 0.
		nopatient.setVisibility(View.GONE);
		requestHttp();
		initAction();
	}

	private void initAction() {
		// Packs the tapped patient's fields into the extras for PatientDetailActivity; the content
		// list goes as a Gson JSON string under "des", and createtime is taken from its last
		// entry.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(activity,
						PatientDetailActivity.class);
				Bundle bundle = new Bundle();
				// Each row sits one position after its dataList entry, which is why position - 1 is
				// used throughout.
				List<ContentList> contentList = dataList.get(position - 1)
						.getContentlist();
				bundle.putString("des", new Gson().toJson(contentList));
				bundle.putString("id", dataList.get(position - 1).getPatientid());
				bundle.putString("name", dataList.get(position - 1).getPatientname());
				bundle.putString("cureid", dataList.get(position - 1).getCureid());
				bundle.putString("phone", dataList.get(position - 1).getPhone());
				bundle.putString("address", dataList.get(position - 1).getAddress());
				bundle.putString("sex", dataList.get(position - 1).getSex());
				bundle.putString("isfree", dataList.get(position - 1).getIsfree());
				bundle.putString("nowcontent", dataList.get(position - 1).getNowcontent());
				bundle.putString("type", dataList.get(position - 1).getOrdertype());
				bundle.putString("createtime", contentList.get(contentList.size() - 1).getCreatetime());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		// Only the waiting tab (cure_status 0) offers deletion, but returning true consumes the
		// long press on every tab, so no item click follows it.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				dataList.get(position - 1).getContentlist();
				cureid = dataList.get(position - 1).getCureid();
				System.out.println("--cureid--->" + cureid);

				if (cure_status == 0) {
					new AlertDialog.Builder(MyPatientActivity.this)
							.setTitle("温馨提示").setMessage("是否删除该项？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 删除患者
									requestDeletePatientCure(position - 1);
								}
							}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Log.i("alertdialog", " 请保存数据！");
									dialog.dismiss();
								}
							}).show();
				}
				return true;
			}
		});
	}

	/**
	 * All three tab handlers work the same way: they restyle the buttons only when the tab
	 * changes, then always reset paging and reload page 1, so tapping the current tab acts as a
	 * refresh.
	 */
	@OnClick(R.id.curing)
	private void curingOnClick(View v) {
		if (cure_status != 1) {
			curingBtn.setTextColor(getResources().getColor(R.color.white));
			curingBtn.setBackgroundResource(R.drawable.green_select);
			notCureBtn.setTextColor(getResources().getColor(R.color.normal_color));
			notCureBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
			waitingCureBtn.setTextColor(getResources().getColor(R.color.normal_color));
			waitingCureBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
		}
		cure_status = 1;
		// Clearing and notifying before the request empties the list at once, so rows of the old
		// tab are not shown while the new page loads.
		dataList.clear();
		adapter.notifyDataSetChanged();
		tempList.clear();
		page = 1;
		is_able_to_load = true;
		listview.setPullLoadEnable(true);
		requestHttp();
	}

	/**
	 * Same reset as curingOnClick, for the ended tab (status 2).
	 */
	@OnClick(R.id.not_cure)
	private void notcureOnClick(View v) {
		if (cure_status != 2) {
			notCureBtn.setTextColor(getResources().getColor(R.color.white));
			notCureBtn.setBackgroundResource(R.drawable.green_select);
			curingBtn.setTextColor(getResources().getColor(R.color.normal_color));
			curingBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
			waitingCureBtn.setTextColor(getResources().getColor(R.color.normal_color));
			waitingCureBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
		}
		cure_status = 2;
		dataList.clear();
		adapter.notifyDataSetChanged();
		tempList.clear();
		page = 1;
		is_able_to_load = true;
		listview.setPullLoadEnable(true);
		requestHttp();
	}

	/**
	 * Same reset as curingOnClick, for the waiting tab (status 0), the only tab where a long press
	 * offers deletion.
	 */
	@OnClick(R.id.waiting_cure)
	private void waitingcureOnClick(View v) {
		if (cure_status != 0) {
			waitingCureBtn.setTextColor(getResources().getColor(R.color.white));
			waitingCureBtn.setBackgroundResource(R.drawable.green_select);
			curingBtn.setTextColor(getResources().getColor(R.color.normal_color));
			curingBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
			notCureBtn.setTextColor(getResources().getColor(R.color.normal_color));
			notCureBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
		}
		cure_status = 0;
		dataList.clear();
		adapter.notifyDataSetChanged();
		tempList.clear();
		page = 1;
		is_able_to_load = true;
		listview.setPullLoadEnable(true);
		requestHttp();
	}

	@OnClick(R.id.iv_title_right)
	private void addBtnOnClick(View v) {
		Intent intent = new Intent(this, AddPatientActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 点击了返回按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_back)
	public void backBtn(View v) {
		// NEW_TASK together with CLEAR_TASK discards the whole back stack before MainActivity
		// starts; onKeyDown repeats this for the hardware back key.
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRefresh() {
		// Same reset as a tab tap but keeps the tab, and loadType 1 tells the handlers to stop the
		// refresh header.
		loadType = 1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		tempList.clear();
		page = 1;
		is_able_to_load = true;
		listview.setPullLoadEnable(true);
		requestHttp();
	}

	@Override
	public void onLoadMore() {
		// For example, after page 3 returns hasNext "0", the next pull leaves page at 3 and turns
		// pulling off, because page is raised only when a request follows.
		if (is_able_to_load) {
			loadType = 2;
			page++;
			requestHttp();
		} else {
			listview.setPullLoadEnable(false);
		}
	}

	/**
	 * 获取患者列表
	 */
	private void requestHttp() {
		// Sends a GET to AppConfig.URL with op GetPatient, the stored userid ("-1" if none), the
		// tab as type and the page number. The handler runs later, so callers must set page,
		// cure_status and loadType before calling.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetPatient");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("type", cure_status + "");
		params.add("page", page + "");
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any failure shows the time-out text and stops whichever gesture loadType names.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (loadType == 1) {
					listview.stopRefresh();
				}
				if (loadType == 2) {
					listview.stopLoadMore();
					// The failed page is asked for again; a tab or a refresh since has set it to 1.
					page = Math.max(1, page - 1);
				}
			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				System.out.println("params>>>" + resultText);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:// 成功
						// totalcount only switches between the list and the empty-state text; 0
						// hides the list and shows nopatient.
						int totalcount = jsonObject.getInt("totalcount");
						if (totalcount > 0) {
							nopatient.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							nopatient.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}

						// Only "0" turns load-more off; any other hasNext value keeps it on.
						String hasNext = jsonObject.getString("hasNext");
						if ("0".equals(hasNext)) {
							is_able_to_load = false;
						} else {
							is_able_to_load = true;
						}

						String reslut = jsonObject.getString("result");
						System.out.println("--GetPatientreslut--->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<PatientList>>() {
						}.getType();
						// result is parsed as a JSON array of PatientList. Each patient gets the
						// tab's status as its order type before being appended, and this reaches
						// PatientDetailActivity as "type".
						tempList = gson.fromJson(reslut, type);
						if (tempList.size() > 0) {
							for (PatientList patient : tempList) {
								patient.setOrdertype(cure_status + "");
								dataList.add(patient);
							}
						}
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
						listview.stopRefresh();
						break;
					// A non-zero status shows the server's result text and leaves dataList as it
					// was.
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// This runs after both status branches, so the dialog closes and the gesture
					// stops whatever the status was.
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					if (loadType == 1) {
						listview.stopRefresh();
					}
					if (loadType == 2) {
						listview.stopLoadMore();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key ends up here; the dialog and gesture are
					// closed with no message, and rows already appended stay.
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (loadType == 1) {
						listview.stopRefresh();
					}
					if (loadType == 2) {
						listview.stopLoadMore();
					}

				}
			}
		});

	}

	/**
	 * 删除患者
	 */
	private void requestDeletePatientCure(final int index) {
		// Sends op DeletePatientCure with the long-pressed cureid; index is used only to drop the
		// row locally once the server answers status 0.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "DeletePatientCure");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("cureid", cureid);
		System.out.println("----requestDeletePatientCureparams>" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (loadType == 1) {
					listview.stopRefresh();
				}
				if (loadType == 2) {
					listview.stopLoadMore();
				}
			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:// 成功
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						// The row is removed only on success, so a failed or unreadable reply
						// leaves the list as shown.
						dataList.remove(index);
						adapter.notifyDataSetChanged();
						listview.stopLoadMore();
						listview.stopRefresh();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					if (loadType == 1) {
						listview.stopRefresh();
					}
					if (loadType == 2) {
						listview.stopLoadMore();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (loadType == 1) {
						listview.stopRefresh();
					}
					if (loadType == 2) {
						listview.stopLoadMore();
					}
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors backBtn for the back key; returning false after finish() reports the key event
		// as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
