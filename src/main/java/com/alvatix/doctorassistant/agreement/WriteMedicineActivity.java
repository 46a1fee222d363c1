/*
 * Runs the prescription screen. It either creates a new prescription order on the server or
 * reloads an existing one, then shows the patient's name and sex and the order's medicine list,
 * and opens the medicine-category, time-and-address and dossier screens. The isexist extra picks
 * the path: on "false" the patient fields come from the intent and are cached in shared
 * preferences under CF_ keys; otherwise they are read back from those keys and the order ID comes
 * from the intent. Each request goes to AppConfig.URL through AsyncHttpClient, and its response
 * handler writes results into the activity's fields, which the click handlers read later. The memo
 * draft lives in the openbillmemo1 preference between screens.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.Ordonnance_MedicineAdapter;
import com.alvatix.doctorassistant.bean.Ordonnance;
import com.alvatix.doctorassistant.bean.prescriptionmedicine;
import com.alvatix.doctorassistant.userinfo.DossierActivity;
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
 * 开处方，选择商品界面
 *
 */
public class WriteMedicineActivity extends BaseActivity {

    private static final String Op_InsertPrescriptionOrder = "InsertPrescriptionOrder"; // 新建处方单
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.sex)
    private TextView sex;

    @ViewInject(R.id.memo)
    private EditText memo;

    @ViewInject(R.id.listview)
    ListView listview;

    @ViewInject(R.id.nurselistview)
    ListView nurselistview;

    private String cureid = "";
    private String nameStr = "";
    private String sexStr = "";
    private String phone = "";
    private String address = "";
    private String hospitalid = "";
    private String orderid = "";
    private String userid = "";
    /**
     * Overwritten in initData by the isexist extra. If that extra is missing it becomes null, and
     * null takes the existing-order path, because only the exact string "false" selects the
     * new-order path.
     */
    private String isexist = "false";
    private String nowcontent = "";// 当前的病情描述

    /**
     * Holds the last parsed order. Each successful GetPrescriptionOrder response replaces it.
     */
    private Ordonnance ordonnance = new Ordonnance();
    /**
     * The medicine rows shown in listview. nextOnClick refuses to continue while this is null or
     * empty.
     */
    private List<prescriptionmedicine> prescriptionmedicineDataList = new ArrayList<prescriptionmedicine>();
    private Ordonnance_MedicineAdapter medicineAdapter;

    /**
     * Both response handlers assign this the same list object that getPrescriptionmedicine returns
     * for the medicine list, so the two fields share one list.
     */
    private List<prescriptionmedicine> prescriptionnurseDataList = new ArrayList<prescriptionmedicine>();

    private PopupWindow popCk;

    /**
     * True once an order ID is known. The existing-order path sets it at once; the new-order path
     * sets it only after the server returns the new ID. addBtnOnClick checks it before opening the
     * category screen.
     */
    private boolean isInsert = false;

    /**
     * Fills the inherited activity and R_layout_id fields at construction, so they already hold
     * values before any lifecycle method runs.
     */
    public WriteMedicineActivity() {
        activity = this;
        R_layout_id = R.layout.activity_write_medicine;
    }

    @OnClick(R.id.next)
    private void nextOnClick(View v) {
        // Continues only with at least one medicine. It then clears the saved memo draft, so the
        // next new prescription starts empty, and hands the order, memo, patient and area values
        // to the time-and-address screen.
        if (prescriptionmedicineDataList != null && prescriptionmedicineDataList.size() > 0) {
            // 清空保存的处方内容
            MySharedPreference.save("openbillmemo1", "", getApplicationContext());

            Intent intent = new Intent();
            intent.setClass(activity, SelectTimeAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderid", orderid);// 处方单ID
            bundle.putString("memo", memo.getText().toString());// 病历描述
            bundle.putString("area", area);// 行政区
            bundle.putString("cureid", cureid);// 询诊单ID
            bundle.putString("content", nowcontent);// 内容
            bundle.putString("patientname", Patientname);// 患者姓名
            bundle.putString("phone", phone);// 患者电话
            bundle.putString("address", address);// 患者地址
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "请添加处方药品！", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.add_btn)
    private void addBtnOnClick(View v) {
        // Saves the memo typed so far. When a later instance of this screen runs initData, it
        // reads the draft back from openbillmemo1.
        MySharedPreference.save("openbillmemo1", memo.getText().toString(), getApplicationContext());
        // Without an order ID there is nothing to add medicines to. While insertPrescriptionOrder
        // is still pending or has failed, a tap only shows the failure toast.
        if (isInsert) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("orderid", orderid);
            bundle.putString("cureid", cureid);
            intent.putExtras(bundle);
            intent.setClass(getApplicationContext(), MedicineCategoryActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "对不起，处方单新建失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.patientMenu)
    private void details(View v) {
        // The order ID travels to the dossier screen under the key "id", not "orderid".
        Intent intent = new Intent(this, DossierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", orderid);
        bundle.putString("name", nameStr);
        bundle.putString("phone", phone);
        bundle.putString("address", address);
        bundle.putString("sex", sexStr);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // With no saved draft the memo field gets a single space from the default.
        nowmemo = MySharedPreference.get("openbillmemo1", " ", getApplicationContext());
        memo.setText(nowmemo);

        // Requires the starting intent to carry extras. getExtras() returns null when it has none,
        // and this call would then throw.
        nowcontent = getIntent().getExtras().getString("nowcontent");
        isexist = getIntent().getExtras().getString("isexist");
        userid = MySharedPreference.get("userid", "-1", getApplicationContext()); // 医生ID

        // "false" means no order exists yet. The patient data is then taken from the intent and a
        // new order is created; any other value reloads an order whose data was cached earlier.
        if ("false".equals(isexist)) {
            cureid = getIntent().getExtras().getString("cureid"); // 询诊单ID
            nameStr = getIntent().getExtras().getString("name"); // 患者姓名
            sexStr = getIntent().getExtras().getString("sex"); // 性别
            phone = getIntent().getExtras().getString("phone");// 电话
            address = getIntent().getExtras().getString("address");// 地址
            hospitalid = getIntent().getExtras().getString("hospitalid");
            area = getIntent().getExtras().getString("area");
            // Caches the patient data under CF_ keys. The existing-order path, and later screens
            // that return here, read it back without needing these extras again.
            MySharedPreference.save("CF_cureid", cureid, getApplicationContext());
            MySharedPreference.save("CF_name", nameStr, getApplicationContext());
            MySharedPreference.save("CF_sex", sexStr, getApplicationContext());
            MySharedPreference.save("CF_phone", phone, getApplicationContext());
            MySharedPreference.save("CF_address", address, getApplicationContext());
            MySharedPreference.save("CF_area", area, getApplicationContext()); // 行政区
            MySharedPreference.save("CF_hospitalid", hospitalid, getApplicationContext());
            MySharedPreference.save("CF_nowcontent", nowcontent, getApplicationContext());
            // Sex may arrive as the code "1" or as the text 男. Both show 男, and any other value,
            // null included, shows 女.
            if ("1".equals(sexStr) || "男".equals(sexStr)) {
                sex.setText("男");
            } else {
                sex.setText("女");
            }
            // The request is asynchronous, so orderid stays empty and isInsert stays false until
            // its success handler runs.
            insertPrescriptionOrder();
        } else {
            isInsert = true;
            userid = MySharedPreference.get("userid", "-1", getApplicationContext());
            nameStr = MySharedPreference.get("CF_name", "-1", getApplicationContext());
            sexStr = MySharedPreference.get("CF_sex", "-1", getApplicationContext());
            phone = MySharedPreference.get("CF_phone", "-1", getApplicationContext());
            address = MySharedPreference.get("CF_address", "-1", getApplicationContext());
            cureid = MySharedPreference.get("CF_cureid", "-1", activity);
            hospitalid = MySharedPreference.get("hospitalid", "-1", getApplicationContext());
            area = MySharedPreference.get("CF_area", "-1", activity); // 行政区
            // The order ID for an existing order comes only from the intent. It is never read from
            // preferences.
            orderid = getIntent().getExtras().getString("orderid");

            // "1" and "男" map to 男 on this path, as on the new one. Every other stored value,
            // including the "-1" default, shows 女.
            sex.setText("1".equals(sexStr) || "男".equals(sexStr) ? "男" : "女");
            // Both calls send the same GetPrescriptionOrder request and run at the same time.
            // Whichever response arrives last sets ordonnance, the lists and the listview adapter.
            // Only updateList also refreshes the name, phone and content and resizes the list.
            requestPrescriptionOrder();
            updateList(); // 更新处方列表的UI
        }
        name.setText(nameStr);
    }

    /**
     * Fetches the order for orderid and, on status 0, shows its medicines in listview. Unlike
     * updateList, it reads "result" through getString and leaves the patient fields and list
     * height unchanged.
     */
    private void requestPrescriptionOrder() {
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetPrescriptionOrder");
        params.add("userid", userid);
        params.add("orderid", orderid);
        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultText = new String(responseBody);
                System.out.println(">>" + resultText);
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 0:
                            Gson gson = new Gson();
                            Type type = new TypeToken<Ordonnance>() {}.getType();
                            String resultJson = jsonObject.getString("result");
                            ordonnance = gson.fromJson(resultJson, type);
                            prescriptionmedicineDataList = ordonnance.getPrescriptionmedicine();
                            // Assigns the same medicine list again, so the nurse list and medicine
                            // list share one object.
                            prescriptionnurseDataList = ordonnance.getPrescriptionmedicine();
                            // The adapter is replaced only when the order carries a medicine list.
                            // On null the previous adapter stays.
                            if (prescriptionmedicineDataList != null) {
                                medicineAdapter = new Ordonnance_MedicineAdapter(activity, prescriptionmedicineDataList);
                                listview.setAdapter(medicineAdapter);
                            }
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "获取护理单列表失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // The dialog is closed on every outcome: any status, a malformed body here,
                    // and a transport failure in onFailure.
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    @OnClick(R.id.back)
    public void backBtn(View v) {
        // The popup is built on the first tap only and reused afterwards.
        if (popCk == null) {
            initPopWCheckupdate();
        }
        popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void initPopWCheckupdate() {
        // Inflates the confirm dialog. It fills the screen, shows the warning that all
        // prescription content will be cleared, and wires the confirm and cancel buttons.
        View v = LayoutInflater.from(activity).inflate(R.layout.popw_check_update, null);
        // 声明一个pop窗体
        popCk = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 获取popwindow焦点
        popCk.setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the popup takes key and touch focus while it is shown.
        popCk.setFocusable(true);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText("是否确认返回？" + "\n(" + "你所有的开单内容将被清空" + ")");
        TextView sureBtn = (TextView) v.findViewById(R.id.update);
        sureBtn.setText("确定");
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCk.dismiss();
                // Confirming clears the saved memo draft before the activity finishes, so a later
                // prescription does not restore this one's text.
                MySharedPreference.save("openbillmemo1", "", getApplicationContext()); // 清空保存内容
                finish();
            }

        });
        TextView cancle = (TextView) v.findViewById(R.id.cancle);
        cancle.setText("取消");
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the popup and keeps all entered data.
                popCk.dismiss();
            }
        });
        popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back-key press builds and shows a fresh popup and assigns it to popCk, replacing
        // the one cached by backBtn.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// android 按下back键相应事件
            initPopWCheckupdate();
        }
        return false;
    }

    /**
     * Asks the server to create a prescription order for the doctor, consultation and hospital. On
     * status 0 it stores the returned ID in orderid and sets isInsert, which unlocks adding
     * medicines. Any other status, or a failed request, leaves isInsert false.
     */
    private void insertPrescriptionOrder() {
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", Op_InsertPrescriptionOrder);
        params.add("userid", userid);
        params.add("cureid", cureid);
        params.add("hospitalid", hospitalid);
        // Type "1" is always sent for orders created on this screen.
        params.add("type", "1");

        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultText = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 0:

                            // The "result" field of a successful insert is the new order's ID
                            // itself.
                            orderid = jsonObject.getString("result");
                            isInsert = true;
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "新建处方单失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Assigned only in updateList's success handler. nextOnClick passes it on as the patient name,
     * so it stays null until that handler has run.
     */
    String Patientname; // 患者姓名
    String content; // 询诊单内容
    private String area; // 行政区ID
    /**
     * Holds the memo draft read from preferences in initData. It is not updated while the user
     * types.
     */
    String nowmemo;

    /**
     * Fetches the order for orderid and refreshes the screen from it. On status 0 it shows the
     * patient name, takes cureid, phone and content from the order, and re-caches the name, phone
     * and content under CF_ keys. It then rebuilds the medicine adapter and sizes the list to fit
     * every row.
     */
    public void updateList() {
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetPrescriptionOrder");
        params.add("userid", userid);
        params.add("orderid", orderid);
        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultText = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    System.out.println("---GetPrescriptionOrder1->" + resultText);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 0:
                            Gson gson = new Gson();
                            Type type = new TypeToken<Ordonnance>() {}.getType();
                            // Here "result" must be a JSON object; a string or array throws
                            // JSONException, which only closes the dialog.
                            String resultJson = jsonObject.getJSONObject("result").toString();
                            ordonnance = gson.fromJson(resultJson, type);
                            prescriptionmedicineDataList = ordonnance.getPrescriptionmedicine();
                            Patientname = ordonnance.getPatientname();
                            name.setText(Patientname);
                            cureid = ordonnance.getCureid();
                            phone = ordonnance.getPhone();
                            nowcontent = ordonnance.getContent();
                            MySharedPreference.save("CF_name", Patientname, getApplicationContext());
                            MySharedPreference.save("CF_phone", phone, getApplicationContext());
                            MySharedPreference.save("CF_nowcontent", nowcontent, getApplicationContext());
                            prescriptionnurseDataList = ordonnance.getPrescriptionmedicine();
                            // Resizes nurselistview from whatever adapter it already has. If it
                            // has none, setListViewHeight returns without changing it.
                            setListViewHeight(nurselistview);
                            medicineAdapter = new Ordonnance_MedicineAdapter(activity, prescriptionmedicineDataList);
                            listview.setAdapter(medicineAdapter);
                            // Must run after setAdapter, because the height is computed from the
                            // adapter just set.
                            setListViewHeight(listview);
                            break;

                        default:
                            Toast.makeText(getApplicationContext(), "刷新护理单列表失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_failed),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 为了解决listView中嵌套listView内容显示不完整问题，重新计算listView的高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // A list without an adapter keeps its height unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED mode, so each row is measured at its natural
            // height with no parent limit. Every row is inflated anew with a null convertView just
            // for measuring.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows. For example, three rows of 120
        // px with a 2 px divider give 360 + 2 × 2 = 364 px.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);

    }

}
