/*
 * Shows a summary of one nursing-project order and lets the user confirm it. initData copies the
 * order id, region ids, address, memo, time and text from the launching Intent into fields and
 * views, then requestHttp fetches the order with op GetNurseProjectOrder. On status 0 the result
 * is parsed with Gson into a NurseProject kept in order, and its item list is drawn twice: as
 * price rows by addItem and as name, times and memo rows by addNurseItem. The submit button sends
 * SubmitNurseProjectOrder, opens OrderSuccessActivity with the returned status and closes this
 * screen.
 */
package com.alvatix.doctorassistant.nursing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.OrderSuccessActivity;
import com.alvatix.doctorassistant.bean.NurseProject;
import com.alvatix.doctorassistant.bean.NurseProjectItem;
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

public class NursingItemAllActivity extends BaseActivity {
    /**
     * Text from the "nowcontent" extra, shown only in contentText.
     */
    private String nowcontent;
    /**
     * Region ids taken from the extras and passed unchanged to both requests as provinceid, cityid
     * and regionid.
     */
    private String provinceId, cityId, regionId;
    /**
     * Shown in the time view and sent as agreetime on submit.
     */
    private String dataTime;
    private String items;
    /**
     * Shown in addressText; both requests read the address back from that view, so this is the
     * address the server receives.
     */
    private String alladdress;
    /**
     * Identifies the order in both the fetch and the submit request.
     */
    private String orderid;

    @ViewInject(R.id.address)
    TextView addressText;
    @ViewInject(R.id.name)
    TextView nameText;
    @ViewInject(R.id.beizhu)
    TextView beizhu;
    @ViewInject(R.id.content)
    TextView contentText;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.sex)
    TextView sexText;
    @ViewInject(R.id.phone)
    TextView phoneText;
    @ViewInject(R.id.items)
    LinearLayout itemsL;
    @ViewInject(R.id.totle)
    TextView totle;
    @ViewInject(R.id.curefee)
    TextView curefee;
    /**
     * Stays null until a fetch returns status 0.
     */
    private NurseProject order;
    private String memo;
    @ViewInject(R.id.nurseitem)
    LinearLayout nurseitem;
    /**
     * Replaced by the server's list on a successful fetch; if the JSON has no nurseproject field
     * Gson leaves it null, and both row builders then add nothing.
     */
    private List<NurseProjectItem> nurseProjectDataList = new ArrayList<NurseProjectItem>();

    /**
     * Sets the activity reference used here for inflating rows and building Intents, and the
     * layout id this screen uses.
     */
    public NursingItemAllActivity() {
        activity = this;
        R_layout_id = R.layout.activity_nursing_item_all;
    }

    @OnClick(R.id.ib_title_left)
    private void backOnClick(View view) {
        finish();
    }

    @Override
    protected void initData() {
        // getExtras() is used without a null check, so the launching Intent must carry extras or
        // initData throws NullPointerException.
        nowcontent = getIntent().getExtras().getString("nowcontent");
        orderid = getIntent().getExtras().getString("orderid");
        memo = getIntent().getExtras().getString("memo");
        contentText.setText(nowcontent);
        provinceId = getIntent().getExtras().getString("provinceId");
        cityId = getIntent().getExtras().getString("cityId");
        regionId = getIntent().getExtras().getString("regionId");
        dataTime = getIntent().getExtras().getString("dataTime");
        items = getIntent().getExtras().getString("item");
        alladdress = getIntent().getExtras().getString("alladdress");
        beizhu.setText(memo);
        addressText.setText(alladdress);
        time.setText(dataTime);
        // Runs after addressText is filled, because requestHttp reads the address from that view.
        requestHttp();
    }

    @OnClick(R.id.submit)
    public void submitOnClick(View view) {
        submit();
    }

    private void requestHttp() {
        loadingDialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetNurseProjectOrder");
        // Falls back to "-1" when no user id has been stored.
        String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        params.add("userid", userid);
        params.add("orderid", orderid);
        params.add("provinceid", provinceId);
        params.add("cityid", cityId);
        params.add("regionid", regionId);
        params.add("address", addressText.getText().toString());
        System.out.println("-GetNurseProjectOrder-->" + params);
        asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // loopj calls onFailure for network errors and non-2xx responses alike; every such
                // case shows the time_out message and hides the dialog.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),
                        Toast.LENGTH_SHORT).show();
                // 隐藏对话框
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String resultText = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    String statusText = jsonObject.getString("status");
                    int status = Integer.parseInt(statusText);
                    switch (status) {
                        case 0:
                            String reslut = jsonObject.getString("result");
                            System.out.println("-GetNurseProjectOrder-->" + reslut);
                            Gson gson = new Gson();
                            Type type = new TypeToken<NurseProject>() {
                            }.getType();
                            // The "result" value is itself a JSON string, parsed into the
                            // NurseProject bean.
                            order = gson.fromJson(reslut, type);
                            // 隐藏对话框
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            totle.setText(order.getTotalfee());
                            // Only "1" shows 男; any other value shows 女.
                            if (order.getSex().equals("1"))
                                sexText.setText("男");
                            else
                                sexText.setText("女");
                            nameText.setText(order.getPatientname());
                            phoneText.setText(order.getPhone());
                            curefee.setText(order.getCurefee());
                            // One list feeds both containers; rows are appended without clearing,
                            // which suits the single fetch made from initData.
                            nurseProjectDataList = order.getNurseproject();
                            addItem(nurseProjectDataList);
                            addNurseItem(nurseProjectDataList);
                            break;

                        default:
                            // For any non-zero status the server's "result" text is shown as the
                            // message.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            // 隐藏对话框
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the memo as currently shown in beizhu, plus the same order, region and address values
     * as the fetch and the chosen time as agreetime.
     */
    private void submit() {
        loadingDialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "SubmitNurseProjectOrder");
        String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        params.add("userid", userid);
        params.add("orderid", orderid);
        params.add("memo", beizhu.getText().toString());
        params.add("provinceid", provinceId);
        params.add("cityid", cityId);
        params.add("regionid", regionId);
        params.add("address", addressText.getText().toString());
        params.add("agreetime", dataTime);

        asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),
                        Toast.LENGTH_SHORT).show();
                // 隐藏对话框
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultText = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    String statusText = jsonObject.getString("status");
                    int status = Integer.parseInt(statusText);
                    switch (status) {
                        case 0:
                            // The result value is read but not used; if it is missing, getString
                            // throws and the navigation below is skipped.
                            jsonObject.getString("result");
                            break;

                        default:
                            Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            // 隐藏对话框
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            break;
                    }
                    // Runs for every parsed status, zero or not, so OrderSuccessActivity is opened
                    // in both cases and receives the numeric status under "status".
                    Intent newIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", status);
                    newIntent.setClass(activity, OrderSuccessActivity.class);
                    newIntent.putExtras(bundle);
                    startActivity(newIntent);
                    // Closing this screen takes it off the back stack, so Back from the success
                    // screen does not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Inflates item_check_report_1 once per item with a null parent, then appends it to itemsL; a
     * null list adds no rows.
     */
    private void addItem(List<NurseProjectItem> dataList) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        if (dataList != null) {
            for (NurseProjectItem item : dataList) {
                v = inflater.inflate(R.layout.item_check_report_1, null);
                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(item.getNurseprojectname());
                TextView price = (TextView) v.findViewById(R.id.price);
                // Builds "total(price x times)"; for example total "120", price "40" and times "3"
                // give "120(40 x 3)".
                price.setText(item.getTotalprice() + "(" + item.getPrice() + " x " + item.getTimes() + ")");

                itemsL.addView(v);
            }
        }
    }

    /**
     * Adds one item_nurse_name_items row per item to the nurseitem container; a null list adds no
     * rows.
     */
    private void addNurseItem(List<NurseProjectItem> dataList) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        if (dataList != null) {
            for (NurseProjectItem item : dataList) {
                v = inflater.inflate(R.layout.item_nurse_name_items, null);
                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(item.getNurseprojectname());
                TextView times = (TextView) v.findViewById(R.id.times);
                times.setText(item.getTimes());
                TextView memo = (TextView) v.findViewById(R.id.memo);
                // String concatenation turns a null memo into the text "null" after the label.
                memo.setText("备注：" + item.getMemo());
                nurseitem.addView(v);
            }
        }
    }
}
