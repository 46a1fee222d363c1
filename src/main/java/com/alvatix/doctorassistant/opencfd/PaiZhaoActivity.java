/*
 * Collects up to two prescription photos, from the camera or a multi-pick gallery, and uploads
 * them against a prescription order. When opened with isexist "false", it caches the patient
 * extras in shared preferences under CF_ keys and requests a new order id from the server.
 * Otherwise it restores those values and takes the order id from the intent. The grid adapter
 * shows imageList plus one trailing add cell, and every way of adding a photo goes through addAll,
 * which caps the list at two and resizes the grid. Submitting uploads the first one or two paths
 * on a worker thread, and the sendMsg handler opens OrderSuccessActivity with a status that marks
 * success or failure.
 */
package com.alvatix.doctorassistant.opencfd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.agreement.OrderSuccessActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MyGridView;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luminous.pick.CustomGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiZhaoActivity extends BaseActivity {

	String Patientname;
	String content;
	String imagearr;
	Timer timer;
	/**
	 * Request code for the camera capture, compared in onActivityResult; the gallery picker uses
	 * the literal 200 instead.
	 */
	private int camera = 1;// 相机
	private File tempFile = null;// 拍取的图像文件
	/**
	 * Path of the file the camera is told to write to; takePhoto sets it and the camera result
	 * reads it back.
	 */
	private String upLoadimg = "";// 上传的图片
	/**
	 * Picked images in display order. addAll keeps the list at two or fewer, and submit uploads
	 * entries 0 and 1.
	 */
	ArrayList<CustomGallery> imageList = new ArrayList<CustomGallery>();
	String[] all_path = null;
	String[] urlList = null;
	int index = 0;
	private String userid = "";
	private boolean isInsert = false;
	private String cureid = "";
	private PopupWindow popCk;
	private String nameStr = "";
	private String sexStr = "";
	private String phone = "";
	private String address = "";
	private String area;
	private String hospitalid = "";
	PopupWindow popw;
	@ViewInject(R.id.iv_yulan)
	ImageView iv_yulan;
	@ViewInject(R.id.gridview)
	MyGridView gridview;
	/**
	 * Order id the photos are uploaded under. It comes from the InsertPrescriptionOrder response
	 * on a new order, or from the orderid extra when resuming one.
	 */
	private String orderid = "";
	private String isexist = "false";
	private String nowcontent = "";
	int nowitem = 0;
	int threadNumber = 0;

	public PaiZhaoActivity() {
		activity = this;
		R_layout_id = R.layout.activity_paizhao;
	}

	@Override
	protected void initData() {
		// The adapter must be set before the grid is sized, because the height helper measures
		// each adapter cell; with no images there is one cell, the add button.
		adapter = new GridView_Adapter();
		gridview.setAdapter(adapter);
		setListViewHeightBasedOnChildren(gridview);
		nowcontent = getIntent().getExtras().getString("nowcontent");
		isexist = getIntent().getExtras().getString("isexist");
		userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		// A new order caches the patient details under CF_ keys so that a later launch with
		// isexist other than "false" can restore them without extras.
		if ("false".equals(isexist)) {
			cureid = getIntent().getExtras().getString("cureid");
			nameStr = getIntent().getExtras().getString("name");
			sexStr = getIntent().getExtras().getString("sex");
			phone = getIntent().getExtras().getString("phone");
			address = getIntent().getExtras().getString("address");
			hospitalid = getIntent().getExtras().getString("hospitalid");
			area = getIntent().getExtras().getString("area");
			MySharedPreference.save("CF_cureid", cureid, getApplicationContext());
			MySharedPreference.save("CF_name", nameStr, getApplicationContext());
			MySharedPreference.save("CF_sex", sexStr, getApplicationContext());
			MySharedPreference.save("CF_phone", phone, getApplicationContext());
			MySharedPreference.save("CF_address", address, getApplicationContext());
			MySharedPreference.save("CF_area", area, getApplicationContext());
			MySharedPreference.save("CF_hospitalid", hospitalid, getApplicationContext());
			MySharedPreference.save("CF_nowcontent", nowcontent, getApplicationContext());
			insertPrescriptionOrder();
		} else {
			// Resuming an existing order, so no insert request is sent and the order id is read
			// from the intent below.
			isInsert = true;
			userid = MySharedPreference.get("userid", "-1", getApplicationContext());
			nameStr = MySharedPreference.get("CF_name", "-1", getApplicationContext());
			sexStr = MySharedPreference.get("CF_sex", "-1", getApplicationContext());
			phone = MySharedPreference.get("CF_phone", "-1", getApplicationContext());
			address = MySharedPreference.get("CF_address", "-1", getApplicationContext());
			cureid = MySharedPreference.get("CF_cureid",
					"-1", activity);
			hospitalid = MySharedPreference.get("hospitalid",
					"-1", getApplicationContext());
			area = MySharedPreference.get("CF_area",
					"-1", activity);
			orderid = getIntent().getExtras().getString("orderid");
		}

	}

	@OnClick(R.id.back)
	public void backOnClick(View v) {
		// The confirm popup is built on the first back press and reused afterwards, since popCk
		// then stays non-null.
		if (popCk == null) {
			initPopWCheckupdate();
		}
		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@OnClick(R.id.btn_submit)
	public void btn_submitOnClick(View v) {
		System.out.println("--imageList.size()---" + imageList.size() + "---"
				+ (index < imageList.size() ? imageList.get(index).sdcardPath : ""));
		// Only the first two images are sent; with one image, the second path given to the
		// uploader is null.
		if (imageList.size() > 0) {
			loadingDialog.show();
			if (imageList.size() == 1) {
				uploadImage(imageList.get(0).sdcardPath, null);
			} else {
				uploadImage(imageList.get(0).sdcardPath, imageList.get(1).sdcardPath);
				System.out.println("--11--" + imageList.get(0).sdcardPath + "--" + imageList.get(1).sdcardPath);
			}
		} else {
			Toast.makeText(activity, "请选择图片！", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.iv_yulan)
	public void iv_yulanOnClick(View v) {
		iv_yulan.setVisibility(View.GONE);
	}

	/**
	 * 新建处方单
	 */
	private void insertPrescriptionOrder() {
		// The dialog stays up until the server answers. Each outcome below, whether success, a
		// JSON error or a network failure, dismisses it.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertPrescriptionOrder");
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("hospitalid", hospitalid);
		params.add("type", "2");
		System.out.println("---params-" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					// Status 0 means the order was created and result holds its id, and only then
					// is isInsert set. Any other status leaves orderid as it was.
					switch (status) {
					case 0:
						orderid = jsonObject.getString("result");
						System.out.println("---orderid-" + orderid);
						isInsert = true;
						break;
					default:
						Toast.makeText(getApplicationContext(), "新建处方单失败！", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(final String firstPath, final String secondPath) {
		// userid and orderid are read when submit is pressed and are appended to the URL as query
		// values.
		final String uploadurl = AppConfig.URL + "?op=InsertPrescriptionPhoto"
				+ "&userid=" + userid + "&orderid=" + orderid;
		// The upload runs on a background thread and reports back through sendMsg. A response that
		// is not JSON is posted as a failure (what 0).
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg.what starts at 0 and only status 0 sets it to 1, so every other status also
				// ends in the failure branch.
				Message msg = new Message();
				String resultText = Tools.uploadImage2(uploadurl, firstPath,
						secondPath);
				try {
					JSONObject jsonObject = new JSONObject(resultText);

					System.out.println("--resultText--" + resultText);
					int status = Integer.parseInt(jsonObject
							.getString("status"));
					switch (status) {
					case 0:
						jsonObject.getString("result");
						msg.what = 1;
						break;
					default:
						msg.what = 0;
						break;
					}
					sendMsg.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMsg.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Created on the UI thread with the no-argument constructor, so handleMessage runs on that
	 * thread's looper and can show toasts and start activities.
	 */
	Handler sendMsg = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				Bundle b = new Bundle();
				// Both outcomes open OrderSuccessActivity. The status extra, 0 here and -999 on
				// failure, is what tells them apart.
				b.putInt("status", 0);
				i.putExtras(b);
				i.setClass(activity, OrderSuccessActivity.class);
				startActivity(i);
			} else {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("status", -999);
				i.putExtras(b);
				i.setClass(activity, OrderSuccessActivity.class);
				startActivity(i);
			}
		};
	};

	GridView_Adapter adapter;

	/**
	 * Backs the photo grid and reads imageList directly, so every change to the list has to be
	 * followed by notifyDataSetChanged.
	 */
	class GridView_Adapter extends BaseAdapter {

		public GridView_Adapter() {

		}

		@Override
		public int getCount() {
			// One extra cell follows the images: 0 images give 1 cell, 1 gives 2, and 2 give 3,
			// with the last one hidden in getView.
			return imageList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Receives wrapped paths from either the gallery or the camera. The grid height is
		 * recomputed after each call so the layout height matches the new cell count.
		 */
		public void addAll(ArrayList<CustomGallery> picked) {
			for (CustomGallery item : picked) {
				// Stops at two images in total. Any further items in picked are dropped after one
				// toast.
				if (imageList.size() >= 2) {
					Toast.makeText(getApplicationContext(), "最多只能选两张图片", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				imageList.add(item);
			}
			adapter.notifyDataSetChanged();

			setListViewHeightBasedOnChildren(gridview);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {


			ViewHolder holder;
			// Views are looked up once per inflated cell and reused for recycled ones, so each
			// branch below has to reset the visibility and listeners a previous position may have
			// left.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_gridview, null);
				holder = new ViewHolder();
				holder.imgQueue = (ImageView) convertView
						.findViewById(R.id.img);
				holder.iv_del = (RelativeLayout) convertView
						.findViewById(R.id.iv_del);
				holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
				holder.frmQueue = (RelativeLayout) convertView
						.findViewById(R.id.frmQueue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The order of checks matters. Image cells come first. Position 2 only occurs when two
			// images are picked (count 3), and that slot is hidden. Otherwise position == size is
			// the add button. With one image: 0 is the image, 1 is add. A recycled hidden cell is
			// shown again first.
			holder.imgQueue.setVisibility(View.VISIBLE);
			if (position < imageList.size()) {
				holder.bg.setVisibility(View.VISIBLE);
				
				holder.imgQueue.setScaleType(ScaleType.CENTER_CROP);
				holder.imgQueue.setTag(position);
				try {
					Tools.ImageLoaderShow(activity, "file://"
							+ imageList.get(position).sdcardPath,
							holder.imgQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The listener captures position, so a delete removes that index, and any later
				// image moves down one slot after the refresh.
				holder.iv_del.setOnClickListener(new OnClickListener() {//删除用
					@Override
					public void onClick(View v) {
						imageList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});

				holder.bg.setOnClickListener(new OnClickListener() {//预览
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						iv_yulan.setVisibility(View.VISIBLE);
						// Decodes a reduced bitmap bounded by 810 by 1080 for the full-screen
						// preview; tapping the preview hides it again.
						Bitmap bitmap = Tools.getSmallBitmap(imageList.get(
								position).sdcardPath, 810, 1080);
						iv_yulan.setImageBitmap(bitmap);

					}
				});

			} else if (position == 2) {
				holder.bg.setVisibility(View.GONE);
				holder.imgQueue.setVisibility(View.GONE);
			} else if (position == imageList.size()) {
				holder.bg.setVisibility(View.GONE);
				Tools.ImageLoaderShow(activity, "drawable://" + R.drawable.xiangjikuang,
						holder.imgQueue);
				holder.imgQueue.setScaleType(ScaleType.CENTER_INSIDE);
				holder.imgQueue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (popw == null) {
							initPopw();
						}
						popw.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				});
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView imgQueue;
			RelativeLayout frmQueue;
			RelativeLayout iv_del;
			RelativeLayout bg;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so nothing is added when the user backs out of the camera
		// or the picker.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				// The picker returns each chosen path in all_path; addAll still enforces the
				// two-image cap if more come back.
				all_path = data.getStringArrayExtra("all_path");
				ArrayList<CustomGallery> picked = new ArrayList<CustomGallery>();

				for (String path : all_path) {
					CustomGallery item = new CustomGallery();
					item.sdcardPath = path;
					picked.add(item);
				}

				adapter.addAll(picked);
			} else if (requestCode == camera) {
				ArrayList<CustomGallery> picked = new ArrayList<CustomGallery>();
				CustomGallery item = new CustomGallery();
				// The camera result carries no path, so the file location chosen in takePhoto is
				// used instead.
				item.sdcardPath = upLoadimg;
				picked.add(item);

				adapter.addAll(picked);
			}
		}
	}

	/**
	 * 选择相片弹窗
	 */
	@SuppressLint("InflateParams")
	private void initPopw() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_editheadlogo, null);
		popw = new PopupWindow(v,  FrameLayout.LayoutParams.MATCH_PARENT,
				 FrameLayout.LayoutParams.MATCH_PARENT);
		popw.setFocusable(true);
		popw.setBackgroundDrawable(new BitmapDrawable());

		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
		TextView camera = (TextView) v.findViewById(R.id.camera);// 拍照
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				popw.dismiss();
			}
		});
		TextView album = (TextView) v.findViewById(R.id.album);// 从相册


		album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Free slots are 2 minus the current count; with two images already picked, the
				// picker is not opened.
				if (2 - imageList.size() == 0) {
					Toast.makeText(getApplicationContext(), "图片已经选满了", Toast.LENGTH_SHORT)
							.show();
				} else {
					is_not_need_to_lock = true;
					Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
					Bundle b = new Bundle();
					// The limit is passed as a string: "1" with one image already picked, "2" with
					// none.
					b.putString("limit",
							(2 - imageList.size()) + "");
					i.putExtras(b);
					startActivityForResult(i, 200);
				}

				popw.dismiss();
			}
		});

	}

	/**
	 * 拍摄照片
	 */
	private void takePhoto() {
		is_not_need_to_lock = true;
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Named by the current time in milliseconds, in the external storage root, so each
			// capture writes a new file.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					new Date().getTime() + ".jpg");
			upLoadimg = tempFile.getPath();
			Uri uri = Uri.fromFile(tempFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_LONG).show();
		}
		// The camera is started even when storage is not mounted; in that case no output Uri is
		// set and upLoadimg keeps its earlier value.
		startActivityForResult(openCameraIntent, camera);
	}

	/**
	 * Sums the measured height of every adapter cell and sets the total as the grid's layout
	 * height; for example, three cells of 100 px give 300. Each cell is measured with a spec of 0,
	 * which is MeasureSpec.UNSPECIFIED, so it reports its natural height.
	 */
	public static void setListViewHeightBasedOnChildren(final MyGridView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;
			final int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;

			listView.setLayoutParams(params);
		}

	}

	/**
	 * Each call inflates a new confirm popup and shows it at once, anchored to its own inflated
	 * view.
	 */
	private void initPopWCheckupdate() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_check_update, null);
		popCk = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popCk.setBackgroundDrawable(new BitmapDrawable());
		popCk.setFocusable(true);

		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("是否确认返回？\n(你所有的开单内容将被清空)");

		/** 确定 **/
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popCk.dismiss();
				// Confirming clears the stored openbillmemo1 value before the screen closes.
				MySharedPreference.save("openbillmemo1", "",
						getApplicationContext());
				finish();
			}
		});
		/** 取消 **/
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("取消");

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popCk.dismiss();
			}
		});

		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press opens the confirm popup; the method returns false for every key, the
		// back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initPopWCheckupdate();
		}
		return false;
	}

}
