/*
 * Binds a list of cure-flow steps to rows whose visible parts depend on the step's order type code
 * and status code, both compared as strings. getView first applies type-specific rules for "1",
 * "2" and "3", then applies status-wide rules that can override them: status "1" shows the nurse
 * and dial button, a set of statuses hides the bottom bar, and certain type/status pairs show a
 * charge button. For each bind, image URLs of type "1" status "7" steps are gathered into a list.
 * The image area's click handler passes that list to initCheckImage, which builds a new
 * PopupWindow in popW just before it is shown.
 */
package com.alvatix.doctorassistant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.allthelucky.common.view.ImageIndicatorView;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.CureActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.AssayChargeListActivity;
import com.alvatix.doctorassistant.agreement.CureTimeActivity;
import com.alvatix.doctorassistant.agreement.DrugChargeListActivity;
import com.alvatix.doctorassistant.agreement.NursingChargeListActivity;
import com.alvatix.doctorassistant.bean.Images;
import com.alvatix.doctorassistant.bean.PatientCureDetail;
import com.alvatix.doctorassistant.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FlowDetail_adapter extends BaseAdapter {

    // 上下文变量
    private Activity activity;
    private List<PatientCureDetail> dataList;
    /**
     * One cure id shared by all rows; it is what CureActivity and CureTimeActivity receive, not
     * any per-row id.
     */
    private String cureid;
    /**
     * Same singleton the constructor configures; the init call must run before getView calls
     * displayImage.
     */
    ImageLoader imageLoader;
    /**
     * Rebuilt by initCheckImage on each image-area tap and shown only after that call.
     */
    private PopupWindow popW;

    /**
     * 构造方法
     */
    public FlowDetail_adapter(Activity activity, List<PatientCureDetail> dataList, String cureid) {
        imageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.dataList = dataList;
        this.cureid = cureid;
        ImageLoader.getInstance().init(MyImageLoader.getConfig(activity));
    }

    /**
     * 返回适配器所适配的数据的数目
     */
    public int getCount() {
        return dataList.size();
    }

    /**
     * return int
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * return long
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示列表项
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HoldView holdView;
        // Created fresh on each bind and captured by the imagelook listener, so the popup only
        // shows the current row's images; it stays empty unless the row is type "1" with status
        // "7".
        final List<String> checkList = new ArrayList<String>();
        // A null convertView means no recycled row exists, so the layout is inflated and its child
        // views are cached in a HoldView tag for later binds.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.flow_item, null);
            holdView.time = (TextView) convertView.findViewById(R.id.time);
            holdView.content = (TextView) convertView
                    .findViewById(R.id.content);
            holdView.cure = (ImageView) convertView.findViewById(R.id.cure);
            holdView.text = (TextView) convertView.findViewById(R.id.text);
            holdView.curebtn = (ImageView) convertView.findViewById(R.id.curebtn);
            holdView.curememo = (TextView) convertView.findViewById(R.id.curememo);
            holdView.cureimage1 = (ImageView) convertView.findViewById(R.id.cureimage1);
            holdView.cureimage2 = (ImageView) convertView.findViewById(R.id.cureimage2);
            holdView.cureimage3 = (ImageView) convertView.findViewById(R.id.cureimage3);
            holdView.cureL = (LinearLayout) convertView.findViewById(R.id.cureL);
            holdView.call = (ImageView) convertView.findViewById(R.id.call);
            holdView.bottom = (LinearLayout) convertView.findViewById(R.id.bottom);
            holdView.imagelook = (LinearLayout) convertView.findViewById(R.id.imagelook);
            holdView.tubiao = (ImageView) convertView.findViewById(R.id.tubiao);
            holdView.charge = (ImageView) convertView.findViewById(R.id.charge);


            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.time.setText(dataList.get(position).getCreatetime());
        // Read only in the status "7" branch below, where it is iterated and so must not be null.
        List<Images> imageList = dataList.get(position).getImages();
        // Type "1" is the assay order; status "5" shows the clock icon with the step time, and any
        // other status hides icon, text and image area, though the bottom bar visibility set here
        // is overwritten later by the status rules.
        if (dataList.get(position).getOrdertype().equals("1")) { //检验单
            Integer.valueOf(dataList.get(position).getOrderstatus());
            holdView.text.setText(dataList.get(position).getTitle());
            if (dataList.get(position).getOrderstatus().equals("5")) {
                holdView.tubiao.setVisibility(View.VISIBLE);
                holdView.tubiao.setBackgroundResource(R.drawable.icon_shijian_blue);
                holdView.content.setVisibility(View.VISIBLE);
                holdView.content.setText(dataList.get(position).getTime());
            } else {
                holdView.tubiao.setVisibility(View.GONE);
                holdView.content.setVisibility(View.GONE);
                holdView.bottom.setVisibility(View.GONE);
                holdView.cureL.setVisibility(View.GONE);
            }
            // Status "7" shows the image area with the memo, a button that opens CureActivity with
            // cureid, and up to three thumbnails.
            if (dataList.get(position).getOrderstatus().equals("7")) { // 显示图片
                holdView.cureL.setVisibility(View.VISIBLE);
                holdView.curememo.setText("备注：" + dataList.get(position).getMemo());
                holdView.curebtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, CureActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cureid", cureid);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                // Every image URL goes into checkList, so with five images the row shows
                // thumbnails of the first three while the popup can page through all five.
                for (Images images : imageList) {
                    checkList.add(images.getImg());
                }
                // All three are made visible first because a recycled row may have hidden some;
                // the size checks then hide unused slots, e.g. two images leave only cureimage3
                // GONE.
                holdView.cureimage1.setVisibility(View.VISIBLE);
                holdView.cureimage2.setVisibility(View.VISIBLE);
                holdView.cureimage3.setVisibility(View.VISIBLE);
                if (imageList.size()>=3) {
                    imageLoader.displayImage(imageList.get(0).getImg(), holdView.cureimage1, MyImageLoader.getOption());
                    imageLoader.displayImage(imageList.get(1).getImg(), holdView.cureimage2, MyImageLoader.getOption());
                    imageLoader.displayImage(imageList.get(2).getImg(), holdView.cureimage3, MyImageLoader.getOption());
                } else if (imageList.size() ==2) {
                    imageLoader.displayImage(imageList.get(0).getImg(), holdView.cureimage1, MyImageLoader.getOption());
                    imageLoader.displayImage(imageList.get(1).getImg(), holdView.cureimage2, MyImageLoader.getOption());
                    holdView.cureimage3.setVisibility(View.GONE);
                } else if (imageList.size() ==1) {
                    imageLoader.displayImage(imageList.get(0).getImg(), holdView.cureimage1, MyImageLoader.getOption());
                    holdView.cureimage2.setVisibility(View.GONE);
                    holdView.cureimage3.setVisibility(View.GONE);
                } else if (imageList.size() ==0) {
                    holdView.cureimage1.setVisibility(View.GONE);
                    holdView.cureimage2.setVisibility(View.GONE);
                    holdView.cureimage3.setVisibility(View.GONE);
                }

            } else {
                holdView.cureL.setVisibility(View.GONE);
            }
        } else if (dataList.get(position).getOrdertype().equals("2")) { //护理单
            Integer.valueOf(dataList.get(position).getOrderstatus());
            holdView.text.setText(dataList.get(position).getTitle());
            holdView.cureL.setVisibility(View.GONE);
            if (dataList.get(position).getOrderstatus().equals("4")) {
                holdView.tubiao.setVisibility(View.VISIBLE);
                holdView.tubiao.setBackgroundResource(R.drawable.icon_shijian_blue);
                holdView.content.setVisibility(View.VISIBLE);
                holdView.content.setText(dataList.get(position).getTime());
            } else if (dataList.get(position).getOrderstatus().equals("5")) { //反馈内容
                holdView.content.setVisibility(View.VISIBLE);
                holdView.content.setText("反馈内容：" + dataList.get(position).getFeedback());
            } else {
                holdView.cureL.setVisibility(View.GONE);
                holdView.bottom.setVisibility(View.GONE);
                holdView.tubiao.setVisibility(View.GONE);
                holdView.content.setVisibility(View.GONE);
            }
        } else if (dataList.get(position).getOrdertype().equals("3")) {
            Integer.valueOf(dataList.get(position).getOrderstatus());
            holdView.text.setText(dataList.get(position).getTitle());
            holdView.cureL.setVisibility(View.GONE);
            if (dataList.get(position).getOrderstatus().equals("4")) {
                holdView.tubiao.setVisibility(View.VISIBLE);
                holdView.tubiao.setBackgroundResource(R.drawable.icon_shijian_blue);
                holdView.content.setVisibility(View.VISIBLE);
                holdView.content.setText(dataList.get(position).getTime());
            } else if (dataList.get(position).getOrderstatus().equals("5")) { //反馈内容
                holdView.content.setVisibility(View.VISIBLE);
                holdView.content.setText("反馈内容：" + dataList.get(position).getFeedback());
            } else {
                holdView.cureL.setVisibility(View.GONE);
                holdView.bottom.setVisibility(View.GONE);
                holdView.tubiao.setVisibility(View.GONE);
                holdView.content.setVisibility(View.GONE);
            }
        }
        // Runs after the type branches, so status "1" re-shows the icon and text even where a type
        // branch hid them, switching to the nurse icon with the nurse name and enabling both the
        // CureTimeActivity button and the dial button.
        if (dataList.get(position).getOrderstatus().equals("1")) { //抢单
            holdView.tubiao.setVisibility(View.VISIBLE);
            holdView.tubiao.setBackgroundResource(R.drawable.icon_hushi_blue);
            holdView.content.setVisibility(View.VISIBLE);
            holdView.content.setText(dataList.get(position).getNursename() + " 护士");
            holdView.cure.setVisibility(View.VISIBLE);
            holdView.call.setVisibility(View.VISIBLE);
            holdView.call.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The phone number is read at tap time for the current position; callPhone
                    // handles a missing number.
                    callPhone(dataList.get(position).getNursephone());
                }
            });
        } else {
            holdView.cure.setVisibility(View.GONE);
            holdView.call.setVisibility(View.GONE);
        }
        // && binds tighter than ||, so status "4" hides the bottom bar only for type "1"; e.g.
        // status "4" on type "2" or status "5" on any type leaves it visible, while "2", "3" and
        // "6" to "9" hide it for every type.
        if (dataList.get(position).getOrderstatus().equals("2")
                || dataList.get(position).getOrderstatus().equals("3")
                || dataList.get(position).getOrderstatus().equals("4") && dataList.get(position).getOrdertype().equals("1")
                || dataList.get(position).getOrderstatus().equals("6")
                || dataList.get(position).getOrderstatus().equals("7")
                || dataList.get(position).getOrderstatus().equals("8")
                || dataList.get(position).getOrderstatus().equals("9")) {
            holdView.bottom.setVisibility(View.GONE);
        } else {
            holdView.bottom.setVisibility(View.VISIBLE);
        }
        // Set on every bind even though cure is only visible for status "1"; it opens
        // CureTimeActivity with the shared cureid.
        holdView.cure.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, CureTimeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cureid", cureid);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // The charge button appears for status "8" on non-assay types or status "9" on assay; e.g.
        // an assay at "8" or a nursing order at "9" gets no charge button.
        if (dataList.get(position).getOrderstatus().equals("8") && !dataList.get(position).getOrdertype().equals("1") //非检验
                || dataList.get(position).getOrderstatus().equals("9") && dataList.get(position).getOrdertype().equals("1")) { // 检验
            holdView.charge.setVisibility(View.VISIBLE);
            holdView.charge.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Picks the charge list screen by type: "1" goes to the assay list, "2" to the
                    // nursing list and anything else to the drug list, each given the row's order
                    // id under "orderid".
                    if (dataList.get(position).getOrdertype().equals("1")) { //检验
                        intent.setClass(activity, AssayChargeListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", dataList.get(position).getOrderid());
                        intent.putExtras(bundle);
                    } else if (dataList.get(position).getOrdertype().equals("2")) { //护理
                        intent.setClass(activity, NursingChargeListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", dataList.get(position).getOrderid());
                        intent.putExtras(bundle);
                    } else { //买药
                        intent.setClass(activity, DrugChargeListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", dataList.get(position).getOrderid());
                        intent.putExtras(bundle);
                    }
                    activity.startActivity(intent);
                }
            });
        } else {
            holdView.charge.setVisibility(View.GONE);
        }
        holdView.imagelook.setOnClickListener(new View.OnClickListener() { //显示查看大图的popwindow

            public void onClick(View v) {
                // initCheckImage must run before showAtLocation because it is what creates popW;
                // each tap builds a new window from the current row's list.
                initCheckImage(checkList);
                popW.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        return convertView;
    }

    /**
     * Maps a step number to its label; the three mappers below follow the same pattern for other
     * flows, and any unmatched number, including 0, returns "".
     */
    String getStatusCheck(int tag) {
        String status = "";
        switch (tag) {
            case 1:
                status = "抢单";
                break;
            case 2:
                status = "碰面";
                break;
            case 3:
                status = "收费";
                break;
            case 4:
                status = "检查";
                break;
            case 5:
                status = "上传预计报告时间";
                break;
            case 6:
                status = "上传检查单";
                break;
            case 7:
                status = "上缴费用";
                break;
            case 8:
                status = "财务确认,订单完成";
                break;
            case -1:
                status = "退回管控中心";
                break;
        }
        return status;
    }

    /**
     * Assay steps run from 1 to 9 with extra steps before charging, so one number means different
     * steps in different mappers; e.g. 4 is charging here but the check step in getStatusCheck.
     */
    String getAssayCheck(int tag) {
        String status = "";
        switch (tag) {
            case 1:
                status = "抢单";
                break;
            case 2:
                status = "取器材";
                break;
            case 3:
                status = "上门";
                break;
            case 4:
                status = "收费";
                break;
            case 5:
                status = "取样";
                break;
            case 6:
                status = "上传预计报告时间";
                break;
            case 7:
                status = "上传化验单";
                break;
            case 8:
                status = "上缴费用";
                break;
            case 9:
                status = "财务确认，订单完成";
                break;
            case -1:
                status = "退回管控中心";
                break;
        }
        return status;
    }

    /**
     * Nursing steps run from 1 to 8, plus -1.
     */
    String getStatusNursing(int tag) {
        String status = "";
        switch (tag) {
            case 1:
                status = "抢单";
                break;
            case 2:
                status = "取器材";
                break;
            case 3:
                status = "上门";
                break;
            case 4:
                status = "治疗中";
                break;
            case 5:
                status = "约定地点";
                break;
            case 6:
                status = "收费";
                break;
            case 7:
                status = "上缴费用";
                break;
            case 8:
                status = "财务确认,订单完成";
                break;
            case -1:
                status = "退回管控中心";
                break;
        }
        return status;
    }

    /**
     * Only the drug mapper also maps -2.
     */
    String getStatusDrug(int tag) {
        String status = "";
        switch (tag) {
            case 1:
                status = "抢单";
                break;
            case 2:
                status = "取药";
                break;
            case 3:
                status = "前往";
                break;
            case 4:
                status = "治疗中";
                break;
            case 5:
                status = "约定地点";
                break;
            case 6:
                status = "收费";
                break;
            case 7:
                status = "上缴费用";
                break;
            case 8:
                status = "财务确认,订单完成";
                break;
            case -1:
                status = "退回管控中心";
                break;
            case -2:
                status = "退回医生";
                break;
        }
        return status;
    }

    /**
     * Holds the child views found once per inflated row, so binds of recycled rows skip
     * findViewById.
     */
    class HoldView {
        TextView time, content, text, curememo;
        ImageView cure, curebtn, call, tubiao, charge;
        ImageView cureimage1, cureimage2, cureimage3;
        LinearLayout bottom;
        LinearLayout cureL, imagelook;
    }

    private void initCheckImage(List<String> image) {
        //设置点击图片查看大图
        View v = LayoutInflater.from(activity).inflate(R.layout.popw_check_image, null);
        // The indicator is given the URL list and shown before the window is created, so the popup
        // opens with its content already set.
        ImageIndicatorView indicatorView = (ImageIndicatorView) v.findViewById(R.id.guanggao);
        indicatorView.setZoomBitmap(image);
        indicatorView.setIndicateStyle(1);
        indicatorView.show();
        // The window fills the parent and is focusable; this replaces any earlier popW.
        popW = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popW.setBackgroundDrawable(new BitmapDrawable());
        popW.setFocusable(true);
    }

    /**
     * Empty or null numbers show a toast and return; "".equals is called first, so a null argument
     * gives false instead of throwing.
     */
    private void callPhone(String callPhone) {
        if ("".equals(callPhone) || null == callPhone) {
            Toast.makeText(this.activity, "没有获取到电话，无法拨打", Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity) this.activity).is_not_need_to_lock = true;
        // The cast needs activity to be a BaseActivity, and is_not_need_to_lock is set before the
        // call screen starts; ACTION_CALL dials directly and needs the CALL_PHONE permission.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:" + callPhone));
        this.activity.startActivity(phoneIntent);
    }

}
