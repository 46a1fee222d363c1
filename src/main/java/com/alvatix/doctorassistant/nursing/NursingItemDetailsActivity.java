/*
 * Collects details for one nursing project and returns them through setResult to the activity that
 * started this one. initData picks the mode: if the extras carry selectNursingByMedicine, the
 * times row is hidden and Next returns the project id and memo at once. Otherwise initData reads
 * the order context, Next requires a times value, and addNurse sends InsertNurseProject. On status
 * 0 it returns the new order detail id with the price, name, id, memo and times. The result Intent
 * names SelectNursingItemActivity as its class, but setResult delivers it to the caller.
 */
package com.alvatix.doctorassistant.nursing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护理项目选择详细界面
 *
 */
public class NursingItemDetailsActivity extends BaseActivity {
    @ViewInject(R.id.nursingprojectname)
    private TextView nursingprojectname;

    @ViewInject(R.id.beizhu)
    private EditText beizhu;

    /**
     * Required before addNurse runs in the default mode; its text is sent as-is.
     */
    @ViewInject(R.id.times)
    private EditText times;

    /**
     * Not checked; an empty value is sent as an empty "days" parameter.
     */
    @ViewInject(R.id.days)
    private EditText days;

    /**
     * Hidden in the selectNursingByMedicine mode.
     */
    @ViewInject(R.id.timesLin)
    private LinearLayout timesLin;

    /**
     * 操作类别
     */
    private String op = "InsertNurseProject";

    /**
     * Read from shared preferences in initData, falling back to "-1".
     */
    private String userid;
    private String nursingprojectid;
    /**
     * Set only in the default mode; it stays null when the selectNursingByMedicine extra is
     * present.
     */
    private String orderid;
    private String price;
    private String area;
    /**
     * Like area, read only in the default mode, so the medicine-mode result carries null for both.
     */
    private String address;
    private String nursingprojectnameStr;

    /**
     * "-1" selects the default addNurse path. An extra whose value is "-1" still hides the times
     * row but leaves Next on that path.
     */
    private String selectNursingByMedicine = "-1";

    public NursingItemDetailsActivity() {
        activity = this;
        R_layout_id = R.layout.activity_nursing_item_details;
    }

    @Override
    protected void initData() {
        userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        // With no extras every field stays null and the project name view is set to null text.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("selectNursingByMedicine") != null) {
                selectNursingByMedicine = getIntent().getExtras().getString("selectNursingByMedicine");
                nursingprojectid = getIntent().getExtras().getString("nursingprojectid");
                nursingprojectnameStr = getIntent().getExtras().getString("nursingprojectname");
                price = getIntent().getExtras().getString("price");
                timesLin.setVisibility(View.GONE);
            } else {
                area = getIntent().getExtras().getString("area");
                address = getIntent().getExtras().getString("address");
                orderid = getIntent().getExtras().getString("orderid");
                nursingprojectid = getIntent().getExtras().getString("nursingprojectid");
                nursingprojectnameStr = getIntent().getExtras().getString("nursingprojectname");
                price = getIntent().getExtras().getString("price");
            }
        }
        nursingprojectname.setText(nursingprojectnameStr);
    }

    @OnClick(R.id.next)
    private void NextOnClick(View view) {
        if ("-1".equals(selectNursingByMedicine)) {
            // Only times is validated; an empty times field stops the request with a prompt.
            if (times.getText().toString().equals("")) {
                Toast.makeText(activity, "请填写次数", Toast.LENGTH_SHORT).show();
            } else {
                addNurse();
            }
        } else {
            // Medicine mode makes no request; it returns the project id, address, area and memo to
            // the caller right away.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SelectNursingItemActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", nursingprojectid);
            bundle.putString("address", address);
            bundle.putString("area", area);
            bundle.putString("memo", beizhu.getText().toString());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.ib_title_left)
    private void backBtn(View view) {
        finish();
    }

    /**
     * Runs with no loading dialog; the result is delivered only from the success callback.
     */
    private void addNurse() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", op);
        params.add("orderid", orderid);
        params.add("userid", userid);
        params.add("nurseprojectid", nursingprojectid);
        params.add("nurseprojectname", nursingprojectnameStr);
        params.add("price", price);
        // Memo is left out of the request entirely when the field is empty.
        if (!beizhu.getText().toString().equals("")) {
            params.add("memo", beizhu.getText().toString());
        }
        params.add("times", times.getText().toString());
        params.add("days", days.getText().toString());

        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only shows a message; the screen stays open, so the user can press Next again.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusText = jsonObject.getString("status");
                    // Integer.valueOf parses the string status; for example "0" takes the success
                    // branch.
                    int status = Integer.valueOf(statusText);
                    switch (status) {
                        case 0:
                            // On success "result" holds the id of the newly created order detail
                            // row.
                            String orderdetailid = jsonObject.getString("result");
                            Toast.makeText(getApplicationContext(), "添加成功！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), SelectNursingItemActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderdetailid", orderdetailid);
                            bundle.putString("price", price);
                            bundle.putString("name", nursingprojectnameStr);
                            bundle.putString("id", nursingprojectid);
                            bundle.putString("memo", beizhu.getText().toString());
                            bundle.putString("times", times.getText().toString());
                            intent.putExtras(bundle);
                            // setResult must come before finish so the caller's onActivityResult
                            // receives RESULT_OK with these extras.
                            setResult(RESULT_OK, intent);
                            finish();
                            break;

                        default:
                            // Any non-zero status shows the server's message and keeps the screen
                            // open.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
