/*
 * Shows the stored profile values, opens the per-field edit screens, logs out, and runs a
 * head-image change flow. initData fills the text views from MySharedPreference, and onResume
 * reruns it once whenever the refreshUserInfo flag is 1. Changing the image goes popup, camera or
 * album, crop, save to external storage, then an upload on a worker thread. The upload's outcome
 * comes back through the message field and the sendMsg handler. tempFile, upLoadimg, bitmap and
 * message carry state between these steps and threads.
 */
package com.alvatix.doctorassistant.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MyImageLoader;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.alvatix.doctorassistant.view.RoundImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	@ViewInject(R.id.editmyhead)
	private RoundImageView headImg;
	@ViewInject(R.id.phone)
	TextView phoneText;
	@ViewInject(R.id.name)
	TextView nameText;
	@ViewInject(R.id.work)
	TextView workText;
	@ViewInject(R.id.department)
	TextView departmentText;
	@ViewInject(R.id.root)
	ScrollView root;
	@ViewInject(R.id.advantage)
	TextView advantageText;

	/**
	 * Request codes that match each startActivityForResult call to its branch in onActivityResult.
	 */
	private int camera = 1;
	private int ablum = 2;
	private int cut = 3;
	/**
	 * Camera output file, set only when storage is mounted and deleted once a crop result arrives.
	 */
	private File tempFile = null;
	/**
	 * Path to upload. It is set to the camera file, then to the crop directory, and finally by
	 * saveBitmap to the written file's path.
	 */
	private String upLoadimg = "";
	/**
	 * Outcome text written by the upload thread and read by sendMsg. The handler compares it with
	 * the success string to decide whether to show the new bitmap.
	 */
	private String message = "";

	private PopupWindow popW;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. The Message itself is empty; the result travels in the message field.
	 */
	Handler sendMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (message.equals("修改成功")) {
				// bitmap is the cropped image from onActivityResult and is shown only after the
				// server reported success.
				headImg.setImageBitmap(bitmap);
			}
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();
		}
	};

	public UserInfoActivity() {
		// Sets request_login to false and stores this instance and the layout id in inherited
		// fields, before any lifecycle method runs.
		request_login = false;
		R_layout_id = R.layout.activity_user_info;
		activity = this;
	}

	// 编辑姓名
	@OnClick(R.id.editname)
	private void editnameOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditNameActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.editadvantage)
	private void editadvantageOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditAdvantageActivity.class);
		startActivity(intent);
	}

	// 编辑头像
	@OnClick(R.id.editmyhead)
	private void editmyheadOnClick(View v) {
		if (popW == null) {
			initPopw();
		}
		popW.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@OnClick(R.id.mypurpase)
	private void mypurpaseOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyPurpaseActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.editdepartment)
	private void editdepartmentOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditDepartmentActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.editpassword)
	private void editpasswordOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditPasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.editphone)
	private void editphoneOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditPhoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.editwork)
	private void editworkOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditWorkActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	private void backOnClick(View v) {
		finish();
	}
	
	@OnClick(R.id.editlockpassword)
	private void editlockpasswordClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), EditScreenPassActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "0");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick(R.id.logout)
	private void logoutBtn(View v) {
		// Clearing every stored preference removes userid and the profile values before the login
		// screen opens; finish removes this screen.
		MySharedPreference.clear(activity);
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		// Another screen can set refreshUserInfo to 1. The flag is reset to 0 after reloading, so
		// one change causes one reload.
		if (MySharedPreference.get("refreshUserInfo", "0", activity).equals("1")) {
			initData();
			MySharedPreference.save("refreshUserInfo", "0", activity);
		}
		super.onResume();
	}

	@Override
	protected void initData() {
		String logo = MySharedPreference.get("logo", "",
				getApplicationContext());
		// The image loader is initialised with the app config on every load, before the stored
		// logo URL is displayed in headImg.
		ImageLoader.getInstance().init(
				MyImageLoader.getConfig(getApplicationContext()));
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(logo, headImg,
				MyImageLoader.getOptionHead());
		String name = MySharedPreference.get("name", "", activity);
		// An empty value and -1 both count as unset and are replaced by placeholder text; the same
		// rule applies to each field below.
		if (!name.equals("") && !name.equals("-1"))
			nameText.setText(name);
		else
			nameText.setText("您还未设置姓名");
		String work = MySharedPreference.get("position", "", activity);
		if (!work.equals("") && !work.equals("-1"))
			workText.setText(work);
		else
			workText.setText("您还未设置职称");
		String department = MySharedPreference.get("department", "", activity);
		if (!department.equals("") && !department.equals("-1"))
			departmentText.setText(department);
		else
			departmentText.setText("您还未设置部门");
		String phone = MySharedPreference.get("phone", "", activity);
		if (!phone.equals("") && !phone.equals("-1"))
			phoneText.setText(phone);
		else
			phoneText.setText("您未绑定手机号");
		
		String advantage = MySharedPreference.get("speciality", "", activity);
		if (!advantage.equals("") && !advantage.equals("-1"))
			advantageText.setText(advantage);
		else
			advantageText.setText("您未设置擅长领域");
	}

	@SuppressLint("InflateParams")
	public void initPopw() {

		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_editheadlogo, null);

		popW = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popW.dismiss();
			}
		});

		// Inside initPopw this local TextView named camera shadows the int request-code field;
		// takePhoto still uses the field.
		TextView camera = (TextView) v.findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
				popW.dismiss();
			}
		});

		TextView album = (TextView) v.findViewById(R.id.album);
		album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhoto();
				popW.dismiss();
			}
		});
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断内存卡是否存在
			// The file is named from the current time in milliseconds and passed as EXTRA_OUTPUT,
			// so the camera writes the full photo there instead of returning it in the result
			// data.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					new Date().getTime() + ".jpg");
			upLoadimg = tempFile.getPath();
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			// Without storage the camera is still started, but with no output file.
			// onActivityResult checks storage again before cropping.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.sd_not_use),
					Toast.LENGTH_LONG).show();
		}
		startActivityForResult(intent, camera);
	}

	private void getPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, ablum);
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 250 by 250 crop returned inline in the data extra, which
		// onActivityResult reads as a Bitmap.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cut);
	}

	private Bitmap bitmap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The album branch checks only that data is present, not resultCode. The camera branch
		// requires RESULT_OK because its image is in tempFile, not in data.
		if (requestCode == ablum) { // 选择相册图片
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == camera && resultCode == RESULT_OK) { // 拍照回调图片
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == cut) {
			if (data != null) { // 修剪回调图片
				bitmap = data.getParcelableExtra("data");
				// upLoadimg first holds a directory under external storage; saveBitmap replaces it
				// with the written file's path before the thread reads it.
				upLoadimg = Environment.getExternalStorageDirectory()
						.toString() + AppConfig.IMAGEPATH;
				saveBitmap(upLoadimg, bitmap);
				String userid = MySharedPreference.get("userid", "-1",
						getApplicationContext());
				// The upload URL carries op and userid in its query string, and userid falls back
				// to -1 if none is stored.
				final String uploadurl = AppConfig.URL + "?op=UploadDoctorLogo&userid=" + userid;
				loadingDialog.show();
				// Runs the upload off the main thread. The result goes back through message and
				// sendMsg, and this thread never touches views.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String resultText = Tools.uploadImage(uploadurl, upLoadimg);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							int status  = Integer.parseInt(jsonObject.getString("status"));
							switch(status)
							{
							case 0:
								// On status 0 the returned result is stored as logo, so the next
								// initData loads the new image.
								String logo = jsonObject.getString("result");
								MySharedPreference.save("logo", logo, getApplicationContext());
								message = "修改成功";
								break;
							default:
								message = "修改失败";
								break;
							}
							sendMsg.sendMessage(new Message());
						} catch (JSONException e) {
							e.printStackTrace();
							message = "修改失败";
							sendMsg.sendMessage(new Message());
						}
					}
				}).start();
			}
			// Deletes the camera photo after any crop result, whether or not an upload started.
			// For album picks tempFile is null unless an earlier camera capture set it.
			try { // 删除图片
				if (tempFile != null)
					tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// is_lock is cleared after every result, whatever its request code.
		is_lock = false;
	}

	/**
	 * Treats imageurl as a directory. An existing entry at that path is deleted and the directory
	 * created, then the bitmap is written to a new millisecond-named file inside it and upLoadimg
	 * is set to that file. The data is PNG-encoded, which ignores the quality value 90, though the
	 * name ends in .jpg. Write errors are only printed, and upLoadimg still points at the new
	 * file.
	 */
	public void saveBitmap(String imageurl, Bitmap bm) {
		File f = new File(imageurl);
		if (f.exists()) {
			f.delete();
		}
		if (!f.exists()) {
			f.mkdirs();
		}
		File image = new File(imageurl, System.currentTimeMillis() + ".jpg");
		upLoadimg = image.getPath();
		try {
			FileOutputStream out = new FileOutputStream(image);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
