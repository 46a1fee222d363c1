/*
 * Shows the doctor's wallet name and balance, fetched by a GetDoctorWallet request and written
 * into two text views. Buttons open TiXianYHkActivity, TiXianZFBActivity, TiXianRecordActivity and
 * FanXianRecordActivity. Both initData and every onResume send the request, so the balance is
 * fetched again each time this screen comes back into view.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.view.View;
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

public class MyPurpaseActivity extends BaseActivity {
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.amount)
    TextView amount;
    /**
     * Raw amount string from the last successful wallet response; the same value goes into the
     * amount view.
     */
    String amount2;

    /**
     * Sets the BaseActivity fields activity and R_layout_id; unlike the patient list,
     * request_login is not set here.
     */
    public MyPurpaseActivity() {
        activity = this;
        R_layout_id = R.layout.activity_mypurpase;
    }

    /**
     * 点击了返回按钮
     *
     * @param v
     */
    @OnClick(R.id.iv_back)
    private void backOnClick(View v) {
        // Only finishes, returning to whatever screen lies beneath.
        finish();
    }


    @Override
    protected void initData() {
        GetDoctorWallet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on every resume means a balance changed on one of the screens opened from
        // here shows on return.
        GetDoctorWallet();
    }

    @OnClick(R.id.editBtn)
    private void editBtn(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), TiXianYHkActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.zhifubao)
    private void zhifubao(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), TiXianZFBActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tixianRecord)
    private void tixianRecord(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), TiXianRecordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.fanxianRecord)
    private void fanxianRecord(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), FanXianRecordActivity.class);
        startActivity(intent);
    }

    /**
     * 获取钱包余额
     */
    public void GetDoctorWallet() {
        // Sends a GET to AppConfig.URL with op and the stored userid ("-1" if none); the loading
        // dialog is dismissed on every path: failure, both status branches and the parse error.
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetDoctorWallet");
        String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        params.add("userid", userid);
        System.out.println("--GetDoctorWallet-->" + params);

        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultText = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    switch (status) {
                        case 0:// 成功
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // result is itself a JSON object string, so it is parsed a second time
                            // to read name and amount; both are shown as received, with no
                            // formatting.
                            JSONObject jObject = new JSONObject(jsonObject.getString("result"));
                            amount2 = jObject.getString("amount");
                            name.setText(jObject.getString("name"));
                            amount.setText(jObject.getString("amount"));
                            break;
                        default:
                            // A non-zero status shows the server's result text and leaves the last
                            // shown name and balance in place.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors show the same time-out text as a network failure.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }
}
