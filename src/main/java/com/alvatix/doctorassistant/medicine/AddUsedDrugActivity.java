/*
 * Lets the user pick a first-level medicine category and then either type a search key or tap a
 * second-level category, which opens MedicineListActivity with the chosen filters. On start it
 * sends two GetMedicineType requests to AppConfig.URL, with type 1 and type 2. The first response
 * fills drug1List and marks its first entry as selected; the second fills drug2List. The chosen
 * ids live in type1id and type2id and go to MedicineListActivity in a bundle, along with the
 * search text under "initial". When that screen returns RESULT_OK, this one also finishes with
 * RESULT_OK and an "option" of "refresh".
 */
package com.alvatix.doctorassistant.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.UsedDrug_1_adapter;
import com.alvatix.doctorassistant.adapter.UsedDrug_2_adapter;
import com.alvatix.doctorassistant.bean.MedicineType;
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

/********************
 * 切换到常用药品全部分类
 ********************/
public class AddUsedDrugActivity extends BaseActivity
{
	/**
	 * Holds the type-1 categories from getType1; tapping a row changes the selected first-level
	 * id.
	 */
	@ViewInject(R.id.drugtype1)
	ListView drug1List;
	/**
	 * Holds the type-2 categories from getType2; tapping a row opens the medicine list at once.
	 */
	@ViewInject(R.id.drugtype2)
	ListView drug2List;
	private UsedDrug_1_adapter adapter;
	private UsedDrug_2_adapter adapter1;
	private List<MedicineType> type1List = new ArrayList<>();
	private List<MedicineType> type2List = new ArrayList<>();
	private List<MedicineType> tempList = new ArrayList<>();
	/**
	 * One flag per type-1 category: 1 for the selected one and 0 for the rest. The same array is
	 * handed to UsedDrug_1_adapter, and after a tap changes it the adapter is refreshed with
	 * notifyDataSetChanged.
	 */
	private int[] index;
	@ViewInject(R.id.key)
	EditText key;
	/**
	 * Set to 0 while no search is open and to 1 once the Enter key or the search button has
	 * launched one. Only the Enter listener checks it, and onResume sets it back to 0.
	 */
	private int enterDown = 0;
	/**
	 * Stays "-1" until getType1 succeeds or a category is tapped. MedicineListActivity parses it
	 * with Integer.valueOf, so "-1" becomes -1 there.
	 */
	private String type1id = "-1";
	private String type2id = "-1";
	/**
	 * The request code for every MedicineListActivity launch; onActivityResult reacts only to this
	 * code.
	 */
	private int requestCode_serach=1;
	
	/**
	 * Sets the BaseActivity fields request_login, activity and R_layout_id; the constructor runs
	 * before any lifecycle method.
	 */
	public AddUsedDrugActivity(){
		request_login=true;
		activity=this;
		R_layout_id=R.layout.activity_add_used_drug;
	}
	

	/**
	 * Unlike the Enter key, this button does not check enterDown, so every tap with text launches
	 * a search.
	 */
	@OnClick(R.id.search_btn)
	private void searchBtnOnClick(View v)
	{
		String input = key.getText().toString();

		// Only an exactly empty field is rejected; text of spaces alone is sent as a search key.
		if (input.equals(""))
		{
			Toast.makeText(getApplicationContext(), "请输入搜索信息", Toast.LENGTH_SHORT).show();
		} else
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),MedicineListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("initial", input);
			bundle.putString("type1id", type1id);
			bundle.putString("type2id", type2id);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestCode_serach);
			enterDown = 1;

		}
	}


	/**
	 * Both category requests go out first. adapter1 wraps the still-empty type2List here, so
	 * getType2 only has to add to that list and notify. drug1List gets its adapter only once
	 * getType1 succeeds.
	 */
	@Override
	protected void initData()
	{
		getType1();
		getType2();
		adapter1 = new UsedDrug_2_adapter(activity,type2List);
		drug2List.setAdapter(adapter1);
		key.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean flag = false;
				// onKey fires for both the press and the release of Enter. The first event sets
				// enterDown to 1, so the second one launches nothing. Returning true consumes both
				// events.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					flag = true;
					if (enterDown == 0)
					{
						String input = key.getText().toString();
						if (input.equals(""))
						{
							Toast.makeText(getApplicationContext(), "请输入搜索信息",
									Toast.LENGTH_SHORT).show();

						} else
						{
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									MedicineListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("initial", input);
							bundle.putString("type1id", type1id);
							bundle.putString("type2id", type2id);
							intent.putExtras(bundle);
							startActivityForResult(intent, requestCode_serach);
							enterDown = 1;
						}
					}
				}
				return flag;
			}
		});
		drug1List.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Every flag is cleared and then the tapped one is set, so exactly one category
				// stays marked. type1id follows the tap.
				for (int i = 0; i < type1List.size(); i++)
				{
					index[i] = 0;
				}
				index[position] = 1;
				type1id = type1List.get(position).getMedicinetypeid();
				adapter.notifyDataSetChanged();

			}
		});
		// Sends an empty "initial", so MedicineListActivity runs a category search with both ids
		// instead of a key search.
		drug2List.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				type2id = type2List.get(position).getMedicinetypeid();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),MedicineListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("initial", "");
				bundle.putString("type1id", type1id);
				bundle.putString("type2id", type2id);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode_serach);

			}
		});
	}
	
    /**
     * A RESULT_OK from the medicine list closes this screen too. The caller receives RESULT_OK
     * with "option" set to "refresh".
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode==requestCode_serach){
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), MyUsedDrugActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("option", "refresh");
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
		}
		
	}


	@OnClick(R.id.back_btn)
	public void backBtnOnClick(View v)
	{
		finish();
	}

	/**
	 * Resets the Enter gate whenever the screen comes back, so Enter can start a new search.
	 */
	@Override
	public void onResume()
	{
		enterDown=0;
		super.onResume();	
	}


	/**
	 * Sends a GET with op GetMedicineType, the stored userid ("-1" if none) and type 1. Every
	 * outcome dismisses loadingDialog, and a failure shows the time_out message.
	 */
	private void getType1()
	{
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();		
		params.add("op", "GetMedicineType");
		String userid=MySharedPreference.get("userid","-1",getApplicationContext());
		params.add("userid",userid);
		params.add("type", "1");
		asyncHttpClient.get(AppConfig.URL,params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				String resultText = new String(responseBody);
				System.out.println(">>" + resultText);
				try
				{
					JSONObject jsonObject = new JSONObject(resultText);
					// Status 0 means "result" holds the JSON array of categories; any other status
					// shows "result" as a message.
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status)
					{
					case 0:
						String reslut = jsonObject.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<List<MedicineType>>()
						{
						}.getType();
						// Parsed entries are appended to type1List, so the list grows by whatever
						// each successful response returns.
						tempList = gson.fromJson(reslut, type);
						for (MedicineType medicineType : tempList)
						{
							type1List.add(medicineType);
						}
						// The first category, when there is one, starts flagged and its id becomes
						// type1id, so a search before any tap is filtered by it.
						index = new int[tempList.size()];
						for (int i = 0; i < tempList.size(); i++)
						{
							index[i] = 0;
						}
						if (tempList.size() > 0)
						{
							index[0] = 1;
							type1id = tempList.get(0).getMedicinetypeid();
						}
						// The adapter is created only on this path, so a failed or non-zero
						// response leaves drug1List without one.
						adapter = new UsedDrug_1_adapter(activity,type1List,index);
						drug1List.setAdapter(adapter);
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						break;
					}
				} catch (JSONException e)
				{
					// A malformed response is reported with the same time_out text as a network
					// failure.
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
	 * Sends the same request as getType1 but with type 2. Here the adapter already exists, so the
	 * new rows only need a notifyDataSetChanged.
	 */
	private void getType2()
	{
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();		
		params.add("op", "GetMedicineType");
		String userid=MySharedPreference.get("userid","-1",getApplicationContext());
		params.add("userid",userid);
		params.add("type", "2");
		asyncHttpClient.get(AppConfig.URL,params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				String resultText = new String(responseBody);
				try
				{
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status)
					{
					case 0:
						String reslut = jsonObject.getString("result");
						Gson gson = new Gson();
						Type type = new TypeToken<List<MedicineType>>()
						{
						}.getType();
						tempList = gson.fromJson(reslut, type);
						for (MedicineType medicineType : tempList)
						{
							type2List.add(medicineType);
						}
						adapter1.notifyDataSetChanged();
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						break;
					}
				} catch (JSONException e)
				{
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
