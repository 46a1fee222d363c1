/*
 * Shows the check items of one order, lets the user add and remove them, and passes the list with
 * patient details on to PromiseAddressActivity. initData either asks the server to create an order
 * (type "1", which sets orderid) or loads an existing order's items. The add button starts
 * AddCheckItemActivity with request code 1 and onActivityResult appends the returned item; a swipe
 * deletes an item on the server before dropping it from dataList. Each change to dataList
 * refreshes the adapter and recomputes the list height. The memo is kept in the openbillmemo3
 * preference across the add round trip.
 */
package com.alvatix.doctorassistant.check;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.CheckReport_adapter;
import com.alvatix.doctorassistant.bean.CheckItem;
import com.alvatix.doctorassistant.bean.CheckProjectOrder;
import com.alvatix.doctorassistant.bean.OrderDetail;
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

public class CheckReportActivity extends BaseActivity {
	
	@ViewInject(R.id.listView)
	SwipeMenuListView listView;
	@ViewInject(R.id.memo)
	EditText memo;
	/**
	 * Backs the adapter; rows loaded from the server, returned by the add screen and removed by
	 * swipe all go through this list, and nextBtn sends the whole list onward.
	 */
	private List<CheckItem> dataList=new ArrayList<CheckItem>();
	private CheckReport_adapter adapter;
	private PopupWindow popCk;
	/**
	 * For type "1" this is set only when InsertCheckProjectOrder succeeds, so it is null until
	 * that response arrives; otherwise it comes from the intent.
	 */
	private String orderid;
	
	private CheckProjectOrder order;
	private String cureid;
	private String name;
	private String sex;
	private String phone;
	private String address;
	private String hospitalid;
	private String type;
	private String area;
	private String nowcontent;
	
	public CheckReportActivity(){
		activity=this;
		R_layout_id=R.layout.activity_check_report;
	}

	@Override
	protected void initData() {
		// Restores the memo that addBtn saved before opening the add screen.
		memo.setText(MySharedPreference.get("openbillmemo3", " ", getApplicationContext()));
		
		cureid=getIntent().getExtras().getString("cureid");
		name=getIntent().getExtras().getString("name");
		sex=getIntent().getExtras().getString("sex");
		phone=getIntent().getExtras().getString("phone");
		address=getIntent().getExtras().getString("address");
		// hospitalid comes from shared preferences with a "-1" fallback, not from the intent.
		hospitalid=MySharedPreference.get("hospitalid", "-1", activity);
		type=getIntent().getExtras().getString("type");
		area=getIntent().getExtras().getString("area");
		adapter=new CheckReport_adapter(this, dataList);
		nowcontent=getIntent().getExtras().getString("nowcontent");
		
		listView.setAdapter(adapter);
		// setDividerHeight takes pixels; the same value is read back when the list height is
		// computed.
		listView.setDividerHeight(10);
		
		// Type "1" creates a new order on the server; any other type loads the existing order
		// named by the orderid extra.
		if (type.equals("1")) {
			requestHttp();
		}else {
			orderid=getIntent().getExtras().getString("orderid");
			getItem();
		}
		
		// Each row gets a single swipe action, a red button 90 dp wide showing R.drawable.x.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			 
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(dp2px(90));
                openItem.setIcon(R.drawable.x);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// With only one menu item the index is ignored; position indexes dataList, and the
				// row is removed only after the server confirms.
				deleteItem(dataList.get(position),position);
			}
		});;
        listView.setMenuCreator(creator);
        
        // Each later change to dataList repeats this height calculation so the list keeps showing
        // all rows.
        setListViewHeightBasedOnChildren(listView);
	}
	
	@OnClick(R.id.add_btn)
	public void addBtn(View v){
		// Saved under openbillmemo3 so initData can restore it the next time this screen is
		// created.
		MySharedPreference.save("openbillmemo3", memo.getText().toString(), getApplicationContext());
		
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), AddCheckItemActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("orderid", orderid);
		intent.putExtras(bundle);
		// Request code 1 is the only one onActivityResult accepts.
		startActivityForResult(intent, 1);
	}
	
	@OnClick(R.id.next_btn)
	public void nextBtn(View v){
		
		// Clears the saved memo; the current text still goes out in the bundle below.
		MySharedPreference.save("openbillmemo3", "", getApplicationContext());
		
		// Moving on requires at least one item; an empty list only shows a toast asking the user
		// to add check items.
		if (dataList.size()>0) {
			
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), PromiseAddressActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("cureid", cureid);
			bundle.putString("name", name);
			bundle.putString("sex", sex);
			bundle.putString("phone", phone);
			bundle.putString("address", address);
			bundle.putString("orderid", orderid);
			bundle.putString("memo", memo.getText().toString());
			bundle.putString("area", area);
			
			Gson gson=new Gson();
			// The item list travels as one Gson JSON string rather than as separate extras.
			bundle.putString("item", gson.toJson(dataList));
			bundle.putString("nowcontent", nowcontent);
			intent.putExtras(bundle);
			startActivity(intent);
		}else {
			Toast.makeText(activity, "请添加检查化验项", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@OnClick(R.id.back)
	public void backBtn(View v){
		
		// The popup is built on the first press and reused by later presses of this button.
		if (popCk==null) {
			initPopWCheckupdate();
		}
		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void initPopWCheckupdate() {
		View v=LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
		// A full-screen popup asking the user to confirm leaving, warning that the entered order
		// content will be cleared.
		popCk=new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with focus lets the popup take key events and close on
		// touches outside its content.
		popCk.setBackgroundDrawable(new BitmapDrawable());
		popCk.setFocusable(true);
		
		TextView text=(TextView)v.findViewById(R.id.text);
		text.setText("是否确认返回？\n(你所有的开单内容将被清空)");
		
		TextView sureBtn=(TextView)v.findViewById(R.id.update);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCk.dismiss();
				// Confirming clears the saved memo before closing, so the next visit does not
				// restore the old text.
				MySharedPreference.save("openbillmemo3", "", getApplicationContext());
				finish();
			}
		});
		TextView cancle=(TextView)v.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCk.dismiss();
			}
		});
		
		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// The hardware back key builds a fresh confirmation popup on each press instead of
			// reusing popCk.
			initPopWCheckupdate();
		}
		return false;
	}
	
	/**
	 * listPosition is final so the response callback can remove the swiped row.
	 */
	private void deleteItem(CheckItem checkItem,final int listPosition) {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.add("op", "DeleteCheckProject");
		String userid=MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		// The server identifies the row by its order detail id, not by its check project id.
		params.add("orderdetailid", checkItem.getOrderdetailid());
		
		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText=new String(responseBody);
				
				try {
					JSONObject jsonObject=new JSONObject(resultText);
					int status=Integer.parseInt(jsonObject.getString("status")) ;
					switch (status) {
					case 0:
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						// Removal, adapter refresh and height update happen only for status 0;
						// other statuses leave the list unchanged.
						dataList.remove(listPosition);
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(listView);
						break;

					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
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
	 * Loads an existing order and appends its rows to dataList; rows already in the list are not
	 * cleared first.
	 */
	private void getItem() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.add("op", "GetCheckProjectOrder");
		String userid=MySharedPreference.get("userid", "-1", activity);
		params.add("userid", userid);
		params.add("orderid", orderid);
		
		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText=new String(responseBody);
				
				try {
					JSONObject jsonObject=new JSONObject(resultText);
					int status=Integer.parseInt(jsonObject.getString("status")) ;
					switch (status) {
					case 0:
						
						String result=jsonObject.getString("result");
						System.out.println("-GetCheckProjectOrder--->"+result);
						Gson gson=new Gson();
						// TypeToken gives Gson the target type for parsing the result JSON.
						Type type=new TypeToken<CheckProjectOrder>(){}.getType();
						order=gson.fromJson(result, type);
						
						if (order!=null) {
							// cureid from the server replaces the value passed in the intent, and
							// nextBtn later sends this one.
							cureid=order.getCureid();
							List<CheckItem> item =new ArrayList<CheckItem>();
							List<OrderDetail> data=order.getCheckproject();
							if (data!=null&&data.size()>0) {
								
								for (OrderDetail detail : data) {
									CheckItem checkItem=new CheckItem();
									// Both checkprojectid and orderdetailid take the detail's
									// orderdetailid.
									checkItem.setCheckprojectid(detail.getOrderdetailid());
									checkItem.setCheckprojectname(detail.getCheckprojectname());
									checkItem.setOrderdetailid(detail.getOrderdetailid());
									checkItem.setMemo(detail.getMemo());
									checkItem.setPrice(detail.getPrice());
									dataList.add(checkItem);
								}
							}
						}
						// Refresh and height update run for status 0 even when the order or its
						// project list is empty.
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(listView);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;

					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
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
	 * Creates a new order for this cureid and hospital; on status 0 the result string becomes
	 * orderid, which addBtn and nextBtn pass on.
	 */
	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.add("op", "InsertCheckProjectOrder");
		String userid=MySharedPreference.get("userid", "-1", activity);
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("hospitalid", hospitalid);

		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText=new String(responseBody);
				try {
					JSONObject jsonObject=new JSONObject(resultText);
					int status=Integer.parseInt(jsonObject.getString("status")) ;
					switch (status) {
					case 0:
						orderid=jsonObject.getString("result");
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;

					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add screen adds a row; a cancelled add leaves dataList
		// unchanged.
		if (resultCode==RESULT_OK&&requestCode==1) {
			CheckItem item=new CheckItem();
			// The keys read here match the ones CheckEdidMemoActivity puts in its result bundle.
			item.setCheckprojectid(data.getExtras().getString("id"));
			item.setCheckprojectname(data.getExtras().getString("name"));
			item.setMemo(data.getExtras().getString("memo"));
			item.setPrice(data.getExtras().getString("price"));
			item.setOrderdetailid(data.getExtras().getString("orderdetailid"));
			
			dataList.add(item);
			adapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(listView);
		}
	}
	
	/**
	 * Sizes a ListView to show every row at once by measuring each adapter view and adding the
	 * dividers between them; it returns early when the view or its adapter is null.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) { 
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter=listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0; 
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// getView with no recycled view inflates a fresh row, and measure(0, 0) passes
			// unspecified width and height, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight(); 
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1; three 120 px rows with the 10 px
		// divider give 360 + 10 × 2 = 380 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		
		listView.setLayoutParams(params);
	}
	
	/**
	 * Converts dp to pixels using the screen density and truncates the result; 90 dp at density
	 * 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
