/*
 * Shows a doctor a paged list of nursing items fetched from AppConfig.URL with op GetNurseProject,
 * filtered by a level type of "2" or "3", and lets one row be chosen by tapping it. initData reads
 * the entry mode from the intent and starts the first page. The two level buttons and
 * pull-to-refresh restart the list from page 1, and load-more appends further pages; all of these
 * share page, type, dataList, selectPosition and listNo. The next button hands the chosen row's
 * id, name and price to NursingItemDetailsActivity under one of two request codes.
 * onActivityResult then passes that screen's result back to this activity's caller and finishes.
 */
package com.alvatix.doctorassistant.nursing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.MedicineUseActivity;
import com.alvatix.doctorassistant.bean.Nurse;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.view.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生端-选择护理项
 *
 */
public class SelectNursingItemActivity extends BaseActivity implements XListView.IXListViewListener {

	private String orderid,userid,hospitalid;

	/**
	 * Stays "-1" when the activity is opened for an order. Any other value read from the extras
	 * switches nextOnClick and onActivityResult to the medicine-advice path, and the value is
	 * forwarded unchanged.
	 */
	private String selectNursingByMedicine="-1";//用药建议选择的护理项
	@ViewInject(R.id.listview)
	private XListView listView;
	/**
	 * Set false once a page comes back with fewer than 10 rows. onLoadMore then shows a toast
	 * instead of requesting. Only a restart from page 1 sets it true again.
	 */
	private boolean is_able_to_load = true;
	/**
	 * Page sent with the next request. Every restart sets it to 1 before requesting, and page 1 is
	 * what makes a request bump listNo.
	 */
	private int page = 1;
	private NursingAdapter adapter;
	private List<Nurse> dataList = new ArrayList<Nurse>();
	/**
	 * Level filter sent as the "type" parameter. It only changes through the two level buttons,
	 * which also restart the list.
	 */
	private String type;
	private static final String second_huli = "2";
	private static final String third_huli = "3";
	/**
	 * Index of the chosen row, kept as a string. "0" preselects the first row. "-1" means nothing
	 * can be chosen, so the next button shows a toast instead of parsing it as an index into
	 * dataList; so does an index with no row loaded (yet).
	 */
	private String selectPosition = "0";
	/** Goes up each time the list starts again from page 1; answers to earlier requests are dropped. */
	private int listNo = 0;

	/**
	 * Request codes are 2 and 1, so each result in onActivityResult matches at most one of its two
	 * branches.
	 */
	private int requestCode_SelectNursing = 2;// 选择护理项
	private int requestCode = 1;// 护理-selectNursing与SelectNursingItem页面传值
	private String address,area;  //病人地址，地区
		
	@ViewInject(R.id.nonursing)
	private TextView nonursing;
	// 二级护理项
	@ViewInject(R.id.secondNursing)
	TextView secondBtn;
	// 三级护理项
	@ViewInject(R.id.thirdNursing)
	TextView thirdBtn;

	/**
	 * activity is assigned here, so it is already this instance when initData passes it to
	 * MySharedPreference and to the adapter.
	 */
	public SelectNursingItemActivity() {
		activity = this;
		R_layout_id = R.layout.activity_select_nursing_item;
		request_login = true;
	}
	
	@Override
	protected void initData() {
		// An intent with extras but no selectNursingByMedicine is taken as order mode, and orderid
		// is read from it. With no extras at all, both values keep their defaults.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("selectNursingByMedicine") != null) {// 用药建议选择护理项
				selectNursingByMedicine = getIntent().getExtras().getString("selectNursingByMedicine");
			} else {
				orderid = getIntent().getExtras().getString("orderid");
			}
		}
		// Both ids fall back to "-1" when nothing is stored, and that value is sent to the server
		// as it is.
		hospitalid = MySharedPreference.get("hospitalid", "-1", activity);
		dataList = new ArrayList<Nurse>();

		// The first load always asks for level "2" items.
		type = second_huli;
		userid = MySharedPreference.get("userid", "-1",getApplicationContext());
		initNursing();
		
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// The adapter keeps this same list object, so rows that either request appends to dataList
		// show up after notifyDataSetChanged. Replacing dataList with a new list later would cut
		// the adapter off from it.
		adapter = new NursingAdapter(dataList, activity);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
	}

	/**
	 * Clears the rows and preselects row 0 before fetching page 1. Because the page is 1, getNurse
	 * bumps listNo, so replies to any request still in flight are ignored.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		dataList.clear();
		adapter.notifyDataSetChanged();
		is_able_to_load = true;
		selectPosition ="0";
		getNurse();

	}

	/**
	 * page is raised before the check, so it also rises when nothing more will load. A later
	 * restart sets it back to 1.
	 */
	@Override
	public void onLoadMore() {
		page++;
		if (is_able_to_load == true) {
			getNurse();
		} else {
			Toast.makeText(getApplicationContext(), "护理项已经加载完毕！", Toast.LENGTH_SHORT).show();
		}
	}

	// 二级护理项
	@OnClick(R.id.secondNursing)
	private void secNurOnClick(View v) {
		// page, type and the flags are reset before getNurse, which reads page and type when it
		// builds the request. Example: switching from level 3 sends type "2", page 1, and bumps
		// listNo so a late level-3 reply is dropped.
		page = 1;
		is_able_to_load = true;
		selectPosition ="0";
		type = second_huli;
		dataList.clear();
		adapter.notifyDataSetChanged();
		getNurse();
		// 二级护理背景显示
		secondBtn.setTextColor(getResources().getColor(R.color.white));
		secondBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_select));
		// 三级护理背景不显示
		thirdBtn.setTextColor(getResources().getColor(R.color.normal_color));
		thirdBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
	}

	// 三级护理项
	@OnClick(R.id.thirdNursing)
	private void thdNurOnClick(View v) {
		page = 1;
		is_able_to_load = true;
		selectPosition ="0";
		type = third_huli;
		dataList.clear();
		adapter.notifyDataSetChanged();
		getNurse();
		// 三级护理背景显示
		thirdBtn.setTextColor(getResources().getColor(R.color.white));
		thirdBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_select));
		secondBtn.setTextColor(getResources().getColor(R.color.normal_color));
		secondBtn.setBackgroundColor(getResources().getColor(R.color.no_color));
	}

	@OnClick(R.id.back)
	public void backOnClick(View v) {
		finish();
	}

	@OnClick(R.id.next)
	private void nextOnClick(View v) {
		// Parses selectPosition as an index and checks it against the rows loaded so far. Example:
		// the default "0" with an empty list gives 0 < 0, which is false, so the toast shows
		// instead of dataList.get failing.
		if (!"-1".equals(selectPosition) && Integer.parseInt(selectPosition) < dataList.size()) {
			// 选择的护理项跳转到填写护理明细界面
			if ("-1".equals(selectNursingByMedicine)) {// 不是用药建议选择护理项
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), NursingItemDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderid);
				// Order mode takes the patient's address and area straight from this activity's
				// own intent extras and passes them on.
				bundle.putString("address", getIntent().getExtras().getString("address"));
				bundle.putString("area", getIntent().getExtras().getString("area"));
				bundle.putString("nursingprojectname", dataList.get(Integer.parseInt(selectPosition)).getNuringprojectname());
				bundle.putString("nursingprojectid", dataList.get(Integer.parseInt(selectPosition)).getNuringprojectid());
				bundle.putString("price", dataList.get(Integer.parseInt(selectPosition)).getPrice());
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);// 带回值跳转
			} else {
				Intent intent = new Intent();// 用药建议填写护理项明细
				intent.setClass(getApplicationContext(), NursingItemDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("nursingprojectname", dataList.get(Integer.parseInt(selectPosition)).getNuringprojectname());
				bundle.putString("nursingprojectid", dataList.get(Integer.parseInt(selectPosition)).getNuringprojectid());
				bundle.putString("selectNursingByMedicine", selectNursingByMedicine);// 用药建议选择护理项
				bundle.putString("price", dataList.get(Integer.parseInt(selectPosition)).getPrice());
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode_SelectNursing);
			}
		} else {
			Toast.makeText(getApplicationContext(), "请选择相应的护理项！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Requests the current page for the current type and appends the returned rows. Every outcome
	 * except a dropped stale reply ends with stopRefresh and stopLoadMore on the list.
	 */
	private void getNurse() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetNurseProject");
		params.add("userid", userid);
		params.add("page", String.valueOf(page));
		params.add("type", type);
		params.add("hospitalid", hospitalid);
		// Generation tag for this request. Example: the first page makes listNo 1. Tapping level 3
		// before the reply arrives makes it 2, so the reply tagged 1 is discarded. A load-more at
		// page 2 reuses tag 2.
		final int no = page == 1 ? ++listNo : listNo;
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (no != listNo) {
					return;
				}
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
						case 0 :// 通信成功
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							if (jsonArray.length() < 10) {// 不能继续加载
								is_able_to_load = false;
							}
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Nurse nurse = new Nurse();
									nurse.setNuringprojectid(jsonArray.getJSONObject(i).getString("nurseprojectid"));
									nurse.setNuringprojectname(jsonArray.getJSONObject(i).getString("nurseprojectname"));
									nurse.setPrice(jsonArray.getJSONObject(i).getString("price"));
									dataList.add(nurse);
								}
								adapter.notifyDataSetChanged();
							} else {
								// An empty page marks the selection as unusable, so next shows a
								// toast until a restart sets it back to "0".
								selectPosition = "-1";// 选择护理项志位为空
							}
							listView.stopRefresh();
							listView.stopLoadMore();
							listView.setPullLoadEnable(jsonArray.length() >= 10);
							// The empty-list text and the list swap visibility based on all rows
							// loaded, not only on this page.
							if (dataList.size() > 0) {
								nonursing.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							} else {
								nonursing.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							break;
						// Any nonzero status appends nothing and leaves page, flags and selection
						// as they were.
						default :// 通信失败
							listView.stopRefresh();
							listView.stopLoadMore();
							break;
					}
				} catch (JSONException e) {
					// A body that is not the expected JSON lands here. Rows parsed before the bad
					// one stay in dataList, but the adapter is not notified.
					e.printStackTrace();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (no != listNo) {
					return;
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
				// A failed load-more gives its page back, so the next one asks for it again.
				if (page > 1) {
					page--;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}
	
	/**
	 * Loads the first page when the screen opens, with the same request and row parsing as
	 * getNurse. Unlike getNurse, it sets visibility from this response alone, sets the adapter on
	 * the list again, and never calls stopRefresh or stopLoadMore.
	 */
	private void initNursing() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetNurseProject");
		params.add("userid", userid);
		params.add("page", String.valueOf(page));
		params.add("type", type);
		params.add("hospitalid", hospitalid);
		// page is still 1 here, so this takes the first generation tag, and a restart started
		// before the reply arrives makes the reply stale.
		final int no = page == 1 ? ++listNo : listNo;
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (no != listNo) {
					return;
				}
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
						case 0 :// 通信成功
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							if (jsonArray.length() < 10) {// 不能继续加载
								is_able_to_load = false;
							}
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Nurse nurse = new Nurse();
									nurse.setNuringprojectid(jsonArray.getJSONObject(i).getString("nurseprojectid"));
									nurse.setNuringprojectname(jsonArray.getJSONObject(i).getString("nurseprojectname"));
									nurse.setPrice(jsonArray.getJSONObject(i).getString("price"));
									dataList.add(nurse);
								}
								adapter.notifyDataSetChanged();
								nonursing.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								// Setting the same adapter again makes the list rebind to it after
								// it becomes visible.
								listView.setAdapter(adapter);
							} else {
								selectPosition = "-1";// 选择护理项志位为空
								nonursing.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							break;
						default :// 通信失败
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// This failure handler does not compare tags, so the toast shows even when a newer
				// request has replaced this one.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
    /**
     * Only RESULT_OK results are forwarded, and anything else leaves this screen open. The
     * result's extras are repackaged into a new Intent, handed back with setResult, and the
     * activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
            	 String orderdetailid = data.getExtras().getString("orderdetailid");
            	 String price = data.getExtras().getString("price");
            	 String name = data.getExtras().getString("name");
            	 String id = data.getExtras().getString("id");
            	 String memo = data.getExtras().getString("memo");
            	 String times = data.getExtras().getString("times");
            	// 选择的护理项跳转到填写护理项界面
            	Intent intent = new Intent();
            	// Setting a class on a result Intent starts nothing. setResult only hands the
            	// bundle back to whichever activity started this one.
            	intent.setClass(getApplicationContext(), NursingItemActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putString("orderdetailid", orderdetailid);
            	bundle.putString("price", price);
            	bundle.putString("name", name);
            	bundle.putString("id", id);
            	bundle.putString("memo", memo);
            	bundle.putString("times", times);
            	intent.putExtras(bundle);
            	setResult(RESULT_OK, intent);
            	finish();
            }
            // The medicine-advice path returns only id and memo, and drops every other field the
            // detail screen sent.
            if (requestCode==requestCode_SelectNursing) {// 用药建议选择护理项
            	String id = data.getExtras().getString("id");
            	String memo = data.getExtras().getString("memo");
            	Intent intent = new Intent();
            	intent.setClass(getApplicationContext(), MedicineUseActivity.class);//返回
            	Bundle bundle = new Bundle();
            	bundle.putString("id", id);
            	bundle.putString("memo", memo);
            	intent.putExtras(bundle);
            	setResult(RESULT_OK, intent);
            	finish();
			}
            
            
        }
    }
	
	/**
	 * Inner adapter that draws each Nurse row with its name and price. It reads and writes the
	 * outer selectPosition, so a tap both marks the row and decides what next submits.
	 */
	public class NursingAdapter extends BaseAdapter {
		private List<Nurse> dataList;
		private Activity activity;

		public NursingAdapter(List<Nurse> dataList, Activity context) {
			// Holds the activity's list by reference, not as a copy, so getCount follows rows
			// appended by the requests.
			this.dataList = dataList;
			activity = context;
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
			// Row ids are just positions, which shift whenever the list is cleared and reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(activity).inflate(R.layout.select_nurse_item, null);
				holdView.selectBtn = (RelativeLayout) convertView.findViewById(R.id.selectBtn);
				holdView.nursename = (TextView) convertView.findViewById(R.id.nursename);
				holdView.isSelect = (ImageView) convertView.findViewById(R.id.isSelect);
				holdView.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.nursename.setText(dataList.get(position).getNuringprojectname());
			holdView.price.setText(dataList.get(position).getPrice());
			// Compares the row's position as text with selectPosition, so "-1" marks no row. A
			// recycled view has its check mark reset here on every bind.
			if (String.valueOf(position).equals(selectPosition)) {//选中
				holdView.isSelect.setVisibility(View.VISIBLE);
			} else {
				holdView.isSelect.setVisibility(View.GONE);
			}
			holdView.selectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position captured when the row was bound becomes the selection.
					// Redrawing all rows moves the check mark to this one.
					selectPosition = String.valueOf(position);//记录选中项
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views on the recycled convertView, so findViewById runs only when
		 * a row view is first inflated.
		 */
		class HoldView {
			RelativeLayout selectBtn;
			TextView nursename, price;
			ImageView isSelect;
		}

	}
}
