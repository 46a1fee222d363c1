/*
 * Changes the account password in two stages: checks on the device, then an UpdatePass request.
 * initData loads the stored "pass" value that editbtnOnClick compares the typed old password
 * against. The click handler requires all three fields filled, the old password equal to the
 * stored one, and the new and confirm fields equal, and only then calls requestHttp. requestHttp
 * posts the user id with old and new passwords. Status 0 stores the new password as "pass" and
 * closes the screen.
 */
package com.alvatix.doctorassistant.userinfo;

import android.view.View;
import android.widget.EditText;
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
 * 修改密码
 */
public class EditPasswordActivity extends BaseActivity {
    @ViewInject(R.id.oldpassword)
    EditText oldpassword;
    @ViewInject(R.id.newpassword)
    EditText newpassword;
    @ViewInject(R.id.confirmpassword)
    EditText confirmpassword;
    /**
     * Holds the stored password loaded by initData; it starts as "" until then.
     */
    String pass="";
    /**
     * The inherited activity and layout id are set before any lifecycle callback runs.
     */
    public EditPasswordActivity(){
        activity = this;
        R_layout_id = R.layout.activity_edit_password;
    }
    @OnClick(R.id.back)
    private void backOnClick(View v){
        finish();
    }

    @OnClick(R.id.btnNext)
    public void editbtnOnClick(View v) {
        // The checks run in order and stop at the first failure: empty fields, then a wrong old
        // password, then a mismatched confirmation. For example, with stored "abc", old "abc", new
        // "x1" and confirm "x2", the confirmation toast appears and no request is sent.
        if (!oldpassword.getText().toString().equals("")
                &&!newpassword.getText().toString().equals("")
                &&!confirmpassword.getText().toString().equals("")
                ){
            if(oldpassword.getText().toString().equals(pass)){
                if(newpassword.getText().toString().equals(confirmpassword.getText().toString())){
                    requestHttp();

                }else{
                    Toast.makeText(activity,"确认密码输入错误！",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(activity,"原始密码输入错误！",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity, "请填写完整密码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // With no saved "pass", the default "-1" is compared against, so typed input must equal
        // "-1" to get past the old-password check.
        pass = MySharedPreference.get("pass", "-1", activity);
    }
    private void requestHttp() {
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // POST is used here, unlike the profile screens, and oldpass goes along so the server can
        // check it too.
        params.add("op", "UpdatePass");
        String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
        params.add("userid",userid);
        params.add("oldpass",oldpassword.getText().toString());
        // The confirm field is sent as the new password; it equals newpassword because the click
        // handler checked this.
        params.add("pass",confirmpassword.getText().toString());
        client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                // Network or HTTP failures show the shared string resource and close the dialog,
                // leaving the fields as typed.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String resultText = new String(responseBody);
                JSONObject result;
                try {
                    result = new JSONObject(resultText);
                    // Status 0 is success; other values show the server's result message and keep
                    // the screen open for another try.
                    int status = Integer
                            .parseInt(result.getString("status"));

                    switch (status) {
                        case 0:
                            Toast.makeText(getApplicationContext(), result.getString("result"), Toast.LENGTH_SHORT).show();
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The new password becomes the local "pass", so the next visit's
                            // old-password check compares against it. Unlike the profile screens,
                            // no refresh flag is set.
                            MySharedPreference.save("pass",
                                    confirmpassword.getText().toString(), getApplicationContext());
                            finish();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), result.getString("result"), Toast.LENGTH_SHORT).show();

                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            break;
                    }

                } catch (JSONException e) {

                    // A reply that is not JSON, or lacks status or result, only closes the dialog
                    // and shows nothing.
                    e.printStackTrace();

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }
}
