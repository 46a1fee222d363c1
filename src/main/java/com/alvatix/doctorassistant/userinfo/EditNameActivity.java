/*
 * Lets the user change their name, keeping the local preference and the server record in step.
 * initData shows the saved "name", and the next button calls saveName only when the field is not
 * empty. saveName sends an EditUserInfo request holding the new name and the other profile fields
 * taken from preferences. Status 0 saves the name, sets "refreshUserInfo" to "1" and closes the
 * screen; other replies only show the server's message.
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
 * 修改姓名
 */
public class EditNameActivity extends BaseActivity{
	
	@ViewInject(R.id.name)
	private EditText nameEdit;//姓名
	
	/**
	 * The constructor assigns the inherited activity and layout id before any lifecycle method can
	 * run.
	 */
	public EditNameActivity(){
		activity = this;
		R_layout_id = R.layout.activity_edit_name;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
		// A missing "name" key shows an empty field.
		String name = MySharedPreference.get("name", "", activity);
		nameEdit.setText(name);
	}
	
	@OnClick(R.id.btnNext)
	private void editBtn(View v){
		// The check is for an exact empty string only, so whitespace-only names reach the server.
		if(!"".equals(nameEdit.getText().toString())){//验证
			saveName();
		}else{
			Toast.makeText(getApplicationContext(), "请填写完整的姓名", Toast.LENGTH_SHORT).show();
		}

	}
	
	private void saveName(){
		loadingDialog.show();
		final String usernameText = nameEdit.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The same EditUserInfo operation serves every profile screen, so the fields not being
		// edited are resent from preferences. An absent key sends its default, "-1" here and ""
		// for position.
		params.add("op", "EditUserInfo");
		
		params.add("name", usernameText);//姓名
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		String position = MySharedPreference.get("position", "", getApplicationContext());
		params.add("position", position);
		String department = MySharedPreference.get("department", "-1", getApplicationContext());
		params.add("department", department);
		String phone = MySharedPreference.get("phone", "-1", getApplicationContext());
		params.add("phone", phone);
		
		String speciality = MySharedPreference.get("speciality", "-1", getApplicationContext());
		params.add("speciality", speciality);
		
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				// Both network errors and failed HTTP responses end here, and the loading dialog
				// from saveName must be closed.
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
					// A status string that parses to 0 is success; anything else falls to default,
					// and the server's result text is shown either way.
					int status = Integer.parseInt(result.getString("status"));
					
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(), result.getString("result"), Toast.LENGTH_SHORT).show();

						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						
						// The name is stored only after acceptance, and the refreshUserInfo flag
						// is raised so the change can be picked up from preferences.
						MySharedPreference.save("name", nameEdit.getText().toString(), getApplicationContext());
						MySharedPreference.save("refreshUserInfo", "1", activity);
						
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

					// Malformed JSON or a missing key gives no toast; the dialog is dismissed and
					// the screen stays open.
					e.printStackTrace();

					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}
}
