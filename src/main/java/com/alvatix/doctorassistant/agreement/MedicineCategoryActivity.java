/*
 * Lets the user pick a medicine category and open the medicine detail screen for it, either by
 * tapping a second-level category or by searching by text. initData reads cureid and orderid from
 * the launching intent, then fires two GetMedicineType requests: type 1 fills the left list, whose
 * first entry starts selected, and type 2 fills the right list. The selected left id (type1id),
 * the tapped right id (type2id), any search text and both intent ids are bundled into every launch
 * of MedicineCategoeyDetailActivity. Both requests share loadingDialog, so whichever finishes
 * first closes it.
 */
package com.alvatix.doctorassistant.agreement;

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

/**
 * 选择诊所给药
 */
public class MedicineCategoryActivity extends BaseActivity{

    /**
     * Left-list adapter; built only in getType1's success path, so it stays null until the type 1
     * response arrives.
     */
    private UsedDrug_1_adapter adapter;
    /**
     * Right-list adapter; created in initData before the type 2 response comes back, so getType2
     * only has to append to type2List and notify it.
     */
    private UsedDrug_2_adapter adapter1;
@ViewInject(R.id.drugtype1)
ListView drug1List;
@ViewInject(R.id.drugtype2)
ListView drug2List;
@ViewInject(R.id.key)
EditText key;

    /**
     * Categories from the type 1 request, shown in drug1List; entries are appended and this list
     * is never cleared.
     */
    private List<MedicineType> type1List = new ArrayList<MedicineType>();
    /**
     * Categories from the type 2 request, wrapped by adapter1 from the start.
     */
    private List<MedicineType> type2List = new ArrayList<MedicineType>();
    /**
     * Scratch list that each response reassigns to its freshly parsed result before copying the
     * items into the matching list.
     */
    private List<MedicineType> tempList = new ArrayList<MedicineType>();

    private String orderid = "";

    /**
     * Set to 1 after Enter launches a search and reset to 0 in onResume, so one key press, which
     * reaches onKey for both its down and up events, opens only one detail screen.
     */
    private int enterDown = 0;
    /**
     * Sent as "-1" until a category id is known; getType1 replaces it with the first category's
     * id, while type2id changes only when a right-list row is tapped, so a text search before that
     * sends "-1".
     */
    private String type1id="-1";
    private String type2id="-1";
    private String cureid="";
    /**
     * One flag per left-list entry, 1 for the selected row and 0 for the rest, passed to
     * UsedDrug_1_adapter; for three categories it starts as [1,0,0].
     */
    private int[] index;
	public MedicineCategoryActivity(){
		request_login = true;
		activity = MedicineCategoryActivity.this;
		R_layout_id = R.layout.activity_medicine_category;
	}
    protected void initData() {
        // Both ids are read from getExtras() without a check and forwarded unchanged to every
        // detail launch.
        cureid = getIntent().getExtras().getString("cureid");
        orderid = getIntent().getExtras().getString("orderid");
        // Both requests run asynchronously; the right-list adapter is attached right after they
        // start, wrapping the still-empty type2List.
        getType1();
        getType2();
        adapter1 = new UsedDrug_2_adapter(activity, type2List);
        drug2List.setAdapter(adapter1);

        key.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for every Enter event, including ones skipped by the enterDown
                // guard, so the field never handles Enter itself; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (enterDown==0) {
                        String input = key.getText().toString();
                        // Only an empty string is rejected; whitespace-only text still starts a
                        // search.
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "请输入搜索信息", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MedicineCategoeyDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("initial", input);
                            bundle.putString("type1id", type1id);
                            bundle.putString("type2id", type2id);
                            bundle.putString("orderid", orderid);
                            bundle.putString("cureid", cureid);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Blocks further Enter launches until this screen resumes again.
                            enterDown = 1;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        drug1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag and sets only the tapped row's, e.g. tapping position 2 turns
                // [1,0,0] into [0,0,1]; the list only has rows once getType1 has built index.
                for (int i = 0; i < type1List.size(); i++) {
                    index[i] = 0;
                }
                index[position] = 1;

                // Choosing a left category only records its id and redraws; the detail screen
                // opens from the right list or a search.
                type1id = type1List.get(position).getMedicinetypeid();
                adapter.notifyDataSetChanged();
            }
        });
        drug2List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty initial means the detail screen is opened by the category pair rather
                // than by search text.
                type2id = type2List.get(position).getMedicinetypeid();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MedicineCategoeyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("initial", "");
                bundle.putString("type1id", type1id);
                bundle.putString("type2id", type2id);
                bundle.putString("orderid", orderid);
                bundle.putString("cureid", cureid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
	 * 返回按钮
	 * 
	 * @param view
	 */
	@OnClick(R.id.bar_back)
	public void backBtnOnClick(View view) {
		finish();
	}

    /**
     * 搜索按钮
     * @param view
     */
    @OnClick(R.id.searchBtn)
    public void searchBtn(View view){
        // Same launch as the Enter path but without the enterDown guard, so each tap opens a new
        // detail screen.
        String input = key.getText().toString();
        if(input.equals("")){
            Toast.makeText(getApplicationContext(),"请输入搜索信息",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),MedicineCategoeyDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("initial",input);
            bundle.putString("type1id",type1id);
            bundle.putString("type2id",type2id);
            bundle.putString("orderid",orderid);
            bundle.putString("cureid",cureid);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    public void onResume(){
        // Re-arms the Enter key after returning from the detail screen.
        enterDown = 0;
        super.onResume();
    }

    /**
     * 获取中西成药类别
     */
    private void getType1(){
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetMedicineType");
        // Falls back to "-1" when no userid is stored.
        String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        params.add("userid", userid);
        params.add("type", "1");
        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    // status arrives as a string and is parsed to an int; 0 means success, and any
                    // other value carries a message in result that is shown as a toast.
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0:
                            String reslut = jsonObject.getString("result");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<MedicineType>>(){}.getType();
                            tempList  = gson.fromJson(reslut, type);
                            for (MedicineType medicineType: tempList) {
                                // Items are appended to type1List, which is not cleared before
                                // this loop.
                                type1List.add(medicineType);
                            }
                            // index is rebuilt to the size of this response; when it is non-empty,
                            // row 0 is marked and its id becomes type1id, and with an empty
                            // response nothing is selected and type1id keeps its previous value.
                            index = new int[tempList.size()];
                            for (int i = 0; i < tempList.size(); i++) {
                                index[i] = 0;
                            }
                            if (tempList.size() > 0) {
                                index[0] = 1;
                                type1id = tempList.get(0).getMedicinetypeid();
                            }
                            // The adapter is created here, after index exists, because it takes
                            // both the list and the selection flags.
                            adapter = new UsedDrug_1_adapter(activity, type1List,index);
                            drug1List.setAdapter(adapter);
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
                    // Malformed JSON or a missing status or result field is reported with the same
                    // time-out message as a network failure.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                    if (loadingDialog.isShowing()) {
                    	loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 获取颗粒片剂等等
     */
    private void getType2(){
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetMedicineType");
        String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        params.add("userid", userid);
        // type "2" requests the category level shown in drug2List.
        params.add("type", "2");
        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0:
                            String reslut = jsonObject.getString("result");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<MedicineType>>(){}.getType();
                            tempList  = gson.fromJson(reslut, type);
                            for (MedicineType medicineType: tempList) {
                                type2List.add(medicineType);
                            }
                            // adapter1 already wraps type2List, so notifying it is enough to show
                            // the new rows.
                            adapter1.notifyDataSetChanged();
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
}
