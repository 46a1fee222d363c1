/*
 * Shows the signed-in user's commonly used drugs, loaded page by page from the server, with
 * swipe-to-delete, pull-to-refresh and load-more. initData sets up the adapter, swipe menu and
 * refresh listeners, then requests the first page. A header pull or a successful return from the
 * add screen clears the list and restarts at page 1, while a footer pull moves to the next page
 * and appends to it. Both network methods send an "op" and the stored userid to AppConfig.URL and
 * treat a JSON "status" of 0 as success. The shared drugs list, which DrugAdapter reads directly,
 * must be followed by notifyDataSetChanged after each change.
 */
package com.alvatix.doctorassistant.medicine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.bean.Drug;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.view.PullToRefreshView;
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

public class MyUsedDrugActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.nodrug) TextView nodrug;
	@ViewInject(R.id.druglist) SwipeMenuListView druglist;
	@ViewInject(R.id.refreshView) PullToRefreshView refreshView;
	/**
	 * Rows for every page loaded so far, in arrival order; list positions in the adapter and the
	 * swipe menu index straight into it.
	 */
	private List<Drug> drugs=new ArrayList<Drug>();
	private DrugAdapter drugAdapter;
	/**
	 * One-based page number sent to GetMedicine: raised before a footer load, reset to 1 on any
	 * full reload, and stepped back when a later page fails.
	 */
	private int page=1;
	private int requestCode_addDrug=1; // 添加常用药跳转编码

	
	/**
	 * Gives BaseActivity this instance, request_login=true and the layout id before any lifecycle
	 * method runs.
	 */
	public MyUsedDrugActivity() {
		super.activity=this;
		super.request_login=true;
		super.R_layout_id=R.layout.activity_my_used_drug;
	}	
	
	@Override
	protected void initData() {
		drugs=new ArrayList<Drug>();
		drugAdapter=new DrugAdapter();
		druglist.setAdapter(drugAdapter);
		
		refreshView.setEnablePullTorefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		// The menu holds a single item, so the click listener below only ever sees index 0 for
		// delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
	            SwipeMenuItem deleteItem = new SwipeMenuItem(
	                    getApplicationContext());
	            // set item background  //249 63 37
	            deleteItem.setBackground(new ColorDrawable(Color.rgb(
	                    0xF9, 0x3F, 0x25)));
	            // set item width
	            deleteItem.setWidth(dp2px(90));
	            // set a icon
	            deleteItem.setIcon(R.drawable.x);
	            // add to menu
	            menu.addMenuItem(deleteItem);
	            
			}
		};
		// set creator  
		druglist.setMenuCreator(creator);
		
		druglist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            	// The drug is looked up when the swipe button is pressed, and its position is
            	// passed on so the row can be removed once the server confirms.
            	Drug item = drugs.get(position);
                switch (index) {
                case 0:
                	deleteMyUsedDrug(item,position);
                    break;
                }

            }
        });
		
		requesthttp();
	}
	
	 @OnClick(R.id.addbtn)
	 public void addBtnOnClick(View v){
		 Intent intent=new Intent(activity, AddUsedDrugActivity.class);
		 startActivityForResult(intent, requestCode_addDrug);
	 }
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	super.onActivityResult(requestCode, resultCode, data);
		 //添加常用药完成
		 if(requestCode==requestCode_addDrug && resultCode==RESULT_OK){
			 // Clearing before reloading stops page 1 from being appended after the old rows.
			 drugs.clear();
			 drugAdapter.notifyDataSetChanged();
			 page=1;
			 requesthttp();
		 }
	}
	 
	  @OnClick(R.id.backbtn)
	  public void backBtnOnClick(View v){
		  finish();
	  }
	  
	  //删除常用药
	  private void deleteMyUsedDrug(final Drug item,final int position){
			loadingDialog.show();
			// 1.联网请求
			AsyncHttpClient client = new AsyncHttpClient();
			// "-1" is sent when no userid has been stored.
			String userid = MySharedPreference.get("userid", "-1", activity);
			RequestParams params = new RequestParams();
			params.add("op", "DeleteCommonMedicine");
			params.add("userid", userid);
			params.add("medicineid", item.getDrugid());
			// The call is asynchronous; position is the index from the moment of the swipe, and
			// the list is changed only in the callback.
			client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody ) {
					String resultText=new String(responseBody);
					try {
						JSONObject object=new JSONObject(resultText);
						int status=object.getInt("status");
						switch (status) {
						case 0:
							// The row is removed locally only after the server returns status 0,
							// so a refused delete leaves the list as it was.
							drugs.remove(position);
							drugAdapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "删除常用药成功", Toast.LENGTH_SHORT).show();
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							break;
						default:
							// Any non-zero status shows the server's "result" text as the message.
							Toast.makeText(getApplicationContext(), object.getString("result"), Toast.LENGTH_SHORT).show();
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							break;
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// This final dismiss also covers the JSON error path, which otherwise leaves
					// the dialog open.
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
							Toast.LENGTH_SHORT).show();
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}

			});

	  }
	  
	/**
	 * Requests the current page of GetMedicine with fixed type filters and the stored hospitalid,
	 * then appends the parsed drugs to the shared list.
	 */
	private void requesthttp() {
		loadingDialog.show();
		// 1.联网请求
		AsyncHttpClient client = new AsyncHttpClient();
		String userid = MySharedPreference.get("userid", "-1", activity);
		RequestParams params = new RequestParams();
		params.add("op", "GetMedicine");
		params.add("userid", userid);
		params.add("type", "1");
		String hospitalid=MySharedPreference.get("hospitalid", "-1", activity);
		params.add("hospitalid", hospitalid);
		params.add("page", String.valueOf(page));
		params.add("type1id", "1");
		params.add("type2id", "0");
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody ) {
				String resultText=new String(responseBody);
				try {
					JSONObject object=new JSONObject(resultText);
					int status=object.getInt("status");
					switch (status) {
					case 0:
						// Each element must carry medicineid, medicinename and price; a missing
						// key throws partway, keeping the drugs already added from this page.
						JSONArray jsonArray = object.getJSONArray("result");
						if(jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								Drug drug=new Drug();
								drug.setDrugid(jsonArray.getJSONObject(i).getString("medicineid"));
								drug.setDrugname(jsonArray.getJSONObject(i).getString("medicinename"));
								drug.setDrugprice(jsonArray.getJSONObject(i).getString("price"));
								drugs.add(drug);
							}
						}
						// The check is on the whole list, not this page: an empty page 3 after 20
						// loaded drugs keeps the list visible.
						if(drugs.size()>0){
							druglist.setVisibility(View.VISIBLE);
							nodrug.setVisibility(View.GONE);
							drugAdapter.notifyDataSetChanged();
						}else{
							druglist.setVisibility(View.GONE);
							drugs.clear();
							nodrug.setVisibility(View.VISIBLE);
						}
						// Both completions are called because the request may have come from a
						// header pull, a footer pull or neither.
						refreshView.onFooterRefreshComplete();
						refreshView.onHeaderRefreshComplete();
						break;
					default:
						Toast.makeText(getApplicationContext(), object.getString("result"), Toast.LENGTH_SHORT).show();
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						refreshView.onFooterRefreshComplete();
						refreshView.onHeaderRefreshComplete();
						break;
					}
					
				} catch (JSONException e1) {
					// Unlike the network failure path, a parse error does not step page back.
					e1.printStackTrace();
					refreshView.onFooterRefreshComplete();
					refreshView.onHeaderRefreshComplete();
				}
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
						Toast.LENGTH_SHORT).show();
				// Drugs already shown stay; the empty text replaces the list only when none were
				// loaded.
				if(drugs.size()==0){
					druglist.setVisibility(View.GONE);
					nodrug.setVisibility(View.VISIBLE);
				}
				// 加载失败的页下次重新请求
				if (page > 1) {
					page--;
				}
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

		});

	}
	
	/**
	 * Reads the activity's drugs list directly; item ids are just positions.
	 */
	class DrugAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return drugs.size();
		}

		@Override
		public Object getItem(int position) {
			return drugs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView=null;
			// Views are inflated once and the holder is stored in the tag, so recycled rows skip
			// the findViewById calls.
			if(convertView==null){
				holdView=new HoldView();
				convertView=LayoutInflater.from(activity).inflate(R.layout.useddrug_item, null);
				holdView.img_drug=(ImageView) convertView.findViewById(R.id.drugimg);
				holdView.drugname=(TextView) convertView.findViewById(R.id.drugname);
				holdView.root=(LinearLayout) convertView.findViewById(R.id.root);
				convertView.setTag(holdView);
			}else{
				holdView=(HoldView) convertView.getTag();
			}
			holdView.drugname.setText(drugs.get(position).getDrugname());
			// A new listener is set on each bind so the row opens the drug at its current
			// position; the drug is read when clicked.
			holdView.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(activity, MedicineInstructionsActivity.class);
					Bundle bundle=new Bundle();
					// The instructions screen receives the drug's id and name under the same keys
					// the server uses.
					bundle.putString("medicineid", drugs.get(position).getDrugid());
					bundle.putString("medicinename", drugs.get(position).getDrugname());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class HoldView{
			ImageView img_drug;
			TextView drugname;
			
			LinearLayout root;
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels for this display, truncating any fraction.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request so the new results are appended after the ones
		// already shown.
		page=page+1;
		requesthttp();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing and notifying first empties the visible list, so page 1 replaces rather than
		// joins old rows.
		drugs.clear();
		drugAdapter.notifyDataSetChanged();
		page=1;
		requesthttp();
	}
}
